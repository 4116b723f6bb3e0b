/*
 * Tests the airline profile screen end to end under Robolectric, against the stub server. A
 * profile is reached either by tapping a ranking row through the Explore steps or by launching it
 * directly with a Carrier extra. Its header, aspect list and hint, review and tip recyclers are
 * then checked against what the server itself returns. Other tests go through the AddTip form and
 * its validation, the guest log-in prompt, and paging through hint details. Explore.await pumps
 * the main looper between checks, because network replies and image loads arrive asynchronously.
 */
package com.torrovik.flyex.explore;

import static com.torrovik.flyex.TestSupport.next;
import static com.torrovik.flyex.explore.Explore.await;
import static com.torrovik.flyex.explore.Explore.open;
import static com.torrovik.flyex.explore.Explore.sent;
import static com.torrovik.flyex.explore.Explore.text;
import static com.torrovik.flyex.explore.Explore.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.bookingFlight.Carrier;
import com.torrovik.flyex.ranking.AddTip;
import com.torrovik.flyex.ranking.AirlineProfileActivity;
import com.torrovik.flyex.ranking.HintDetailsActivity;
import com.torrovik.flyex.ranking.Rank;
import com.torrovik.flyex.ranking.RankData;
import com.torrovik.flyex.ranking.RankItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** An airline's profile (from the ranking or a booking carrier), adding a tip, the hints. */
@RunWith(RobolectricTestRunner.class)
public class AirlineProfileJobsTest {

    @Before
    public void setUp() {
        // AppData lists and flags and Rank.isDutyFree are statics that outlive any activity.
        // Resetting them here keeps one test's loaded airlines, aircraft, aspect mode or duty-free
        // mode from leaking into the next.
        TestSupport.server();
        AppData.allAspect = true;
        AppData.airlineData.clear();
        AppData.airCraftData.clear();
        Rank.isDutyFree = false;
    }

