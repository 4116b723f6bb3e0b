/*
 * Walks a passenger through the flight report, rating and sharing screens under Robolectric. Each
 * test checks what the screens show and what ends up in the server, in the recording lists of
 * StatusesService, ShareApi and TwitterAuthClient, and in the local database. Navigation follows
 * the app's own path: myFlights signs in and opens My flights from Home, openFlight taps a route
 * row and waits for the details dialog to close, and openReportOnLandedSeedFlight or openRating
 * step on from there, with next fetching each started activity. passengerWith creates fresh
 * passengers by signing up, activating and adding a flight through WebServices. Offline cases null
 * the active network and check that reports, ratings and NPS answers wait in the database.
 */
package com.torrovik.flyex.feedback;

import com.torrovik.flyex.Providers.Gallery;
import static com.torrovik.flyex.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.NPS;
import com.torrovik.flyex.dataBase.Notification;
import com.torrovik.flyex.dataBase.RateDateToUpload;
import com.torrovik.flyex.dataBase.Report;
import com.torrovik.flyex.flightAfter.CurrentFlightDetails;
import com.torrovik.flyex.flightAfter.FlightReport;
import com.torrovik.flyex.flightAfter.MyFlights;
import com.torrovik.flyex.notification.NotificationValues;
import com.torrovik.flyex.rating.Rating;
import com.torrovik.flyex.receiver.AlarmReceiver;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The flight report, rating a flight and sharing the rating: from the sign-in to the result. */
@RunWith(RobolectricTestRunner.class)
public class ReportRateShareTest {

    /**
     * Prepares the server before every test.
     */
    @Before
    public void server() {
        TestSupport.server();
    }

    // ------------------------------------------------------------------ flight report

    @Test
    public void reportWithPhotoReachesTheServerAndIsTweetedToTheAirline() throws Exception {
        // Opens the seed account's landed flight, whose screen already lists a seeded report.
        FlightReport report = openReportOnLandedSeedFlight();
        ListView earlier = report.findViewById(R.id.reportslistView);
        assertTrue("the seeded report is listed", reportTexts(earlier).contains("Great flight to New York, the crew were lovely."));

        // nanoTime makes the text unique, so the tweet check and serverReport find this post and
        // not one from another run.
        String text = "Bag lost at the gate " + System.nanoTime();
        ((EditText) report.findViewById(R.id.editTextReport)).setText(text);
        File photo = pickPhoto(report);
        report.findViewById(R.id.reportbutton).performClick();
        click(DialogInterface.BUTTON_POSITIVE); // "Confirm ... Do you want to post?"
        // Counted before waiting, so the new tweet sits at index tweets, the first one added after
        // the post.
        final int tweets = StatusesService.tweets.size();
        TestSupport.waitFor(() -> StatusesService.tweets.size() > tweets);

        Tweet tweet = StatusesService.tweets.get(tweets);
        // The tweet is the text, a newline and a line starting with flight number 117, and it ends
        // with the airline's handle.
        assertTrue(tweet.text, tweet.text.startsWith(text + "\n117-") && tweet.text.endsWith("@AuroraAirways"));
        assertTrue("with the photo", tweet.mediaIds != null && !tweet.mediaIds.isEmpty());
        State.Report sent = serverReport(text);
        assertNotNull("report.php received the text", sent);
        // The photo was stored under the server's uploads path, and the stored byte count matches
        // the file length, so the whole PNG arrived.
        assertTrue(sent.link, sent.link.startsWith(StubServer.baseUrl() + "/uploads/"));
        assertEquals(photo.length(), uploadAt(sent.link).bytes.length);
        assertTrue(reportTexts(earlier).contains(text));
    }

