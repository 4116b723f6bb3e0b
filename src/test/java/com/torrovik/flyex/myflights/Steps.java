package com.torrovik.flyex.myflights;

import static com.torrovik.flyex.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.UserData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.flightAfter.CurrentFlightDetails;
import com.torrovik.flyex.flightAfter.MyFlights;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** Steps of the my-flights tests: a passenger, the login, the add dialog, the list. */
final class Steps {

    static final String PASSWORD = "secret9";
    private static int count;

    private Steps() {
    }

    /** A new activated passenger on the stand-in server, made as sign-up and activation make it. */
    static String passenger() throws Exception {
        String email = "h9-" + System.nanoTime() + "-" + (++count) + "@flyex.test";
        UserData data = new UserData();
        data.setUsername("Mia Flyer");
        data.setPassword(PASSWORD);
        data.setEmail(email);
        AppData.facebook = false;
        AppData.twitter = false;
        WebServices.getInstance().register(data);
        WebServices.getInstance().confirm(email, StubServer.activationCode(email));
        return email;
    }

    static long id(String email) {
        return StubServer.passenger(email).id;
    }

    /** The passenger adds a flight on another device (the server's add-flight call). */
    static JSONObject addOnServer(String email, StubServer.FlightRef ref, String seat) throws Exception {
        return post("/addCurrentFlight.php", "currentFlight", new JSONObject().put("pass_id", id(email))
                .put("flight_no", ref.flightNo).put("date", ref.day).put("airline", ref.airline)
                .put("seat_no", seat).put("class", "Economy"));
    }

    static JSONObject post(String path, String field, JSONObject json) throws Exception {
        WebServices ws = WebServices.getInstance();
        return ws.reciveJson(ws.makeRequest(WebServices.ip + path, field, json.toString()));
    }

    /** The launcher's login form, up to Home. */
    static Home logIn(String email) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(PASSWORD);
        login.findViewById(R.id.loginBtn).performClick();
        return next(login, Home.class);
    }

    /** Logs in and taps the "My flights" tile. */
    static MyFlights myFlights(String email) throws Exception {
        return myFlights(logIn(email));
    }

    static MyFlights myFlights(Home home) throws Exception {
        home.findViewById(R.id.organize_layout).performClick();
        return next(home, MyFlights.class);
    }

    /** My flights, then a tap on the first upcoming flight: its details screen. */
    static CurrentFlightDetails details(String email) throws Exception {
        return details(myFlights(email));
    }

    static CurrentFlightDetails details(MyFlights myFlights) throws Exception {
        group(myFlights.findViewById(R.id.expandableListViewMyFlights), 0).findViewById(R.id.lnFlight).performClick();
        return next(myFlights, CurrentFlightDetails.class);
    }

    /** Taps "add flight" and fills the dialog as a user does. */
    static void addFlight(MyFlights myFlights, String airline, int flightNo, String day, String seat) {
        myFlights.findViewById(R.id.mAddFlightBtn).performClick();
        fillAndAdd((Dialog) ShadowDialog.getLatestDialog(), airline, flightNo, day, seat);
    }

    /** Types into the add-flight dialog (airline null: as prefilled), picks the day and adds. */
    static void fillAndAdd(Dialog dialog, String airline, int flightNo, String day, String seat) {
        if (airline != null) {
            ((EditText) dialog.findViewById(R.id.editTextCurrrentAirline)).setText(airline);
        }
        ((EditText) dialog.findViewById(R.id.editTextCurrrentFlightNo)).setText("" + flightNo);
        ((EditText) dialog.findViewById(R.id.editTextCurrentSeatNo)).setText(seat);
        dialog.findViewById(R.id.buttonAddCurrentDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = day.split("-");
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.buttonCurrentCreat).performClick();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a group of the list, after the list has been laid out. */
    static View group(ExpandableListView list, int group) {
        shadowOf(Looper.getMainLooper()).idle();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** The device's stored copy of the flight, or null. */
    static FlightAfter stored(StubServer.FlightRef ref) {
        List<FlightAfter> all = DBController.getInstant().getAllFlightAfter(RuntimeEnvironment.getApplication());
        for (int i = 0; all != null && i < all.size(); i++) {
            FlightAfter f = all.get(i);
            if (f.getFlightNO() == ref.flightNo && ref.airline.equals(f.getAirline())) {
                return f;
            }
        }
        return null;
    }

    /** The passenger's flight as the server holds it, or null. */
    static State.UserFlight onServer(String email, StubServer.FlightRef ref) {
        long id = id(email);
        for (State.UserFlight u : StubServer.userFlights().values()) {
            if (u.passId == id && u.flightKey.equals(ref.iata + ref.flightNo + "@" + ref.day)) {
                return u;
            }
        }
        return null;
    }
}
