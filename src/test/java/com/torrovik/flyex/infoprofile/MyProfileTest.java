/*
 * Robolectric tests open the profile screen from Home after a real sign-in and check its three
 * tabs. The profile page is compared with figures read from the server through WebServices, and
 * the picture change runs through a gallery pick. The assuring-message page is checked through its
 * contact list and saved SMS settings, and the invite page through its visible text. openProfile
 * installs the PhoneBook contacts provider before each sign-in, and pickFromGallery installs
 * Providers.Gallery, whose static path chooses the file the pick returns. Results are read back
 * from the screen's MyProfile preferences, DBController's friends, the latest toast or dialog, and
 * the server over HTTP.
 */
package com.torrovik.flyex.infoprofile;

import com.torrovik.flyex.Providers;
import com.torrovik.flyex.Providers.Gallery;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.SEED;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.SEED_PASSWORD;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.lastDialog;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.open;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.page;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.signIn;
import static com.torrovik.flyex.infoprofile.InfoProfileSteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.UserData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.Friend;
import com.torrovik.flyex.profile.InviteFreinds;
import com.torrovik.flyex.profile.MessageSetup;
import com.torrovik.flyex.profile.MyProfile;
import com.torrovik.flyex.profile.MyProfileFragmentActivity;
import com.torrovik.flyex.registeration.SpecialProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

