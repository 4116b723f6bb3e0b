/*
 * Binds a list of priced itineraries into result cards, one itinerary per row. onBindViewHolder
 * always fills the outbound section and either fills or hides the inbound section, depending on
 * whether the itinerary has an inbound leg. Each filled section shows a stops label, station codes
 * with the first carrier's name, departure and arrival times, duration, logo, that carrier's
 * rating and a day-offset badge. Carriers, places, agents and ranks all come from DBController
 * lookups keyed by ids stored on the legs. The row also shows the first pricing option's rounded
 * price and agent, plus a combined score averaged over every rated carrier of both legs.
 */
package com.torrovik.flyex.bookingFlight;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FlightsPricingAdapter extends RecyclerView.Adapter<FlightsPricingAdapter.ViewHolder> {

    /**
     * Backing list: positions index straight into it, and getItemCount returns its size.
     */
    private List<Itinerary> itineraries;
    private Context context;
    /**
     * fromSimpleDateFormat parses leg timestamps. toSimpleDateFormat renders them as 12-hour clock
     * times with an AM/PM marker, so 14:05 becomes 2:05 PM.
     */
    private SimpleDateFormat toSimpleDateFormat, fromSimpleDateFormat;
    private Calendar departureCalendar, arrivalCalendar;

    public FlightsPricingAdapter(Context context, List<Itinerary> itineraries) {
        this.itineraries = itineraries;
        this.context = context;
        toSimpleDateFormat = new SimpleDateFormat("h:mm a");
        fromSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        departureCalendar = Calendar.getInstance();
        arrivalCalendar = Calendar.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, as RecyclerView requires, so the row gets
        // the parent's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.flight_price_row_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Everything below is recomputed from rowData on each bind, because holders are recycled.
        // Views that can be shown or hidden are set explicitly in both branches.
        Itinerary rowData = itineraries.get(position);
        Leg outBoundLeg = rowData.getOutboundLeg();
        Leg inBoundLeg = rowData.getInboundLeg();
        String outBoundStopsText, outboundOriginDestinationAirLine, inboundOriginDestinationAirLine, flightDate = "";
        Carrier firstOutBoundCarrier;
        String inBoundStopsText;
        // Shared by the inbound and outbound blocks; each block parses its own leg into them
        // before computing its day offset.
        Date departureDate = null, arrivalDate = null;
        // Running sums of nonzero carrier ranks per leg, each paired with a count of contributing
        // carriers, for the combined score at the end.
        float inboundCarrierRank = 0, outboundcCarrierRank = 0;
        int numOfAirlines = 0, numInbounAirlines = 0;
        if (inBoundLeg != null) {
            // Set visible explicitly because a recycled holder may have hidden this container for
            // a row without an inbound leg.
            holder.inboundContainerLayout.setVisibility(View.VISIBLE);
            Carrier firstInBoundCarrier;


            float rank;
            // A carrier ranked 0 is treated as unrated: it is neither summed nor counted, so it
            // does not pull the average down.
            for (int i = 0; i < inBoundLeg.getCarriersId().size(); i++) {
                rank = DBController.getInstant().getRank(context, inBoundLeg.getCarriersId().get(i));
                if (rank != 0) {
                    inboundCarrierRank = inboundCarrierRank + rank;
                    numInbounAirlines++;
                }
            }

            // An empty stop list shows Direct; otherwise the count is shown, so two stop ids give
            // "2 Stop(s)".
            if (inBoundLeg.getStopsId().size() != 0) {
                inBoundStopsText = inBoundLeg.getStopsId().size() + " Stop(s)";
            } else {
                inBoundStopsText = "Direct";
            }
            // Only the first carrier is named and pictured, so the leg must list at least one
            // carrier id.
            firstInBoundCarrier = DBController.getInstant().getCarrier(context, inBoundLeg.getCarriersId().get(0));

            String carrierString = firstInBoundCarrier.getName();

            holder.inBoundStops.setText(inBoundStopsText);
            // Text is the origin code, a dash, the destination code, then a comma and the carrier
            // name. Both place lookups must return a record.
            inboundOriginDestinationAirLine = DBController.getInstant().getPlace(context, inBoundLeg.getOriginStationId()).getCode() + " - " + DBController.getInstant().getPlace(context, inBoundLeg.getDestinationStationId()).getCode() + ", " + carrierString;
            holder.inBoundOriginDestination.setText(inboundOriginDestinationAirLine);
            try {
                // Parsing and formatting use the same default time zone, so the clock times match
                // the strings. For example, 08:15:00 and 13:40:00 give "8:15 AM - 1:40 PM".
                departureDate = fromSimpleDateFormat.parse(inBoundLeg.getDeparture());
                arrivalDate = fromSimpleDateFormat.parse(inBoundLeg.getArrival());
                departureCalendar.setTime(departureDate);
                arrivalCalendar.setTime(arrivalDate);
                flightDate = toSimpleDateFormat.format(departureDate) + " - " + toSimpleDateFormat.format(arrivalDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.inBoundFlightDate.setText(flightDate);

            holder.inBoundDuration.setText(ImportantFragmentActivity.getDuration(inBoundLeg.getDuration()));
            Picasso.with(context).load(firstInBoundCarrier.getImageUrl()).into(holder.inBoundAirlineImage);

            // This rating covers the first carrier only and drives the star bar; it is separate
            // from the summed ranks above. A rank of 0 swaps the bar for the unknown label.
            float inBoundRating = DBController.getInstant().getRank(context, firstInBoundCarrier.getId());
            if (inBoundRating != 0) {
                holder.inboundAirlineRank.setVisibility(View.VISIBLE);
                holder.inBoundUnkown.setVisibility(View.GONE);
                holder.inboundAirlineRank.setRating(inBoundRating);
                System.out.println("rankDatas.get(position).getRate()    " + inBoundRating);
                // Indicator mode makes the bar display-only, so touching it cannot change the
                // rating.
                holder.inboundAirlineRank.setIsIndicator(true);
            } else {
                holder.inboundAirlineRank.setVisibility(View.GONE);
                holder.inBoundUnkown.setVisibility(View.VISIBLE);
            }
            // To get difference between inbound depature date and inbound Arrival date
            long diff = AppData.getDifferentDateInDays(departureDate, arrivalDate);
            // A nonzero day difference from AppData shows a badge such as +1 for a next-day
            // arrival. Otherwise the badge is hidden, so a recycled row does not keep an old
            // value.
            if (diff != 0) {
                holder.inboundDifferentDayTextView.setVisibility(View.VISIBLE);
                holder.inboundDifferentDayTextView.setText("+" + diff);
            } else {
                holder.inboundDifferentDayTextView.setVisibility(View.GONE);
            }

        } else {
            // With no inbound leg, the inbound sum and count stay 0 and add nothing to the
            // combined score.
            holder.inboundContainerLayout.setVisibility(View.GONE);
        }

        // Every itinerary needs an outbound leg, since it is read here without a null check.
        if (outBoundLeg.getStopsId().size() != 0) {
            outBoundStopsText = outBoundLeg.getStopsId().size() + " Stop(s)";
        } else {
            outBoundStopsText = "Direct";
        }
        holder.outBoundStops.setText(outBoundStopsText);
        // As with the inbound leg, at least one carrier id is needed.
        firstOutBoundCarrier = DBController.getInstant().getCarrier(context, outBoundLeg.getCarriersId().get(0));

        String carrierString = firstOutBoundCarrier.getName();

        outboundOriginDestinationAirLine = DBController.getInstant().getPlace(context, outBoundLeg.getOriginStationId()).getCode() + " - " + DBController.getInstant().getPlace(context, outBoundLeg.getDestinationStationId()).getCode() + ", " + carrierString;
        holder.outBoundOriginDestination.setText(outboundOriginDestinationAirLine);

        try {
            // Overwrites the dates and flightDate left by the inbound block, so the outbound day
            // offset below uses the outbound times.
            departureDate = fromSimpleDateFormat.parse(outBoundLeg.getDeparture());
            arrivalDate = fromSimpleDateFormat.parse(outBoundLeg.getArrival());
            departureCalendar.setTime(departureDate);
            arrivalCalendar.setTime(arrivalDate);
            flightDate = toSimpleDateFormat.format(departureDate) + " - " + toSimpleDateFormat.format(arrivalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.outBoundFlightDate.setText(flightDate);

        holder.outBoundDuration.setText(ImportantFragmentActivity.getDuration(outBoundLeg.getDuration()));
        Picasso.with(context).load(firstOutBoundCarrier.getImageUrl()).into(holder.outBoundAirlineImage);

        // Only the first pricing option is shown, rounded up to a whole number, so 249.10 shows as
        // 250. The options list and that option's agent list must both be non-empty.
        holder.priceValueTextView.setText("" + (int) Math.ceil(rowData.getPricingOptions().get(0).getPrice()));
        holder.currencySymbol.setText(AppData.getCurrentCurrency(context));
        holder.agentNameTextView.setText("via " + DBController.getInstant().getAgent(context, rowData.getPricingOptions().get(0).getAgentsId().get(0)).getName());
        // To get difference between outbound depature date and outbound Arrival date
        long diff = AppData.getDifferentDateInDays(departureDate, arrivalDate);
        if (diff != 0) {
            holder.outboundDifferentDayTextView.setVisibility(View.VISIBLE);
            holder.outboundDifferentDayTextView.setText("+" + diff);
        } else {
            holder.outboundDifferentDayTextView.setVisibility(View.GONE);
        }

        float rank;
        // Same rule as the inbound loop: only nonzero ranks are summed and counted.
        for (int i = 0; i < outBoundLeg.getCarriersId().size(); i++) {
            rank = DBController.getInstant().getRank(context, outBoundLeg.getCarriersId().get(i));
            if (rank != 0) {
                outboundcCarrierRank = outboundcCarrierRank + rank;
                numOfAirlines++;
            }
        }
        float outBoundRating = DBController.getInstant().getRank(context, firstOutBoundCarrier.getId());
        if (outBoundRating != 0) {
            holder.outboundAirlineRank.setVisibility(View.VISIBLE);
            holder.outBoundUnkown.setVisibility(View.GONE);
            holder.outboundAirlineRank.setRating(outBoundRating);
            holder.outboundAirlineRank.setIsIndicator(true);
        } else {
            holder.outboundAirlineRank.setVisibility(View.GONE);
            holder.outBoundUnkown.setVisibility(View.VISIBLE);
        }

        // Combined rank of all rated carriers on both legs, scaled to a 10-point score
        numOfAirlines = numOfAirlines + numInbounAirlines;
        // Example: outbound ranks 4 and 0 plus an inbound rank of 3 give a sum of 7 over 2 rated
        // carriers.
        outboundcCarrierRank = outboundcCarrierRank + inboundCarrierRank;

        System.out.println("outboundcCarrierRank   " + outboundcCarrierRank);

        // A nonzero sum means at least one rank was added and counted, so the division below never
        // runs with a zero count. With no rated carrier the score shows N/A.
        if (outboundcCarrierRank != 0) {
            // Continuing the example, 7 / 2 = 3.5, and doubling gives 7.0. Ranks 4.5 and 3 instead
            // give 7.5 / 2 * 2 = 7.5.
            outboundcCarrierRank = ((outboundcCarrierRank / numOfAirlines) * 2);
            // The #.# pattern keeps at most one decimal and drops a trailing zero, so 7.0 prints
            // as 7 and 7.5 as 7.5.
            DecimalFormat formatter = new DecimalFormat("#.#");
            String rank2 = formatter.format(outboundcCarrierRank);
            System.out.println("rank   " + rank2);
            holder.totalRank.setText(rank2);
        } else {
            holder.totalRank.setText("N/A");
        }

    }

    @Override
    public int getItemCount() {
        return itineraries.size();
    }

    /**
     * Looks up every row view once, when the holder is created, so each bind only sets values.
     * Inbound and outbound views have distinct ids within the single row layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CardView flightCv;
        ProgressBar progressBar;
        TextView totalRank;
        RatingBar airlineRank;
        ImageView outBoundAirlineImage;
        TextView outBoundFlightDate, outBoundOriginDestination, outBoundDuration, outBoundStops;
        RatingBar outboundAirlineRank;
        TextView outBoundUnkown;

        ImageView inBoundAirlineImage;
        TextView inBoundFlightDate, inBoundOriginDestination, inBoundDuration, inBoundStops;
        LinearLayout inboundContainerLayout;
        RatingBar inboundAirlineRank;
        TextView inBoundUnkown;

        TextView ratingTextView, priceValueTextView, currencySymbol, agentNameTextView, outboundDifferentDayTextView, inboundDifferentDayTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            flightCv = (CardView) itemView.findViewById(R.id.mFlightCardView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.mAirlineRankProgressBar);
            totalRank = (TextView) itemView.findViewById(R.id.mTotalRankTextView);
            airlineRank = (RatingBar) itemView.findViewById(R.id.mAirlineRatingBar);

            outBoundAirlineImage = (ImageView) itemView.findViewById(R.id.mOutBoundAirlineImageView);
            outBoundFlightDate = (TextView) itemView.findViewById(R.id.mOutBoundFlightDateTextView);
            outBoundOriginDestination = (TextView) itemView.findViewById(R.id.mOutBoundOriginDestinationAirlineTextView);
            outBoundDuration = (TextView) itemView.findViewById(R.id.mOutBoundDurationTextView);
            outBoundStops = (TextView) itemView.findViewById(R.id.mOutBoundStopsTextView);
            outboundAirlineRank = (RatingBar) itemView.findViewById(R.id.outboundRatingBar);
            outBoundUnkown = (TextView) itemView.findViewById(R.id.mOutboundUnkownTextView);

            inBoundAirlineImage = (ImageView) itemView.findViewById(R.id.mInBoundAirlineImageView);
            inBoundFlightDate = (TextView) itemView.findViewById(R.id.mInBoundFlightDateTextView);
            inBoundOriginDestination = (TextView) itemView.findViewById(R.id.mInBoundOriginDestinationAirlineTextView);
            inBoundDuration = (TextView) itemView.findViewById(R.id.mInBoundDurationTextView);
            inBoundStops = (TextView) itemView.findViewById(R.id.mInBoundStopsTextView);
            inboundContainerLayout = (LinearLayout) itemView.findViewById(R.id.mInboundContainerLayout);
            inboundAirlineRank = (RatingBar) itemView.findViewById(R.id.inboundRatingBar);
            inBoundUnkown = (TextView) itemView.findViewById(R.id.mInboundUnkownTextView);

            ratingTextView = (TextView) itemView.findViewById(R.id.mAgentRatingTextView);
            priceValueTextView = (TextView) itemView.findViewById(R.id.mPriceValueTextView);
            currencySymbol = (TextView) itemView.findViewById(R.id.mCurrencySymbolTextView);
            agentNameTextView = (TextView) itemView.findViewById(R.id.mAgentNameTextView);
            outboundDifferentDayTextView = (TextView) itemView.findViewById(R.id.mOutboundDifferentDayTextView);
            inboundDifferentDayTextView = (TextView) itemView.findViewById(R.id.mInboundDifferentDayTextView);

        }
    }
}
