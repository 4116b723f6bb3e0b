/*
 * Binds each FlightAfter in a list to a row showing the airline, a flight number built from the
 * IATA code and number, origin and destination with their codes, and a time. getView either
 * inflates a fresh row through intial or reuses a recycled row by reading back the ViewHolder
 * stored as its tag. Both methods write the shared rowView and viewHolder fields, and getView
 * reads them, so intial must run before the holder's text views are filled.
 */
package com.torrovik.flyex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.FlightAfter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TrackFlightRouteAdapter extends ArrayAdapter<FlightAfter> {
    private ArrayList<FlightAfter> flightAfters;
    private Context context;
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater;
    private View rowView;
    /**
     * Static, so every instance shares it; the pattern keeps only 24-hour hours and minutes, so
     * the day of the flight is not shown.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");


    public TrackFlightRouteAdapter(Context context, ArrayList<FlightAfter> objects) {
        super(context, R.layout.track_flight_route_row_layout, objects);
        this.flightAfters = objects;
        this.context = context;
    }



    /**
     * Inflates the row layout with no parent and caches its seven text views in a new ViewHolder.
     * The holder is set as the row's tag so that a recycled row can skip the findViewById lookups.
     */
    public void intial() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          viewHolder = new ViewHolder();
        rowView = inflater.inflate(R.layout.track_flight_route_row_layout, null);

      viewHolder.flightAirline = (TextView) rowView.findViewById(R.id.airlineTextView);
       viewHolder.flightNo = (TextView) rowView.findViewById(R.id.flightNumTextView);
       viewHolder.origin = (TextView) rowView.findViewById(R.id.originTextView);
      viewHolder.originCode = (TextView) rowView.findViewById(R.id.originCodeTextView);
        viewHolder.destionation = (TextView) rowView.findViewById(R.id.destionationTextView);
       viewHolder.destionationCode = (TextView) rowView.findViewById(R.id.destinationCodeTextView);
        viewHolder.date = (TextView) rowView.findViewById(R.id.dateTextView);
        rowView.setTag(viewHolder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("position"+position);
        // convertView is null when the list has no row to recycle, and only then is a new row
        // inflated.
        rowView = convertView;
        if (rowView == null) {
            intial();
        }else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        FlightAfter f = flightAfters.get(position);
        viewHolder.flightAirline.setText(f.getAirline());
        viewHolder.flightNo.setText(f.getAirlineIata()+" "+f.getFlightNO());
        viewHolder.origin.setText(f.getOrigin());
        viewHolder.originCode.setText(f.getOriginCode());
        viewHolder.destionation.setText(f.getDestination());
        viewHolder.destionationCode.setText(f.getDestinationCode());
        Calendar calendarDate = Calendar.getInstance();
        // getDateUnix is read as seconds and scaled to milliseconds: 1,000,000 becomes
        // 1,000,000,000 ms. The formatter then renders it in the device's default time zone.
        calendarDate.setTimeInMillis((flightAfters.get(position).getDateUnix() )* 1000L);
        String date = dateFormat.format(calendarDate.getTime());
        viewHolder.date.setText(date);
        return rowView;
    }


    /**
     * Holds a row's text views so that a recycled row can be rebound without searching its view
     * tree again.
     */
    private class ViewHolder {
        TextView flightAirline;
        TextView flightNo;
        TextView origin;
        TextView originCode;
        TextView destionation;
        TextView destionationCode;
        TextView date;

    }


}
