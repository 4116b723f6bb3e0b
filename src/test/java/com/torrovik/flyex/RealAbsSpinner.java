package com.torrovik.flyex;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Lets the platform's own Spinner selection run in every test (robolectric.properties).
 * Robolectric's default ShadowAbsSpinner calls onItemSelected inside setSelection(int), before the
 * caller has finished setting the spinners up; the platform reports a selection at the next layout.
 */
@Implements(AbsSpinner.class)
public class RealAbsSpinner extends ShadowAdapterView {
}
