/*
 * Tests the ranking screen under Robolectric against the stub server, opened either from a home
 * tile or straight from an intent. Each list is compared with what the server returns for the same
 * query. The tests then drive local filtering, server searches, Load more paging, aspect filters
 * from the sort menu, the aircraft and flying-times pages, the share prompt and duty-free mode.
 * Explore.await pumps the main looper until asynchronous replies and image loads land. Marks taken
 * on StubServer.received() let sent pick out only the requests that a step made.
 */
package com.torrovik.flyex.explore;

import static com.torrovik.flyex.explore.Explore.airlines;
import static com.torrovik.flyex.explore.Explore.ask;
import static com.torrovik.flyex.explore.Explore.await;
import static com.torrovik.flyex.explore.Explore.fillToAPage;
import static com.torrovik.flyex.explore.Explore.loadMore;
import static com.torrovik.flyex.explore.Explore.names;
import static com.torrovik.flyex.explore.Explore.open;
import static com.torrovik.flyex.explore.Explore.pager;
import static com.torrovik.flyex.explore.Explore.rows;
import static com.torrovik.flyex.explore.Explore.search;
import static com.torrovik.flyex.explore.Explore.sent;
import static com.torrovik.flyex.explore.Explore.text;
import static com.torrovik.flyex.explore.Explore.withText;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torrovik.Utils.AppData;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.ranking.AirlineProfileActivity;
import com.torrovik.flyex.ranking.FlyingTimesFragment;
import com.torrovik.flyex.ranking.Rank;
import com.torrovik.flyex.ranking.RankData;
import com.torrovik.flyex.ranking.RankItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import stubserver.StubServer;

