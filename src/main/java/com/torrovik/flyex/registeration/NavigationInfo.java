/*
 * Static holder for one fragment and its tag, shared between registration screens.
 */
package com.torrovik.flyex.registeration;

import android.support.v4.app.Fragment;

public class NavigationInfo {
    public static Fragment fragment;
    public static String tag;
}
