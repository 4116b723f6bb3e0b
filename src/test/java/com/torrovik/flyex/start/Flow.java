package com.torrovik.flyex.start;

import com.torrovik.flyex.Providers.Gallery;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.UserData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** Small steps shared by the start, account and home tests: the screens as a user walks them. */
final class Flow {

    static final String SEED = "seed@flyex.test";
    static final String SEED_PASSWORD = "secret1";
    private static int count;

    private Flow() {
    }

    /** An e-mail address no other test uses. */
    static String uniqueEmail(String who) {
        return who + "-" + System.nanoTime() + "-" + (++count) + "@flyex.test";
    }

    /** The view of the activity (or of its current step) after the main looper has run. */
    static View view(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(id);
        assertNotNull("view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    static void check(Activity activity, int id) {
        ((CheckBox) view(activity, id)).setChecked(true);
    }

    static void click(Activity activity, int id) {
        view(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity starts another one and returns that Intent. */
    static Intent started(final Activity activity) throws Exception {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the next screen the activity starts and opens it as the system would. */
    static Activity next(Activity activity) throws Exception {
        return open(started(activity));
    }

    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's e-mail login up to the screen it starts. */
    static Activity logIn(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginEmail, email);
        type(login, R.id.loginPassword, password);
        click(login, R.id.loginBtn);
        return next(login);
    }

    /** The launcher's "continue as guest". */
    static Activity guestHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.guestBtn);
        Activity guest = next(login);
        assertTrue(guest instanceof GuestHomeActivity);
        return guest;
    }

    /** An account made on the stand-in server as sign-up makes it (not activated yet). */
    static String newAccount(String who, String password) throws Exception {
        String email = uniqueEmail(who);
        UserData data = new UserData();
        data.setUsername("Test " + who);
        data.setPassword(password);
        data.setEmail(email);
        AppData.facebook = false;
        AppData.twitter = false;
        WebServices.getInstance().register(data);
        return email;
    }

    /** The picture a gallery pick returns: a PNG file behind a MediaStore content row. */
    static Intent galleryPick() throws Exception {
        File png = File.createTempFile("pick", ".png");
        png.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = png.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        return new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
    }
}
