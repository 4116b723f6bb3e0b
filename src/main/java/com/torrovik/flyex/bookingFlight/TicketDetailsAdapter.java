/*
 * Shows the detailed ticket itinerary as a RecyclerView list of flight legs and stops, chosen per
 * item by the Stop flag. A leg row shows the carrier logo, flight number, rank as a read-only
 * rating, duration, and departure and arrival clock times, and tapping its card opens the airline
 * profile. A stop row shows the place code, place name and stop duration. Carrier data comes from
 * the local database by the segment's carrier id and may be absent, in which case those views are
 * cleared instead of filled.
 */
package com.torrovik.flyex.bookingFlight;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;
import com.torrovik.flyex.ranking.AirlineProfileActivity;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TicketDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Stop> stops;
    Context context;
    /**
     * Output format for clock times: a segment time of 14:05:00 shows as 2:05 PM in an English
     * locale, since both formats use the default locale.
     */
    SimpleDateFormat toSimpleDateFormat = new SimpleDateFormat("h:mm a");
    /**
     * Input format for segment departure and arrival strings; text that does not match throws
     * ParseException in onBindViewHolder.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private static final int STOP_VIEW = 10;

    TicketDetailsAdapter(Context context, List<Stop> items){
        this.stops =items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        if(viewType==STOP_VIEW){
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.flight_ticket_stop_detials_row_layout, parent, false);

            holder = new StopViewHolder(v);
        }
        else {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.flight_ticket_details_row_layout, parent, false);

            holder = new ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Segment segment = stops.get(position).getSegment();
            // Final so the click listener below can capture it; it is null when the carrier id is
            // not in the database.
            final Carrier carrier = DBController.getInstant().getCarrier(context,
                    segment.getCarrierId());

            // A carrier missing from the database, or one without an image URL, clears the image
            // view.
            if(carrier!=null && carrier.getImageUrl()!=null)
                Picasso.with(context).load(carrier.getImageUrl())
                        .into(viewHolder.airlineImageView);
            else {
                Picasso.with(context).cancelRequest(viewHolder.airlineImageView);
                viewHolder.airlineImageView.setImageDrawable(null);
            }
            viewHolder.durationTextView.setText(ImportantFragmentActivity.getDuration(
                    segment.getDuration()));

            // Both branches set the text and the rating, so a recycled holder does not keep the
            // previous row's carrier values.
            if(carrier!=null) {
                // Display code and flight number are joined with no separator, e.g. code AB and
                // number 123 give AB123.
                viewHolder.flightNumTextView.setText(
                        carrier.getDisplayCode()+segment.getFlightNumber());

                viewHolder.airlineRating.setRating((float) carrier.getRank());
            } else {
                viewHolder.flightNumTextView.setText("");
                viewHolder.airlineRating.setRating(0f);
            }
            // Indicator mode makes the rating bar display-only, so a tap cannot change the
            // carrier's shown rank.
            viewHolder.airlineRating.setIsIndicator(true);


            // Both strings are parsed before either view is set, so if either fails to parse,
            // neither time view changes and the stack trace is printed.
            try {
                Date dateDeparture = simpleDateFormat.parse(segment.getDepartureDateTime());
                Date dateArrival =simpleDateFormat.parse(segment.getArrivalDateTime());
                viewHolder.departedTimeTextView.setText(
                        toSimpleDateFormat.format(dateDeparture));
                viewHolder.arrivalTimeTextView.setText(
                        toSimpleDateFormat.format(dateArrival));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // A new listener is set on each bind so the tap uses this row's carrier; with no
            // carrier, or with a rank of zero, the tap does nothing.
            viewHolder.airlineCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(carrier!=null && carrier.getRank()!=0f){
                        // The whole Carrier object goes into the intent as an extra under the key
                        // carrier.
                        Intent intent = new Intent(context, AirlineProfileActivity.class);
                        intent.putExtra("carrier", carrier);
                        context.startActivity(intent);
                    }
                }
            });
        }else{
            // Stop rows use the Stop's own duration and place, so place must be set for every stop
            // entry.
            StopViewHolder stopViewHolder = (StopViewHolder) holder;
            stopViewHolder.durationTextView.setText(
                ImportantFragmentActivity.getDuration(
                    stops.get(position).getDuration()));
            stopViewHolder.airlineCodeTextView.setText(
                    stops.get(position).getPlace().getCode());
            stopViewHolder.airlineNameTextView.setText(
                    stops.get(position).getPlace().getName());
        }

    }

    @Override
    public int getItemCount() {
        return stops.size();
    }

    @Override
    public int getItemViewType(int position) {
        boolean isStop= stops.get(position).isStop();
        // Same view-type scheme as StopsRVAdapter: 10 for stops, and the default 0 from super for
        // legs.
        return isStop ? STOP_VIEW : super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView airlineImageView;
        TextView durationTextView;
        TextView flightNumTextView;
        TextView departedTimeTextView;
        TextView arrivalTimeTextView;
        RatingBar airlineRating;
        CardView airlineCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            durationTextView = (TextView) itemView.findViewById(R.id.mDurationTextView);
            airlineImageView = (ImageView) itemView.findViewById(R.id.mAirlineImageView);
            flightNumTextView = (TextView) itemView.findViewById(R.id.mFlightNumTextView);
            departedTimeTextView = (TextView) itemView.findViewById(R.id.mDepartedTimeTextView);
            arrivalTimeTextView = (TextView) itemView.findViewById(R.id.mArrivalTimeTextView);
            airlineRating = (RatingBar) itemView.findViewById(R.id.mAirlineRatingBar);
            airlineCardView = (CardView) itemView.findViewById(R.id.mAirlineCardView);
        }
    }

    class StopViewHolder extends RecyclerView.ViewHolder {
        TextView airlineCodeTextView;
        TextView airlineNameTextView;
        TextView durationTextView;

        public StopViewHolder(View itemView) {
            super(itemView);
            airlineCodeTextView = (TextView) itemView.findViewById(R.id.mAirlineCodeTextView);
            airlineNameTextView = (TextView) itemView.findViewById(R.id.mAirlineNameTextView);
            durationTextView = (TextView) itemView.findViewById(R.id.mStopDurationTextView);

        }
    }
}
