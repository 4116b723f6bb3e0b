/*
 * Robolectric tests drive the helpful-info guide from two entry points: the signed-in Home's
 * communicate tile, and the guest screen reached from the login screen. Each test opens
 * HelpfulInfoFragmentActivity by clicking a view, finds pager pages by fragment class with
 * InfoProfileSteps.page, and steps through them with the next button. Online, the guide is
 * expected to build four tabs, so callers wait for that count before selecting one; offline, with
 * AppData's cached lists emptied, it builds only three. Checks on translation requests read what
 * StubServer recorded while the test ran.
 */
package com.torrovik.flyex.infoprofile;

import static com.torrovik.flyex.infoprofile.InfoProfileSteps.SEED;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.SEED_PASSWORD;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.lastDialog;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.open;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.page;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.signIn;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.helpfullInfo.AtTheAirportFragment;
import com.torrovik.flyex.helpfullInfo.BeforeYourTripFragment;
import com.torrovik.flyex.helpfullInfo.HelpfulInfoFragmentActivity;
import com.torrovik.flyex.helpfullInfo.LanguageAssistanceFragment;
import com.torrovik.flyex.helpfullInfo.OnThePlaneFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** Travel tips (Home's Communicate tile) and language assistance (the guest's Flying guide). */
@RunWith(RobolectricTestRunner.class)
public class HelpfulInfoTest {

    @Before
    public void server() {
        // Called before every test; the same call gives the server's base URL in
        // InfoProfileSteps.activationCode.
        TestSupport.server();
    }

    /** The guide loads the tips; each of the first three tabs pages through its own kind. */
    @Test
    public void communicateTileShowsTheThreeKindsOfTips() throws Exception {
        // Signs in as the seed passenger and waits for all four tabs, so tabs 0 to 2 exist before
        // they are selected.
        HelpfulInfoFragmentActivity guide = openGuide();

        // Each list holds every title from the first one shown up to the one where next stops
        // moving the flipper, compared in order.
        assertEquals(Arrays.asList("Learn how flying works", "Choose your seat", "Tell someone"),
                tips(guide, 0, BeforeYourTripFragment.class));
        assertEquals(Arrays.asList("Arrive early", "Avoid caffeine"),
                tips(guide, 1, AtTheAirportFragment.class));
        assertEquals(Arrays.asList("Breathe slowly", "Keep busy", "Watch the crew"),
                tips(guide, 2, OnThePlaneFragment.class));
    }

