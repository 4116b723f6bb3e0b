/*
 * Callback interface with one method for switching to the next fragment.
 */
package com.torrovik.flyex.bookingFlight;

public interface FirstPageFragmentListener {
    public void onSwitchToNextFragment();
}
