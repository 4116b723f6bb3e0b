/*
 * Tests the notification center reached from Home's bell. Notifications are written straight into
 * the local database with a title, subtitle, time in milliseconds and a done flag. The center
 * activity is then built from an intent and its list laid out so the rows can be read. The first
 * test checks that two of the three stored entries are listed, newest first, and that a row's
 * share buttons post its subtitle to Facebook and, after authorizing, to Twitter. The second
 * checks the date column: the time alone for today, and a date pattern for earlier days that
 * depends on the year.
 */
package com.torrovik.flyex.notificationsmapsbackground;

import static com.torrovik.flyex.notificationsmapsbackground.Background.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.Notification;
import com.torrovik.flyex.notification.NotificationCenterActivity;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.services.StatusesService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home's bell opens the notification center; each row re-shares to Facebook or Twitter. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    @Before
    public void server() {
        TestSupport.server();
        Background.signIn();
        // The Twitter session is cleared before and after each test so the Twitter share always
        // starts signed out, which the authorize-first step relies on.
        Twitter.getSessionManager().clearActiveSession();
    }

    @After
    public void signOutOfTwitter() {
        Twitter.getSessionManager().clearActiveSession();
    }

    private static void store(String title, String subTitle, long time, boolean done) {
        Notification notification = new Notification();
        notification.setTitle(title);
        notification.setSubTitle(subTitle);
        notification.setTime(time);
        notification.setDone(done);
        DBController.getInstant().insertNotification(app(), notification);
    }

    private static ListView rowsOf(Intent intent) {
        // setup() runs create, start and resume, so the adapter is set before populateItems lays
        // out the rows.
        NotificationCenterActivity center = Robolectric.buildActivity(NotificationCenterActivity.class, intent).setup().get();
        ListView list = (ListView) center.findViewById(R.id.notificationlistView);
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bellListsTheNotificationsNewestFirstAndReSharesThem() throws Exception {
        long now = System.currentTimeMillis();
        // Times are relative to now: two hours ago, ten minutes ago, and one hour ahead. The
        // future entry is not done and has no subtitle.
        store("Flight landed", "AU105 landed in Frankfurt", now - 2 * 3600 * 1000, true);
        store("Gate change", "EJ501 now boards at gate B32", now - 600 * 1000, true);
        store("pre_take_off", null, now + 3600 * 1000, false);
        app().getSharedPreferences("MyProfile", Context.MODE_PRIVATE).edit().putBoolean("isFacebookLogin", true).apply();
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        home.findViewById(R.id.notificationCenterBtn).performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationCenterActivity.class.getName(), opened.getComponent().getClassName());
        final ListView list = rowsOf(opened);
        // Three entries are stored but only two are listed; the not-done one is left out.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getChildAt(0);
        assertEquals("Gate change", text(newest, R.id.notificationTitleTextView));
        assertEquals("EJ501 now boards at gate B32", text(newest, R.id.notificationMessageTextView));
        assertEquals("Flight landed", text(list.getChildAt(1), R.id.notificationTitleTextView));

        // The list size before the click is the index the new share will take, so the assertion
        // reads the share this click caused and not an older one.
        final int shared = ShareApi.shared.size();
        newest.findViewById(R.id.fbShareImageButton).performClick();
        // The test waits for any toast to appear before reading the shared content.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("EJ501 now boards at gate B32", ((ShareLinkContent) ShareApi.shared.get(shared)).getContentTitle());

        // As with Facebook, the tweet count before the click marks where this click's tweet will
        // land in the list.
        final int tweets = StatusesService.tweets.size();
        newest.findViewById(R.id.twShareImageButton).performClick(); // not signed in: authorizes first
        TestSupport.waitFor(() -> StatusesService.tweets.size() > tweets);
        assertTrue(StatusesService.tweets.get(tweets).text.startsWith("EJ501 now boards at gate B32\nDownload FlyEx today"));
    }

    @Test
    public void todayShowsTheTimeAndEarlierDaysTheirDate() {
        Calendar today = Calendar.getInstance();
        Calendar earlier = Calendar.getInstance();
        int months = 0;
        // Stepping back whole months can clamp the day. A 31st moved back one month into a 30-day
        // month lands on the 30th, so the loop goes on to two months back, where the day of month
        // matches again.
        do { // the same day of the month, one or more months ago
            months++;
            earlier.setTimeInMillis(today.getTimeInMillis());
            earlier.add(Calendar.MONTH, -months);
        } while (earlier.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH));
        // Yesterday falls in the previous year when today is the first day of the year; dateLabel
        // then picks the full-date pattern.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        store("Gate change", "Gate B32", today.getTimeInMillis(), true);
        store("Boarding", "Boarding now", yesterday.getTimeInMillis(), true);
        store("Flight landed", "Landed on time", earlier.getTimeInMillis(), true);

        ListView list = rowsOf(new Intent(app(), NotificationCenterActivity.class));

        // Rows are newest first, so child 0 is today's entry, child 1 yesterday's and child 2 the
        // oldest.
        assertEquals(new SimpleDateFormat("h:mm aa").format(today.getTime()),
                text(list.getChildAt(0), R.id.notificationDateTextView));
        assertEquals(dateLabel(yesterday, today), text(list.getChildAt(1), R.id.notificationDateTextView));
        assertEquals(dateLabel(earlier, today), text(list.getChildAt(2), R.id.notificationDateTextView));
    }

    /** An earlier day: weekday and date within this year, the full date before it. */
    private static String dateLabel(Calendar day, Calendar today) {
        // A day in the current year gets the short weekday form; a day from another year gets the
        // full month name and a four-digit year.
        String pattern = day.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "EEE d-MMM, h:mm aa" : "MMMM dd yyyy, h:mm aa";
        return new SimpleDateFormat(pattern).format(day.getTime());
    }
}
