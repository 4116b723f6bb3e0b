// Local stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition (not the SDK):
// where the stand-in map's camera is (target and zoom).
package com.google.android.gms.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
