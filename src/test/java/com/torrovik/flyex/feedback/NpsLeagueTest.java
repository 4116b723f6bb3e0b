/*
 * Drives the NPS league screen under Robolectric against the server that TestSupport sets up, and
 * checks the listed airlines, the search box, the Load more footer and the offline fallback. Each
 * test opens the activity through openLeague, which waits for the list adapter to fill, and then
 * acts through the helpers. search types text and presses the search key, loadMore scrolls to the
 * footer and returns its button, and names reads the rows above the footers. leagueAskAfter finds
 * the first getallnps request that the server received after a recorded request count. Recording
 * StubServer.received().size() before an action is how each test isolates the request that action
 * sent.
 */
package com.torrovik.flyex.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.nps.NPS;
import com.torrovik.flyex.nps.NPSHeader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The NPS league, started by an Intent: the league, search, load more, offline. */
@RunWith(RobolectricTestRunner.class)
public class NpsLeagueTest {

    /**
     * The six seeded airline names; the first test expects the league to hold all of them and
     * nothing else.
     */
    private static final List<String> AIRLINES = Arrays.asList("Aurora Airways", "Blue Horizon", "Cedar Air",
            "Dune Airlines", "Emerald Jet", "Fjord Air");

    /**
     * Runs before every test, so each one starts with a freshly set up server.
     */
    @Before
    public void server() {
        TestSupport.server();
    }

    @Test
    public void theLeagueListsTheAirlinesSearchesAndLoadsMore() throws Exception {
        final NPS nps = openLeague();
        List<String> league = names(nps);
        assertEquals(6, league.size()); // every seeded airline has votes
        assertTrue(league.containsAll(AIRLINES));

        // This is the request count before the click, so leagueAskAfter(asked) reads only the
        // request that Load more sent.
        int asked = StubServer.received().size();
        loadMore(nps).performClick();
        // The footer count falls to zero once the page has come back and, being shorter than a
        // page, has hidden Load more.
        TestSupport.waitFor(() -> ((ListView) nps.findViewById(R.id.listViewNPS)).getFooterViewsCount() == 0);
        // The opening load is view 1, so the first Load more asks for view 2.
        assertEquals(2, leagueAskAfter(asked).getInt("view"));
        assertEquals("a league shorter than a page keeps its rows and hides Load more", league, names(nps));

        // A lower-case query still matches a capitalised name, which shows the search ignores
        // case.
        search(nps, "horiz");
        assertEquals(Arrays.asList("Blue Horizon"), names(nps));
        search(nps, "zz");
        assertEquals(View.VISIBLE, nps.findViewById(R.id.linlaEmptySearch).getVisibility());
        assertEquals("no match leaves no rows", Arrays.asList(), names(nps));
        ((EditText) nps.findViewById(R.id.editTextNPSSearch)).setText("");
        assertEquals(league, names(nps));
    }

    /** Mended: Load more under a search asked for the main list's next page. */
    @Test
    public void loadMoreUnderASearchAsksForTheSearchsNextPage() throws Exception {
        final NPS nps = openLeague();
        // The seeded league is shorter than a page, so Load more hides after its first use; the
        // test keeps the button as a longer league would show it again.
        Button loadMore = loadMore(nps);
        loadMore.performClick(); // the main list's page 2
        TestSupport.waitFor(() -> ((ListView) nps.findViewById(R.id.listViewNPS)).getFooterViewsCount() == 0);
        // Typed but the search key not pressed: Load more brings the search's first page.
        ((EditText) nps.findViewById(R.id.editTextNPSSearch)).setText("air");
        // Counted after typing, so the request read next is the one Load more sends with the typed
        // text.
        int typed = StubServer.received().size();
        loadMore.performClick();
        TestSupport.waitFor(() -> ((ListView) nps.findViewById(R.id.listViewNPS)).getFooterViewsCount() == 0);
        // With no search run yet, the typed text starts from page 1 rather than continuing the
        // main list's page 2.
        assertEquals(1, leagueAskAfter(typed).getInt("view"));
        List<String> found = names(nps);
        // Sorted because only which names match is checked, not their order; the two names without
        // "air" are left out.
        Collections.sort(found);
        assertEquals(Arrays.asList("Aurora Airways", "Cedar Air", "Dune Airlines", "Fjord Air"), found);

        // Pressing the search key runs the search as page 1 itself, so the next Load more must ask
        // for page 2 with the same text.
        search(nps, "air");
        final int asked = StubServer.received().size();
        loadMore.performClick();
        TestSupport.waitFor(() -> ((ListView) nps.findViewById(R.id.listViewNPS)).getFooterViewsCount() == 0);
        JSONObject ask = leagueAskAfter(asked);
        assertEquals("air", ask.getString("srch"));
        assertEquals(2, ask.getInt("view"));
    }

