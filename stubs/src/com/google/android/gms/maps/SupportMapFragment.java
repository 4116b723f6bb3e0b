// Local stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment (not the SDK): a
// support Fragment with a plain, empty FrameLayout for a view (nothing is drawn). getMapAsync
// hands its GoogleMap, which keeps markers, camera and map type, to the callback on the main
// thread. SupportMapFragment.lastMap is the map last handed out, for a run to read.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    public static GoogleMap lastMap;

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                lastMap = map;
                callback.onMapReady(map);
            }
        });
    }
}
