/*
 * Sets up app state for the notification, map and background tests and reads back what the app
 * did. signIn and storeFlight seed the "MyProfile" preferences and the local database before a
 * scenario runs. alarmsTagged, shownNotifications and count then inspect the Robolectric alarm and
 * notification shadows and the StubServer record of received POSTs. Every helper goes through the
 * one Robolectric application, so what one step writes the next step sees.
 */
package com.torrovik.flyex.notificationsmapsbackground;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

/** Small helpers of the notification, map and background tests. */
final class Background {

    private Background() {
    }

    /**
     * Every helper reads and writes through this application, so the prefs, database and
     * system-service shadows touched here are those of the app under test.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The signed-in seed passenger, as the login leaves the "MyProfile" prefs. */
    static void signIn() {
        // apply() writes to disk in the background but updates the in-memory prefs at once, so
        // reads later in the same test already see id 1001 and the "activated" state.
        app().getSharedPreferences("MyProfile", Context.MODE_PRIVATE).edit()
                .putLong("id", 1001).putString("state", "activated").apply();
    }

    /** A flight of the passenger's list as the add-flight answer stores it (fields the refresh never sends). */
    static FlightAfter storeFlight(StubServer.FlightRef ref) {
        // Times are in seconds: arrival is departure plus 2 * 3600 = 7200, which matches the 120
        // flight minutes set below.
        FlightAfter f = new FlightAfter();
        f.setAirline(ref.airline);
        f.setAirlineName(ref.airline);
        f.setAirlineIata(ref.iata);
        f.setFlightNO(ref.flightNo);
        f.setDateUnix(ref.date);
        f.setScheduledDeparture(ref.date);
        f.setScheduledArrival(ref.date + 2 * 3600);
        f.setFlingHoursinMinutes(120);
        f.setOriginCode(ref.origin);
        f.setDestinationCode(ref.destination);
        f.setStatus("S,Scheduled");
        f.setSeatNo("12C");
        f.setClasse("Business");
        f.setTwitterAcount("@FlyExTest");
        f.setOriginTimeZone("GMT");
        f.setDestinationTimeZone("GMT+1");
        f.setOriginAirport_lat(51.47);
        f.setOriginAirport_lng(-0.4543);
        f.setDestinationAirport_lat(50.0379);
        f.setDestinationAirport_lng(8.5622);
        f.setRated(true);
        f.setUpdate(true);
        // The row id returned by the insert is written back onto the object. Callers need it to
        // build per-flight pref keys such as id + "alert" and to reread the row by id.
        f.setId(DBController.getInstant().insertFlightAfter(app(), f));
        return f;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarms whose broadcast carries this "tag" extra. */
    static List<ShadowAlarmManager.ScheduledAlarm> alarmsTagged(String tag) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Each alarm's PendingIntent is unwrapped through its shadow to the Intent it was made
            // from. An alarm with no "tag" extra yields null and is skipped. tag itself must not
            // be null.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (tag.equals(intent.getStringExtra("tag"))) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** Titles and texts of the posted system notifications, "title: text". */
    static List<String> shownNotifications() {
        List<String> shown = new ArrayList<String>();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Title and text are joined as they are, so a missing one appears as the word null.
            // The order follows getAllNotifications.
            shown.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return shown;
    }

    /**
     * True as soon as count finds at least one matching POST.
     */
    static boolean received(String field, StubServer.FlightRef ref) {
        return count(field, ref) > 0;
    }

    /** POSTs of this form field that name the flight's number and date. */
    static int count(String field, StubServer.FlightRef ref) {
        int n = 0;
        for (stubserver.State.Received r : StubServer.received()) {
            // Matching works on substrings of the raw JSON text. The number and the date must
            // therefore appear as unquoted numbers right after their key and colon, with no space
            // between.
            if (field.equals(r.field) && r.json.contains("\"flight_no\":" + ref.flightNo)
                    && r.json.contains("\"date\":" + ref.date)) {
                n++;
            }
        }
        return n;
    }
}
