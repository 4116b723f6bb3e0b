/*
 * Delivers GCM push intents the way the system does and checks what the app does with them. push()
 * sends the RECEIVE broadcast, idles the main looper so the receiver runs, confirms that
 * GcmIntentService was started and runs that service by hand. The message extra carries a flight
 * status JSON built by landedLate. When it names a stored flight, the flight row is updated and
 * the per-flight pref switches pick the channels: a tweet at once, and alarms for Facebook and
 * SMS. A push whose airline differs is only stored and shown, and a deleted-messages notice is
 * shown with no flight at all.
 */
package com.torrovik.flyex.notificationsmapsbackground;

import static com.torrovik.flyex.notificationsmapsbackground.Background.alarmsTagged;
import static com.torrovik.flyex.notificationsmapsbackground.Background.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.Notification;
import com.torrovik.flyex.notification.NotificationCenterActivity;
import com.torrovik.flyex.notification.NotificationValues;
import com.torrovik.flyex.receiver.GcmIntentService;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.services.StatusesService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A GCM push broadcast -> GcmBroadcastReceiver -> GcmIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Before
    public void server() {
        TestSupport.server();
    }

    @After
    public void signOutOfTwitter() {
        // Clearing the session keeps the Twitter login set by the first test from leaking into the
        // other tests.
        Twitter.getSessionManager().clearActiveSession();
    }

    /** The flight status object of a push: landed 20 minutes late. */
    private static String landedLate(StubServer.FlightRef ref, String airline) throws Exception {
        // Timezones are numeric offsets, 0 for the origin and 1 for the destination, in line with
        // storeFlight's GMT and GMT+1.
        JSONObject gate = new JSONObject().put("gateOrigin", "B32").put("gateDestination", "A12")
                .put("terminalOrigin", "5").put("terminalDestination", "1")
                .put("originTimezone", 0).put("destinationTimezone", 1);
        // All times are seconds counted from ref.date: scheduled arrival +7200 (two hours), actual
        // departure +1200 and actual arrival +8400, so both ends are 1200 s, that is 20 minutes,
        // late. Status is sent as a two-item array holding a code and a text.
        return new JSONObject().put("date", ref.date).put("airline", airline).put("flight_no", ref.flightNo)
                .put("scheduled_departure", ref.date).put("scheduled_arrival", ref.date + 7200)
                .put("actual_departure", ref.date + 1200).put("actual_arrival", ref.date + 8400)
                .put("flying_hours", 120).put("actual_flying_hours", 120)
                .put("status", new JSONArray().put("LD").put("Landed 20 min late"))
                .put("getgate", gate).toString();
    }

    /** Delivers the push as GCM does and runs the service the receiver hands it to. */
    private static void push(String title, String subtitle, String message) {
        // setPackage limits delivery of the broadcast to this app's own receivers.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("title", title).putExtra("subtitle", subtitle).putExtra("message", message);
        app().sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver hands the push on to a service. The test checks that it is GcmIntentService
        // before building and running it.
        Intent handed = shadowOf(app()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, handed).create().startCommand(0, 1);
    }

    @Test
    public void pushUpdatesTheFlightNotifiesAndForwardsToTheChosenChannels() throws Exception {
        StubServer.FlightRef ref = StubServer.flightOn("AU", 105, -1);
        final FlightAfter flight = Background.storeFlight(ref);
        // Per-flight switches are keyed by the row id plus a channel suffix; an id of 7, for
        // example, gives keys such as 7alert and 7tw. All four channels are switched on here.
        app().getSharedPreferences("MyProfile", Context.MODE_PRIVATE).edit()
                .putBoolean(flight.getId() + "alert", true).putBoolean(flight.getId() + "tw", true)
                .putBoolean(flight.getId() + "fb", true).putBoolean(flight.getId() + "sms", true).apply();
        // With an active Twitter session the tweet can go out at once, without an authorization
        // step.
        Twitter.getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("t", "s"), 4242L, "dana"));
        final int tweets = StatusesService.tweets.size();

        push("Flight landed", "AU105 landed in Frankfurt 20 min late", landedLate(ref, ref.airline));

        // The push is handled asynchronously. The test waits until the flight row is marked
        // finished and a new tweet exists.
        TestSupport.waitFor(() -> DBController.getInstant().getFlightAfter(app(), flight.getId()).isFinished()
                && StatusesService.tweets.size() > tweets);
        FlightAfter now = DBController.getInstant().getFlightAfter(app(), flight.getId());
        // 8400 is the actual arrival sent in the push, which shows the row took the push's times.
        assertEquals(ref.date + 8400, now.getActualArrival());
        // The two-item status array is stored joined by a comma, the same form as storeFlight's
        // "S,Scheduled".
        assertEquals("LD,Landed 20 min late", now.getStatus());
        // "Business" comes from storeFlight and is not in the push, so fields the push lacks are
        // kept.
        assertEquals("Business", now.getClasse());
        List<Notification> stored = DBController.getInstant().getDoneNotification(app());
        assertEquals("AU105 landed in Frankfurt 20 min late", stored.get(0).getSubTitle());
        // Exactly one system notification, built from the title and subtitle extras.
        assertEquals("[Flight landed: AU105 landed in Frankfurt 20 min late]", Background.shownNotifications().toString());
        android.app.Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The notification's tap intent leads to the notification center.
        assertEquals(NotificationCenterActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // forwarded: a tweet now, a Facebook post and the assuring SMS by their alarms
        assertEquals("AU105 landed in Frankfurt 20 min late", StatusesService.tweets.get(tweets).text);
        // Facebook and SMS are not sent at once but scheduled, with one alarm tagged for each.
        assertEquals(1, alarmsTagged(NotificationValues.FACEBOOK).size());
        assertEquals(1, alarmsTagged(NotificationValues.SEND_MESSAGE).size());
    }

    @Test
    public void pushAboutAnotherFlightIsOnlyStoredAndShown() throws Exception {
        StubServer.FlightRef ref = StubServer.flightOn("AU", 101, -1);
        final FlightAfter flight = Background.storeFlight(ref);
        app().getSharedPreferences("MyProfile", Context.MODE_PRIVATE).edit()
                .putBoolean(flight.getId() + "alert", true).putBoolean(flight.getId() + "fb", true).apply();

        // Flight number and date match the stored flight, but the status names the airline Blue
        // Horizon instead of ref.airline.
        push("Gate change", "Blue Horizon 101 now boards at gate 9", landedLate(ref, "Blue Horizon"));

        TestSupport.waitFor(() -> DBController.getInstant().getDoneNotification(app()) != null
                && !Background.shownNotifications().isEmpty());
        assertEquals("[Gate change: Blue Horizon 101 now boards at gate 9]", Background.shownNotifications().toString());
        // The stored notification is linked to no flight.
        assertNull(DBController.getInstant().getDoneNotification(app()).get(0).getFlightAfter());
        // The flight's actual arrival is still 0, so the push's times were not applied to it.
        assertEquals(0, DBController.getInstant().getFlightAfter(app(), flight.getId()).getActualArrival());
        // No Facebook alarm is set even though the fb switch is on, because the push did not match
        // the flight.
        assertTrue(alarmsTagged(NotificationValues.FACEBOOK).isEmpty());
    }

    @Test
    public void aDeletedMessagesNoticeIsShownWithoutAFlight() throws Exception {
        // A deleted-messages push carries message_type and a count but no title, subtitle or
        // message.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3");
        app().sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(GcmIntentService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);

        // waitFor covers the asynchronous service work and expects exactly one system
        // notification.
        TestSupport.waitFor(() -> Background.shownNotifications().size() == 1);
    }
}
