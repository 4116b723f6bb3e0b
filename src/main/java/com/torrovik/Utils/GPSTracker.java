package com.torrovik.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position once, synchronously (it is used inside
 * BroadcastReceiver.onReceive). The newer of the GPS and the network fixes is kept;
 * canGetLocation() is true only when one of them exists.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // Without the location permission getLastKnownLocation throws, and lastKnown gives null.
        location = newer(lastKnown(locationManager, LocationManager.GPS_PROVIDER),
                lastKnown(locationManager, LocationManager.NETWORK_PROVIDER));
    }

    private static Location lastKnown(LocationManager locationManager, String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            // the provider does not exist on this device
            return null;
        }
    }

    private static Location newer(Location a, Location b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return b.getTime() > a.getTime() ? b : a;
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
