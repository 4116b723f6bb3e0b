/*
 * Drives the airport locator from start to finish. Home's locate tile must open
 * AirportsMapActivity, whose list holds eight airports. Picking the fourth row, JFK, must open
 * MapsActivity for that airport. The map checks read the GoogleMap exposed through
 * SupportMapFragment.lastMap: marker position and title, camera target and zoom, satellite map
 * type and buildings.
 */
package com.torrovik.flyex.notificationsmapsbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.torrovik.flyex.AirportsMapActivity;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.MapsActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home's "Locate" tile -> the airports shipped with the app -> the picked one on the map. */
@RunWith(RobolectricTestRunner.class)
public class LocateAirportTest {

    @Before
    public void signedIn() {
        TestSupport.server();
        Background.signIn();
        // lastMap is reset so the wait below can only be satisfied by the map this test's
        // MapsActivity creates.
        SupportMapFragment.lastMap = null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void locateListsTheAirportsAndMapsThePickedOne() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.locate_layout).performClick();
        // Robolectric records the started activity instead of launching it, so the test builds
        // each next screen itself from the recorded intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AirportsMapActivity.class.getName(), opened.getComponent().getClassName());
        AirportsMapActivity airports = Robolectric.buildActivity(AirportsMapActivity.class, opened).setup().get();
        ListView list = (ListView) airports.findViewById(R.id.airportsListView);
        // populateItems lays out the rows so that getChildAt returns real row views.
        shadowOf(list).populateItems();
        assertEquals(8, list.getAdapter().getCount());
        // Index 3 is the fourth airport. The child index equals the adapter position because the
        // rows are laid out from the top of the list.
        View jfk = list.getChildAt(3);
        assertEquals("JFK", text(jfk, R.id.airport_code));
        assertEquals("New York, United States", text(jfk, R.id.airport_address));

        // Passing the row, its position and its adapter id fires the list's item click listener as
        // a tap would.
        list.performItemClick(jfk, 3, list.getAdapter().getItemId(3));

        Intent picked = shadowOf(airports).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), picked.getComponent().getClassName());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, picked).setup().get();
        assertEquals("John F. Kennedy International Airport", text(maps.getWindow().getDecorView(), R.id.airport_name));
        // The map and its marker may appear only after setup returns, so the test polls until a
        // map exists and holds at least one marker.
        TestSupport.waitFor(() -> SupportMapFragment.lastMap != null && !SupportMapFragment.lastMap.getMarkers().isEmpty());
        GoogleMap map = SupportMapFragment.lastMap;
        assertEquals(new LatLng(40.6413, -73.7781), map.getMarkers().get(0).getPosition());
        assertEquals("John F. Kennedy International Airport", map.getMarkers().get(0).getTitle());
        assertEquals(new LatLng(40.6413, -73.7781), map.getCameraPosition().target);
        // The zero delta requires a zoom of exactly 18.
        assertEquals(18f, map.getCameraPosition().zoom, 0f);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.isBuildingsEnabled());
    }
}
