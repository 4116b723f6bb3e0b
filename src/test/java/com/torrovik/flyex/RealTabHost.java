package com.torrovik.flyex;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the platform's own TabHost (and its TabSpec) run in every test (robolectric.properties).
 * Robolectric's default ShadowTabHost fakes them (no current tab, the TabWidget looked up in the
 * activity only, no indicators added to it), so the booking search and the ranking tabs can't run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The platform's TabSpec, so that setIndicator and setContent reach TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
