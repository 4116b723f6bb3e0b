/*
 * Checks both home screens by clicking each tile and checking the screen it starts, that screen's
 * extras, and the last analytics event logged. Tiles are listed as rows of view id, expected
 * CONTENT_TYPE and target activity class. Each row reopens the home from the same Intent, so one
 * tile's navigation cannot affect the next. lastEvent reads the newest entry of
 * FirebaseAnalytics.logged and requires it to be a SELECT_CONTENT event. Further tests cover
 * restoring Home from an empty state file, fetching flights when none are stored, the help extra,
 * and the guest tiles that ask the user to log in.
 */
package com.torrovik.flyex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.UserData;
import com.torrovik.flyex.AirportsMapActivity;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.bookingFlight.BookFlightActivity;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.flightAfter.MyFlights;
import com.torrovik.flyex.helpfullInfo.HelpfulInfoFragmentActivity;
import com.torrovik.flyex.notification.NotificationCenterActivity;
import com.torrovik.flyex.profile.MyProfileFragmentActivity;
import com.torrovik.flyex.ranking.Rank;
import com.torrovik.flyex.registeration.Registeration;
import com.torrovik.flyex.trackFlight.TrackFlightActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every tile of the signed-in home and of the guest home. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        // Each test starts against the stub server set up by TestSupport.server.
        TestSupport.server();
    }

    // Each tile logs its analytics event and starts its screen (each screen has its own tests).
    @Test
    public void everyHomeTileOpensItsScreen() throws Exception {
        // Logs in once as the seed account and keeps the Intent that opened Home, so every tile
        // gets a fresh Home.
        Intent toHome = Flow.logIn(Flow.SEED, Flow.SEED_PASSWORD).getIntent();
        Object[][] tiles = {
                {R.id.mMyProfileBtn, "profile", MyProfileFragmentActivity.class},
                {R.id.notificationCenterBtn, "notification center", NotificationCenterActivity.class},
                {R.id.organize_layout, "My flights", MyFlights.class},
                {R.id.rate_layout, "Rate", MyFlights.class},
                {R.id.bookFlightLayout, "Book", BookFlightActivity.class},
                {R.id.ranking_layout, "Ranking", Rank.class},
                {R.id.share_layout, "Share", Rank.class},
                {R.id.communicate_layout, "communicate", HelpfulInfoFragmentActivity.class},
                {R.id.track_layout, "track flight", TrackFlightActivity.class},
                {R.id.locate_layout, "Locate", AirportsMapActivity.class},
        };
        for (Object[] tile : tiles) {
            // Opens a new Home for each tile, so activities started by earlier clicks are not
            // counted.
            Activity home = Flow.open(toHome);
            Flow.click(home, (Integer) tile[0]);
            Intent screen = Flow.started(home);
            assertEquals(((Class<?>) tile[2]).getName(), screen.getComponent().getClassName());
            assertEquals(tile[1], lastEvent());
            // The Rate tile opens MyFlights with isRateSelected, and the Share tile opens Rank
            // with isSharePressed; the rows that reuse those screens are not checked for the
            // extras.
            if (tile[0].equals(R.id.rate_layout)) {
                assertTrue(screen.getBooleanExtra("isRateSelected", false));
            }
            if (tile[0].equals(R.id.share_layout)) {
                assertTrue(screen.getBooleanExtra("isSharePressed", false));
            }
        }

        // Check-in lists the airlines that offer it, in a dialog over Home.
        final Home home = (Home) Flow.open(toHome);
        Flow.click(home, R.id.check_in_layout);
        assertEquals("Check-In", lastEvent());
        // The dialog is a fragment tagged "dialog" on Home's fragment manager that is added after
        // the click returns, so the test polls for it.
        TestSupport.waitFor(() -> home.getFragmentManager().findFragmentByTag("dialog") != null);
    }

    @Test
    public void aHomeRestoredFromACutShortStateFileKeepsTheSignedInUser() throws Exception {
        // The seed login stores the signed-in user in AppData.myData, whose id is kept for
        // comparison.
        Activity first = Flow.logIn(Flow.SEED, Flow.SEED_PASSWORD);
        long id = AppData.myData.getId();
        first.openFileOutput("app_data.ser", Context.MODE_PRIVATE).close(); // the save was cut short
        AppData.myData = new UserData(); // a new process
        // setup(new Bundle()) passes a saved instance state, as a restored activity gets; Home
        // must still come back with the signed-in id.
        Robolectric.buildActivity(Home.class, first.getIntent()).setup(new Bundle());
        assertEquals(id, AppData.myData.getId());
    }

    @Test
    public void myFlightsWithNoLocalFlightsFetchesThemFirst() throws Exception {
        Activity home = Flow.logIn(Flow.SEED, Flow.SEED_PASSWORD);
        // With every stored flight removed, getAllFlightAfter returns null.
        DBController.getInstant().removeAllFlightAfter(home);
        assertNull(DBController.getInstant().getAllFlightAfter(home));

        // Clicking My flights must fill the store before MyFlights starts.
        Flow.click(home, R.id.organize_layout);
        assertEquals(MyFlights.class.getName(), Flow.started(home).getComponent().getClassName());
        assertNotNull(DBController.getInstant().getAllFlightAfter(home));
    }

    @Test
    public void theHelpExtraOpensHelpfulInfo() throws Exception {
        // A "help" extra makes Home start HelpfulInfoFragmentActivity at once and finish itself.
        Intent help = Flow.logIn(Flow.SEED, Flow.SEED_PASSWORD).getIntent().putExtra("help", "help");
        Activity home = Flow.open(help);
        assertEquals(HelpfulInfoFragmentActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    // The guest tiles; "Flying guide" was mended (its view was never listened to).
    @Test
    public void everyGuestTileOpensItsScreen() throws Exception {
        // The create-account row has a null event; instead of an analytics event, its row checks
        // that Registeration receives reg "guest".
        Object[][] tiles = {
                {R.id.guestBookFlight, "Guest_flight", BookFlightActivity.class},
                {R.id.guestTrackFlight, "Guest_track_flight", TrackFlightActivity.class},
                {R.id.guestRanking, "Guest_Explore", Rank.class},
                {R.id.guestLocate, "Guest_Locate", AirportsMapActivity.class},
                {R.id.guestFlyingGuide, "Guest_flying_guide", HelpfulInfoFragmentActivity.class},
                {R.id.createAccountBtn, null, Registeration.class},
        };
        Intent toGuestHome = Flow.guestHome().getIntent();
        for (Object[] tile : tiles) {
            Activity guest = Flow.open(toGuestHome);
            Flow.click(guest, (Integer) tile[0]);
            Intent screen = Flow.started(guest);
            assertEquals(((Class<?>) tile[2]).getName(), screen.getComponent().getClassName());
            if (tile[1] != null) {
                assertEquals(tile[1], lastEvent());
            } else {
                assertEquals("guest", screen.getStringExtra("reg"));
            }
        }
    }

    @Test
    public void guestCheckInAndRateAskToLogIn() throws Exception {
        // Guest check-in shows an alert asking the user to log in, and it logs Guest_Check-In.
        Activity guest = Flow.guestHome();
        Flow.click(guest, R.id.guest_check_in);
        AlertDialog checkIn = TestSupport.alert("");
        assertEquals("You kindly need to Login/Sign Up so you can use this feature", Flow.message(checkIn));
        assertEquals("Guest_Check-In", lastEvent());
        // The negative button dismisses the alert without starting any activity.
        Flow.press(checkIn, AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(guest).getNextStartedActivity());

        // Guest rate shows a similar alert and logs Guest_Rate.
        Flow.click(guest, R.id.guestRate);
        AlertDialog rate = TestSupport.alert("");
        assertTrue(Flow.message(rate).startsWith("You kindly need to Login/Sign up so you can rate"));
        assertEquals("Guest_Rate", lastEvent());
    }

    /**
     * Takes the last logged event at index size - 1, so it must run right after the click it
     * checks; with an empty log, get(-1) throws.
     */
    private static String lastEvent() {
        FirebaseAnalytics.LoggedEvent event = FirebaseAnalytics.logged.get(FirebaseAnalytics.logged.size() - 1);
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT, event.name);
        return event.params.getString(FirebaseAnalytics.Param.CONTENT_TYPE);
    }
}
