package com.torrovik.flyex.explore;

import static com.torrovik.flyex.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.ranking.AirlineProfileActivity;
import com.torrovik.flyex.ranking.Rank;
import com.torrovik.flyex.ranking.RankData;
import com.torrovik.flyex.ranking.RankItem;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.State;
import stubserver.StubServer;

/** Steps the ranking and airline-profile tests share. */
final class Explore {

    private Explore() {
    }

    /**
     * Runs the main looper until the condition holds, letting its clock move on: Picasso hands its
     * images over in batches 200 ms apart, and list layouts wait for the next frame.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The seeded traveller signs in on the launcher's form and lands on Home. */
    static Home signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText("seed@flyex.test");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("secret1");
        login.findViewById(R.id.loginBtn).performClick();
        return next(login, Home.class);
    }

    /** "Continue as guest" on the launcher's form. */
    static GuestHomeActivity guest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.guestBtn).performClick();
        return next(login, GuestHomeActivity.class);
    }

    /** The ranking screen opened by a home tile, once its tabs and first list are built. */
    static Rank rank(Activity home, int tile) throws Exception {
        home.findViewById(tile).performClick();
        final Rank rank = next(home, Rank.class);
        await(() -> pager(rank).getAdapter() != null && airlines(rank).getAdapter() != null);
        return rank;
    }

    static ViewPager pager(Activity rank) {
        return (ViewPager) rank.findViewById(R.id.tabviewpager);
    }

    static ListView airlines(Activity rank) {
        return (ListView) rank.findViewById(R.id.listViewRankAirLine);
    }

    /** The ranked rows a list shows, without its footer. */
    static List<RankData> rows(ListView list) {
        List<RankData> rows = new ArrayList<RankData>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof RankData) {
                rows.add((RankData) adapter.getItem(i));
            }
        }
        return rows;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (RankData row : rows(list)) {
            names.add(row.getName());
        }
        return names;
    }

    /** The list's "Load more" footer, or null when the list offers none. */
    static View loadMore(ListView list) {
        if (list.getFooterViewsCount() == 0) {
            return null;
        }
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        return footer instanceof TextView && "Load more".equals(((TextView) footer).getText().toString())
                ? footer : null;
    }

    /** Types into a search box and presses the keyboard's search key. */
    static void search(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Fills a list up to a full page of 20 rows, as a ranking longer than one page would. */
    static void fillToAPage(List<RankData> list) {
        for (int i = list.size(); i < 20; i++) {
            list.add(new RankData("Padding Air " + i, 0f, new ArrayList<RankItem>(), ""));
        }
    }

    /** Taps the ranking row of an airline and returns the profile it opens. */
    static AirlineProfileActivity open(Rank rank, String airline) throws Exception {
        ListView list = airlines(rank);
        int position = names(list).indexOf(airline);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        return next(rank, AirlineProfileActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view under root whose text is exactly `text`, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The requests to a form field, as JSON, that reached the stand-in server after `from`. */
    static List<JSONObject> sent(int from, String field) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        List<State.Received> all = StubServer.received();
        for (State.Received r : all.subList(from, all.size())) {
            if (r.field.equals(field)) {
                out.add(new JSONObject(r.json));
            }
        }
        return out;
    }

    /** Asks the stand-in server directly, for the values a screen should show (JSONArray or JSONObject). */
    @SuppressWarnings("unchecked")
    static <T> T ask(String path, String field, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((field + "=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return (T) new JSONTokener(s.useDelimiter("\\A").next()).nextValue();
        }
    }
}
