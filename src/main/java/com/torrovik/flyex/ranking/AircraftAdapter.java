/*
 * Shows RankData items as rows with a name and a read-only star rating. Recycled rows are reused
 * through the holder kept in each row's tag, and new ones are built by initial.
 */
package com.torrovik.flyex.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.flyex.R;

import java.util.List;

public class AircraftAdapter extends ArrayAdapter<RankData>
{
    private ViewHolder viewHolder;
    private LayoutInflater inflater;

    private View rowView;
    public AircraftAdapter(Context context, List<RankData> objects)
    {
        super(context, R.layout.aircraft_header, objects);
        // The inflater is fetched once here because initial runs for every new row.
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void initial()
    {

        viewHolder = new ViewHolder();
        // The row is inflated with no parent, and the holder is stored as its tag for later reuse.
        rowView = inflater.inflate(R.layout.aircraft_header,null);
        viewHolder.textViewName = (TextView) rowView.findViewById(R.id.textViewExHeader);
        viewHolder.ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBarHeader);
        rowView.setTag(viewHolder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        rowView = convertView;
        if(rowView == null)
        {
            initial();
        }
        else
            viewHolder = (ViewHolder)rowView.getTag();

        viewHolder.textViewName.setText(getItem(position).getName());
        viewHolder.ratingBar.setRating(getItem(position).getRate());
        // Indicator mode makes the bar show the rate without accepting touches.
        viewHolder.ratingBar.setIsIndicator(true);

        return rowView;
    }

    private class ViewHolder
    {
        TextView textViewName;
        RatingBar ratingBar;
    }
}
