/*
 * Drives the booking screen the way a user would, using Robolectric, and checks both what the
 * screen shows and the requests that StubServer recorded. setUp starts the server, connects
 * LoadDataServices binding to a real service binder and stores a signed-in profile. Each test then
 * opens the booking screen through login and Home, or through the guest path, and acts through
 * helpers that idle the main looper after every step. search() waits for the progress bar to
 * disappear and for the serial AsyncTask queue to drain. pricingRequests() and lastRequest() read
 * back the JSON bodies that the app sent. Some checks read static fields of BookFlightActivity and
 * BookHotelFragment directly.
 */
package com.torrovik.flyex.booking;

import static com.torrovik.flyex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.bookingFlight.BookFlightActivity;
import com.torrovik.flyex.bookingFlight.BookHotelFragment;
import com.torrovik.flyex.bookingFlight.Carrier;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.ranking.AirlineProfileActivity;
import com.torrovik.flyex.receiver.LoadDataServices;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.State;
import stubserver.StubServer;

/**
 * Booking from Home's Book tile against the stand-in server's pricing and booking
 * calls. A tall screen lets the price list lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class BookingJobsTest {

    /**
     * app is set in setUp. book is set by openBooking() or the guest test, and every helper that
     * reads the screen needs it set first.
     */
    private Application app;
    private BookFlightActivity book;

    @Before
    public void setUp() {
        // This must run before any activity is built so that the app picks up the server address.
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // The platform hands the price list its LoadDataServices binder when it binds.
        Intent bind = new Intent(app, LoadDataServices.class);
        // Registers the binder that bindService should deliver for this intent; without it, the
        // price list's binding to LoadDataServices would get no service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(LoadDataServices.class).onBind(bind));
        // An activated state plus an id is what lets LoginActivity route on to Home, which
        // openBooking() relies on; commit() writes synchronously, before the activities are built.
        app.getSharedPreferences("MyProfile", 0).edit().putString("state", "activated")
                .putLong("id", 1001).putString("registerationType", "general").commit();
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void searchesReturnFlightsInTheOriginsCurrency() throws Exception {
        openBooking();
        pickAirport(R.id.mOriginAutoCompleteTextView, "New York");
        // The currency follows the chosen origin asynchronously, so the test waits for USD before
        // moving on to the destination.
        waitFor(() -> "USD".equals(text(book, R.id.mCurrencyTextView)));
        pickAirport(R.id.mDestinationAutoCompleteTextView, "lhr");
        pickDates(3, 8);
        click(R.id.mPassengerInfoLayout);
        // The latest dialog is the passenger box that the click just opened.
        android.support.v7.app.AlertDialog box = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) box.findViewById(R.id.mAdultsSpinner)).setSelection(1);
        ((Spinner) box.findViewById(R.id.mChildrenSpinner)).setSelection(1);
        // Idling lets the platform spinner report the new selections at the next layout, as
        // RealAbsSpinner arranges, before OK reads them.
        idle();
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The count taken now confines the checks to the requests this search sends.
        int before = StubServer.received().size();
        search();

        JSONObject post = pricingRequests(before).get(0).getJSONObject("POST");
        // Spinner position 1 maps to 2 adults and to 1 child, as these assertions show.
        assertEquals(2, post.getInt("adults"));
        assertEquals(1, post.getInt("children"));
        assertEquals("JFK", post.getString("originplace"));
        assertEquals("LHR", post.getString("destinationplace"));
        assertEquals("USD", post.getString("currency"));
        assertEquals(day(3), post.getString("outbounddate"));
        assertEquals(day(8), post.getString("inbounddate"));
        assertEquals("6 Results", text(book, R.id.mResultTextView));
        List<View> rows = rows();
        assertEquals(6, rows.size());
        // Row 0's legs run JFK to LHR out and LHR to JFK back, each followed by a comma and the
        // carrier.
        assertTrue(text(rows.get(0), R.id.mOutBoundOriginDestinationAirlineTextView).startsWith("JFK - LHR, "));
        assertTrue(text(rows.get(0), R.id.mInBoundOriginDestinationAirlineTextView).startsWith("LHR - JFK, "));
        assertEquals("USD", text(rows.get(0), R.id.mCurrencySymbolTextView));
    }

    @Test
    public void aCancelledPassengerBoxKeepsTheInfants() throws Exception {
        openBooking();
        pickAirport(R.id.mOriginAutoCompleteTextView, "lhr");
        pickAirport(R.id.mDestinationAutoCompleteTextView, "jfk");
        pickDates(3, 8);
        click(R.id.mPassengerInfoLayout);
        android.support.v7.app.AlertDialog box = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) box.findViewById(R.id.mInfantsSpinner)).setSelection(1);
        idle();
        ((Spinner) box.findViewById(R.id.mAdultsSpinner)).setSelection(1);
        idle();
        // Cancel discards both spinner changes, so the search below must still send 0 infants.
        box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        int before = StubServer.received().size();
        search();

        assertEquals(0, pricingRequests(before).get(0).getJSONObject("POST").getInt("infants"));
    }

    @Test
    public void pagesSortsAndRanksThePriceList() throws Exception {
        openBooking();
        int before = StubServer.received().size();
        searchLondonNewYork();

        List<JSONObject> pages = pricingRequests(before);
        // The search fetches two pages: the first has pageindex 0 and an empty SessionKey, and the
        // second has pageindex 1, a session key and the carrier ids 101 and 102 in
        // skipCarrierLookup.
        assertEquals(2, pages.size());
        assertEquals(0, pages.get(0).getJSONObject("GET").getInt("pageindex"));
        assertEquals("", pages.get(0).getJSONObject("POST").getString("SessionKey"));
        assertEquals(1, pages.get(1).getJSONObject("GET").getInt("pageindex"));
        assertNotEquals("", pages.get(1).getJSONObject("POST").getString("SessionKey"));
        assertEquals("101;102", pages.get(1).getJSONObject("GET").getString("skipCarrierLookup"));
        assertEquals(6, rows().size());
        // column() turns "N/A" into NaN, and NaN fails every <= comparison, so any unpriced row
        // fails the check.
        assertAscending(column(R.id.mPriceValueTextView));

        // carrier ranks (getAirlineRate.php through LoadDataServices) give each row its score;
        // a search run again sorts by the ranks that are stored by then
        waitFor(() -> !column(R.id.mTotalRankTextView).contains("N/A"));
        // Going back and searching again happens only after every rank has arrived, so the new
        // list is built from stored ranks.
        book.onBackPressed();
        idle();
        search();
        click(R.id.mSortByDurationRadioButton);
        List<Double> durations = new ArrayList<>();
        for (View row : rows()) {
            // A row's duration is its outbound minutes plus its inbound minutes.
            durations.add(minutes(text(row, R.id.mOutBoundDurationTextView)) + minutes(text(row, R.id.mInBoundDurationTextView)));
        }
        assertAscending(durations);
        click(R.id.mSortByRatingRadioButton);
        List<Double> ranks = column(R.id.mTotalRankTextView);
        // Reversing the list and requiring it to ascend proves that rating sort runs from the
        // highest rank to the lowest.
        Collections.reverse(ranks);
        assertAscending(ranks);
        click(R.id.mSortByPriceRadioButton);
        assertAscending(column(R.id.mPriceValueTextView));
    }

    @Test
    public void changesThePassengersOfAOneWayTripAndBooksWithAnAgent() throws Exception {
        openBooking();
        TabHost searchTabs = (TabHost) book.findViewById(R.id.mFragmentTabHost);
        // Tab 1 of the search TabHost is the one-way trip, which hides the return-date button.
        searchTabs.getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        assertEquals(View.GONE, book.findViewById(R.id.mDateToButton).getVisibility());
        pickAirport(R.id.mOriginAutoCompleteTextView, "lhr");
        pickAirport(R.id.mDestinationAutoCompleteTextView, "jfk");
        // backDays 0 makes pickDates() skip the return picker.
        pickDates(4, 0);
        int before = StubServer.received().size();
        search();
        // A one-way search sends no inbounddate, and its rows hide the inbound block.
        assertFalse(pricingRequests(before).get(0).getJSONObject("POST").has("inbounddate"));
        assertEquals(View.GONE, rows().get(0).findViewById(R.id.mInboundContainerLayout).getVisibility());

        openSummary(0);
        assertEquals(View.GONE, book.findViewById(R.id.mInboundContainerLayout).getVisibility());
        assertEquals("1", text(book, R.id.mAdultsTextView));
        applyPassengers(2);
        assertEquals("2 Adults", text(book, R.id.mAdultsTextView));
        // This is the PUT body that applyPassengers(2) caused; it carries 2 adults and no inbound
        // leg.
        JSONObject put = lastRequest("/webservice/bookingDetails.php").getJSONObject("PUT");
        assertEquals(2, put.getInt("adults"));
        assertFalse(put.has("InboundLegId"));
        ListView options = (ListView) book.findViewById(R.id.mPriceOptionsListView);
        // getView with a null convertView inflates a fresh row for option 0, whatever the list has
        // laid out.
        View row = options.getAdapter().getView(0, null, options);
        String agent = text(row, R.id.mAgentNameTextView);
        assertTrue(Arrays.asList("FlyEx Travel", "SkyBooker", "TripDeal").contains(agent));

        row.findViewById(R.id.mBookingButton).performClick();
        idle();
        String url = shadowOf((WebView) book.findViewById(R.id.webView)).getLastLoadedUrl();
        // The booking page URL starts with the server base, the booking path and the outbound leg
        // id sent in the PUT, and its query carries adults=2.
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/webservice/booking?o=" + put.getString("OutboundLegId")));
        assertTrue(url, url.contains("&adults=2&"));
    }

    @Test
    public void showsTicketDetailsAndOpensARankedCarriersProfile() throws Exception {
        openBooking();
        searchLondonNewYork();
        // Waiting for every rank makes the carrier passed to the profile screen hold a rank above
        // zero.
        waitFor(() -> !column(R.id.mTotalRankTextView).contains("N/A"));
        openSummary(0);
        String legs = text(book, R.id.mOriginDestinationAirlineTextView);
        book.findViewById(R.id.mOutBoundLayout).performClick();
        idle();

        assertEquals("Fight Ticket(s) Details", text(book, R.id.mTopTxt));
        assertEquals("Heathrow Airport to John F. Kennedy International Airport", text(book, R.id.mOriginDestinationTextView));
        assertEquals("LHR", text(book, R.id.mOriginCodeTextView));
        String flightNo = text(book, R.id.mFlightNumTextView);
        // The flight number is one of the two carrier codes followed by digits, so its first two
        // characters are the carrier code checked below.
        assertTrue(flightNo, flightNo.matches("(AU|BH)\\d+"));
        book.findViewById(R.id.mAirlineCardView).performClick();
        // The card click starts the profile synchronously, so the started intent can be read right
        // away without waiting.
        Intent profile = shadowOf(book).getNextStartedActivity();
        assertEquals(AirlineProfileActivity.class.getName(), profile.getComponent().getClassName());
        Carrier carrier = (Carrier) profile.getSerializableExtra("carrier");
        assertEquals(flightNo.substring(0, 2), carrier.getCode());
        assertTrue(legs.endsWith(", " + carrier.getName()));
        assertTrue(carrier.getRank() > 0);
    }

    @Test
    public void showsAGuestTheHotelAndThingsToDoSitesInTheirTabs() throws Exception {
        // Clearing the profile keeps LoginActivity on its form, so the guest button can be
        // pressed.
        app.getSharedPreferences("MyProfile", 0).edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.guestBtn).performClick();
        GuestHomeActivity guest = Robolectric.buildActivity(GuestHomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        guest.findViewById(R.id.guestBookFlight).performClick();
        book = Robolectric.buildActivity(BookFlightActivity.class, shadowOf(guest).getNextStartedActivity()).setup().get();
        idle();

        selectBookingTab(1);
        // The hotel tab's WebView is read through the static field of BookHotelFragment.
        WebView web = BookHotelFragment.mWebview;
        assertTrue(web.isShown());
        assertEquals("http://hotels.booking-portal.example/", shadowOf(web).getLastLoadedUrl());
        // lastAnalytics() returns the content type of the last event logged, which names the
        // guest's tab.
        assertEquals("Guest Book Hotel", lastAnalytics());
        assertEquals(View.VISIBLE, BookFlightActivity.tabLayout.getVisibility());

        // Tab 2 reuses the same static WebView and loads a different site into it.
        selectBookingTab(2);
        assertTrue(BookHotelFragment.mWebview.isShown());
        assertEquals("http://YOUR_PARTNER_ID.m.viator.com", shadowOf(BookHotelFragment.mWebview).getLastLoadedUrl());
        assertEquals("Guest Book To Do", lastAnalytics());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void searchRefusesAStaleSavedDate_andNeedsBothAirports() throws Exception {
        // the last search, saved days ago, still holds its flying date
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        // The saved origin and destination fill the fields, and the saved dates three days back
        // make the search come back with no results.
        app.getSharedPreferences("MyProfile", 0).edit().putString("origin_search_key", "London (LHR)")
                .putString("destination_search_key", "New York (JFK)").putLong("flying_date_search_key", threeDaysAgo)
                .putLong("return_date_search_key", threeDaysAgo).commit();
        openBooking();
        search();
        assertEquals("No Results", text(book, R.id.mResultTextView));
        assertTrue(text(book, R.id.noResultTextView).startsWith("The provided searching criteria is incorrect!"));

        book.onBackPressed();
        idle();
        // With the arrival airport cleared, pressing search shows an alert, and the back stack
        // stays at the one entry it had.
        click(R.id.mClearDestinationTextBtn);
        click(R.id.mSearchFAB);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Can't search! Please specify Arrival airport...", shadowOf(alert).getMessage().toString());
        assertEquals(1, book.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backFromThePriceListShowsTheSearchWithTheBookingTabs() throws Exception {
        openBooking();
        searchLondonNewYork();
        // The booking tabs stay hidden while the price list shows, and going back shows them
        // again.
        assertEquals(View.GONE, BookFlightActivity.tabLayout.getVisibility());
        book.onBackPressed();
        idle();
        assertTrue(book.findViewById(R.id.mSearchFAB).isShown());
        assertEquals(View.VISIBLE, BookFlightActivity.tabLayout.getVisibility());
    }

    @Test
    public void stopFilterCountsBothLegs_andAirlineFilterMatchesWholeNames() throws Exception {
        // a carrier cached on the device under a name that is part of another one's
        DBController.getInstant().insertCarriers(app, Arrays.asList(carrier(102, "BH", "Aurora")));
        openBooking();
        searchLondonNewYork();

        // London - New York has a connection via Paris out and only direct flights back
        click(R.id.mFilterByDirectOnlyCheckBox);
        // Checking Direct only leaves the 4 rows that are direct both ways; unchecking it and
        // checking one stop leaves 2 rows; unchecking that restores all 6.
        assertEquals("4 Results", text(book, R.id.mSearchResult));
        for (View row : rows()) {
            assertEquals("Direct", text(row, R.id.mOutBoundStopsTextView));
            assertEquals("Direct", text(row, R.id.mInBoundStopsTextView));
        }
        click(R.id.mFilterByDirectOnlyCheckBox);
        click(R.id.mFilterByOneStopsCheckBox);
        assertEquals("2 Results", text(book, R.id.mSearchResult));
        click(R.id.mFilterByOneStopsCheckBox);
        assertEquals(6, rows().size());

        // only Aurora Airways: the rows flown by "Aurora" alone both ways go
        click(R.id.mAirlinesDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView airlines = (ListView) dialog.findViewById(R.id.CatList);
        for (int i = 0; i < airlines.getCount(); i++) {
            // Only the dialog item that equals "Aurora" exactly gets clicked; any other name is
            // left alone.
            if ("Aurora".equals(airlines.getItemAtPosition(i))) {
                airlines.performItemClick(airlines.getAdapter().getView(i, null, airlines), i, i);
            }
        }
        dialog.findViewById(R.id.send_report).performClick();
        idle();
        assertEquals("Aurora Airways", text(book, R.id.airlinesNameTextView));
        // After the airline filter is applied, the label reads Aurora Airways, 5 rows remain, and
        // each has Aurora Airways in one of its two legs.
        assertEquals("5 Results", text(book, R.id.mSearchResult));
        for (View row : rows()) {
            assertTrue((text(row, R.id.mOutBoundOriginDestinationAirlineTextView)
                    + text(row, R.id.mInBoundOriginDestinationAirlineTextView)).contains("Aurora Airways"));
        }
    }

    @Test
    public void carriersCachedByAnEarlierSearchAreRankedOnceTheServiceIsBound() throws Exception {
        // stored, not yet ranked: this search's answer skips them, so it names no carriers to rank
        DBController.getInstant().insertCarriers(app, Arrays.asList(carrier(101, "AU", "Aurora Airways"),
                carrier(102, "BH", "Blue Horizon")));
        openBooking();
        searchLondonNewYork();
        // waitFor keeps idling for up to 20 seconds until both cached carriers hold a rank above
        // zero.
        waitFor(() -> DBController.getInstant().getRank(app, 101L) > 0 && DBController.getInstant().getRank(app, 102L) > 0);
    }

    @Test
    public void aRecycledBookingRowOpensItsOwnAgentsLink() throws Exception {
        openBooking();
        searchLondonNewYork();
        openSummary(0);
        applyPassengers(1);
        ListView options = (ListView) book.findViewById(R.id.mPriceOptionsListView);
        assertTrue(options.getAdapter().getCount() > 1);
        // the list scrolls: the first row's view is reused for the second option
        View row = options.getAdapter().getView(0, null, options);
        row = options.getAdapter().getView(1, row, options);
        String agent = text(row, R.id.mAgentNameTextView);
        row.findViewById(R.id.mBookingButton).performClick();
        idle();
        String url = shadowOf((WebView) book.findViewById(R.id.webView)).getLastLoadedUrl();
        // The agent id is taken as the digits between "&agent=" and the next "&". If that pattern
        // is missing, the whole URL is left and parseLong throws.
        String agentId = url.replaceAll(".*&agent=(\\d+)&.*", "$1");
        assertEquals(agent, DBController.getInstant().getAgent(app, Long.parseLong(agentId)).getName());
    }

    // ------------------------------------------------------------------ steps a user takes

    /** The signed-in start: the launcher routes to Home, whose Book tile opens the booking screen. */
    private void openBooking() {
        // Built with no extras; the profile from setUp makes its next started activity Home.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Home home = Robolectric.buildActivity(Home.class, shadowOf(login).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.bookFlightLayout).performClick();
        book = Robolectric.buildActivity(BookFlightActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Idling runs the work that the booking screen posted while it was set up.
        idle();
    }

    /** Types into an airport field and picks the only suggestion left. */
    private void pickAirport(int id, final String typed) throws Exception {
        final AutoCompleteTextView field = (AutoCompleteTextView) book.findViewById(id);
        field.requestFocus();
        // Setting the text starts filtering; both fields share one adapter, so the wait below
        // holds only for this field's text.
        field.setText(typed);
        // both fields share one adapter: wait for the suggestions of this text
        waitFor(() -> field.getAdapter().getCount() == 1
                && field.getAdapter().getItem(0).toString().toLowerCase().contains(typed.toLowerCase()));
        field.showDropDown();
        idle();
        assertTrue(field.isPopupShowing());
        // Selecting entry 0 and calling performCompletion() puts it in the field just as a tap on
        // the suggestion would.
        field.setListSelection(0);
        field.performCompletion();
        idle();
    }

    /** The flying date picker; on the Return tab the return date picker opens after it. */
    private void pickDates(int outDays, int backDays) {
        // After the first picker's OK, the latest dialog is the return picker, which opens only on
        // the return tab.
        click(R.id.mDateFromButton);
        setDate((DatePickerDialog) ShadowDialog.getLatestDialog(), outDays);
        if (backDays > 0) {
            setDate((DatePickerDialog) ShadowDialog.getLatestDialog(), backDays);
        }
    }

    private void setDate(DatePickerDialog dialog, int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        // Calendar months count from zero, as DatePickerDialog's months do, so they pass through
        // unchanged.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void searchLondonNewYork() throws Exception {
        pickAirport(R.id.mOriginAutoCompleteTextView, "lhr");
        pickAirport(R.id.mDestinationAutoCompleteTextView, "jfk");
        pickDates(3, 8);
        search();
    }

    /** The search button, then every page until the list is complete and its tasks are done. */
    private void search() throws Exception {
        click(R.id.mSearchFAB);
        // The null check covers the moment before the price list shows its progress bar; GONE
        // marks that every page has loaded.
        waitFor(() -> book.findViewById(R.id.searchProgressBar) != null
                && book.findViewById(R.id.searchProgressBar).getVisibility() == View.GONE);
        // the legs' carriers are read from the DB by an AsyncTask; the app's tasks run one by one
        final AtomicBoolean queued = new AtomicBoolean();
        // A marker put on the serial executor runs only after the tasks queued before it, and
        // waitFor idles the main looper meanwhile, so their results are posted too.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> queued.set(true));
        waitFor(queued::get);
    }

    /** A tap on a row of the price list. */
    private void openSummary(int index) {
        RecyclerView list = (RecyclerView) book.findViewById(R.id.mFlightsPriceRV);
        View row = list.getChildAt(index);
        // The tap point is the row's centre in the RecyclerView's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart make a tap for the list's touch handling;
        // the header text then proves that the summary opened.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals("Trip Ticket(s) Summary", text(book, R.id.mTopTxt));
    }

    /** The passenger box of the summary, its dialog, Apply; then the booking options arrive. */
    private void applyPassengers(int adults) throws Exception {
        int before = StubServer.received().size();
        click(R.id.mPassengerInfoLayout);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("the passenger dialog opens", shown instanceof android.support.v7.app.AlertDialog && shown.isShowing());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) shown;
        ((Spinner) dialog.findViewById(R.id.mAdultsSpinner)).setSelection(adults - 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The options are ready once a new request has reached the server and the options list has
        // switched to BookingOptionsAdapter.
        waitFor(() -> StubServer.received().size() > before
                && ((ListView) book.findViewById(R.id.mPriceOptionsListView)).getAdapter().getClass().getSimpleName().equals("BookingOptionsAdapter"));
    }

    private void selectBookingTab(int position) {
        ((View) BookFlightActivity.tabLayout.getTabAt(position).getCustomView().getParent()).performClick();
        idle();
    }

    private void click(int id) {
        book.findViewById(id).performClick();
        idle();
    }

    /**
     * Only id, code and name are set; the rank is left as the Carrier default.
     */
    private static Carrier carrier(long id, String code, String name) {
        Carrier carrier = new Carrier();
        carrier.setId(id);
        carrier.setCode(code);
        carrier.setName(name);
        return carrier;
    }

    // ------------------------------------------------------------------ reading the result

    private List<View> rows() {
        // Only rows that are laid out are children; the tall screen from @Config makes that every
        // row.
        RecyclerView list = (RecyclerView) book.findViewById(R.id.mFlightsPriceRV);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<Double> column(int id) {
        List<Double> values = new ArrayList<>();
        for (View row : rows()) {
            String value = text(row, id);
            values.add(value.equals("N/A") ? Double.NaN : Double.parseDouble(value));
        }
        return values;
    }

    private static double minutes(String duration) {
        // Drops everything except digits and spaces and reads hours and minutes; a text such as
        // "2h 35m" becomes "2 35", which gives 155. A text with one number would throw.
        String[] hm = duration.replaceAll("[^0-9 ]", "").trim().split(" +");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    private static void assertAscending(List<Double> values) {
        for (int i = 1; i < values.size(); i++) {
            // Equal neighbours pass, while NaN fails any comparison.
            assertTrue(values.toString(), values.get(i - 1) <= values.get(i));
        }
    }

    private static String text(Object root, int id) {
        // root is either a row view or the booking activity.
        View view = root instanceof View ? ((View) root).findViewById(id) : ((BookFlightActivity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String day(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        // The yyyy-MM-dd form matches the dates that the pricing request sends.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The pricing page requests sent since the given count of received POSTs. */
    private static List<JSONObject> pricingRequests(int since) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        List<State.Received> all = StubServer.received();
        // Only requests received after index since are kept; a since larger than the list would
        // throw.
        for (State.Received r : all.subList(since, all.size())) {
            if (r.path.equals("/webservice/flightPricing.php")) {
                out.add(new JSONObject(r.json));
            }
        }
        return out;
    }

    private static JSONObject lastRequest(String path) throws Exception {
        // The last matching request wins; the result stays null if the path was never requested.
        JSONObject last = null;
        for (State.Received r : StubServer.received()) {
            if (r.path.equals(path)) {
                last = new JSONObject(r.json);
            }
        }
        return last;
    }

    private static String lastAnalytics() {
        List<FirebaseAnalytics.LoggedEvent> logged = FirebaseAnalytics.logged;
        // This reads the most recent event logged; an empty log would throw.
        return logged.get(logged.size() - 1).params.getString(FirebaseAnalytics.Param.CONTENT_TYPE);
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper; background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
