/*
 * Robolectric tests for the upcoming-flights list: showing and refreshing it, adding flights
 * through the dialog, server refusals, editing seat and class, expanding rows and deleting a
 * flight. Each test makes a new passenger and places flights on the stub server or adds them
 * through Steps helpers. It then checks the list adapter's groups, the alert dialogs' titles and
 * messages, the locally stored FlightAfter rows and the stub server's record. The two small
 * helpers at the end read a view's text and an alert's message and are also reachable from the
 * same package.
 */
package com.torrovik.flyex.myflights;

import static com.torrovik.flyex.myflights.Steps.addFlight;
import static com.torrovik.flyex.TestSupport.alert;
import static com.torrovik.flyex.myflights.Steps.addOnServer;
import static com.torrovik.flyex.myflights.Steps.group;
import static com.torrovik.flyex.myflights.Steps.myFlights;
import static com.torrovik.flyex.myflights.Steps.onServer;
import static com.torrovik.flyex.myflights.Steps.passenger;
import static com.torrovik.flyex.myflights.Steps.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.flightAfter.MyFlights;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The list of my flights, adding, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class MyFlightsJobsTest {

    @Before
    public void server() {
        TestSupport.server();
    }

    @Test
    public void listShowsMyFlightsAndRefreshRedrawsIt() throws Exception {
        String email = passenger();
        StubServer.FlightRef a = StubServer.flightOn("AU", 105, 1);
        StubServer.FlightRef later = StubServer.flightOn("FJ", 611, 20);
        addOnServer(email, a, "");
        addOnServer(email, later, "");
        MyFlights myFlights = myFlights(email);
        ExpandableListView upcoming = myFlights.findViewById(R.id.expandableListViewMyFlights);
        // Groups are in date order, so AU 105 one day ahead comes before FJ 611 twenty days ahead.
        assertEquals(2, upcoming.getExpandableListAdapter().getGroupCount());
        assertTrue(text(group(upcoming, 0), R.id.textViewMyflighDate).startsWith("AU 105 "));
        assertEquals("LHR", text(group(upcoming, 0), R.id.moriginCodeTxt));
        assertEquals("Fjord Air", text(group(upcoming, 1), R.id.moriginCodeTxt));

        // added on another device, then the list is pulled down
        StubServer.FlightRef b = StubServer.flightOn("BH", 202, 2);
        // BH 202 two days ahead falls between the two, so after the refresh it becomes group 1 of
        // 3.
        addOnServer(email, b, "");
        final SwipeRefreshLayout swipe = myFlights.findViewById(R.id.swipeContainer);
        pullToRefresh(swipe);
        // The list has only been redrawn once the spinner stops, so the test waits for that before
        // counting groups.
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals(3, upcoming.getExpandableListAdapter().getGroupCount());
        assertTrue(text(group(upcoming, 1), R.id.textViewMyflighDate).startsWith("BH 202 "));
    }

    @Test
    public void addFlightFromTheDialog() throws Exception {
        String email = passenger();
        MyFlights myFlights = myFlights(email);
        StubServer.FlightRef ref = StubServer.flightOn("AU", 105, 1);
        addFlight(myFlights, "Aurora Airways", 105, ref.day, "7A");
        assertEquals("Aurora Airways Flight No. AU 105 has been successfully added to your list!",
                message(alert("Done!")));
        // The local row keeps the full destination name "Frankfurt", while the list row shows the
        // code "FRA".
        FlightAfter f = stored(ref);
        assertEquals(ref.date, f.getScheduledDeparture());
        assertEquals("Frankfurt", f.getDestination());
        assertEquals("7A", onServer(email, ref).seat);
        ExpandableListView upcoming = myFlights.findViewById(R.id.expandableListViewMyFlights);
        assertEquals("FRA", text(group(upcoming, 0), R.id.mdestnationCodeTxt));
    }

    @Test
    public void twoFlightsOnOneDayAreBothAdded() throws Exception {
        String email = passenger();
        MyFlights myFlights = myFlights(email);
        StubServer.FlightRef first = StubServer.flightOn("AU", 101, 20);
        StubServer.FlightRef second = StubServer.flightOn("AU", 105, 20);
        // Two Aurora flights on the same day each raise a "Flight Not Scheduled" alert; both must
        // still be stored as future flights, and the second must reach the server as well.
        addFlight(myFlights, "Aurora Airways", 101, first.day, "");
        Steps.ok(alert("Flight Not Scheduled"));
        addFlight(myFlights, "Aurora Airways", 105, second.day, "");
        Steps.ok(alert("Flight Not Scheduled"));
        assertTrue(stored(first).isFuture());
        assertTrue(stored(second).isFuture());
        assertNotNull(onServer(email, second));
    }

    /** Unknown number (-4), landed (-2), and a day the flight does not fly ({isValid:false}, no code). */
    @Test
    public void refusedFlightsSayWhy() throws Exception {
        String email = passenger();
        MyFlights myFlights = myFlights(email);
        StubServer.FlightRef tomorrow = StubServer.flightOn("AU", 105, 1);
        // Flight 9999 is unknown, and nothing may be stored for the requested day.
        addFlight(myFlights, "Aurora Airways", 9999, tomorrow.day, "");
        Steps.ok(alert("Flight Not Found..."));
        assertNull(stored(tomorrow));

        StubServer.FlightRef landed = StubServer.flight("L");
        addFlight(myFlights, landed.airline, landed.flightNo, landed.day, "");
        Steps.ok(alert("Note"));

        // BH221 flies Mon/Wed/Fri/Sun, CE321 the other days: a CE321 day has no BH221
        StubServer.FlightRef ce = null;
        // Steps day by day until flightOn finds a day CE 321 flies, and so a day with no BH 221.
        for (int day = 1; ce == null; day++) {
            ce = StubServer.flightOn("CE", 321, day);
        }
        addFlight(myFlights, "Blue Horizon", 221, ce.day, "");
        assertEquals("Sorry, This Flight couldn't be found on our system! Please check entered flight details and try again.",
                message(alert("Flight Not Found...")));
    }

    @Test
    public void editSeatAndClass() throws Exception {
        String email = passenger();
        StubServer.FlightRef ref = StubServer.flightOn("AU", 105, 1);
        addOnServer(email, ref, "7A");
        MyFlights myFlights = myFlights(email);
        // The edit button in the first row opens the edit dialog with the airline filled in.
        group(myFlights.findViewById(R.id.expandableListViewMyFlights), 0).findViewById(R.id.mEditeBtn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Aurora Airways", ((EditText) edit.findViewById(R.id.editTextCurrrentAirline)).getText().toString());
        ((EditText) edit.findViewById(R.id.editTextCurrentSeatNo)).setText("12C");
        edit.findViewById(R.id.editTextClass).performClick();
        PopupMenu classes = ShadowPopupMenu.getLatestPopupMenu();
        // Picks the third item of the class menu, which the checks below expect to be "Business".
        shadowOf(classes).getOnMenuItemClickListener().onMenuItemClick(classes.getMenu().getItem(2));
        edit.findViewById(R.id.buttonCurrentCreat).performClick();
        // Both the stub server's record and the local row must now hold the new seat and class.
        alert("Added!");
        assertEquals("12C", onServer(email, ref).seat);
        assertEquals("Business", onServer(email, ref).cls);
        assertEquals("Business", stored(ref).getClasse());
        assertEquals("12C", stored(ref).getSeatNo());
    }

    @Test
    public void aRefusedEditLeavesTheListAsStored() throws Exception {
        String email = passenger();
        StubServer.FlightRef ref = StubServer.flightOn("AU", 105, 1);
        addOnServer(email, ref, "7A");
        MyFlights myFlights = myFlights(email);
        // The flight is removed on the server after the list has loaded, so the list still shows
        // it when the edit is sent.
        Steps.post("/removeFlight.php", "removeCurrent", new JSONObject().put("pass_id", Steps.id(email))
                .put("flight_no", ref.flightNo).put("date", ref.day).put("airline", ref.airline)); // on another device
        ExpandableListView upcoming = myFlights.findViewById(R.id.expandableListViewMyFlights);
        group(upcoming, 0).findViewById(R.id.mEditeBtn).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editTextCurrentSeatNo)).setText("12C");
        edit.findViewById(R.id.buttonCurrentCreat).performClick();
        alert("Error");
        // The seat typed into the refused edit must not appear in the shown row; it still reads
        // the stored "7A".
        assertEquals("7A", ((FlightAfter) upcoming.getExpandableListAdapter().getGroup(0)).getSeatNo());
    }

    @Test
    public void arrowTurnsOnTheTappedRow() throws Exception {
        String email = passenger();
        addOnServer(email, StubServer.flightOn("AU", 105, 1), "");
        addOnServer(email, StubServer.flightOn("BH", 202, 2), "");
        MyFlights myFlights = myFlights(email);
        ExpandableListView upcoming = myFlights.findViewById(R.id.expandableListViewMyFlights);
        View first = group(upcoming, 0).findViewById(R.id.buttonMyflighPlus);
        View second = group(upcoming, 1).findViewById(R.id.buttonMyflighPlus);
        first.performClick();
        assertTrue(upcoming.isGroupExpanded(0));
        // the tap's own change, before the list lays its rows out again
        assertEquals(R.drawable.arrowdown, shadowOf(first.getBackground()).getCreatedFromResId());
        // The row that was not tapped keeps its left arrow.
        assertEquals(R.drawable.arrowleft, shadowOf(second.getBackground()).getCreatedFromResId());
    }

    @Test
    public void deleteAFlightThenOpenTheNextOne() throws Exception {
        String email = passenger();
        StubServer.FlightRef a = StubServer.flightOn("AU", 105, 1);
        StubServer.FlightRef b = StubServer.flightOn("BH", 202, 2);
        addOnServer(email, a, "");
        addOnServer(email, b, "");
        MyFlights myFlights = myFlights(email);
        ExpandableListView upcoming = myFlights.findViewById(R.id.expandableListViewMyFlights);
        // The close button asks for confirmation; once it is accepted, the flight is gone from the
        // server, the local database and the adapter.
        group(upcoming, 0).findViewById(R.id.mCloseBtn).performClick();
        Steps.ok(alert("Confirm"));
        assertEquals("Aurora Airways AU 105 has successfully been removed from your list.", message(alert("Deleted!")));
        assertNull(onServer(email, a));
        assertNull(stored(a));
        assertEquals(1, upcoming.getExpandableListAdapter().getGroupCount());

        // the details row of the flight now first in the list opens that flight
        group(upcoming, 0).findViewById(R.id.buttonMyflighPlus).performClick();
        // Idling lays out the expanded group's child row so that it can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Turns child 0 of group 0 into a flat list position and subtracts the first visible
        // position to find the child view; with flat position 1 and nothing scrolled, that is
        // child 1.
        int flat = upcoming.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        upcoming.performItemClick(upcoming.getChildAt(flat - upcoming.getFirstVisiblePosition()), flat, 0);
        Intent opened = shadowOf(myFlights).getNextStartedActivity();
        // The details row must open flight B's local row, since A has been deleted.
        assertEquals(stored(b).getId(), opened.getLongExtra("flight_id", -1));
    }

    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // what the layout calls once a pull-down gesture has set its spinner going (Robolectric
        // draws no frames, so the spinner's animation would never end)
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String message(AlertDialog dialog) {
        // String.valueOf turns the CharSequence message into a String, and a missing message
        // becomes "null".
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