    @Test
    public void blankFeedbackIsRefusedAndOfflineFeedbackIsKept() throws Exception {
        FlightReport report = openReportOnLandedSeedFlight();
        EditText box = report.findViewById(R.id.editTextReport);
        // Spaces alone count as blank, and the report is refused before any confirm dialog
        // appears.
        box.setText("   ");
        report.findViewById(R.id.reportbutton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't report blank feedback"));

        String text = "Offline note " + System.nanoTime();
        box.setText(text);
        ConnectivityManager cm = (ConnectivityManager) report.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same test can restore the network later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        report.findViewById(R.id.reportbutton).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("No internet connection"));
        // The newest report still waiting for upload must be the offline one, and the server must
        // not have it.
        List<Report> pending = DBController.getInstant().getReportNotUpdate(report);
        assertEquals(text, pending.get(pending.size() - 1).getReport());
        assertEquals(null, serverReport(text));

        // opened again online, the server's reports come in and the unsent one stays
        shadowOf(cm).setActiveNetworkInfo(online);
        // A new activity built from the same intent reloads the list from the server, and the
        // pending entry must survive that reload.
        FlightReport again = Robolectric.buildActivity(FlightReport.class, report.getIntent()).setup().get();
        TestSupport.waitFor(() -> ((ListView) again.findViewById(R.id.reportslistView)).getAdapter() != null);
        pending = DBController.getInstant().getReportNotUpdate(again);
        assertEquals(text, pending.get(pending.size() - 1).getReport());
    }

