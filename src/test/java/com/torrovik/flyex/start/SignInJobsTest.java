/*
 * Robolectric tests for signing in and out, driving the real activities against the stub server
 * that TestSupport.server() sets up. They check the launcher's routing from saved preferences,
 * e-mail and guest login, the password-reset mail and log out. The "MyProfile" preferences, the
 * static AppData fields, the local DBController store and StubServer's passenger records are
 * shared between the app and the test. The tests seed the preferences before building
 * LoginActivity, act through the Flow and TestSupport helpers, and then read that state back. Only
 * the next started intent is checked, or Flow builds the next screen from it.
 */
package com.torrovik.flyex.start;

import static com.torrovik.flyex.start.Flow.SEED;
import static com.torrovik.flyex.start.Flow.SEED_PASSWORD;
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
import android.net.ConnectivityManager;


import com.torrovik.Utils.AppData;
import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.profile.MyProfileFragmentActivity;
import com.torrovik.flyex.registeration.Registeration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The launcher's routing, e-mail and guest login, password reset, log out. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Handle on the same preferences file the app reads and writes; tests seed it before the
     * launcher is built and inspect it afterwards.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Runs before each test, ahead of any preference access or activity build.
        TestSupport.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
    }

    // A signed-in user (a notification tap, the app restarted) goes straight on to Home.
    @Test
    public void launcherTakesASignedInUserToHome() {
        // commit() writes synchronously, so the launcher built on the next line already sees this
        // activated general session with id 1001.
        prefs.edit().putString("state", "activated").putLong("id", 1001).putString("registerationType", "general")
                .putString("name", "Seed Traveller").commit();
        // setup() runs create, start and resume, so the launcher's routing decision has been made
        // by the time get() returns.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // getNextStartedActivity removes the intent it returns, so a second call here would give
        // null.
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals(1001, home.getLongExtra("id", -1));
        // Checks that the launcher also restored the user into the static AppData from the seeded
        // values, not only that it forwarded the id.
        assertEquals(1001, AppData.myData.getId());
        assertEquals("Seed Traveller", AppData.myData.getUsername());
        assertTrue(login.isFinishing());
    }

    // Anyone else gets the form; the start also loads the airline/airport lists and a push id.
    @Test
    public void launcherShowsTheFormLoadsTheListsAndRegistersForPush() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With empty preferences the launcher starts nothing and stays on the form.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.loginBtn).isShown());
        // The lists land in static AppData arrays that the track screens later read for their
        // suggestions.
        assertTrue(Arrays.asList(AppData.airlines).contains("Aurora Airways"));
        assertTrue(Arrays.asList(AppData.originDestination).contains("London (LHR)"));
        // The push id is stored from a background job, so this polls until it shows up instead of
        // reading it once.
        TestSupport.waitFor(() -> prefs.getString("registration_id", "").startsWith("stand-in-gcm:"));
    }

    @Test
    public void launcherSendsAGuestToTheGuestHomeButKeepsTheFormForARegExtra() {
        // Only the registration type is seeded; no id or state is needed for the guest redirect.
        prefs.edit().putString("registerationType", "guest").commit();
        LoginActivity guest = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(GuestHomeActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // A full activated session plus a "reg" extra of "guest" still shows the form, so the
        // extra takes precedence over the saved session.
        prefs.edit().putString("registerationType", "general").putString("state", "activated").putLong("id", 1001).commit();
        Intent fromPrompt = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("reg", "guest");
        // Passing the intent to buildActivity makes it the activity's getIntent(), which is where
        // the launcher finds the "reg" extra.
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, fromPrompt).setup().get();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(form.findViewById(R.id.loginEmail).isShown());
    }

    // E-mail login syncs the session and the passenger's data, then opens Home.
    @Test
    public void emailLoginOpensHomeWithTheSessionAndFlights() throws Exception {
        // Flow.logIn fills the form, submits it and returns the screen opened next.
        Activity home = Flow.logIn(SEED, SEED_PASSWORD);

        assertTrue(home instanceof Home);
        assertEquals(1001, prefs.getLong("id", -1));
        assertEquals("activated", prefs.getString("state", ""));
        assertEquals("general", prefs.getString("registerationType", ""));
        assertFalse("the password is not kept in the preferences", prefs.contains("password"));
        assertEquals(StubServer.passenger(SEED).profile.get("username"), AppData.myData.getUsername());
        // Flights fetched at login are stored locally; the loop only checks that flight number 501
        // is among them.
        List<FlightAfter> flights = DBController.getInstant().getAllFlightAfter(home);
        boolean ej501 = false;
        for (FlightAfter f : flights) {
            ej501 |= f.getFlightNO() == 501;
        }
        assertTrue("EJ501 in the local flights", ej501);
        // the push id of the start went with the login
        assertTrue(StubServer.passenger(SEED).regIds.contains(prefs.getString("registration_id", "")));
    }

    @Test
    public void wrongPasswordEmptyFieldsOrNoNetworkKeepTheForm() throws Exception {
        // Three failures run in order on one form: empty fields, a wrong password, then no
        // network.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Flow.click(login, R.id.loginBtn);
        assertEquals("Please enter your e-mail and password", Flow.message(TestSupport.alert("Log In")));

        Flow.type(login, R.id.loginEmail, SEED);
        Flow.type(login, R.id.loginPassword, "not-the-password");
        Flow.click(login, R.id.loginBtn);
        AlertDialog failed = TestSupport.alert("Failed Login");
        assertTrue(Flow.message(failed).startsWith("Login failed due to wrong username and/or password"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The -1 default shows that no user id was saved by the failed attempt.
        assertEquals(-1, prefs.getLong("id", -1));

        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; the e-mail typed earlier stays,
        // so only the network can cause this failure.
        shadowOf(network).setActiveNetworkInfo(null);
        Flow.type(login, R.id.loginPassword, SEED_PASSWORD);
        Flow.click(login, R.id.loginBtn);
        assertEquals("Error in the internet connection\nPlease check it", Flow.message(TestSupport.alert("Connection Error")));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // Continue as guest; a guest's "please log in" prompt leads back to the form.
    @Test
    public void continueAsGuestOpensTheGuestHomeAndItsPromptLeadsBackToTheForm() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Continuing as guest stores the "guest" type and sets AppData.isGuestLogIn before the
        // guest home opens.
        Flow.click(login, R.id.guestBtn);
        Activity guestHome = Flow.next(login);

        assertTrue(guestHome instanceof GuestHomeActivity);
        assertEquals("guest", prefs.getString("registerationType", ""));
        assertTrue(AppData.isGuestLogIn);

        Flow.click(guestHome, R.id.guestRate);
        // Confirming the log-in prompt that a guest gets from the rate tile.
        Flow.press(TestSupport.alert(""), AlertDialog.BUTTON_POSITIVE);
        // Flow.started returns the intent without building it, so its "reg" extra can be checked
        // first.
        Intent back = Flow.started(guestHome);
        assertEquals("guest", back.getStringExtra("reg"));
        // Building the launcher from this intent takes the "reg" branch from the earlier test, so
        // the form shows instead of a redirect.
        Activity form = Flow.open(back);
        assertTrue(form instanceof LoginActivity);
        assertTrue(form.findViewById(R.id.loginBtn).isShown());
        Flow.click(form, R.id.signUpBtn);
        // Sign-up passes the "reg" extra on to Registeration.
        Intent signUp = Flow.started(form);
        assertEquals(Registeration.class.getName(), signUp.getComponent().getClassName());
        assertEquals("guest", signUp.getStringExtra("reg"));
    }

    // "forgot password" mails a reset link and returns to the login screen.
    @Test
    public void forgotPasswordMailsAResetLink() throws Exception {
        // The outbox may already hold mails, so the new one is expected at index mails and the
        // count at mails + 1.
        int mails = StubServer.outbox(SEED).size();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Flow.type(login, R.id.loginEmail, SEED);
        Flow.click(login, R.id.forgotPasswordBtn);

        // A successful reset request restarts LoginActivity rather than opening another screen.
        Intent again = Flow.started(login);
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Email containing Password Reset link has been sent"));
        assertEquals(mails + 1, StubServer.outbox(SEED).size());
        String link = StubServer.outbox(SEED).get(mails).body;
        // The link itself is the failure message, so a mismatch prints what was mailed.
        assertTrue(link, link.contains("/reset?token=" + StubServer.passenger(SEED).resetToken));
    }

    @Test
    public void forgotPasswordWithAnEmptyOrUnknownEmailSaysSo() throws Exception {
        // Covers an empty address and an address unique to this run that no passenger has.
        for (String email : new String[]{"", Flow.uniqueEmail("nobody")}) {
            // Cleared each round so the previous iteration's toast cannot satisfy the wait below.
            ShadowToast.reset();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Flow.type(login, R.id.loginEmail, email);
            Flow.click(login, R.id.forgotPasswordBtn);
            // The toast appears only after the server answers, so this polls for it.
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Error Check the email and try again", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    // Log out from My profile: the server forgets the push id, the session is cleared.
    @Test
    public void logOutFromMyProfileEndsTheSession() throws Exception {
        Activity home = Flow.logIn(SEED, SEED_PASSWORD);
        // Captured before log out so the server-side removal can be checked against it.
        String regId = prefs.getString("registration_id", "");
        Flow.click(home, R.id.mMyProfileBtn);
        Activity profile = Flow.next(home);
        assertTrue(profile instanceof MyProfileFragmentActivity);

        Flow.click(profile, R.id.mLogoutBtn);
        // The log-out only happens after the confirmation's positive button.
        Flow.press(TestSupport.alert("Log Out"), AlertDialog.BUTTON_POSITIVE);
        Intent login = Flow.started(profile);

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(StubServer.passenger(SEED).regIds.contains(regId));
        assertEquals(-1, prefs.getLong("id", -1));
        assertEquals("", prefs.getString("state", ""));
        // The push id stays in the preferences; only the session keys are cleared.
        assertEquals(regId, prefs.getString("registration_id", ""));
        assertEquals(0, AppData.myData.getId());
        // After log out the local flight query returns null, not an empty list.
        assertNull(DBController.getInstant().getAllFlightAfter(profile));
    }

    // Home's log out button is bound only by android:onClick in its layout; "No" keeps the session.
    @Test
    public void logOutFromHomeAsksFirst() throws Exception {
        Activity home = Flow.logIn(SEED, SEED_PASSWORD);
        Flow.click(home, R.id.mLogoutBtn);
        // The negative button starts nothing and leaves id 1001 in place.
        Flow.press(TestSupport.alert("Log Out"), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(1001, prefs.getLong("id", -1));

        Flow.click(home, R.id.mLogoutBtn);
        Flow.press(TestSupport.alert("Log Out"), AlertDialog.BUTTON_POSITIVE);
        // Flow.next builds the started screen, which must be the login form.
        assertTrue(Flow.next(home) instanceof LoginActivity);
        assertEquals(-1, prefs.getLong("id", -1));
    }
}
