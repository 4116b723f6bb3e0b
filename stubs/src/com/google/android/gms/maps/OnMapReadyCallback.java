// Local stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (not the SDK).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