    @Test
    public void homeBeforeAnyReportLeavesForHome() throws Exception {
        FlightReport report = openReportOnLandedSeedFlight();
        // With no report written, leaving goes straight to Home, which the next started activity
        // shows.
        report.onClickHome(null);
        assertEquals(Home.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    /** Mended: on RESULT_OK a result that is not a photo went to the Twitter login twice. */
    @Test
    public void aTwitterLoginResultReachesTheAuthClientOnce() throws Exception {
        FlightReport report = openReportOnLandedSeedFlight();
        // Cleared first because the results list is static and may hold entries from earlier
        // tests.
        TwitterAuthClient.results.clear();
        // An OK result with request code 140 and an intent carrying no photo must reach the auth
        // client exactly once.
        shadowOf(report).callOnActivityResult(140, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(140), TwitterAuthClient.results);
    }

    @Test
    public void reportAndRatingWaitForTheDeparture() throws Exception {
        String email = passengerWith(StubServer.flightOn("EJ", 501, 2)); // scheduled in two days
        MyFlights myFlights = myFlights(email, "secret9");
        CurrentFlightDetails details = openFlight(myFlights, null);
        // Both taps are refused with a toast before departure, and the last check shows that
        // neither opened another screen.
        details.findViewById(R.id.lnReport).performClick();
        assertEquals("Sorry! Reporting Feedback @airline is allowed after flight departure only.", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.lnRate).performClick();
        assertEquals("Sorry! Flight Rating is allowed after flight departure only.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(details).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ rating

    @Test
    public void ratingByCategoriesWithTheNpsAnswerReachesTheServer() throws Exception {
        String email = passengerWithAFlightInTheAir();
        Rating rating = openRating(email);
        rateEverything(rating);
        submitWithNps(rating);
        // The share reminder dialog comes after a successful upload, so waiting for it waits for
        // the server.
        TestSupport.waitFor(() -> "Don't forget! You can share your flight rating with your friends on Facebook and/or twitter using 'Share' buttons"
                .equals(latestMessage()));

        long passId = StubServer.passenger(email).id;
        int rates = 0;
        // Every rate the server holds for this passenger must be 4, the value that radioButtonB
        // gives.
        for (State.Rate r : StubServer.rates().values()) {
            if (r.passId == passId) {
                assertEquals(4.0, r.value, 0);
                rates++;
            }
        }
        assertEquals(12, rates); // 6 categories x 2 rate types
        assertEquals(8.0, npsVoteOf(passId).value, 0);
        // Online, both flags are set; the offline test expects the second flag to stay false.
        FlightAfter stored = DBController.getInstant().getFlightAfter(rating, rating.getIntent().getLongExtra("flight_id", -1));
        assertTrue(stored.isRated() && stored.isRatedUpdate());
    }

    @Test
    public void anOfflineRatingIsKeptForLater() throws Exception {
        String email = passengerWithAFlightInTheAir();
        Rating rating = openRating(email);
        rateEverything(rating);
        offline();
        submitWithNps(rating);
        // The toast prefix is the only sign that the upload failed for lack of network.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("No internet connection at the moment"));

        long flightId = rating.getIntent().getLongExtra("flight_id", -1);
        FlightAfter stored = DBController.getInstant().getFlightAfter(rating, flightId);
        // Saved locally as rated, but not yet marked as updated.
        assertTrue(stored.isRated());
        assertFalse(stored.isRatedUpdate());
        List<Long> pending = new ArrayList<Long>();
        // DBController.server lists the ratings waiting for upload, and this flight must be among
        // them.
        for (RateDateToUpload upload : DBController.getInstant().server(rating)) {
            pending.add(upload.getFlightAfter().getId());
        }
        assertTrue("waits for O2/O3", pending.contains(flightId));
        boolean npsKept = false;
        // The NPS answer of 8 is kept too, matched by flight id and value, while the server has no
        // vote from this passenger.
        for (NPS nps : DBController.getInstant().getNPSNotUpdate(rating)) {
            npsKept |= nps.getFlightAfter().getId() == flightId && nps.getNps() == 8;
        }
        assertTrue(npsKept);
        assertEquals(null, npsVoteOf(StubServer.passenger(email).id));
    }

    @Test
    public void aPartialRatingIsRefusedAndDiscardingItSchedulesReminders() throws Exception {
        Rating rating = openRating(passengerWithAFlightInTheAir());
        // Sharing before the rating is saved is refused with a toast.
        rating.findViewById(R.id.faceBookShareBtn).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't share before saving your flight rating!"));
        rating.findViewById(R.id.mSaveRateBtn).performClick();
        assertEquals("Can't submit without rating any aspects!", ShadowToast.getTextOfLatestToast());

        ExpandableListView list = rating.findViewById(R.id.expandableListViewAirLine);
        // Group 0 is expanded first so its child rows exist; only one of them gets an answer,
        // which leaves the aspect incomplete.
        row(list, flatGroup(list, 0)).performClick();
        row(list, flatChild(list, 0, 0)).findViewById(R.id.radioButtonA).performClick(); // one of two
        rating.findViewById(R.id.mSaveRateBtn).performClick();
        assertTrue(latestMessage().startsWith("Can't submit with incomplete aspect rating"));
        // Dismisses the incomplete-rating dialog so that the back press below starts from the
        // screen.
        click(DialogInterface.BUTTON_POSITIVE);

        rating.onBackPressed();
        assertEquals("Incomplete Rating...", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE); // "Discard"
        assertTrue(rating.isFinishing());
        // Discarding must leave three reminder notifications in the database and three matching
        // alarms aimed at AlarmReceiver with the remember-rate tag.
        int reminders = 0;
        for (Notification n : DBController.getInstant().getAllNotification(rating)) {
            reminders += "Remember Rate".equals(n.getTitle()) ? 1 : 0;
        }
        assertEquals(3, reminders); // one a day from the day after departure
        int alarms = 0;
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) rating.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            // The saved intent inside the alarm's pending intent shows which receiver and tag the
            // alarm fires.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            alarms += AlarmReceiver.class.getName().equals(fired.getComponent().getClassName())
                    && NotificationValues.REMEMBER_RATE.equals(fired.getStringExtra("tag")) ? 1 : 0;
        }
        assertEquals(3, alarms);
    }

    // ------------------------------------------------------------------ sharing

    @Test
    public void aRatedFlightIsSharedOnFacebookAndThroughTheShareChooser() throws Exception {
        // Sharing needs a rated flight, and the seed account's flight gives one without rating
        // again here.
        MyFlights myFlights = myFlights("seed@flyex.test", "secret1");
        CurrentFlightDetails details = openFlight(myFlights, "LHR-JFK"); // AU117, rated by the seed
        details.findViewById(R.id.lnRate).performClick();
        Rating rating = next(details, Rating.class);

        final int shared = ShareApi.shared.size();
        rating.findViewById(R.id.faceBookShareBtn).performClick(); // signs in to Facebook first
        TestSupport.waitFor(() -> ShareApi.shared.size() > shared);
        String title = ((ShareLinkContent) ShareApi.shared.get(shared)).getContentTitle();
        // The expected title prefix is the signed-in user's name, the airline and the flight
        // number; the title also carries the overall rating and the category lines.
        String rated = AppData.myData.getUsername() + " Rated Aurora Airways Flight No.117 - ";
        assertTrue(title, title.startsWith(rated));
        assertTrue(title, title.contains("\nOverall Flight Rating ") && title.contains("Check-in "));
        rating.findViewById(R.id.faceBookShareBtn).performClick(); // signed in now: a photo post
        TestSupport.waitFor(() -> ShareApi.shared.size() > shared + 1);
        ShareContent photo = ShareApi.shared.get(shared + 1);
        // The photo post reuses the link post's title as its caption.
        assertEquals(title, ((SharePhotoContent) photo).getPhotos().get(0).getCaption());

        // The Twitter button opens a chooser wrapping an ACTION_SEND, whose text starts like the
        // Facebook title and holds a score out of 5 followed by a link.
        rating.findViewById(R.id.twitterShareBtn).performClick();
        Intent chooser = shadowOf(rating).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(rated) && text.contains("/5\nhttp"));
    }

    // ------------------------------------------------------------------ the way there

    /** Signs in through the launcher and opens My flights from Home. */
    static MyFlights myFlights(String email, String password) throws Exception {
        // Built fresh, so sign-in starts at the login screen; next then follows each activity that
        // gets started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        Home home = next(login, Home.class);
        home.findViewById(R.id.organize_layout).performClick();
        return next(home, MyFlights.class);
    }

    /** Taps the flight row (landed list first) of the route ("LHR-JFK"), or the first row when null. */
    static CurrentFlightDetails openFlight(MyFlights myFlights, String route) throws Exception {
        // The landed list is searched first, so a route present in both lists opens the landed
        // flight.
        for (int id : new int[] {R.id.expandableListViewMyFlightsLanded, R.id.expandableListViewMyFlights}) {
            ExpandableListView list = myFlights.findViewById(id);
            // Only rows currently laid out are scanned, and rows without the origin code view are
            // skipped.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView from = row.findViewById(R.id.moriginCodeTxt);
                TextView to = row.findViewById(R.id.mdestnationCodeTxt);
                // With a null route, the first row that has an origin code matches.
                if (from != null && (route == null || route.equals(from.getText() + "-" + to.getText()))) {
                    row.findViewById(R.id.lnFlight).performClick();
                    CurrentFlightDetails details = next(myFlights, CurrentFlightDetails.class);
                    // its rate fetch and then its airline services run first (one task queue)
                    TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
                    return details;
                }
            }
        }
        // Reached when no laid-out row in either list matched.
        throw new AssertionError("no flight " + route);
    }

