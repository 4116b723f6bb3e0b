/*
 * Builds the airport list once, in onCreate. The raw JSON is read into one string, parsed as an
 * array of objects and turned into AirPort items, which back both the adapter and the click
 * handler. The handler indexes airPorts by the clicked position, so it relies on row i showing
 * airPorts.get(i).
 */
package com.torrovik.flyex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.torrovik.Utils.AppData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Locate": the airports shipped with the app (res/raw/airports.json) in a list. Picking one
 * opens MapsActivity with it as "selectedAirPort".
 */
public class AirportsMapActivity extends Activity implements View.OnClickListener {
    private ListView airportsList;
    private Button back;
    private List<AirPort> airPorts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airports_list);
        AppData.changeBackground(this, findViewById(R.id.airportsListBg));
        back = (Button) findViewById(R.id.airportsBackBtn);
        back.setOnClickListener(this);
        airportsList = (ListView) findViewById(R.id.airportsListView);

        airPorts = loadAirPorts();
        airportsList.setAdapter(new AirPortsAdapter(this, airPorts));
        airportsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AirPort airPort = airPorts.get(position);
                startActivity(new Intent(AirportsMapActivity.this, MapsActivity.class)
                        .putExtra("selectedAirPort", airPort));
                // The screen slides in from the right on the way in; onBackPressed plays the
                // mirror pair of animations on the way out.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Reads the bundled list. A broken file leaves the list empty.
     */
    private List<AirPort> loadAirPorts() {
        List<AirPort> list = new ArrayList<AirPort>();
        InputStream in = getResources().openRawResource(R.raw.airports);
        // The whole resource is read into memory before parsing, because JSONArray takes a single
        // string. The appended newlines are JSON whitespace and do not change the result.
        try {
            // UTF-8 is named explicitly so that non-ASCII names decode the same whatever the
            // device's default charset is.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            JSONArray array = new JSONArray(text.toString());
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject and getString throw on a non-object entry or a missing key. The
                // catch below then ends the loop, so airports added before the bad entry are kept
                // and the rest are dropped.
                JSONObject object = array.getJSONObject(i);
                list.add(new AirPort(object.getString("code"), object.getString("name"),
                        object.getString("location"), object.getString("latitude"),
                        object.getString("longitude")));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs whether reading succeeded or failed; the reader only wraps in, so closing in
            // releases the resource.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.airportsBackBtn) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Home and the guest home stay open underneath this screen.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
