package com.torrovik.Utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.torrovik.flyex.R;

/**
 * Swaps the step shown by a single-container host (Registeration's sign-up steps,
 * BookFlightActivity's booking screens). Every swap goes on the back stack under its tag, since
 * the hosts pop it on back and branch on its size.
 */
public class FragmentUtil {

    /** Sets args as the fragment's arguments, then shows it as gotoFragment(activity, fragment, tag). */
    public static void gotoFragment(AppCompatActivity activity, Bundle args, Fragment fragment, String tag) {
        fragment.setArguments(args);
        gotoFragment(activity, fragment, tag);
    }

    /** Replaces the host's R.id.fragment_container with the fragment and adds the step to the back stack. */
    public static void gotoFragment(AppCompatActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
