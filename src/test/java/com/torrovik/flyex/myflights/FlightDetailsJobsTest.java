/*
 * Robolectric tests that drive the flight details screen and the jobs reached from it against a
 * stub server: rate syncing, alert channel choices, seat QR scans, previous-flight uploads, the
 * check-in airline list and the airline web page. Each test makes a new passenger, puts flights on
 * the stub server through Steps helpers, opens the screen and clicks views. Scan results and
 * connectivity broadcasts are fed in directly rather than produced by a device. The checks then
 * read toasts, the app's SQLite database and SharedPreferences, and the requests and records the
 * stub server kept. TestSupport.server() runs before every test.
 */
package com.torrovik.flyex.myflights;

import static com.torrovik.flyex.TestSupport.alert;
import static com.torrovik.flyex.myflights.Steps.addOnServer;
import static com.torrovik.flyex.myflights.Steps.details;
import static com.torrovik.flyex.myflights.Steps.id;
import static com.torrovik.flyex.myflights.Steps.onServer;
import static com.torrovik.flyex.myflights.Steps.passenger;
import static com.torrovik.flyex.myflights.Steps.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightBefore;
import com.torrovik.flyex.flightAfter.AirlinesMobileServicesActivity;
import com.torrovik.flyex.flightAfter.CurrentFlightDetails;
import com.torrovik.flyex.flightAfter.MyFlights;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;
import com.torrovik.flyex.rating.Update;
import com.torrovik.flyex.ranking.RankData;
import com.torrovik.flyex.receiver.InternetReceiver;
import com.twitter.sdk.android.Twitter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The flight details hub and what hangs on it. */
@RunWith(RobolectricTestRunner.class)
public class FlightDetailsJobsTest {

    @Before
    public void server() {
        TestSupport.server();
    }

    /**
     * AppData.allAspect is static and one test sets it to false, so it is put back to true after
     * every test to keep that change from reaching the next test in the same JVM.
     */
    @After
    public void overallRanking() {
        AppData.allAspect = true;
    }

    @Test
    public void detailsHubFetchesThisFlightsRates() throws Exception {
        String email = passenger();
        final StubServer.FlightRef ref = StubServer.flightOn("AU", 105, 1);
        addOnServer(email, ref, "");
        Home home = Steps.logIn(email);
        // an answer given on another device after this login
        Steps.post("/getRate.php", "addRate", new JSONObject().put("pass_id", id(email)).put("flight_no", 105)
                .put("date", ref.date).put("airline", ref.airline).put("rate_type", 31).put("rate", 3.5));
        final CurrentFlightDetails details = details(Steps.myFlights(home));
        assertEquals("Aurora Airways", ((TextView) details.findViewById(R.id.mTitle)).getText().toString());
        // The fetch is asynchronous, so this polls until rates exist for the local row; the first
        // one must then carry rate type 31, as posted above.
        TestSupport.waitFor(() -> DBController.getInstant().getAllRate(details, stored(ref)) != null);
        assertEquals(31, DBController.getInstant().getAllRate(details, stored(ref)).get(0).getRateType().getId());
        // Opens the app's "FLYEX" database file directly so that the raw rate_no column is checked
        // for 3.5 without going through DBController's mapping.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(details.getDatabasePath("FLYEX").getPath(), null, 0);
        try (Cursor stored = db.rawQuery("SELECT rate_no FROM rate WHERE flightafter_id = ?", new String[] {"" + stored(ref).getId()})) {
            assertTrue(stored.moveToFirst());
            assertEquals(3.5, stored.getDouble(0), 0);
        } finally {
            db.close();
        }

        // Tapping important info must start ImportantFragmentActivity with the local row id as
        // "flight_id"; the -1 default makes a missing extra fail the comparison.
        details.findViewById(R.id.lnImportantInfo).performClick();
        Intent info = shadowOf(details).getNextStartedActivity();
        assertEquals(ImportantFragmentActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(stored(ref).getId(), info.getLongExtra("flight_id", -1));
        assertEquals(View.GONE, details.findViewById(R.id.lnInFlight).getVisibility()); // an A320
    }

    @Test
    public void alertChoicesAreKeptForTheFlight() throws Exception {
        String email = passenger();
        StubServer.FlightRef ref = StubServer.flightOn("AU", 105, 1);
        addOnServer(email, ref, "");
        CurrentFlightDetails details = details(email);
        // With no Twitter session before the tap, the final assertNotNull shows that ticking the
        // Twitter box is what created a session.
        Twitter.getSessionManager().clearActiveSession();
        ((Switch) details.findViewById(R.id.alertSwitch)).performClick();
        // The alert switch opens a popup window, and the channel checkboxes are found in its
        // content view.
        View menu = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.fBCheckBox).performClick();
        menu.findViewById(R.id.tWCheckBox).performClick();
        // Twitter authentication finishes asynchronously, so the test waits for its toast before
        // touching the next box.
        TestSupport.waitFor(() -> "Twitter Authentication Done!".equals(ShadowToast.getTextOfLatestToast()));
        menu.findViewById(R.id.smsCheckBox).performClick();
        // This passenger has no SMS set, so the tick is refused with a toast and the box is
        // unticked again.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't select this option as there is no SMS set."));
        assertFalse(((CheckBox) menu.findViewById(R.id.smsCheckBox)).isChecked());
        menu.findViewById(R.id.closeBtn).performClick();

        // Preference keys are the local flight id followed by a channel suffix; for id 7 they are
        // "7alert", "7fb", "7tw" and "7sms" in the "MyProfile" file.
        long id = stored(ref).getId();
        SharedPreferences prefs = details.getSharedPreferences("MyProfile", 0);
        assertTrue(prefs.getBoolean(id + "alert", false));
        assertTrue(prefs.getBoolean(id + "fb", false));
        assertTrue(prefs.getBoolean(id + "tw", false));
        assertFalse(prefs.getBoolean(id + "sms", false));
        assertNotNull(Twitter.getSessionManager().getActiveSession());
    }

