/*
 * Drives each kind of alarm the app schedules through NotificationValues: it finds the alarm by
 * tag with alarmsTagged, fires it, and checks what the receiver did. Each test stores a flight
 * from the stub server with Background.storeFlight and schedules one alarm kind. After firing, it
 * checks one visible effect: shown notification text, the last SMS sent, a Facebook share,
 * database rows, or the next scheduled alarm. Alarms that depend on where the user is read the GPS
 * fix that standAt plants, so standAt has to run before such an alarm fires.
 */
package com.torrovik.flyex.notificationsmapsbackground;

import static com.torrovik.flyex.notificationsmapsbackground.Background.alarmsTagged;
import static com.torrovik.flyex.notificationsmapsbackground.Background.app;
import static com.torrovik.flyex.notificationsmapsbackground.Background.shownNotifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;

import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhotoContent;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.Friend;
import com.torrovik.flyex.notification.NotificationValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

/** Each kind of scheduled alarm, fired as AlarmManager fires it, handled by AlarmReceiver. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledAlarmsTest {

    /**
     * Runs before every test, so each one starts against the stub server that TestSupport.server
     * sets up.
     */
    @Before
    public void server() {
        TestSupport.server();
    }

    /**
     * Hands the alarm to Background.alarms() to fire, then drains the main looper so any work the
     * firing posted there has run before the caller asserts.
     */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        Background.alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Grants fine location and sets a GPS fix at the given coordinates, stamped with the current
     * time, as the last known location that location-checking alarms read.
     */
    private static void standAt(double lat, double lng) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void preTakeOffAndPostLandingGreetOnlyAtTheAirport() throws Exception {
        FlightAfter flight = Background.storeFlight(StubServer.flightOn("FJ", 602, 1));
        // Schedules both the PRE_TAKE_OFF and the POST_LANDING alarm that are looked up below for
        // this flight.
        NotificationValues.setNotificationForFlight(app(), flight);

        standAt(51.4701, -0.4540); // at Heathrow, the origin
        // At the origin the pre-take-off alarm shows its greeting; the notification text is passed
        // as the assertion message so a failure shows what appeared.
        fire(alarmsTagged(NotificationValues.PRE_TAKE_OFF).get(0));
        assertTrue(shownNotifications().get(0), shownNotifications().get(0).startsWith("Have a Safe Trip!: "));

        // The post-landing alarm is kept in a variable so the same alarm can be sent again after
        // the user moves.
        ShadowAlarmManager.ScheduledAlarm postLanding = alarmsTagged(NotificationValues.POST_LANDING).get(0);
        fire(postLanding); // still at Heathrow: nothing
        assertEquals(1, shownNotifications().size());
        standAt(50.0380, 8.5620); // at Frankfurt, the destination
        // Sends the kept alarm's PendingIntent directly and idles the looper by hand, repeating
        // what fire does for an alarm that has already fired once.
        postLanding.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shownNotifications().size());
        assertTrue(shownNotifications().toString(), shownNotifications().toString().contains("How was your flight?: "));
        // Two rows are recorded as done, matching the two greetings shown.
        assertEquals(2, DBController.getInstant().getDoneNotification(app()).size());
    }

    @Test
    public void rememberRateRemindsUntilTheRatingIsUploaded() {
        FlightAfter flight = Background.storeFlight(StubServer.flightOn("AU", 105, -1));
        // Sets the actual departure to 24 hours ago in seconds since the epoch (currentTimeMillis
        // / 1000 - 86400), then writes the row back so the receiver reads that value from the
        // database.
        flight.setActualDeparture(System.currentTimeMillis() / 1000 - 24 * 3600);
        DBController.getInstant().updateFlightAfter(app(), flight);
        // With the argument 1, this call schedules three REMEMBER_RATE alarms, as the next line
        // checks.
        NotificationValues.setNotificationForRememberRate(app(), flight, 1);
        assertEquals(3, alarmsTagged(NotificationValues.REMEMBER_RATE).size());

        // The first reminder fires while the rating is not yet uploaded, so it shows the full
        // reminder text.
        fire(alarmsTagged(NotificationValues.REMEMBER_RATE).get(0));
        assertEquals("Remember Rate: Hey! Please make sure to complete and save your rating of flight 105"
                + " so it's counted in Airlines Ranking. ", shownNotifications().get(0));

        // Once the flight's rating is marked uploaded and saved, the next reminder shows nothing
        // and the count stays at one.
        flight.setRatedUpdate(true);
        DBController.getInstant().updateFlightAfter(app(), flight);
        fire(alarmsTagged(NotificationValues.REMEMBER_RATE).get(0));
        assertEquals(1, shownNotifications().size());
    }

    @Test
    public void sendMessageTextsTheAssuringSmsToTheFriends() {
        // The SMS text comes from the "message" key of the MyProfile preferences, and the
        // destination comes from the stored friend's mobile number; the assertions below check
        // both.
        app().getSharedPreferences("MyProfile", Context.MODE_PRIVATE).edit()
                .putString("message", "Landed safely, see you soon").apply();
        Friend friend = new Friend();
        friend.setMobile("+447700900123");
        DBController.getInstant().insertFriend(app(), friend);
        FlightAfter flight = Background.storeFlight(StubServer.flightOn("AU", 101, -1));

        NotificationValues.setNotificationForMessage(app(), flight);
        // the alarm is tagged as what it is (it was tagged "twitter")
        assertTrue(alarmsTagged(NotificationValues.TWITTER).isEmpty());
        fire(alarmsTagged(NotificationValues.SEND_MESSAGE).get(0));

        // The SMS is read back through the shadow of the default SmsManager, which keeps the
        // parameters of the last text sent.
        assertEquals("+447700900123", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Landed safely, see you soon", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void facebookAlarmPostsThePhotoAndForgetsTheRow() {
        FlightAfter flight = Background.storeFlight(StubServer.flightOn("BH", 202, -1));
        // The share count is read before scheduling so that only the share this alarm adds, found
        // at index before, is checked.
        int before = ShareApi.shared.size();
        NotificationValues.setNotificationForFacebook(app(), flight, "BH202 has landed in New York");

        fire(alarmsTagged(NotificationValues.FACEBOOK).get(0));

        assertEquals(before + 1, ShareApi.shared.size());
        SharePhotoContent photo = (SharePhotoContent) ShareApi.shared.get(before);
        assertEquals("BH202 has landed in New York", photo.getPhotos().get(0).getCaption());
        // The assertion expects null here: no notification row is left in the store once the photo
        // has been posted.
        assertNull(DBController.getInstant().getAllNotification(app()));
    }

    @Test
    public void flightUpdateRefreshesTheStoredRowAndSchedulesTheNextCheck() throws Exception {
        StubServer.FlightRef ref = StubServer.flight("L");
        final FlightAfter flight = Background.storeFlight(ref);
        NotificationValues.setNotificationForUpdateFlight(app());
        assertEquals(1, alarmsTagged(NotificationValues.FLIGHT_UPDATE).size());

        fire(alarmsTagged(NotificationValues.FLIGHT_UPDATE).get(0));

        // The refresh completes after fire returns, so waitFor polls until the stored row has an
        // actual arrival time set.
        TestSupport.waitFor(() -> DBController.getInstant().getFlightAfter(app(), flight.getId()).getActualArrival() > 0);
        FlightAfter now = DBController.getInstant().getFlightAfter(app(), flight.getId());
        assertEquals("Business", now.getClasse());
        assertEquals(ref.iata, now.getAirlineIata());
        // There is still exactly one stored flight, so the update rewrote the existing row and
        // added none.
        assertEquals(1, DBController.getInstant().getAllFlightAfter(app()).size());
        assertTrue(shownNotifications().get(0), shownNotifications().get(0).contains(" Date Change: flight date:"));
        // Firing the check leaves exactly one FLIGHT_UPDATE alarm scheduled: the next check.
        assertEquals(1, alarmsTagged(NotificationValues.FLIGHT_UPDATE).size());
    }

    @Test
    public void flightUpdateWithNoFlightOnlySchedulesTheNextCheck() {
        // With no stored flight, the update only reschedules; the test reads each alarm's "id"
        // extra from its PendingIntent's saved Intent, with -1 as the default.
        NotificationValues.setNotificationForUpdateFlight(app());
        ShadowAlarmManager.ScheduledAlarm first = alarmsTagged(NotificationValues.FLIGHT_UPDATE).get(0);
        fire(first);
        ShadowAlarmManager.ScheduledAlarm next = alarmsTagged(NotificationValues.FLIGHT_UPDATE).get(0);
        // The next alarm must lie in the future and carry a different "id" than the one just
        // fired.
        assertTrue(next.triggerAtTime > System.currentTimeMillis());
        assertFalse(shadowOf(next.operation).getSavedIntent().getLongExtra("id", -1)
                == shadowOf(first.operation).getSavedIntent().getLongExtra("id", -1));
    }
}
