/*
 * Robolectric tests of tracking a flight as a guest: the Track screen's search by airline and
 * number or by route, then the details screen. The helpers chain openGuestHome, tapTrack,
 * searchByNumber and open. open keeps the details activity in a field, which text() reads and
 * tearDown finishes. AsyncTasks run on a cached pool of daemon threads that the test records, so
 * results come from real background threads and the tests poll with TestSupport.waitFor instead of
 * asserting at once. Keeping the threads lets one test wake the details screen's sleeping poller,
 * and lets tearDown stop it.
 */
package com.torrovik.flyex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.Weather;
import com.torrovik.flyex.flightAfter.CurrentFlightDetails;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;
import com.torrovik.flyex.trackFlight.TrackFlightActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Track a flight from the guest home's Track tile, then its details screen
 * (status, times, gate, terminal, local time and weather, currency, maps app).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackFlightAndInfoTest {

    /** AsyncTasks run on these threads: the details screen polls forever, so @After stops it. */
    private final List<Thread> workers = new CopyOnWriteArrayList<Thread>();
    /**
     * Each thread is recorded in workers and made a daemon, so a poller that is still running
     * cannot keep the JVM alive after the tests.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            workers.add(thread);
            return thread;
        }
    });
    /**
     * Set only by open(); it stays null in tests that never reach the details screen, hence the
     * check in tearDown.
     */
    private ImportantFragmentActivity details;

    @Before
    public void setUp() {
        TestSupport.server();
        // Makes every AsyncTask run on the pool's threads instead of waiting for the paused
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(pool);
    }

    @After
    public void tearDown() {
        // Finishing the screen first, then shutdownNow interrupts whatever its tasks are still
        // doing.
        if (details != null) {
            details.finish();
        }
        pool.shutdownNow();
    }

    @Test
    public void tracksAFlightByAirlineAndNumber() throws Exception {
        TrackFlightActivity track = openTrack();
        Intent intent = searchByNumber(track, "Aurora Airways", "117");

        assertEquals(ImportantFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // A tracked flight that is not stored carries -1; the 0 default tells that apart from a
        // missing extra.
        assertEquals(-1L, intent.getLongExtra("flight_id", 0));
        // The whole flight travels in the intent as a Serializable.
        FlightAfter flight = (FlightAfter) intent.getSerializableExtra("flight");
        assertEquals(117, flight.getFlightNO());
        assertEquals("LHR", flight.getOriginCode());
        assertEquals("JFK", flight.getDestinationCode());
        // Each end keeps its own weather state (the origin's was overwritten by the destination's).
        assertEquals("Cloudy", flight.getWeather().getState());
        assertEquals("Windy", flight.getWeather().getDestinationState());

        open(intent);
        assertTrue(text(R.id.airlineTextView).startsWith("Aurora Airways AU 117 - "));
        // AU117 is never late: scheduled, in the air or landed, all shown in green.
        assertEquals(Color.GREEN, ((TextView) details.findViewById(R.id.textViewInfoFlightStatus)).getCurrentTextColor());
    }

    @Test
    public void missingFieldsAndUnknownFlightsGiveAlerts() throws Exception {
        TrackFlightActivity track = openTrack();
        // With both fields empty the alert is shown at once, so it is checked without waiting.
        track.findViewById(R.id.searchFlightByNumBtn).performClick();
        assertAlert("Missing Field(s)...", "Please select Airline and enter Flight Number");

        type(track, R.id.airlinesAutoCompleteTextView, "Aurora Airways");
        type(track, R.id.flightNumEditText, "999");
        track.findViewById(R.id.searchFlightByNumBtn).performClick();
        // An unknown number needs a server round trip, so this waits for the result alert rather
        // than the progress dialog.
        waitForAlert("Flight Not Found", "Sorry, Aurora Airways 999 couldn't be found on our system!");

        // A flight number that is not a number is refused the same way.
        type(track, R.id.flightNumEditText, "AB12");
        track.findViewById(R.id.searchFlightByNumBtn).performClick();
        waitForAlert("Flight Not Found", "Sorry, Aurora Airways AB12 couldn't be found");

        // Switches to the route tab before filling the origin and destination fields.
        track.findViewById(R.id.mFlightRoutetextView).performClick();
        type(track, R.id.originAutoCompleteTextView, "London (LHR)");
        type(track, R.id.destinationAutoCompleteTextView, "Cairo (CAI)");
        track.findViewById(R.id.searchFlightByRouteBtn).performClick();
        waitForAlert("Flight Not Found",
                "Sorry, No flights were found departing from London (LHR) to Cairo (CAI) on the given date");
    }

    @Test
    public void tracksFlightsByRoute() throws Exception {
        final TrackFlightActivity track = openTrack();
        track.findViewById(R.id.mFlightRoutetextView).performClick();
        // Typing the lowercase code must leave exactly one suggestion, which pick then completes
        // to the full name.
        pick(track, R.id.originAutoCompleteTextView, "lhr", "London (LHR)");
        pick(track, R.id.destinationAutoCompleteTextView, "fra", "Frankfurt (FRA)");
        track.findViewById(R.id.searchFlightByRouteBtn).performClick();
        // The route returns two flights whose order is not fixed, so the row holding flight 602 is
        // looked up.
        final ListView list = (ListView) track.findViewById(R.id.listView2);
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        int row = ((FlightAfter) list.getAdapter().getItem(0)).getFlightNO() == 602 ? 0 : 1;
        // Clicking the row through the list's listener starts the details screen for that flight.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(track).getNextStartedActivity();
        FlightAfter flight = (FlightAfter) intent.getSerializableExtra("flight");
        assertEquals("FJ", flight.getAirlineIata());
        assertEquals(602, flight.getFlightNO());
        assertEquals("Cloudy", flight.getWeather().getState());
        assertEquals("Partly cloudy", flight.getWeather().getDestinationState());
        open(intent);
        assertTrue(text(R.id.airlineTextView).startsWith("Fjord Air FJ 602 - "));
    }

    @Test
    public void routeSuggestionsNeedOnlyTheAirports() throws Exception {
        // The route tab's suggestions were offered only when the airline list was loaded.
        String[] airlines = AppData.airlines;
        try {
            GuestHomeActivity home = openGuestHome();
            // Cleared after the guest home has loaded but before the Track screen is built, so
            // only the airport list is available.
            AppData.airlines = null;
            TrackFlightActivity track = tapTrack(home);
            track.findViewById(R.id.mFlightRoutetextView).performClick();
            // pick asserts the field has an adapter, which fails if no suggestions are offered
            // without the airline list.
            pick(track, R.id.originAutoCompleteTextView, "cai", "Cairo (CAI)");
        } finally {
            AppData.airlines = airlines;
        }
    }

    @Test
    public void showsStatusTimesGateAndTerminalOfAStoredFlight() throws Exception {
        // DU422 is always cancelled. Stored as My flights stores an added flight: the flight, then
        // its gate and terminal as an info row.
        Context app = RuntimeEnvironment.getApplication();
        // An activated session with id 1001 is seeded before the database writes below.
        app.getSharedPreferences("MyProfile", 0).edit().putString("state", "activated").putLong("id", 1001).commit();
        // Called on the test thread, so the tracked flight is available before it is stored.
        FlightAfter flight = WebServices.getInstance().trackByFlight(422, today13h(), "Dune Airlines");
        flight.setSeatNo("12C");
        flight.setClasse("Economy");
        // The row id returned by the insert is set on the flight, so the intent's flight_id
        // matches the stored row.
        flight.setId(DBController.getInstant().insertFlightAfter(app, flight));
        Weather info = new Weather();
        info.setGateOrigin(flight.getWeather().getGateOrigin());
        info.setTerminalOrigin(flight.getWeather().getTerminalOrigin());
        info.setGateDestination("B7");
        // An empty destination terminal is shown as N/A further down.
        info.setTerminalDestination("");
        info.setFlightAfter(flight);
        DBController.getInstant().insertInfo(app, info);

        Intent fromMyFlights = new Intent(app, CurrentFlightDetails.class)
                .putExtra("flight_id", flight.getId()).putExtra("flight_after", flight);
        // The flight hub is built as the My flights screen would start it; its Important info item
        // opens the details screen.
        CurrentFlightDetails hub = Robolectric.buildActivity(CurrentFlightDetails.class, fromMyFlights).setup().get();
        hub.findViewById(R.id.lnImportantInfo).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(flight.getId(), intent.getLongExtra("flight_id", -1));
        open(intent);

        TextView status = (TextView) details.findViewById(R.id.textViewInfoFlightStatus);
        assertEquals("Cancelled", status.getText().toString());
        assertEquals(Color.RED, status.getCurrentTextColor());
        // Scheduled departure to scheduled arrival comes to 3 hours 40 minutes.
        assertEquals("03h 40m", text(R.id.textViewDuration));
        assertEquals("GMT+2", text(R.id.textViewInfoOriginScheduledTimeZone));
        assertEquals("GMT+4", text(R.id.textViewInfoDestinationScheduledTimeZone));
        // Each end's times are in its own airport's zone, as labelled: Cairo for 22:30 departure.
        assertEquals("10:30 PM", text(R.id.textViewInfoOriginScheduled) + " " + text(R.id.textViewInfoOriginScheduledTimePMOrAm));
        SimpleDateFormat dubai = new SimpleDateFormat("hh:mm a", Locale.US);
        dubai.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        // The expected arrival is built independently: the scheduled arrival is in seconds, so it
        // is multiplied by 1000 and formatted in Dubai's zone, which matches the GMT+4 label.
        assertEquals(dubai.format(new Date(flight.getScheduledArrival() * 1000)),
                text(R.id.textViewInfoDestinationScheduled) + " " + text(R.id.textViewInfoDestinationScheduledTimePMOrAM));
        // Cancelled: the actual times are -1 and show N/A.
        assertEquals("N/A", text(R.id.textViewInfoOriginArrival));
        assertEquals("N/A", text(R.id.textViewInfoDestinationArrivale));
        assertEquals(flight.getWeather().getGateOrigin(), text(R.id.textViewDepartualTerminalGate));
        assertEquals(flight.getWeather().getTerminalOrigin(), text(R.id.textViewDepartualTerminal));
        assertEquals("B7", text(R.id.textViewArrivalTermianalGate));
        assertEquals("N/A", text(R.id.textViewArrivalTermianal));
    }

    @Test
    public void localTimeAndWeatherAreRefreshed() throws Exception {
        openDetails("Aurora Airways", "117");
        // The travel-aid tab loads local time, weather and rates in the background, so the test
        // waits for the origin weather text.
        details.findViewById(R.id.travelAidTextView).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(R.id.textViewInfoOriginWeather).length() > 0;
            }
        });
        assertEquals("7/14\u00ba", text(R.id.textViewInfoOriginWeather));
        assertEquals("5/13\u00ba", text(R.id.textViewInfoDestinationWeather));
        // Only the format is checked, since the local time depends on the current clock.
        assertTrue(text(R.id.textViewInfoOriginTime).matches("\\d{1,2}:\\d\\d"));
        assertTrue(text(R.id.textViewInfoDestinationTimeAMOrPM).matches("AM|PM"));
        // JFK's zone is behind UTC, so its label starts with GMT-.
        assertTrue(text(R.id.textViewInfoDestinationTimeZone).startsWith("GMT-"));
        // getWeatherAndTime keeps each end's state too.
        assertEquals("Cloudy", ImportantFragmentActivity.gateweather.getState());
        assertEquals("Windy", ImportantFragmentActivity.gateweather.getDestinationState());

        // The next round comes 30 s later; waking the sleeping task starts it now.
        final String firstRound = ImportantFragmentActivity.gateweather.getWeatherOrigin();
        // Interrupting every recorded worker cuts the 30-second sleep short, so the next round
        // runs now.
        for (Thread worker : workers) {
            worker.interrupt();
        }
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The values are compared by reference, so any newly set value ends the wait even
                // if its text equals the first round's.
                return ImportantFragmentActivity.gateweather.getWeatherOrigin() != firstRound;
            }
        });
    }

    @Test
    public void currencyBothWaysWithTheSwapButton() throws Exception {
        openDetails("Aurora Airways", "117");
        details.findViewById(R.id.travelAidTextView).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(R.id.textViewInfoOriginMoney2).length() > 0;
            }
        });
        View originRates = details.findViewById(R.id.originRateLayout);
        View destinationRates = details.findViewById(R.id.destinationRateLayout);
        // Rates start in the origin-to-destination direction: 1 GBP is 1.2658 USD.
        assertEquals("1 GBP", text(R.id.textViewInfoOriginMoney1));
        assertEquals("1.2658 USD", text(R.id.textViewInfoDestinationMoney1));
        assertTrue(originRates.isShown());
        assertFalse(destinationRates.isShown());

        // The swap button flips the direction: 1 / 1.2658 is about 0.79002, shown to four places
        // as 0.7900 GBP for 1 USD, and the layouts trade visibility.
        details.findViewById(R.id.refreshBtn).performClick();
        assertEquals("1 USD", text(R.id.textViewInfoDestinationMoney2));
        assertEquals("0.7900 GBP", text(R.id.textViewInfoOriginMoney2));
        assertFalse(originRates.isShown());
        assertTrue(destinationRates.isShown());

        // A second press returns to the first direction.
        details.findViewById(R.id.refreshBtn).performClick();
        assertTrue(originRates.isShown());
        assertFalse(destinationRates.isShown());
    }

    @Test
    public void opensTheAirportInTheMapsApp() throws Exception {
        openDetails("Aurora Airways", "117");
        details.findViewById(R.id.travelAidTextView).performClick();
        final View originMap = details.findViewById(R.id.origin_map_image_view);
        // The map image only becomes visible once the travel-aid data has loaded.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return originMap.isShown();
            }
        });
        // Without a maps app the tap does nothing.
        originMap.performClick();
        assertNull(shadowOf(details).getNextStartedActivity());

        // Registers an activity under the maps package with a VIEW, DEFAULT, geo filter, so the
        // geo intent now resolves.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(details.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(details.getPackageManager()).addIntentFilterForActivity(maps, geo);
        originMap.performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The intent carries the origin's latitude and longitude as a geo URI and is aimed at the
        // maps package.
        assertEquals("geo:51.47,-0.4543", intent.getDataString());
        assertEquals("com.google.android.apps.maps", intent.getPackage());
        details.findViewById(R.id.destination_map_image_view).performClick();
        // The destination image opens its own coordinates.
        assertEquals("geo:40.6413,-73.7781", shadowOf(details).getNextStartedActivity().getDataString());
    }

    // ----- steps -----

    /** The launcher, "continue as guest", then the guest home's Track tile. */
    private TrackFlightActivity openTrack() {
        return tapTrack(openGuestHome());
    }

    private GuestHomeActivity openGuestHome() {
        // The launcher, then the guest button; the intent it starts is fed to buildActivity to get
        // the guest home.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.guestBtn).performClick();
        return Robolectric.buildActivity(GuestHomeActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
    }

    private TrackFlightActivity tapTrack(GuestHomeActivity home) {
        home.findViewById(R.id.guestTrackFlight).performClick();
        // The Track screen is built from the intent the tile started, then told that its window
        // has gained focus.
        return Robolectric.buildActivity(TrackFlightActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().windowFocusChanged(true).get();
    }

    private Intent searchByNumber(final TrackFlightActivity track, String airline, String number) throws Exception {
        type(track, R.id.airlinesAutoCompleteTextView, airline);
        type(track, R.id.flightNumEditText, number);
        track.findViewById(R.id.searchFlightByNumBtn).performClick();
        // A one-element array lets the anonymous Callable hand the intent out, since the captured
        // local itself must be final.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The intent is taken inside the poll, so it is consumed here and the caller gets
                // the only copy.
                return (next[0] = shadowOf(track).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    private void openDetails(String airline, String number) throws Exception {
        // Runs the whole guest path to a search, then builds the details screen from its result.
        open(searchByNumber(openTrack(), airline, number));
    }

    private void open(Intent intent) {
        // Kept in the field so text() and tearDown act on the latest details screen.
        details = Robolectric.buildActivity(ImportantFragmentActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types into an autocomplete field and picks the one suggestion it offers. */
    private static void pick(Activity activity, int id, String typed, String expected) throws Exception {
        final AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(id);
        // A null adapter means the field offers no suggestions at all.
        assertNotNull("no suggestions", field.getAdapter());
        field.requestFocus();
        field.setText(typed);
        // Filtering is asynchronous, so this waits until exactly one suggestion matches the typed
        // text.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return field.getAdapter().getCount() == 1;
            }
        });
        // The filter is done; on a device its end opens the list (here the window never says so).
        field.showDropDown();
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return field.isPopupShowing();
            }
        });
        // Selecting row 0 and completing copies that suggestion's text into the field, which is
        // then compared with the expected name.
        field.setListSelection(0);
        field.performCompletion();
        assertEquals(expected, field.getText().toString());
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static void assertAlert(String title, String message) {
        // Takes the most recent dialog, checks its title and the start of its message, then
        // dismisses it so a later alert can be told apart.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(title, shadowOf(alert).getTitle().toString());
        assertTrue(shadowOf(alert).getMessage().toString(), shadowOf(alert).getMessage().toString().startsWith(message));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitForAlert(String title, String message) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
                // ProgressDialog is an AlertDialog subclass, so it is excluded while a search is
                // still running.
                return alert != null && alert.isShowing() && !(alert instanceof ProgressDialog);
            }
        });
        assertAlert(title, message);
    }

    private static long today13h() {
        // Today at 13:00 local time in epoch seconds; the current seconds and milliseconds are
        // kept, and dividing by 1000 drops the milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 13);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