    static FlightReport openReportOnLandedSeedFlight() throws Exception {
        CurrentFlightDetails details = openFlight(myFlights("seed@flyex.test", "secret1"), "LHR-JFK"); // AU117, 3 days ago
        details.findViewById(R.id.lnReport).performClick();
        final FlightReport report = next(details, FlightReport.class);
        // The list adapter appears once the server's reports have loaded.
        TestSupport.waitFor(() -> ((ListView) report.findViewById(R.id.reportslistView)).getAdapter() != null);
        return report;
    }

    static Rating openRating(String email) throws Exception {
        // Passengers made by passengerWith use the password secret9 and hold a single flight, so
        // the first row is that flight.
        CurrentFlightDetails details = openFlight(myFlights(email, "secret9"), null);
        details.findViewById(R.id.lnRate).performClick();
        return next(details, Rating.class);
    }

    /**
     * A flight now in the air, departed the longest ago. Flights from New York are left out: the
     * app's departure check shifts the departure by the device and origin offsets.
     */
    static String passengerWithAFlightInTheAir() throws Exception {
        // For each flight number, yesterday and today are checked, and the one whose status starts
        // with "A" and has the earliest date is kept.
        StubServer.FlightRef air = null;
        for (String f : new String[] {"AU117", "AU131", "AU132", "BH202", "CE311", "CE312", "DU401", "DU402",
                "DU411", "DU412", "DU421", "EJ511", "EJ512", "FJ621", "FJ622"}) {
            for (int day = -1; day <= 0; day++) {
                // The first two characters are the airline code and the rest is the number; AU117
                // gives AU and 117.
                StubServer.FlightRef ref = StubServer.flightOn(f.substring(0, 2), Integer.parseInt(f.substring(2)), day);
                if (ref != null && ref.status.startsWith("A") && (air == null || ref.date < air.date)) {
                    air = ref;
                }
            }
        }
        // Fails when none of these flights has such a status on either day in the seeded schedule.
        assertNotNull("a flight in the air", air);
        return passengerWith(air);
    }

    /** A new activated passenger holding the flight (through the server's wire API). */
    static String passengerWith(StubServer.FlightRef flight) throws Exception {
        // nanoTime makes each email new, so signup never meets an existing account.
        String email = "rater" + System.nanoTime() + "@flyex.test";
        post("signup.php", "signup", new JSONObject().put("email", email).put("password", "secret9")
                .put("signupType", "1").put("username", "Rhea Rater").put("country", "United Kingdom"));
        // The code field of the activation answer is read as the new passenger id used below.
        long id = post("confirm.php", "activated", new JSONObject().put("email", email)
                .put("activation_code", StubServer.activationCode(email))).getLong("code");
        JSONObject added = post("addCurrentFlight.php", "currentFlight", new JSONObject().put("pass_id", id)
                .put("flight_no", flight.flightNo).put("date", flight.day).put("airline", flight.airline)
                .put("seat_no", "").put("class", "Economy"));
        // isValid false means the server refused the flight, and the failure message shows the
        // JSON.
        assertTrue(added.toString(), added.optBoolean("isValid"));
        return email;
    }