/** The Explore screen (airlines, one aspect, aircraft, flying times, share, duty free). */
@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest {

    @Before
    public void setUp() {
        // Ranking lists and aspect state live in AppData and Rank statics beyond any activity.
        // Resetting them means each test starts from the overall ranking, with empty lists and
        // duty-free mode off.
        TestSupport.server();
        AppData.allAspect = true;
        AppData.aspectName = "Overall Ranks";
        AppData.airlineData.clear();
        AppData.airCraftData.clear();
        AppData.airTimingtData.clear();
        Rank.isDutyFree = false;
    }

    @Test
    public void ranksTheAirlines_searchesThem_andLoadsTheNextPage() throws Exception {
        final Rank rank = Explore.rank(Explore.guest(), R.id.guestRanking);
        final ListView list = airlines(rank);
        // The first page is requested with view 1 and an empty search, and the rows must match its
        // order and rates.
        assertSameRanks(ask("/webservice_test/getRank.php", "getRank", "{\"view\":1,\"srch\":\"\"}"), rows(list));
        // A page holds 20 rows, so a list of six airlines offers no Load more footer.
        assertNull("six airlines are less than a page", loadMore(list));

        EditText box = (EditText) rank.findViewById(R.id.editTextAirLineSearch);
        final int mark = StubServer.received().size();
        // The assertion follows without an await, so a match among the loaded names is filtered on
        // the spot, even with different case.
        search(box, "fjord");
        assertEquals(asList("Fjord Air"), names(list));
        search(box, "Zephyr"); // nothing loaded matches: the server is asked
        // When the server finds no match either, the empty-search layout appears.
        await(() -> rank.findViewById(R.id.linlaEmptySearch).getVisibility() == View.VISIBLE);
        assertEquals("Zephyr", sent(mark, "getRank").get(0).getString("srch"));

        // Padding the loaded airlines to 20 makes the list look like the first page of a longer
        // ranking, so a footer is offered.
        fillToAPage(AppData.airlineData);
        box.setText(""); // clearing the box shows the whole ranking again, now a full page
        assertEquals(20, rows(list).size());
        loadMore(list).performClick();
        // In sent, index 0 is the Zephyr search and index 1 is the page request. The footer coming
        // back marks the reply as handled.
        await(() -> sent(mark, "getRank").size() == 2 && loadMore(list) != null);
        assertEquals(2, sent(mark, "getRank").get(1).getInt("view"));
        // After the load, the list still shows 20 rows.
        assertEquals(20, rows(list).size());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aLogoLandsOnItsOwnRow() throws Exception {
        Rank rank = Explore.rank(Explore.guest(), R.id.guestRanking);
        final ListView list = airlines(rank);
        // Six rows are laid out, each with its logo fetched at 64 px.
        await(() -> list.getChildCount() == 6 && loadedLogos(list) == 6);
        // the logos are fetched afresh for rows that end with three airlines without a logo
        for (RankData airline : AppData.airlineData) {
            // Dropping the cached logos forces fresh fetches, so the logos arrive after the rows
            // are rebound rather than at once.
            Picasso.with(rank).invalidate(airline.getLogo());
        }
        for (int i = 0; i < 3; i++) {
            // The empty logo string leaves these rows on the placeholder.
            AppData.airlineData.add(new RankData("No Logo Air " + i, 0f, new ArrayList<RankItem>(), ""));
        }
        EditText box = (EditText) rank.findViewById(R.id.editTextAirLineSearch);
        // Typing and then clearing the box rebuilds the list from AppData, which now holds nine
        // airlines.
        box.setText("x");
        box.setText("");
        await(() -> list.getChildCount() == 9 && loadedLogos(list) >= 6);
        // each logo arrives after the last row was bound; it must not land there
        assertEquals("rows without a logo keep the placeholder", 0,
                loadedLogos(list.getChildAt(6), list.getChildAt(7), list.getChildAt(8)));
        // All six fetched logos still land, each on its own row.
        assertEquals(6, loadedLogos(list));
    }

    @Test
    public void ranksTheAirlinesByOneAspect() throws Exception {
        final Rank rank = Explore.rank(Explore.signIn(), R.id.ranking_layout);
        // The expected ranking is fetched before the aspect is chosen. The test pairs category 3
        // with Seat comfort.
        JSONArray seatComfort = ask("/webservice_test/getRank.php", "getRankAspect", "{\"rate_cat_id\":3}");
        chooseAspect(rank, "Seat comfort");
        assertEquals("Filter by: Seat comfort", text(rank, R.id.mFilterByTextView));
        assertSameRanks(seatComfort, rows(airlines(rank)));
    }

    @Test
    public void aSearchInAspectModeAsksForThatAspect() throws Exception {
        final Rank rank = Explore.rank(Explore.signIn(), R.id.ranking_layout);
        // The expected list is requested with a plain lowercase blue.
        JSONArray seatComfort = ask("/webservice_test/getRank.php", "getRankAspect",
                "{\"rate_cat_id\":3,\"srch\":\"blue\"}");
        chooseAspect(rank, "Seat comfort");
        final int mark = StubServer.received().size();
        // no loaded name starts with a space, so the server (which trims the text) is asked
        search((EditText) rank.findViewById(R.id.editTextAirLineSearch), " Blue");
        // The list is awaited until it holds only Blue Horizon, the answer to the server search.
        await(() -> names(airlines(rank)).equals(asList("Blue Horizon")));
        // Only the aspect request goes out. No overall getRank request is made while an aspect is
        // chosen.
        assertTrue(sent(mark, "getRank").isEmpty());
        JSONObject query = sent(mark, "getRankAspect").get(0);
        assertEquals(3, query.getInt("rate_cat_id"));
        // The search text is sent as typed, with its leading space kept.
        assertEquals(" Blue", query.getString("srch"));
        assertSameRanks(seatComfort, rows(airlines(rank)));
    }

    @Test
    public void overallViewAndBackLeaveTheAspect() throws Exception {
        Home home = Explore.signIn();
        final Rank rank = Explore.rank(home, R.id.ranking_layout);
        List<String> overall = names(airlines(rank));
        chooseAspect(rank, "Food and drinks");
        final int mark = StubServer.received().size();
        // Returning to Overall View restores the earlier names without any new request, so the
        // received count stays at the mark.
        chooseAspect(rank, "Overall View");
        assertEquals(overall, names(airlines(rank)));
        assertEquals(mark, StubServer.received().size());

        chooseAspect(rank, "Food and drinks");
        // Back resets the aspect state in AppData to the overall values and starts Home.
        rank.onBackPressed();
        assertTrue(AppData.allAspect);
        assertEquals("Overall Ranks", AppData.aspectName);
        assertEquals(0, AppData.rate_cat_id);
        assertEquals(Home.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ranksTheAircraft_andSearchesThem() throws Exception {
        final Rank rank = Explore.rank(Explore.guest(), R.id.guestRanking);
        // The aircraft label switches the pager to page 1.
        rank.findViewById(R.id.airCraftsTxt).performClick();
        assertEquals(1, pager(rank).getCurrentItem());
        final ListView list = (ListView) rank.findViewById(R.id.listViewRankAirCraft);
        // Aircraft come from the /webservice path rather than /webservice_test. View 1 with an
        // empty search is the first page.
        assertSameRanks(ask("/webservice/getAircraft.php", "getAircraft", "{\"view\":1,\"srch\":\"\"}"), rows(list));
        search((EditText) rank.findViewById(R.id.editTextRankAirCraftSearch), "zzz");
        // A search with no match must clear the list entirely.
        await(() -> rows(list).isEmpty()); // no match leaves no rows

        // The expected list is requested before the search, so the wait can compare against its
        // length.
        final JSONArray boeings = ask("/webservice/getAircraft.php", "getAircraft", "{\"view\":1,\"srch\":\"boeing\"}");
        search((EditText) rank.findViewById(R.id.editTextRankAirCraftSearch), "boeing");
        await(() -> rows(list).size() == boeings.length());
        assertSameRanks(boeings, rows(list));
        // The reply has three rows, so the check covers a real filtered list rather than an empty
        // one matching an empty reply.
        assertEquals(3, boeings.length());
    }

    @Test
    public void loadMoreAsksForTheSecondPage_notTheFirstAgain() throws Exception {
        Rank rank = Explore.rank(Explore.guest(), R.id.guestRanking);
        final ListView list = (ListView) rank.findViewById(R.id.listViewRankAirCraft);
        // Padding the aircraft to 20 and then typing and clearing the box rebuilds the list as a
        // full page with a Load more footer.
        fillToAPage(AppData.airCraftData);
        EditText box = (EditText) rank.findViewById(R.id.editTextRankAirCraftSearch);
        box.setText("x");
        box.setText("");
        // The mark is taken after the rebuild, so only the load-more request is counted.
        final int mark = StubServer.received().size();
        loadMore(list).performClick();
        await(() -> sent(mark, "getAircraft").size() == 1 && loadMore(list) != null);
        // The request asks for view 2, not page 1 again.
        assertEquals(2, sent(mark, "getAircraft").get(0).getInt("view"));
        List<String> names = names(list);
        assertEquals(20, names.size());
        // All 20 names are distinct, so no row appears twice after the load.
        assertEquals(20, new HashSet<String>(names).size());
    }

    @Test
    public void aGuestSeesTheFlyingTimesByYear() throws Exception {
        Rank rank = Explore.rank(Explore.guest(), R.id.guestRanking);
        TabHost tabs = (TabHost) rank.findViewById(android.R.id.tabhost);
        // Tapping the third tab's view moves the pager to page 2, the flying times.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        assertEquals(2, pager(rank).getCurrentItem());
        // The header label pages the same way, and stacks no second list over the pager.
        rank.findViewById(R.id.airlinesTxt).performClick();
        // Going to airlines and back through the header labels must land on page 2 again.
        rank.findViewById(R.id.flyingTimesTxt).performClick();
        assertEquals(2, pager(rank).getCurrentItem());
        assertEquals("FlyingTimes", text(rank, R.id.flyingTimesTxt));
        // No fragment sits in the container view, so the label only changes page and adds no
        // fragment on top.
        assertNull(rank.getSupportFragmentManager().findFragmentById(R.id.container));
        // The page's fragment is taken from the pager adapter so its expandable list can be read.
        FlyingTimesFragment page = (FlyingTimesFragment) ((FragmentPagerAdapter) pager(rank).getAdapter()).getItem(2);
        ExpandableListView years = (ExpandableListView) page.getView().findViewById(R.id.expandableListViewTiming);
        ExpandableListAdapter adapter = years.getExpandableListAdapter();
        assertNotNull("the flying times were fetched for the guest", adapter);

        // The server's months come back in order, each with a year and a month.
        JSONArray months = ask("/webservice/getRank.php", "getTime", "{}");
        LinkedHashSet<String> expected = new LinkedHashSet<String>();
        List<String> firstYear = new ArrayList<String>();
        for (int i = 0; i < months.length(); i++) {
            expected.add(months.getJSONObject(i).getString("year"));
            // Months count as the first year's only while a single year has been seen. Rows
            // (A,m1), (A,m2), (B,m3) give years [A, B] and first-year months [m1, m2]. The
            // LinkedHashSet keeps the years in first-seen order without repeats.
            if (expected.size() == 1) {
                firstYear.add(months.getJSONObject(i).getString("month"));
            }
        }
        List<String> shown = new ArrayList<String>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Group views are built straight from the adapter, so the groups need not be on
            // screen.
            shown.add(rowText(adapter.getGroupView(g, false, null, years), R.id.textViewExHeader));
        }
        assertEquals(new ArrayList<String>(expected), shown);
        // Clicking group 0 expands it.
        years.performItemClick(adapter.getGroupView(0, false, null, years), 0, 0);
        assertTrue(years.isGroupExpanded(0));
        List<String> shownMonths = new ArrayList<String>();
        for (int c = 0; c < adapter.getChildrenCount(0); c++) {
            // Only the last child is flagged as the group's final row.
            shownMonths.add(rowText(adapter.getChildView(0, c, c == adapter.getChildrenCount(0) - 1, null, years),
                    R.id.textViewExItem));
        }
        assertEquals(firstYear, shownMonths);
    }

    @Test
    public void theShareTileAsksForTheAirlineAndOpensItsProfile() throws Exception {
        // The share tile opens the ranking along with a prompt asking which airline to share
        // about.
        final Rank rank = Explore.rank(Explore.signIn(), R.id.share_layout);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please select the airline that you wish to share your experience about…",
                shadowOf(prompt).getMessage().toString());
        // Confirming only closes the prompt. The airline is then picked by tapping its row.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final AirlineProfileActivity profile = open(rank, "Cedar Air");
        await(() -> "Jordan".equals(text(profile, R.id.mCountryTextView)));
        assertEquals("Cedar Air", text(profile, R.id.mTitleTextView));
    }

    @Test
    public void dutyFreeModeDropsTheAircraftAndShowsTheDutyFreeStrip() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rank.class).putExtra("isDutyFree", true);
        // The screen is built straight from an intent carrying the duty-free extra, not from a
        // home tile.
        final Rank rank = Robolectric.buildActivity(Rank.class, intent).setup().get();
        await(() -> pager(rank).getAdapter() != null);
        // In duty-free mode the aircraft page is dropped, leaving two tabs.
        assertEquals(View.GONE, rank.findViewById(R.id.airCraftsTxt).getVisibility());
        TabHost tabs = (TabHost) rank.findViewById(android.R.id.tabhost);
        assertEquals(2, tabs.getTabWidget().getTabCount());
        rank.findViewById(R.id.flyingTimesTxt).performClick();
        // Without the aircraft page, the flying-times label maps to page 1 instead of 2.
        assertEquals("the label's page", 1, pager(rank).getCurrentItem());
        rank.findViewById(R.id.airlinesTxt).performClick();
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        // Switching to airlines and then tapping tab 1 must also show the flying times.
        assertTrue("pages follow the tabs", ((FragmentPagerAdapter) pager(rank).getAdapter())
                .getItem(pager(rank).getCurrentItem()) instanceof FlyingTimesFragment);
        ListView list = airlines(rank);
        View row = list.getAdapter().getView(0, null, list);
        // In this mode, ranking rows hide their rating bar.
        assertEquals(View.GONE, row.findViewById(R.id.ratingBarHeader).getVisibility());

        final AirlineProfileActivity profile = open(rank, "Aurora Airways");
        await(() -> "United Kingdom".equals(text(profile, R.id.mCountryTextView)));
        // A profile opened from here shows the duty-free section.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.duty_frees).getVisibility());
        final RecyclerView strip = (RecyclerView) profile.findViewById(R.id.dutyFreeRV);
        // The strip fills after the reply and a layout pass. Its two items include the duty-free
        // hint.
        await(() -> strip.getAdapter() != null && strip.getChildCount() > 0);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertNotNull(withText(strip, "Duty free on board"));
    }

    /** Picks an entry of the sort button's menu and waits for the list it fills. */
    private static void chooseAspect(final Rank rank, final String name) throws Exception {
        // The sort button opens a popup menu, and the latest popup's content is searched for the
        // entry.
        rank.findViewById(R.id.sortBtn).performClick();
        // The click goes to the parent of the matching text, which is the menu row. A name that is
        // not in the menu fails with a NullPointerException.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) withText(menu, name).getParent()).performClick();
        // The test waits for the filter label, which changes once the chosen list is shown.
        await(() -> ("Filter by: " + name).equals(text(rank, R.id.mFilterByTextView)));
    }

    private static void assertSameRanks(JSONArray expected, List<RankData> shown) throws Exception {
        // Counts and order must match. Names must match exactly, and rates within 0.001.
        assertEquals(expected.length(), shown.size());
        for (int i = 0; i < expected.length(); i++) {
            assertEquals(expected.getJSONObject(i).getString("airline"), shown.get(i).getName());
            assertEquals(expected.getJSONObject(i).getDouble("rank"), shown.get(i).getRate(), 0.001);
        }
    }

    /** How many of the rows show a logo fetched from the server (64 px; the placeholder is 48). */
    private static int loadedLogos(View... rows) {
        // A row counts only when its logo is a bitmap 64 px wide. The 48 px placeholder and
        // non-bitmap drawables are not counted.
        int loaded = 0;
        for (View row : rows) {
            Drawable logo = ((ImageView) row.findViewById(R.id.imageViewRankLogo)).getDrawable();
            if (logo instanceof BitmapDrawable && ((BitmapDrawable) logo).getBitmap().getWidth() == 64) {
                loaded++;
            }
        }
        return loaded;
    }

    private static int loadedLogos(ListView list) {
        // Only laid-out children are counted, so rows scrolled off screen are left out.
        View[] rows = new View[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getChildAt(i);
        }
        return loadedLogos(rows);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
