/*
 * Builds LoginActivity through Robolectric's full lifecycle, gathers every visible text or hint in
 * its window, and asserts that the email, password, login and guest controls are visible. It then
 * renders the decor view into a bitmap and writes it as a PNG under target. The gathered texts and
 * the file path go to standard output. Before each test the shared test server is started, so the
 * app's server setting is in place before the activity is built.
 */
package com.torrovik.flyex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The start: the launcher opens its login form. Also the README's start command (texts + screenshot). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {

    @Before
    public void server() {
        // TestSupport.server() sets the system property that the app reads and returns the base
        // URL, which is printed here.
        System.out.println("stand-in server: " + TestSupport.server());
    }

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        // setup() drives create, start and resume, so the window is attached and laid out before
        // its views are queried or drawn.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        System.out.println("LoginActivity shows: " + texts);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginEmail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginPassword).getVisibility());
        assertTrue(activity.findViewById(R.id.loginBtn).isShown());
        assertTrue(activity.findViewById(R.id.guestBtn).isShown());

        // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw()
        // produce real pixels; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws FileNotFoundException.
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and skips any view that is not VISIBLE together with its whole
     * subtree. A TextView adds its text if that is non-empty, and otherwise its hint in brackets;
     * for example, an empty field with the hint Email adds "[Email]".
     */
    private static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.add("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
