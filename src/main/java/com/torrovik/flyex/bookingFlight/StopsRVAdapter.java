/*
 * Shows an itinerary as a RecyclerView list that mixes flight legs, with carrier logo and leg
 * duration, and stops, with place code and stop duration. getItemViewType reads each Stop's flag,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder tells the two
 * apart by holder class. Carriers are read from the local database by each segment's carrier id.
 */
package com.torrovik.flyex.bookingFlight;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StopsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Stop> stops;
    Context context;
    /**
     * View type for stop rows; any other value, the default from super, means a flight-leg row.
     */
    private static final int STOP_VIEW = 10;

    StopsRVAdapter(Context context, List<Stop> items){
        this.stops=items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        if(viewType==STOP_VIEW){
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.airline_stop_row_layout, parent, false);

            holder = new StopViewHolder(v);
        }
        else {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.airline_row_layout, parent, false);

            holder = new ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        // Branches on holder class rather than view type; this matches because onCreateViewHolder
        // builds a ViewHolder for every type other than STOP_VIEW.
        if(holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Segment segment = stops.get(position).getSegment();
            Carrier carrier = DBController.getInstant().getCarrier(context,
                    segment.getCarrierId());
            // A carrier missing from the database, or one without an image URL, leaves the image
            // view empty.
            if(carrier!=null && carrier.getImageUrl()!=null)
            Picasso.with(context).load(carrier.getImageUrl())
                    .into(viewHolder.airlineImageView);
            else {
                // A recycled holder can still hold a logo, or a pending load, from an earlier row;
                // cancelling and clearing the drawable keeps that image off this row.
                Picasso.with(context).cancelRequest(viewHolder.airlineImageView);
                viewHolder.airlineImageView.setImageDrawable(null);
            }

            viewHolder.durationTextView.setText(
                ImportantFragmentActivity.getDuration(
                    segment.getDuration()));
        }else{
            StopViewHolder stopViewHolder = (StopViewHolder) holder;
            // Stop rows take their duration from the Stop itself, not from a segment, and expect
            // place to be set.
            stopViewHolder.durationTextView.setText(
                ImportantFragmentActivity.getDuration(
                    stops.get(position).getDuration()));
            stopViewHolder.airlineCodeTextView.setText(
                    stops.get(position).getPlace().getCode());

        }

    }

    @Override
    public int getItemCount() {
        return stops.size();
    }

    @Override
    public int getItemViewType(int position) {
        boolean isStop= stops.get(position).isStop();
        // E.g. a list of leg, stop, leg gives types 0, 10, 0, so the two leg rows draw on the same
        // pool of holders.
        return isStop ? STOP_VIEW : super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView airlineImageView;
        TextView durationTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            durationTextView = (TextView) itemView.findViewById(R.id.mDurationTextView);
            airlineImageView = (ImageView) itemView.findViewById(R.id.mAirlineImageView);
        }
    }

    class StopViewHolder extends RecyclerView.ViewHolder {
        TextView airlineCodeTextView;
        TextView durationTextView;

        public StopViewHolder(View itemView) {
            super(itemView);
            airlineCodeTextView = (TextView) itemView.findViewById(R.id.mAirlineCodeTextView);
            durationTextView = (TextView) itemView.findViewById(R.id.mDurationTextView);

        }
    }
}
