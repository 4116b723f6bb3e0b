package com.torrovik.flyex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists airports, showing each one's code, name and location.
 */
public class AirPortsAdapter extends ArrayAdapter<AirPort> {


    public AirPortsAdapter(Context context, List<AirPort> airPorts) {
        // A layout resource of 0 is passed because getView inflates list_item_airport_location
        // itself and never uses ArrayAdapter's default view.
        super(context, 0, airPorts);
    }

    /**
     * convertView is ignored, so each call builds a new row view.
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        AirPort airPort = getItem(position);
        // Always inflate a fresh view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_airport_location, parent, false);


        // Lookup view for data population
        TextView airport_code = (TextView) view.findViewById(R.id.airport_code);
        // Populate the data into the template view using the data object
        airport_code.setText(airPort.getCode());
        // Lookup view for data population

        TextView airport_name = (TextView) view.findViewById(R.id.airport_name);
        // Populate the data into the template view using the data object
        airport_name.setText(airPort.getName());
        // Lookup view for data population

        TextView airport_address = (TextView) view.findViewById(R.id.airport_address);
        // Populate the data into the template view using the data object
        airport_address.setText(airPort.getLocation());
        // Return the completed view to render on screen
        return view;
    }






}