    @Test
    public void seatCodeScanActivatesInFlightService() throws Exception {
        String email = passenger();
        StubServer.FlightRef ref = StubServer.flightOn("BH", 202, 2); // a Boeing 777
        addOnServer(email, ref, "30A");
        CurrentFlightDetails details = details(email);
        details.findViewById(R.id.lnInFlight).performClick();
        Intent scan = shadowOf(details).getNextStartedActivity();
        // The in-flight tile starts the ZXing scan intent, and the test answers that intent itself
        // with receiveResult instead of running a scanner.
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Fields are split by "--": airline name, aircraft, a third field, row 47, letter J and
        // class; the seat is shown as row plus letter, "47J".
        shadowOf(details).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "Blue Horizon--B777--x--47--J--Business"));
        TestSupport.waitFor(() -> "In-flight service is active for seat 47J".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("47J", ((TextView) details.findViewById(R.id.seatNo)).getText().toString());
        assertEquals("Business", ((TextView) details.findViewById(R.id.class_)).getText().toString());
        // Only the latest activation the stub server recorded is checked, and it must name this
        // passenger and the scanned seat.
        List<State.InflightActivation> on = StubServer.inflightActivations();
        State.InflightActivation last = on.get(on.size() - 1);
        assertEquals(id(email), last.passId);
        assertEquals("47J", last.seat);
        // After the scan the seat is written to the local row and the class to the server's
        // record.
        assertEquals("47J", stored(ref).getSeatNo());
        assertEquals("Business", onServer(email, ref).cls);
    }

    /** A code that is not a seat code, one of another aircraft, and a seat the aircraft lacks. */
    @Test
    public void wrongSeatCodesAreRefused() throws Exception {
        String email = passenger();
        StubServer.FlightRef ref = StubServer.flightOn("BH", 202, 2);
        addOnServer(email, ref, "30A");
        CurrentFlightDetails details = details(email);
        // "hello" lacks the "--" layout and is refused as a bad code; the A320 code that follows
        // does not match this B777 flight and is refused as the wrong flight.
        scan(details, "hello");
        assertEquals("Error QR Code", ShadowToast.getTextOfLatestToast());
        scan(details, "Blue Horizon--A320--x--12--C--Economy");
        assertEquals("Error flight", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) details.findViewById(R.id.seatNo)).getText().toString());
        // No qrSeat request for this passenger may reach the server, so both refusals above must
        // happen inside the app.
        for (State.Received r : StubServer.received()) {
            assertFalse(r.field.equals("qrSeat") && r.json.contains("\"pass_id\":" + id(email)));
        }
        // Seat 60A passes the app's own checks, but the server refuses it; afterwards the local
        // seat stays 30A, and the seat and class views show the stored values again.
        scan(details, "Blue Horizon--B777--x--60--A--Economy");
        TestSupport.waitFor(() -> "Seat 60A can't be taken on this flight".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("30A", stored(ref).getSeatNo());
        assertEquals("the stored seat is shown again", "30A", ((TextView) details.findViewById(R.id.seatNo)).getText().toString());
        assertEquals(stored(ref).getClasse(), ((TextView) details.findViewById(R.id.class_)).getText().toString());
    }

    @Test
    public void previousFlightsAreUploadedWhenOnline() throws Exception {
        final String email = passenger();
        Steps.logIn(email);
        Application app = RuntimeEnvironment.getApplication();
        // Inserts a previous flight only into the local database and keeps its row id, so the
        // upload can be traced back to it.
        final long row = DBController.getInstant().insertFlightBefore(app, previous("Paris (CDG)", 2019));
        // the connection comes back
        new InternetReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver only starts the Update service, and Robolectric does not run started
        // services, so the test takes that intent and runs the service's start command itself.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(Update.class, service).create().startCommand(0, 1);
        // The upload is done once the local row is flagged as updated; the server's id for the
        // record must then be stored as the row's web id.
        TestSupport.waitFor(() -> DBController.getInstant().getFlightBefore(app, row).isUpdate());
        State.OldFlight sent = oldFlightsOf(email).get(0);
        assertEquals("Paris (CDG)", sent.destination);
        assertEquals(2019, sent.year);
        assertEquals(sent.id, DBController.getInstant().getFlightBefore(app, row).getWebId());
    }

    @Test
    public void aListUploadSendsEveryFlight() throws Exception {
        String email = passenger();
        // Two flights go up in one call, and the stub server answers "2" for this two-flight list;
        // both records must be stored under this passenger.
        String code = WebServices.getInstance().addFlightBefore(id(email),
                Arrays.asList(previous("Paris (CDG)", 2018), previous("Dubai (DXB)", 2020)));
        assertEquals("2", code);
        assertEquals(2, oldFlightsOf(email).size());
    }

    @Test
    public void checkInTileListsTheCheckInAirlinesAndAddsTheFlight() throws Exception {
        // the last ranking shown in Rank was one aspect's
        RankData aspectRow = new RankData();
        aspectRow.setName("Emerald Jet");
        // Leaves a one-aspect ranking containing only "Emerald Jet" in the static AppData, so the
        // test shows that the check-in list is not built from the last ranking shown.
        AppData.aspectData = new ArrayList<RankData>(Arrays.asList(aspectRow));
        AppData.allAspect = false;

        String email = passenger();
        StubServer.FlightRef ref = StubServer.flightOn("BH", 202, 2);
        Home home = Steps.logIn(email);
        home.findViewById(R.id.check_in_layout).performClick();
        // The airline dialog fragment is shown asynchronously under the tag "dialog".
        TestSupport.waitFor(() -> home.getFragmentManager().findFragmentByTag("dialog") != null);
        Dialog dialog = ((DialogFragment) home.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ListView airlines = dialog.findViewById(R.id.listViewRankAirLine);
        // Idling the main looper lets the ListView lay out its rows before the adapter is read and
        // a child view is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < airlines.getAdapter().getCount(); i++) {
            names.add(((RankData) airlines.getItemAtPosition(i)).getName());
        }
        assertEquals(Arrays.asList("Aurora Airways", "Blue Horizon", "Cedar Air", "Dune Airlines", "Fjord Air"), names);
        // Position 1 is "Blue Horizon" in the list checked above, so that airline is chosen.
        airlines.performItemClick(airlines.getChildAt(1), 1, 0);

        MyFlights myFlights = TestSupport.next(home, MyFlights.class);
        // Choosing an airline leads to MyFlights with a "Check-In" alert; pressing OK opens the
        // add dialog with the airline filled in and locked.
        Steps.ok(alert("Check-In"));
        Dialog add = ShadowDialog.getLatestDialog();
        EditText airline = add.findViewById(R.id.editTextCurrrentAirline);
        assertEquals("Blue Horizon", airline.getText().toString());
        assertFalse(airline.isEnabled());
        // Adds flight 202 on the reference day with no seat; the flight must then exist on the
        // server for this passenger.
        Steps.fillAndAdd(add, null, 202, ref.day, "");
        alert("Done!");
        assertNotNull(onServer(email, ref));
    }

    @Test
    public void airlineServiceOpensInTheWebView() throws Exception {
        String email = passenger();
        addOnServer(email, StubServer.flightOn("AU", 105, 1), "");
        final CurrentFlightDetails details = details(email);
        // The manage-booking row only becomes visible after an asynchronous load, so the click
        // waits for it.
        TestSupport.waitFor(() -> details.findViewById(R.id.manage_booking_linear_layout).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.manage_booking_in_text_view).performClick();
        AirlinesMobileServicesActivity page = TestSupport.next(details, AirlinesMobileServicesActivity.class);
        assertEquals("Manage Booking", ((TextView) page.findViewById(R.id.mTitle)).getText().toString());
        WebView web = page.findViewById(R.id.web_view);
        // The page URL is the stub server's base URL with the airline code and "AU105" as the
        // flight.
        assertEquals(StubServer.baseUrl() + "/pages/airline/AU/booking?flight=AU105", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Each call consumes the next started activity, so the tile click has to come before reading
     * it, and one result is returned per scan.
     */
    private static void scan(Activity details, String code) {
        details.findViewById(R.id.lnInFlight).performClick();
        Intent scan = shadowOf(details).getNextStartedActivity();
        shadowOf(details).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }

    /**
     * Only the destination and year vary; the origin and airline are fixed for every previous
     * flight built here.
     */
    private static FlightBefore previous(String destination, int year) {
        FlightBefore flight = new FlightBefore();
        flight.setOrigin("London (LHR)");
        flight.setDestination(destination);
        flight.setAirline("Aurora Airways");
        flight.setYearOfFlight(year);
        return flight;
    }

    /**
     * Keeps only the old flights the stub server holds for this passenger, since other tests'
     * passengers may have added records too.
     */
    private static List<State.OldFlight> oldFlightsOf(String email) {
        List<State.OldFlight> found = new ArrayList<State.OldFlight>();
        for (State.OldFlight o : StubServer.oldFlights()) {
            if (o.passId == id(email)) {
                found.add(o);
            }
        }
        return found;
    }
}