    /** The language tab translates the statement shown into the language chosen. */
    @Test
    public void languageTabTranslatesTheShownStatement() throws Exception {
        // Builds the login screen directly instead of signing in, so the guide is reached as a
        // guest.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        GuestHomeActivity guest = open(login, R.id.guestBtn, GuestHomeActivity.class);
        HelpfulInfoFragmentActivity guide = open(guest, R.id.guestFlyingGuide, HelpfulInfoFragmentActivity.class);
        final TabLayout tabs = guide.findViewById(R.id.helpfulTabs);
        // The fourth tab exists only when statements are held (see the offline test), so this wait
        // ends once they have loaded.
        TestSupport.waitFor(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(3).select();
        // page polls until the LanguageAssistanceFragment is added and has its view, since
        // selecting a tab does not build it at once.
        View page = page(guide, LanguageAssistanceFragment.class).getView();
        ViewFlipper statements = page.findViewById(R.id.viewFlipper2);
        final TextView translation = page.findViewById(R.id.tanslatetextView);

        // One click on next moves the flipper from the first statement to the second, which is the
        // one the assert expects.
        page.findViewById(R.id.nextBtn).performClick();
        assertEquals("I have lost my luggage.",
                text(statements.getCurrentView().findViewById(R.id.mStatementTextView)));
        // Finds French by its item text rather than a fixed index, so the test does not depend on
        // where it sits in the list.
        Spinner language = page.findViewById(R.id.langspinner);
        for (int i = 0; i < language.getCount(); i++) {
            if (language.getItemAtPosition(i).equals("French")) {
                language.setSelection(i);
            }
        }

        // The translation arrives asynchronously, so the test polls the view's text instead of
        // asserting at once.
        TestSupport.waitFor(() -> text(translation).equals("J'ai perdu mes bagages."));

        // the next page's list selects its first language, and only that one is asked for
        int asked = StubServer.received().size();
        // The request count taken just above marks where the requests caused by this click begin.
        page.findViewById(R.id.nextBtn).performClick();
        // Moving to the next statement resets the spinner to its first item, so French chosen
        // earlier is not carried over.
        assertEquals("Arabic", language.getSelectedItem());
        TestSupport.waitFor(() -> text(translation).equals("هل يمكنني الحصول على بعض الماء من فضلك؟"));
        // Only requests received after the click are checked; any Translation request among them
        // naming another language, such as a late one for French, fails the test.
        for (State.Received r : StubServer.received().subList(asked, StubServer.received().size())) {
            if ("Translation".equals(r.field)) {
                assertEquals("Arabic", new JSONObject(r.json).getString("language"));
            }
        }
    }

    /** Offline: an alert and the tip tabs only (no statements held, so no language tab). */
    @Test
    public void offlineGuideWarnsAndLeavesOutTheLanguageTab() throws Exception {
        // Signs in while the network is still up, then empties AppData's cached tip and statement
        // lists so the guide cannot fall back on data held from that sign-in.
        Home home = signIn(SEED, SEED_PASSWORD);
        AppData.fearfullFlyingTipses.clear();
        AppData.languageAssistances.clear();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection, which the guide
        // checks when it opens.
        shadowOf(network).setActiveNetworkInfo(null);

        HelpfulInfoFragmentActivity guide = open(home, R.id.communicate_layout, HelpfulInfoFragmentActivity.class);

        // lastDialog joins title and message with a colon, so this expects the title Error and the
        // message shown.
        assertEquals("Error: No internet connection", lastDialog());
        // Three tabs: with no statements held, the language tab is not added.
        assertEquals(3, ((TabLayout) guide.findViewById(R.id.helpfulTabs)).getTabCount());
        View first = page(guide, BeforeYourTripFragment.class).getView();
        // With no tips, the first page's flipper holds no children and its next button is
        // disabled.
        assertEquals(0, ((ViewFlipper) first.findViewById(R.id.viewFlipper)).getChildCount());
        assertFalse(first.findViewById(R.id.nextBtn).isEnabled());
    }

    /**
     * Shared start of the tip test: sign-in, a click on the communicate tile, then a wait for all
     * four tabs.
     */
    private static HelpfulInfoFragmentActivity openGuide() throws Exception {
        Home home = signIn(SEED, SEED_PASSWORD);
        HelpfulInfoFragmentActivity guide = open(home, R.id.communicate_layout, HelpfulInfoFragmentActivity.class);
        final TabLayout tabs = guide.findViewById(R.id.helpfulTabs);
        TestSupport.waitFor(() -> tabs.getTabCount() == 4);
        return guide;
    }

    /** Selects the tab and pages with "next" to the end, collecting the tip titles shown. */
    private static List<String> tips(HelpfulInfoFragmentActivity guide, int tab, Class<? extends Fragment> type)
            throws Exception {
        ((TabLayout) guide.findViewById(R.id.helpfulTabs)).getTabAt(tab).select();
        // The tab's fragment is looked up by class after selecting the tab, because the pager
        // builds it later.
        View page = page(guide, type).getView();
        ViewFlipper flipper = page.findViewById(R.id.viewFlipper);
        List<String> titles = new ArrayList<>();
        // Records the title shown, clicks next, and stops when the displayed index did not change,
        // because next does not wrap at the last tip. For example, three tips show indexes 0, 1
        // and 2; the click at 2 leaves the index at 2, so three titles are returned.
        while (true) {
            titles.add(text(flipper.getCurrentView().findViewById(R.id.textViewTitle)));
            int shown = flipper.getDisplayedChild();
            page.findViewById(R.id.nextBtn).performClick();
            if (flipper.getDisplayedChild() == shown) {
                return titles;
            }
        }
    }
}
