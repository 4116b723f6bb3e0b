package com.torrovik.flyex.infoprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.torrovik.flyex.Home;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/** Steps shared by the flying guide and the profile tests. */
final class InfoProfileSteps {

    static final String SEED = "seed@flyex.test";
    static final String SEED_PASSWORD = "secret1";

    private InfoProfileSteps() {
    }

    /** Signs in through the login form and returns the Home it opens. */
    static Home signIn(String email, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return open(login, Home.class);
    }

    /** Clicks a view of the screen and starts the screen it opens, which must be the given one. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return open(from, screen);
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The pager page of the given class once it is added and has its views. */
    static <F extends Fragment> F page(final FragmentActivity screen, final Class<F> type) throws Exception {
        final Object[] found = new Object[1];
        TestSupport.waitFor(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * What the stand-in server serves at the URL. (Read over HTTP: the server may have been started
     * in another Robolectric sandbox, whose StubServer statics this one does not see.)
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    /** The activation code the stand-in server mailed to the address. */
    static String activationCode(String email) throws Exception {
        String mails = new String(fetch(TestSupport.server() + "/outbox?email=" + URLEncoder.encode(email, "UTF-8")),
                "UTF-8");
        JSONArray outbox = new JSONArray(mails);
        return outbox.getJSONObject(outbox.length() - 1).getString("code");
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** Title and message of the dialog shown last ("" when none). */
    static String lastDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }
}