/** My profile, its picture, the assuring SMS and the invite tab, from Home's profile tile. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * The seed account's passenger id, used to ask the server directly for the figures the profile
     * page should show.
     */
    private static final long SEED_ID = 1001;

    @Before
    public void server() {
        TestSupport.server();
        // These AppData flags are static, so they are set false here before each test rather than
        // left as an earlier test set them.
        AppData.facebook = false;
        AppData.twitter = false;
    }

    /** The profile shows the passenger, the server's figures and the program with its logo. */
    @Test
    public void profileTileShowsFiguresAndProgramLogo() throws Exception {
        MyProfileFragmentActivity screen = openProfile(SEED, SEED_PASSWORD);
        View page = page(screen, MyProfile.class).getView();
        // The logo is awaited first because Picasso delivers it after the texts are set; see
        // waitForLogo.
        waitForLogo(page.findViewById(R.id.firstSpImageView));

        // Expected figures are read from the server at run time, so the test holds whatever values
        // the seed data has.
        UserData server = WebServices.getInstance().getPassengerData(SEED_ID);
        assertEquals("Mr Seed Traveller", text(page.findViewById(R.id.textViewPassName)));
        assertEquals(server.getFlightCount(), text(page.findViewById(R.id.textViewFlightCounts)));
        assertEquals(server.getFlyingHours(), text(page.findViewById(R.id.textViewFlightHours)));
        assertEquals(server.getNumberOfReview(), text(page.findViewById(R.id.textViewReviews)));
        assertEquals("Aurora Airways", text(page.findViewById(R.id.firstSptextView)));
        assertEquals("AU123456", text(page.findViewById(R.id.firstSpProgIdtextView)));
        // Only the first program slot is filled for the seed account, so the second slot's image
        // is GONE.
        assertEquals(View.GONE, page.findViewById(R.id.secondSpImageView).getVisibility());
    }

    /** Mended: the refresh redraws the figures it fetched, not those stored at an earlier sign-in. */
    @Test
    public void refreshRedrawsTheFetchedFigures() throws Exception {
        // Signs in first so the preferences can be overwritten before the profile screen reads
        // them.
        Home home = signIn(SEED, SEED_PASSWORD);
        // the figures stored at an earlier sign-in
        home.getSharedPreferences("MyProfile", 0).edit().putString("flightCount", "0")
                .putString("flyingHours", "0").putString("no_review", "0").commit();
        MyProfileFragmentActivity screen = open(home, R.id.mMyProfileBtn, MyProfileFragmentActivity.class);
        final View page = page(screen, MyProfile.class).getView();
        final UserData server = WebServices.getInstance().getPassengerData(SEED_ID);

        // Every stored figure was set to 0, so the awaited text matches only once the page shows
        // what the refresh fetched.
        TestSupport.waitFor(() -> text(page.findViewById(R.id.textViewFlightCounts)).equals(server.getFlightCount()));
        assertEquals(server.getFlyingHours(), text(page.findViewById(R.id.textViewFlightHours)));
        assertEquals(server.getNumberOfReview(), text(page.findViewById(R.id.textViewReviews)));
    }

    /**
     * Mended: the special meals diabetic, peanuts allergy and vegetarian asian light their icons
     * (their views were never bound); two programs fill two slots and hide the third.
     */
    @Test
    public void specialMealsAndTwoProgramsAreDrawn() throws Exception {
        // nanoTime gives a new address on each run, so registration does not clash with an account
        // made earlier on the same server.
        String email = "meals" + System.nanoTime() + "@flyex.test";
        UserData user = new UserData();
        user.setUsername("Mia Meals");
        user.setPassword("secret9");
        user.setEmail(email);
        user.setBirthday("12/04/1990");
        // Meals are one comma-separated string; each of the three names must light its own icon.
        user.setMealSpecial("diabetic,peanuts allergy,vegetarian asian");
        // Programs are stored as a Gson string of a list; the second entry fills the second slot.
        user.setSpecialProgram(AppData.ConvertArrayToGsonString(Arrays.asList(
                program("Blue Horizon", "BH777"), program("Cedar Air", "CE888"))));
        // register returning 0 and confirm returning a positive value are the success results; the
        // code is read from the server's outbox.
        assertEquals(0, WebServices.getInstance().register(user));
        assertTrue(WebServices.getInstance().confirm(email, InfoProfileSteps.activationCode(email)) > 0);

        View page = page(openProfile(email, "secret9"), MyProfile.class).getView();

        // icon gives the resource each drawable was created from, so these compare resource ids,
        // not images.
        assertEquals(R.drawable.myprofileicons_diabetic_selected, icon(page, R.id.mDiabeticMimageView));
        assertEquals(R.drawable.myprofileicons_allergic_selected, icon(page, R.id.mPeanutsAllergyimageView));
        assertEquals(R.drawable.vegetarian_asian, icon(page, R.id.mVegetarianAsianimageView));
        assertEquals("Cedar Air", text(page.findViewById(R.id.secondSpAirLinetextView)));
        assertEquals("CE888", text(page.findViewById(R.id.secondSpProgIdtextView)));
        assertEquals(View.GONE, page.findViewById(R.id.thirdSpImageView).getVisibility());
        waitForLogo(page.findViewById(R.id.secondSpImageView));
    }

    /** The picked picture is stored and uploaded; the server's URL for it lands in Prefs picURL. */
    @Test
    public void pickedPictureIsUploaded() throws Exception {
        // A real 40 by 30 PNG lets decoding succeed; the file is deleted when the JVM exits.
        File picture = File.createTempFile("gallery", ".png");
        picture.deleteOnExit();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Gallery.path sets which file the gallery provider reports for the picked image.
        Gallery.path = picture.getPath();
        MyProfileFragmentActivity screen = openProfile(SEED, SEED_PASSWORD);
        page(screen, MyProfile.class);

        pickFromGallery(screen);
        final SharedPreferences prefs = screen.getSharedPreferences("MyProfile", 0);
        // The upload finishes asynchronously; picURL contains /uploads/ only once the server's
        // answer has been stored.
        TestSupport.waitFor(() -> prefs.getString("picURL", "").contains("/uploads/"));

        assertEquals(picture.getPath(), prefs.getString("picPath", ""));
        String url = prefs.getString("picURL", "");
        // The uploaded bytes are read back over HTTP and must equal the file's bytes exactly.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), InfoProfileSteps.fetch(url));
        assertEquals(url, AppData.myData.getProfilePicURL());
    }

    /** A pick that gives no file path is refused: nothing stored or uploaded. */
    @Test
    public void pickWithoutAFileIsRefused() throws Exception {
        // With no path, the provider gives no file for the picked image, which the screen must
        // refuse.
        Gallery.path = null;
        MyProfileFragmentActivity screen = openProfile(SEED, SEED_PASSWORD);
        page(screen, MyProfile.class);
        SharedPreferences prefs = screen.getSharedPreferences("MyProfile", 0);
        // picURL is read before the pick, so the check below proves it stayed as it was, whatever
        // an earlier test left there.
        String avatar = prefs.getString("picURL", "");

        pickFromGallery(screen);

        assertEquals("Please choose correct picture", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("picPath", ""));
        assertEquals(avatar, prefs.getString("picURL", ""));
    }

    /**
     * A file holding plain text passes as a path but is no image. With invalid data disallowed,
     * Robolectric's BitmapFactory returns null for it instead of a placeholder bitmap, so the
     * screen shows the same refusal and stores no path.
     */
    @Test
    public void pickOfAFileThatIsNoPictureIsRefused() throws Exception {
        File junk = File.createTempFile("gallery", ".png");
        Files.write(junk.toPath(), "not a picture".getBytes());
        Gallery.path = junk.getPath();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MyProfileFragmentActivity screen = openProfile(SEED, SEED_PASSWORD);
        page(screen, MyProfile.class);
        SharedPreferences prefs = screen.getSharedPreferences("MyProfile", 0);

        pickFromGallery(screen);

        assertEquals("Please choose correct picture", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("picPath", ""));
    }

    /** Search the phone book, tick a friend, pick SMS, write the message, save: DB friends and Prefs. */
    @Test
    public void assuringMessageAndFriendAreSaved() throws Exception {
        MyProfileFragmentActivity screen = openProfile(SEED, SEED_PASSWORD);
        View page = assuringPage(screen);
        ((EditText) page.findViewById(R.id.searchContactseditText)).setText("bob");
        // The search narrows the list to one contact, so row 0 is that contact; the friends table
        // is expected to hold its number without the dashes.
        tick(page, 0);
        // Choosing SMS is expected to store sendingMethod as false, as the last check shows.
        page.findViewById(R.id.radioSMS).performClick();
        ((EditText) page.findViewById(R.id.editTextMessage)).setText("Landed safely, talk soon.");
        // The counter shows 140 minus the text length: the 25-character message leaves 115.
        assertEquals("*115 characters left", text(page.findViewById(R.id.numofChars)));

        page.findViewById(R.id.mSaveBtn).performClick();
        // Saving ends with a dialog, and the test waits for its Done! title before reading the
        // database and preferences.
        TestSupport.waitFor(() -> lastDialog().startsWith("Done!"));

        List<Friend> friends = DBController.getInstant().getAllFriend(screen);
        assertEquals(1, friends.size());
        assertEquals("+447700900456", friends.get(0).getMobile());
        SharedPreferences prefs = screen.getSharedPreferences("MyProfile", 0);
        assertEquals("Landed safely, talk soon.", prefs.getString("message", ""));
        // The default of true makes this check fail if the key was never written.
        assertFalse(prefs.getBoolean("sendingMethod", true));
    }

    /** Save says what is missing; contacts without a text are kept, the text is not touched. */
    @Test
    public void saveSaysWhatIsMissing() throws Exception {
        MyProfileFragmentActivity screen = openProfile(SEED, SEED_PASSWORD);
        View page = assuringPage(screen);

        page.findViewById(R.id.mSaveBtn).performClick();
        TestSupport.waitFor(() -> lastDialog().startsWith("Error!"));
        // With nothing ticked, the save shows Error! and getAllFriend returns null rather than an
        // empty list, since no friend was stored.
        assertNull(DBController.getInstant().getAllFriend(screen));

        tick(page, 0);
        page.findViewById(R.id.mSaveBtn).performClick();
        // Ticking a contact without writing a text still stores that friend, but leaves the
        // message key absent.
        TestSupport.waitFor(() -> lastDialog().startsWith("No Text..."));
        assertEquals(1, DBController.getInstant().getAllFriend(screen).size());
        assertFalse(screen.getSharedPreferences("MyProfile", 0).contains("message"));
    }

    /** Mended: the message stops at 140 characters. */
    @Test
    public void messageStopsAt140Characters() throws Exception {
        View page = assuringPage(openProfile(SEED, SEED_PASSWORD));
        EditText message = page.findViewById(R.id.editTextMessage);
        StringBuilder text = new StringBuilder();
        // Appends the 13-character phrase until there are at least 150 characters: twelve appends
        // give 156.
        while (text.length() < 150) {
            text.append("All is well. ");
        }

        message.setText(text);

        // The field keeps only the first 140 characters, and the counter reaches 0.
        assertEquals(text.substring(0, 140), message.getText().toString());
        assertEquals("*0 characters left", text(page.findViewById(R.id.numofChars)));
    }

    /** The invite tab shows its page. */
    @Test
    public void inviteTabShowsItsPage() throws Exception {
        MyProfileFragmentActivity screen = openProfile(SEED, SEED_PASSWORD);
        ((TabLayout) screen.findViewById(R.id.myProfileTabs)).getTabAt(2).select();
        // Tab 2 is the invite page; its fragment must have a view before its texts are read.
        View page = page(screen, InviteFreinds.class).getView();
        // Waits until the page is on screen, because visibleTexts skips any view that is not
        // shown.
        TestSupport.waitFor(page::isShown);
        assertTrue(visibleTexts(page).contains("Invite friends"));
    }

    // ------------------------------------------------------------------ steps

    private static MyProfileFragmentActivity openProfile(String email, String password) throws Exception {
        // The contacts provider is installed before each sign-in, so the assuring page's list has
        // rows to show.
        PhoneBook.install();
        return open(signIn(email, password), R.id.mMyProfileBtn, MyProfileFragmentActivity.class);
    }

    private static void pickFromGallery(MyProfileFragmentActivity screen) {
        // Registers the gallery provider under the media authority, so the result URI below
        // resolves through it.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        screen.findViewById(R.id.changePictureBtn).performClick();
        // The change button must start an ACTION_PICK for a result; that same intent is answered
        // with RESULT_OK and a media content URI, as a gallery app would answer.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    private static View assuringPage(MyProfileFragmentActivity screen) throws Exception {
        ((TabLayout) screen.findViewById(R.id.myProfileTabs)).getTabAt(1).select();
        // Selecting tab 1 brings up MessageSetup, whose view holds the contact list, message field
        // and save button.
        return page(screen, MessageSetup.class).getView();
    }

    private static void tick(View page, final int row) throws Exception {
        final ListView list = page.findViewById(R.id.listViewContacts);
        // The list fills its rows after the page is built, so the wait holds until the wanted row
        // exists.
        TestSupport.waitFor(() -> list.getChildCount() > row);
        ((CheckBox) list.getChildAt(row).findViewById(R.id.checkBoxContactSelect)).performClick();
    }

    private static void waitForLogo(final ImageView logo) throws Exception {
        TestSupport.waitFor(() -> {
            // Picasso hands its images over in batches, 200 ms apart on the (paused) looper clock
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            // Each poll moves the paused clock by 50 ms, so four polls cover one 200 ms batch. The
            // wait ends when the drawable is no longer created from R.drawable.logo.
            return logo.getDrawable() != null && shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.logo;
        });
    }

    private static int icon(View page, int id) {
        // Reads the resource id that Robolectric recorded when the view's drawable was created.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static SpecialProgram program(String airline, String id) {
        // Sets only the airline name and program id, the two fields the profile's program slots
        // show.
        SpecialProgram program = new SpecialProgram();
        program.setAirlineName(airline);
        program.setProgramId(id);
        return program;
    }

    private static List<String> visibleTexts(View view) {
        // Walks the tree depth first, collecting the text of each shown TextView; a view's own
        // text comes before its children's, and buttons count too, since they extend TextView.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(text((TextView) view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The phone's contacts: three people, numbers written with spaces and dashes. */
    public static class PhoneBook extends Providers.ReadOnly {
        static void install() {
            // Registers the provider under the contacts authority for the current test.
            Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever the projection asks for, and each row carries two values,
            // so a query works only with a two-column projection. Uri, selection, args and order
            // are ignored, and every query returns the same three rows, so the test's search for
            // bob is filtered by the app.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Alice Moor", "+44 7700 900123"});
            cursor.addRow(new Object[]{"Bob Stone", "+44-7700-900456"});
            cursor.addRow(new Object[]{"Carla Diaz", "07700 900789"});
            return cursor;
        }
    }
}
