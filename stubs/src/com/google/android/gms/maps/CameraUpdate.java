// Local stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (not the SDK): the
// camera position (target and zoom) that GoogleMap.moveCamera moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
