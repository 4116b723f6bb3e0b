/*
 * Walks the account screens as a user would, using the Flow helpers to type, click and open each
 * activity that gets started. It checks the outcome both in the app's MyProfile preferences and in
 * the stub server's passenger records. Social logins are steered through system properties; the
 * @After method clears those and the AppData.facebook and AppData.twitter flags so later tests
 * start without a social account. Sign-up runs as four steps inside one activity (account,
 * picture, preferences, airline programmes) and ends with save. Activation and resend are checked
 * against the codes held in the stub server's outbox.
 */
package com.torrovik.flyex.start;

import com.torrovik.flyex.Providers.Gallery;
import static com.torrovik.flyex.start.Flow.click;
import static com.torrovik.flyex.start.Flow.type;
import static com.torrovik.flyex.start.Flow.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Activtion;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.profile.MyProfileFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Social login and sign-up, the 4-step account creation, activation, profile edit. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * These are the MyProfile preferences in which the app keeps the session; each test reads them
     * in its assertions.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Points the app at the stub server before each test.
        TestSupport.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
    }

    @After
    public void socialAccounts() {
        // Runs after each test, failing or not, so a social identity or flag left set cannot
        // change the login path of the next test.
        System.clearProperty("facebook.stub.email");
        System.clearProperty("twitter.stub.id");
        AppData.facebook = false;
        AppData.twitter = false;
    }

    // The first Facebook login signs up (steps with the e-mail and password hidden); the next logs in.
    @Test
    public void facebookSignsUpThenLogsIn() throws Exception {
        // A fresh e-mail address on every run makes the first Facebook login a sign-up rather than
        // a login.
        String email = Flow.uniqueEmail("fb");
        System.setProperty("facebook.stub.email", email);
        Activity guest = Flow.guestHome();
        click(guest, R.id.loginFbBtn);
        Activity signUp = Flow.next(guest);
        // The sign-up opens with reg "fb" and the e-mail field hidden, and the user name comes
        // prefilled.
        assertEquals("fb", signUp.getIntent().getStringExtra("reg"));
        assertFalse(view(signUp, R.id.mEmail).isShown());
        assertEquals("Dana Stand-in", Flow.text(signUp, R.id.muserName));

        // The server records the account with signupType "2", and the app stores the session under
        // the server's passenger id.
        assertTrue(socialSteps(signUp) instanceof Home);
        State.Passenger p = StubServer.passenger(email);
        assertEquals("2", p.signupType);
        assertEquals("Dana Stand-in", p.profile.get("username"));
        assertEquals("facebook", prefs.getString("registerationType", ""));
        assertEquals(p.id, prefs.getLong("id", -1));

        AppData.signUp(guest); // as log out does
        guest = Flow.guestHome();
        click(guest, R.id.loginFbBtn);
        // A second Facebook login with the same e-mail goes straight to Home and restores the same
        // id.
        assertTrue(Flow.next(guest) instanceof Home);
        assertEquals(p.id, prefs.getLong("id", -1));
        assertTrue(prefs.getBoolean("isFacebookLogin", false));
    }

    // Mended: Twitter sign-up sends the Twitter user id as emailID, as the login does, so the
    // account is made and the next Twitter login finds it.
    @Test
    public void twitterSignsUpWithItsUserIdThenLogsIn() throws Exception {
        // Builds a user id as 5000000000 plus nanoTime modulo 1000000000, so it is new on each
        // run; for example, a remainder of 123456789 gives 5123456789.
        String userId = String.valueOf(5000000000L + System.nanoTime() % 1000000000L);
        System.setProperty("twitter.stub.id", userId);
        Activity guest = Flow.guestHome();
        click(guest, R.id.loginTwBtn);
        Activity signUp = Flow.next(guest);
        // Twitter sign-up opens with the same "fb" reg value that Facebook uses.
        assertEquals("fb", signUp.getIntent().getStringExtra("reg"));

        assertTrue(socialSteps(signUp) instanceof Home);
        State.Passenger p = StubServer.passenger(userId);
        // Twitter sign-ups are recorded with signupType "3" and the Twitter user id as emailID,
        // and isFacebookLogin stays false.
        assertEquals("3", p.signupType);
        assertEquals(userId, p.emailID);
        assertEquals("stored as a Twitter sign-up", "twitter", prefs.getString("registerationType", ""));
        assertFalse(prefs.getBoolean("isFacebookLogin", false));

        AppData.signUp(guest);
        guest = Flow.guestHome();
        click(guest, R.id.loginTwBtn);
        assertTrue(Flow.next(guest) instanceof Home);
        assertEquals(p.id, prefs.getLong("id", -1));
        assertEquals("twitter", prefs.getString("registerationType", ""));
    }

    // The four steps with a gallery picture; the account waits for its activation code.
    @Test
    public void signUpInFourStepsWithAPicture() throws Exception {
        String email = Flow.uniqueEmail("new");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.signUpBtn);
        Activity signUp = Flow.next(login);
        // Sign-up started from the login screen opens with reg "general".
        assertEquals("general", signUp.getIntent().getStringExtra("reg"));

        accountStep(signUp, "Nora Newcomer", email);
        // Confirming the Personalize dialog with its positive button moves on to the picture step.
        Flow.press(TestSupport.alert("Personalize"), AlertDialog.BUTTON_POSITIVE);

        // Browse starts an ACTION_PICK activity; the result is delivered with Flow.galleryPick,
        // and the app must save that file's path as picPath.
        click(signUp, R.id.mBrowseBtn);
        Intent pick = shadowOf(signUp).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, Flow.galleryPick());
        assertEquals(Gallery.path, prefs.getString("picPath", ""));
        click(signUp, R.id.msNextBtn);

        // Chicken and aisle are ticked on the preferences step; the server later holds them as
        // meal_p and seat.
        click(signUp, R.id.mChickenCheckBox);
        click(signUp, R.id.mAisleCheckBox);
        click(signUp, R.id.mtNextBtn);

        final AutoCompleteTextView airline = (AutoCompleteTextView) view(signUp, R.id.mAirline);
        // Typing filters the airline suggestions after the call returns, so the test waits for
        // exactly one match and then enters that match's text.
        airline.setText("aurora"); // suggested from AppData.airlines
        TestSupport.waitFor(() -> airline.getAdapter().getCount() == 1);
        airline.setText((String) airline.getAdapter().getItem(0));
        type(signUp, R.id.mProgID, "AU900100");
        click(signUp, R.id.mAddBtn);
        click(signUp, R.id.mSaveBtn);
        // Save starts the activation screen, which carries the new e-mail address.
        Intent activation = Flow.started(signUp);

        assertEquals(Activtion.class.getName(), activation.getComponent().getClassName());
        assertEquals(email, activation.getStringExtra("email"));
        State.Passenger p = StubServer.passenger(email);
        assertFalse(p.activated);
        assertEquals("Nora Newcomer", p.profile.get("username"));
        assertEquals("aisle", p.profile.get("seat"));
        assertEquals("chicken", p.profile.get("meal_p")); // mended: register sends meal_p
        // special_program holds the added programme as a JSON object with the airline and its
        // programme id.
        assertTrue(p.profile.get("special_program").contains("{\"airline\":\"Aurora Airways\",\"prog_id\":\"AU900100\"}"));
        // The avatar URL must match one upload on the stub server whose bytes are not empty.
        boolean uploaded = false;
        for (State.Upload u : StubServer.uploads().values()) {
            uploaded |= u.url.equals(p.profile.get("avatar")) && u.bytes.length > 0;
        }
        assertTrue("the picture is uploaded and is the avatar", uploaded);
        // Exactly one activation mail has been sent to the new address.
        assertEquals(1, StubServer.outbox(email).size());
    }

    @Test
    public void signUpWithATakenEmailStaysOnTheFirstStep() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.signUpBtn);
        Activity signUp = Flow.next(login);
        // Using the seed account's e-mail address makes the server refuse the sign-up.
        accountStep(signUp, "Second Seed", Flow.SEED);

        AlertDialog taken = TestSupport.alert("Email Already Exists");
        assertTrue(Flow.message(taken).startsWith("The provided email address is already registered"));
        Flow.press(taken, AlertDialog.BUTTON_POSITIVE);
        // After the alert is dismissed the e-mail field is still shown, which means the first step
        // stays open.
        assertTrue(view(signUp, R.id.mEmail).isShown());
    }

    // A login before activation opens the code screen; resend mails the code again, the code activates.
    @Test
    public void activateWithTheMailedCodeAfterAResend() throws Exception {
        // Logging in to an account that is not yet activated opens Activtion and passes the e-mail
        // address along.
        String email = Flow.newAccount("activate", "pw1234");
        Activity activation = Flow.logIn(email, "pw1234");
        assertTrue(activation instanceof Activtion);
        assertEquals(email, activation.getIntent().getStringExtra("email"));

        click(activation, R.id.resendCodeBtn);
        // The toast appears only after the server answers, hence the waitFor; once it has, the
        // outbox holds two mails.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Activation Code has been resent successfully"));
        assertEquals(2, StubServer.outbox(email).size());

        // The code from the second mail, at index 1, activates the account.
        type(activation, R.id.editTextActivCode, StubServer.outbox(email).get(1).code);
        click(activation, R.id.activeBtn);
        assertTrue(Flow.next(activation) instanceof Home);
        State.Passenger p = StubServer.passenger(email);
        assertTrue(p.activated);
        // Activation stores the server id and the state "activated" in the preferences.
        assertEquals(p.id, prefs.getLong("id", -1));
        assertEquals("activated", prefs.getString("state", ""));
    }

    @Test
    public void aWrongActivationCodeIsRefused() throws Exception {
        String email = Flow.newAccount("wrongcode", "pw1234");
        Activity activation = Flow.logIn(email, "pw1234");
        String code = StubServer.activationCode(email);
        // Picks whichever of 111111 and 222222 differs from the real code, so the code entered is
        // always wrong.
        type(activation, R.id.editTextActivCode, code.equals("111111") ? "222222" : "111111");
        click(activation, R.id.activeBtn);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Activation Code! Please try again", ShadowToast.getTextOfLatestToast());
        // A refused code starts no screen and leaves the account not activated.
        assertNull(shadowOf(activation).getNextStartedActivity());
        assertFalse(StubServer.passenger(email).activated);
    }

    // My profile -> edit: the steps come prefilled; saving updates the server and the session.
    @Test
    public void editTheProfileFromMyProfile() throws Exception {
        String email = Flow.newAccount("edit", "pw1234");
        // Confirms the account directly through WebServices, so the login opens Home rather than
        // the activation screen.
        WebServices.getInstance().confirm(email, StubServer.activationCode(email));
        Activity home = Flow.logIn(email, "pw1234");
        click(home, R.id.mMyProfileBtn);
        Activity profile = Flow.next(home);
        click(profile, R.id.editProfileBtn);
        Activity edit = Flow.next(profile);
        // Editing opens the sign-up steps with reg "edit", prefilled from the account.
        assertEquals("edit", edit.getIntent().getStringExtra("reg"));
        assertEquals("Test edit", Flow.text(edit, R.id.muserName));
        assertEquals(email, Flow.text(edit, R.id.mEmail));

        // Changes the name, ticks fish, and steps through all four steps to save.
        type(edit, R.id.muserName, "Edited Name");
        click(edit, R.id.mfNextBtn);
        click(edit, R.id.msNextBtn);
        click(edit, R.id.mFishCheckBox);
        click(edit, R.id.mtNextBtn);
        click(edit, R.id.mSaveBtn);

        // Saving returns to MyProfileFragmentActivity; the new name must reach the server, the
        // preferences and AppData.myData alike.
        assertTrue(Flow.next(edit) instanceof MyProfileFragmentActivity);
        State.Passenger p = StubServer.passenger(email);
        assertEquals("Edited Name", p.profile.get("username"));
        assertEquals("fish", p.profile.get("meal_p"));
        assertEquals("Edited Name", prefs.getString("name", ""));
        assertEquals("Edited Name", AppData.myData.getUsername());
    }

    /**
     * Fills the first step with the given name and e-mail, enters pw1234 twice, ticks the privacy
     * box and presses next.
     */
    private static void accountStep(Activity signUp, String name, String email) {
        type(signUp, R.id.muserName, name);
        type(signUp, R.id.mpassword, "pw1234");
        type(signUp, R.id.mretypePassword, "pw1234");
        type(signUp, R.id.mEmail, email);
        Flow.check(signUp, R.id.privacyChick);
        click(signUp, R.id.mfNextBtn);
    }

    /** A social sign-up's four steps: the terms, then next, next and save; returns the screen it opens. */
    private static Activity socialSteps(Activity signUp) throws Exception {
        Flow.check(signUp, R.id.privacyChick);
        click(signUp, R.id.mfNextBtn);
        click(signUp, R.id.msNextBtn);
        click(signUp, R.id.mtNextBtn);
        click(signUp, R.id.mSaveBtn);
        return Flow.next(signUp);
    }
}
