/*
 * Shows a single airport on a satellite map. onCreate reads the AirPort passed in the
 * selectedAirPort parcelable extra, fills the airport name and address views and requests the map
 * fragment asynchronously. onMapReady then parses the airport's latitude and longitude strings,
 * adds a marker titled with its name and moves the camera there, so the airport must be set before
 * the map callback arrives.
 */
package com.torrovik.flyex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrovik.Utils.AppData;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private TextView title;
    private AirPort selectedAirPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        AppData.changeBackground(MapsActivity.this, findViewById(R.id.rankBg));
        // Callers must put an AirPort under "selectedAirPort"; onCreate reads its name right away
        // without a null check.
        selectedAirPort = (AirPort) getIntent().getParcelableExtra("selectedAirPort");
        // Hides the layout's generic title and shows the airport header block in its place.
        findViewById(R.id.mTitle).setVisibility(View.GONE);
        findViewById(R.id.airport_map_linear_layout).setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.airport_name);
        title.setText(selectedAirPort.getName());
        TextView addressTextView = (TextView)findViewById(R.id.airport_address);
        addressTextView.setText(selectedAirPort.getLocation());
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs on the main thread once the map is ready, after onCreate has already set
        // selectedAirPort.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Add a marker at the selected airport and move the camera
        float zoomLevel = 18;
        // Coordinates are stored as strings, so a value that is not a valid number makes
        // Double.parseDouble throw NumberFormatException here.
        LatLng latlng = new LatLng(Double.parseDouble(selectedAirPort.getLatitude()),Double.parseDouble(selectedAirPort.getLongitude()));
        mMap.addMarker(new MarkerOptions().position(latlng).title(selectedAirPort.getName()));
        mMap.setBuildingsEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        mMap.setIndoorEnabled(true);
        // moveCamera jumps straight to the airport without animation, after the marker and map
        // options are set.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,zoomLevel));
    }
}