    @Test
    public void offlineTheLastLeagueIsShownFromThePrefs() throws Exception {
        // Opening once while online stores the league that the offline screen must then show.
        List<String> league = names(openLeague());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow connectivity manager reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        int asked = StubServer.received().size();

        NPS offline = Robolectric.buildActivity(NPS.class, new Intent()).setup().get();
        assertEquals("no internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(league, names(offline));
        // An unchanged request count shows that the offline screen read the stored league without
        // asking the server.
        assertEquals(asked, StubServer.received().size());
    }

    @Test
    public void offlineWithNoLeagueYetTheSearchBoxCanBeCleared() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // No league was ever loaded online in this test, so there is nothing stored to show.
        NPS nps = Robolectric.buildActivity(NPS.class, new Intent()).setup().get();
        EditText box = nps.findViewById(R.id.editTextNPSSearch);
        box.setText("air");
        box.setText("");
        assertEquals(Arrays.asList(), names(nps));
    }

    private static NPS openLeague() throws Exception {
        final NPS nps = Robolectric.buildActivity(NPS.class, new Intent()).setup().get();
        ListView list = nps.findViewById(R.id.listViewNPS);
        // More than one item is required because the Load more footer alone counts as one.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return nps;
    }

    /** Types the text and presses the keyboard's search key, then waits for the answer. */
    private static void search(final NPS nps, String text) throws Exception {
        EditText box = nps.findViewById(R.id.editTextNPSSearch);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The header progress view going back to GONE marks the search answer as handled.
        TestSupport.waitFor(() -> nps.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
    }

    /** The "Load more" footer, scrolled into view. */
    private static Button loadMore(NPS nps) {
        ListView list = nps.findViewById(R.id.listViewNPS);
        ListAdapter adapter = list.getAdapter();
        // Selecting the last position scrolls the footer into view, and idling the main looper
        // lets the layout run so that isShown can hold.
        list.setSelection(adapter.getCount() - 1);
        ShadowLooper.idleMainLooper();
        // The last adapter position is the footer, so getView returns the Load more button itself.
        Button button = (Button) adapter.getView(adapter.getCount() - 1, null, list);
        assertEquals("Load more", button.getText().toString());
        assertTrue(button.isShown());
        return button;
    }

    /** The airline names the list shows, top down. */
    private static List<String> names(NPS nps) {
        ListView list = nps.findViewById(R.id.listViewNPS);
        List<String> names = new ArrayList<String>();
        // Stops before the footers, so only NPSHeader rows are cast.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((NPSHeader) list.getAdapter().getItem(i)).getHeader());
        }
        return names;
    }

    /** The first getallnps request the server received after the given count of requests. */
    private static JSONObject leagueAskAfter(int count) throws Exception {
        List<State.Received> received = StubServer.received();
        // Only requests past count are searched; when none is a getallnps request this returns
        // null and the caller's getInt throws.
        for (State.Received r : received.subList(count, received.size())) {
            if ("getallnps".equals(r.field)) {
                return new JSONObject(r.json);
            }
        }
        return null;
    }
}