    static JSONObject post(String php, String field, JSONObject json) throws Exception {
        WebServices ws = WebServices.getInstance();
        // Posts the JSON under the given field name to the php page at WebServices.ip and parses
        // the answer.
        return ws.reciveJson(ws.makeRequest(WebServices.ip + "/" + php, field, json.toString()));
    }

    // ------------------------------------------------------------------ on the screens

    /** Rates every rate type 4 of 5, group by group as a user opens them. */
    static void rateEverything(Rating rating) {
        ExpandableListView list = rating.findViewById(R.id.expandableListViewAirLine);
        int groups = list.getExpandableListAdapter().getGroupCount();
        // Six groups match the 12 server rates counted in the rating test, 6 categories by 2 rate
        // types.
        assertEquals(6, groups);
        for (int g = 0; g < groups; g++) {
            // A group must be clicked open before its children can be reached as rows.
            row(list, flatGroup(list, g)).performClick();
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                // radioButtonB is the 4-of-5 choice that the server check later expects.
                row(list, flatChild(list, g, c)).findViewById(R.id.radioButtonB).performClick();
            }
        }
    }

    /** Submit, confirm, answer the NPS question with 8. */
    static void submitWithNps(Rating rating) {
        rating.findViewById(R.id.mSaveRateBtn).performClick();
        // The first dialog warns that the rating is final; confirming it opens the NPS dialog,
        // where r8 answers 8 before the second confirm.
        assertEquals("Please note that you can't edit your rating after submitting.", latestMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().findViewById(R.id.r8).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
    }

    static int flatGroup(ExpandableListView list, int group) {
        // Converts a group index to its row position in the flattened list, which shifts as groups
        // above it expand.
        return list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
    }

    static int flatChild(ExpandableListView list, int group, int child) {
        return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
    }

    /** The row at a flat position, scrolled into view. */
    static View row(ExpandableListView list, int flat) {
        list.setSelection(flat);
        ShadowLooper.idleMainLooper();
        // getChildAt counts from the first visible row, so the first visible position is
        // subtracted.
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets the work the click posted run before the caller checks results.
        ShadowLooper.idleMainLooper();
    }

    static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet; otherwise the alert's message as text.
        return dialog == null ? null : String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline in the app's connectivity check.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Writes a small picture and hands it back from the gallery picker. */
    static File pickPhoto(FlightReport report) throws Exception {
        File photo = new File(report.getCacheDir(), "gate.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 16 by 16 PNG is written to disk so the uploaded size can be compared with the file
            // length.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Gallery provider serves the file at this path and is created under the authority
        // that the picked uri names.
        Gallery.path = photo.getAbsolutePath();
        Robolectric.buildContentProvider(Gallery.class).create("gallery.standin");
        report.findViewById(R.id.photosButton).performClick();
        Intent pick = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the pick with a content uri under that authority, as a gallery app would.
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.standin/images/1")));
        return photo;
    }

    static List<String> reportTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the report text from every row of the list.
            texts.add(((Report) list.getAdapter().getItem(i)).getReport());
        }
        return texts;
    }

    static State.Report serverReport(String text) {
        // Returns the first server report with exactly this text, or null when the server never
        // got it.
        for (State.Report r : StubServer.reports()) {
            if (text.equals(r.text)) {
                return r;
            }
        }
        return null;
    }

    static State.Upload uploadAt(String url) {
        for (State.Upload u : StubServer.uploads().values()) {
            if (url.equals(u.url)) {
                return u;
            }
        }
        // Throws instead of returning null, so a missing upload fails with its url.
        throw new AssertionError("no upload at " + url);
    }

    static State.NpsVote npsVoteOf(long passId) {
        for (State.NpsVote v : StubServer.npsVotes().values()) {
            // Returns the first vote by this passenger, or null when none arrived, as the offline
            // test expects.
            if (v.passId == passId) {
                return v;
            }
        }
        return null;
    }
}