    @Test
    public void theProfileFromTheRankingShowsRatingAspectsHintsReviewsAndTips() throws Exception {
        Rank rank = Explore.rank(Explore.guest(), R.id.guestRanking);
        // The expected rating comes from the ranking row itself, found by the airline's position
        // among the names. rows skips the list footer, so the indexes of rows and names line up.
        RankData row = Explore.rows(Explore.airlines(rank)).get(Explore.names(Explore.airlines(rank)).indexOf("Aurora Airways"));
        final AirlineProfileActivity profile = open(rank, "Aurora Airways");
        // The country label is filled only once the profile reply has been handled, so it serves
        // as the signal that the screen's data is in.
        await(() -> "United Kingdom".equals(text(profile, R.id.mCountryTextView)));
        assertEquals("Aurora Airways", text(profile, R.id.mTitleTextView));
        RatingBar stars = (RatingBar) profile.findViewById(R.id.ratingBarHeader);
        // The allowed difference is one rating step. With a step of 0.5, a rate of 3.7 drawn as
        // 3.5 still passes.
        assertEquals(row.getRate(), stars.getRating(), stars.getStepSize());

        // The server is asked directly for the same profile, so the screen is compared with live
        // data. The reply carries the aspect, reports and tips arrays used below.
        JSONObject expected = profileOf("AU");
        ListView aspects = (ListView) profile.findViewById(R.id.listView);
        assertEquals(6, aspects.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            RankItem aspect = (RankItem) aspects.getAdapter().getItem(i);
            assertEquals(expected.getJSONArray("aspect").getJSONObject(i).getString("name"), aspect.getName());
            // Names and values must match the reply entry by entry and in the same order, with
            // values within 0.001.
            assertEquals(expected.getJSONArray("aspect").getJSONObject(i).getDouble("value"), aspect.getRate(), 0.001);
        }
        assertEquals(2, adapterSize(profile, R.id.hintsRV));
        assertEquals(expected.getJSONArray("reports").length(), adapterSize(profile, R.id.reviewsRV));
        assertEquals("a card per tip and the share row", expected.getJSONArray("tips").length() + 1,
                adapterSize(profile, R.id.tipsRV));
        final String review = expected.getJSONArray("reports").getJSONObject(0).getString("report");
        // Item counts can be right before the cards are bound, so the first review's text is
        // awaited inside the recycler's own views.
        await(() -> withText(profile.findViewById(R.id.reviewsRV), review) != null);
        final ImageView logo = (ImageView) profile.findViewById(R.id.mAirlineLogo);
        // The logo counts as loaded only when its bitmap is 64 px wide. Any other drawable keeps
        // the wait going.
        await(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void theProfileOfABookingCarrier() throws Exception {
        // Opened as from a booking's carrier card. The header rating of 3.5 comes straight from
        // the Carrier extra, not from a ranking row.
        final AirlineProfileActivity profile = carrierProfile("BH", "Blue Horizon", 3.5);
        await(() -> "United States".equals(text(profile, R.id.mCountryTextView)));
        assertEquals("Blue Horizon", text(profile, R.id.mTitleTextView));
        assertEquals(3.5f, ((RatingBar) profile.findViewById(R.id.ratingBarHeader)).getRating(), 0.01);
        assertEquals(6, ((ListView) profile.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(2, adapterSize(profile, R.id.hintsRV));
        // Outside duty-free mode, the duty-free section stays hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.duty_frees).getVisibility());
    }

    @Test
    public void anAirlineWithNothingToShowHidesHintsAndReviews_andInvitesATip() throws Exception {
        // Marking the request log before the profile opens lets sent see only this profile's
        // requests, so index 0 is its profile lookup.
        final int mark = StubServer.received().size();
        final AirlineProfileActivity profile = carrierProfile("ZZ", "Zephyr Air", 1);
        // The tips adapter is set once the reply is handled, so its presence marks the point after
        // which the hidden sections can be checked.
        await(() -> ((RecyclerView) profile.findViewById(R.id.tipsRV)).getAdapter() != null);
        assertEquals("ZZ", sent(mark, "profile").get(0).getString("airline_code"));
        assertEquals(View.GONE, profile.findViewById(R.id.airline_hints).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.passenger_reviews).getVisibility());
        // The aspect list is empty. The tips list holds only the invitation row: zero tips plus
        // the share row gives a count of 1.
        assertEquals(0, ((ListView) profile.findViewById(R.id.listView)).getAdapter().getCount());
        await(() -> withText(profile.findViewById(R.id.tipsRV), INVITATION) != null);
        assertEquals(1, adapterSize(profile, R.id.tipsRV));
    }

    @Test
    public void aTravellerAddsATip_andTheProfileShowsIt() throws Exception {
        Rank rank = Explore.rank(Explore.signIn(), R.id.ranking_layout);
        final AirlineProfileActivity profile = open(rank, "Emerald Jet");
        await(() -> "France".equals(text(profile, R.id.mCountryTextView)));
        // The button starts AddTip for a result. The form is then built by hand from that same
        // intent, and the profile later gets the result by hand as well.
        profile.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        final AddTip form = Robolectric.buildActivity(AddTip.class, request.intent).setup().get();
        // nanoTime makes the title unique, so the checks below cannot match a tip saved earlier.
        final String title = "Pick the A330 " + System.nanoTime();
        ((EditText) form.findViewById(R.id.titleEditText)).setText(title);
        ((EditText) form.findViewById(R.id.contentEditText)).setText("Its seats have more legroom.");
        // The counter counts only the content against 400. The 28 characters of the content leave
        // 372, and the varying title does not change it.
        assertEquals("372/400", text(form, R.id.charCounterTextView));
        ((Spinner) form.findViewById(R.id.mCategorySpinner)).setSelection(2);
        form.findViewById(R.id.saveTipBtn).performClick();
        // The form finishes only after the save has gone through, so lastTip then holds the new
        // tip.
        await(form::isFinishing);

        State.Tip tip = lastTip();
        assertEquals(title, tip.title);
        assertEquals("EJ", tip.airline);
        assertEquals(1001, tip.passId);
        // The spinner's selection index 2 is posted as the category Seat comfort.
        assertEquals("Seat comfort", tip.category);
        assertEquals(1, shadowOf(form).getResultCode());
        // The form's result code and intent are passed back to the profile, which must then show
        // the new title among its tips.
        shadowOf(profile).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        await(() -> withText(profile.findViewById(R.id.tipsRV), title) != null);
    }

    @Test
    public void aTipNeedsATitleAndContent() throws Exception {
        // Only the airline name is passed. Validation runs before any request, so no profile needs
        // to be open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTip.class).putExtra("airline", "Fjord Air");
        AddTip form = Robolectric.buildActivity(AddTip.class, intent).setup().get();
        int tips = StubServer.tips().size();
        ((EditText) form.findViewById(R.id.titleEditText)).setText("   ");
        ((EditText) form.findViewById(R.id.contentEditText)).setText("Board early.");
        form.findViewById(R.id.saveTipBtn).performClick();
        // A title made only of spaces counts as missing.
        assertEquals("Please enter title for your tip…", message());

        ((EditText) form.findViewById(R.id.titleEditText)).setText("Boarding");
        ((EditText) form.findViewById(R.id.contentEditText)).setText("");
        form.findViewById(R.id.saveTipBtn).performClick();
        assertEquals("Please type the content of your tip...", message());
        assertFalse(form.isFinishing());
        // Neither rejected save reached the server: the form stays open and the stored tip count
        // is unchanged.
        assertEquals(tips, StubServer.tips().size());
    }

    @Test
    public void aGuestIsAskedToLogIn_fromTheButtonAndFromTheTipsRow() throws Exception {
        Rank rank = Explore.rank(Explore.guest(), R.id.guestRanking);
        final AirlineProfileActivity profile = open(rank, "Blue Horizon");
        await(() -> withText(profile.findViewById(R.id.tipsRV), INVITATION) != null);
        // For a guest, the invitation row itself is clickable and raises the same log-in prompt as
        // the button.
        withText(profile.findViewById(R.id.tipsRV), INVITATION).performClick();
        assertEquals(LOG_IN, message());
        // The negative button only closes the prompt and leaves the profile open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(profile.isFinishing());

        profile.findViewById(R.id.fab).performClick();
        assertEquals(LOG_IN, message());
        // The positive button opens LoginActivity with reg set to guest, and it finishes the
        // profile.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(profile, LoginActivity.class);
        assertEquals("guest", login.getIntent().getStringExtra("reg"));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void hintDetailsPageThroughTheAirlinesHints() throws Exception {
        Rank rank = Explore.rank(Explore.guest(), R.id.guestRanking);
        final AirlineProfileActivity profile = open(rank, "Aurora Airways");
        final RecyclerView hints = (RecyclerView) profile.findViewById(R.id.hintsRV);
        // The test waits until the second hint has a laid-out view, because the recycler creates
        // its row views only during a layout pass.
        await(() -> hints.getLayoutManager().findViewByPosition(1) != null);
        hints.getLayoutManager().findViewByPosition(1).performClick();
        HintDetailsActivity details = next(profile, HintDetailsActivity.class);
        ViewPager pages = (ViewPager) details.findViewById(R.id.hintDetailsViewPager);
        assertEquals(2, pages.getAdapter().getCount());
        // Details open at the tapped hint, so tapping position 1 starts the pager on page 1 of the
        // airline's 2 hints.
        assertEquals(1, pages.getCurrentItem());
        assertEquals("Lounge access", pageText(pages, 1, R.id.hintTitleTextView));
        pages.setCurrentItem(0);
        assertEquals("Duty free on board", pageText(pages, 0, R.id.hintTitleTextView));
        assertEquals("Save on fragrances", pageText(pages, 0, R.id.hintSubTitleTextView));
        assertTrue(pageText(pages, 0, R.id.hintDescriptionTextView).startsWith("Aurora Airways sells fragrances"));
    }

    /**
     * Text of the tips row shown when an airline has no tips. It is matched exactly, curly quotes
     * and ellipsis included.
     */
    private static final String INVITATION = "“No passengers’ tips for this airline yet, be the first and share your "
            + "experience that can help others…”";
    /**
     * Message of the guest log-in prompt, raised both by the button and by the tips row.
     */
    private static final String LOG_IN = "You need to Sign Up/Login in order to add tip and explore more features";

    /** The profile as the ticket details' carrier card opens it (see the booking tests). */
    private static AirlineProfileActivity carrierProfile(String code, String name, double rank) {
        // Only the code, name, rank and image URL are set. The logo URL points at the stub
        // server's logo path for the given code.
        Carrier carrier = new Carrier();
        carrier.setCode(code);
        carrier.setName(name);
        carrier.setRank(rank);
        carrier.setImageUrl(StubServer.baseUrl() + "/img/logo/" + code + ".png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirlineProfileActivity.class)
                .putExtra("carrier", carrier);
        // setup runs the activity through create, start and resume before returning it to the
        // caller.
        return Robolectric.buildActivity(AirlineProfileActivity.class, intent).setup().get();
    }

    private static JSONObject profileOf(String code) throws Exception {
        // Posts a profile form field with the airline code as JSON, and reads the reply as a
        // JSONObject.
        return Explore.ask("/webservice_test/airlineProfile.php", "profile", "{\"airline_code\":\"" + code + "\"}");
    }

    private static int adapterSize(Activity activity, int id) {
        // Counts adapter items rather than laid-out children, so rows off screen still count. It
        // fails if no adapter has been set yet.
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the most recent dialog, and fails if none has been shown.
        return shadowOf(dialog).getMessage().toString();
    }

    private static State.Tip lastTip() {
        List<State.Tip> tips = StubServer.tips();
        // Fails with an index error when no tip is stored. Callers use it only after a save.
        return tips.get(tips.size() - 1);
    }

    private static String pageText(ViewPager pages, int page, int id) {
        // Reads the view of the fragment that the pager adapter returns for a page. The text is
        // trimmed before it is compared.
        View view = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page).getView();
        return ((android.widget.TextView) view.findViewById(id)).getText().toString().trim();
    }
}
