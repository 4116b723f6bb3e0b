/*
 * Shows the outbound leg of a chosen flight ticket, and an inbound leg when one is given, with
 * each Leg read from the fragment arguments. onCreateView inflates the layout and hands it to
 * initialComponent. initialComponent updates the host activity's toolbar, resolves station ids to
 * Place records through DBController, and fills each leg's header views. Each leg's segment list
 * goes through getStops, which inserts a layover entry between consecutive segments, and the
 * result feeds a TicketDetailsAdapter. The date and rvAdapter fields are shared by the two legs,
 * so the inbound leg is fully rendered before the outbound code overwrites them.
 */
package com.torrovik.flyex.bookingFlight;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlightTicketDetailsFragment extends Fragment {

    /**
     * Inflater taken from the activity's system service and used to inflate the inbound details
     * block at runtime.
     */
    private LayoutInflater layoutInflater;
    /**
     * Parent that receives the inflated inbound block; it is hidden as a whole when no inbound leg
     * was passed.
     */
    LinearLayout inboundContainer;
    RecyclerView inboundFlightDetailsRV, outboundFlightDetailsRV;
    TextView inboundOriginDestinationTextView, inboundTotalDurationTextView, inboundStopsNumTextView,
            inboundDateTextView, inboundOriginNameTextView, inboundOriginCodeTextView,
            inboundDestinationNameTextView, inboundDestinationCodeTextView;
    TextView outboundOriginDestinationTextView, outboundTotalDurationTextView, outboundStopsNumTextView,
            outboundDateTextView, outboundOriginNameTextView, outboundOriginCodeTextView,
            outboundDestinationNameTextView, outboundDestinationCodeTextView;

    /**
     * initialComponent needs the outbound leg, while the inbound leg may be null.
     */
    Leg inboundLeg, outboundLeg;
    public final static String TAG = "FlightTicketDetailsFragment";
    private Place inboundOriginPlace, inboundDestinationPlace, outboundOriginPlace, outboundDestinationPlace;
    private TicketDetailsAdapter rvAdapter;
    /**
     * Scratch holder for the parsed departure of whichever leg is being shown; both legs reuse it
     * in turn.
     */
    private Date date;
    /**
     * Parses leg and segment timestamps: year-month-day, a literal T, then 24-hour time with
     * seconds. getStopDuration uses it as well.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Renders the departure day as the full weekday name, a two-digit day of month and the full
     * month name, in the device's default locale.
     */
    SimpleDateFormat simpleDateFormatDisplay = new SimpleDateFormat("EEEE dd MMMM");


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework attaches the returned root view itself.
        View v = inflater.inflate(R.layout.flight_ticket_details_layout, null, false);
        // Must be set before initialComponent runs, because that method uses it to inflate the
        // inbound block.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initialComponent(v);
        return v;
    }

    private void initialComponent(View v) {
        // The toolbar belongs to the host activity, so the activity layout must contain
        // R.id.toolbar with mTopTxt and mbottomTxt inside it. This screen replaces the title and
        // hides the subtitle.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        TextView topTitleTextView = (TextView) toolbar.findViewById(R.id.mTopTxt);
        topTitleTextView.setText("Fight Ticket(s) Details");
        View bottomTitleTextView = toolbar.findViewById(R.id.mbottomTxt);
        bottomTitleTextView.setVisibility(View.GONE);
        inboundContainer = (LinearLayout) v.findViewById(R.id.mInboundContainer);
        // Outbound views come straight from this fragment's layout. The inbound block is a
        // separately inflated layout that reuses the same ids, so its views must be looked up
        // inside that copy.
        outboundOriginDestinationTextView = (TextView) v.findViewById(R.id.mOriginDestinationTextView);
        outboundTotalDurationTextView = (TextView) v.findViewById(R.id.mTotalDurationTextView);
        outboundStopsNumTextView = (TextView) v.findViewById(R.id.mStopsNumTextView);
        outboundDateTextView = (TextView) v.findViewById(R.id.mDateTextView);
        outboundOriginNameTextView = (TextView) v.findViewById(R.id.mOriginTextView);
        outboundOriginCodeTextView = (TextView) v.findViewById(R.id.mOriginCodeTextView);
        outboundDestinationNameTextView = (TextView) v.findViewById(R.id.mDestinationTextView);
        outboundDestinationCodeTextView = (TextView) v.findViewById(R.id.mDestinationCodeTextView);
        outboundFlightDetailsRV = (RecyclerView) v.findViewById(R.id.flightDetailsRV);
        // Both legs arrive as Serializable arguments. The outbound leg must be present because it
        // is dereferenced below without a check; a missing inbound leg switches to the
        // outbound-only layout.
        inboundLeg = (Leg) getArguments().getSerializable("inbound_leg_key");
        outboundLeg = (Leg) getArguments().getSerializable("outbound_leg_key");

        // Station ids are resolved to Place records for names and codes. Each lookup must find a
        // record, since the results are dereferenced when the texts are set.
        outboundOriginPlace = DBController.getInstant().getPlace(getActivity(), outboundLeg.getOriginStationId());
        outboundDestinationPlace = DBController.getInstant().getPlace(getActivity(), outboundLeg.getDestinationStationId());

        if (inboundLeg != null) {
            inboundOriginPlace = DBController.getInstant().getPlace(getActivity(), inboundLeg.getOriginStationId());
            inboundDestinationPlace = DBController.getInstant().getPlace(getActivity(), inboundLeg.getDestinationStationId());
            final View inboundDetailsContainer = layoutInflater.inflate(R.layout.bound_details_layout, null, false);
            // Index 2 places the block after the container's first two children, so the container
            // must already hold at least two children or addView throws.
            inboundContainer.addView(inboundDetailsContainer, 2);
            inboundOriginDestinationTextView = (TextView) inboundDetailsContainer.findViewById(R.id.mOriginDestinationTextView);
            inboundTotalDurationTextView = (TextView) inboundDetailsContainer.findViewById(R.id.mTotalDurationTextView);
            inboundStopsNumTextView = (TextView) inboundDetailsContainer.findViewById(R.id.mStopsNumTextView);
            inboundDateTextView = (TextView) inboundDetailsContainer.findViewById(R.id.mDateTextView);
            inboundOriginNameTextView = (TextView) inboundDetailsContainer.findViewById(R.id.mOriginTextView);
            inboundOriginCodeTextView = (TextView) inboundDetailsContainer.findViewById(R.id.mOriginCodeTextView);
            inboundDestinationNameTextView = (TextView) inboundDetailsContainer.findViewById(R.id.mDestinationTextView);
            inboundDestinationCodeTextView = (TextView) inboundDetailsContainer.findViewById(R.id.mDestinationCodeTextView);
            inboundFlightDetailsRV = (RecyclerView) inboundDetailsContainer.findViewById(R.id.flightDetailsRV);


            // Each RecyclerView gets its own vertical LinearLayoutManager, because one layout
            // manager cannot be attached to two lists.
            inboundFlightDetailsRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // Built from the interleaved segment and layover list. getStops expects the leg's
            // stops list to hold one Place for each gap between segments.
            rvAdapter = new TicketDetailsAdapter(getActivity(), getStops(inboundLeg.getSegments(), inboundLeg.getStops()));
            inboundFlightDetailsRV.setAdapter(rvAdapter);

            inboundOriginDestinationTextView.setText(inboundOriginPlace.getName() + " to " + inboundDestinationPlace.getName());
            // With no stop ids the text keeps whatever the layout defines. For example, two stop
            // ids show " 2 Stop(s)", with a leading space.
            if (inboundLeg.getStopsId() != null && inboundLeg.getStopsId().size() != 0) {
                inboundStopsNumTextView.setText(" " + inboundLeg.getStopsId().size() + " Stop(s)");
            }
            inboundTotalDurationTextView.setText(ImportantFragmentActivity.getDuration(inboundLeg.getDuration()));
            try {
                // On a ParseException only the stack trace is printed, and date is left as it was
                // before being formatted below.
                date = simpleDateFormat.parse(inboundLeg.getDeparture());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // This must stay ahead of the outbound parse below, because that parse overwrites the
            // shared date field.
            inboundDateTextView.setText(simpleDateFormatDisplay.format(date));
            inboundOriginNameTextView.setText(inboundOriginPlace.getName());
            inboundOriginCodeTextView.setText(inboundOriginPlace.getCode());
            inboundDestinationNameTextView.setText(inboundDestinationPlace.getName());
            inboundDestinationCodeTextView.setText(inboundDestinationPlace.getCode());
        }else{
            // Without an inbound leg the whole container is hidden, not just an inserted block.
            inboundContainer.setVisibility(View.GONE);
        }
        outboundOriginDestinationTextView.setText(outboundOriginPlace.getName() + " to " + outboundDestinationPlace.getName());
        if (outboundLeg.getStopsId() != null && outboundLeg.getStopsId().size() != 0) {
            outboundStopsNumTextView.setText(" " + outboundLeg.getStopsId().size() + " Stop(s)");
        }
        outboundTotalDurationTextView.setText(ImportantFragmentActivity.getDuration(outboundLeg.getDuration()));
        try {
            // The shared date field now takes the outbound departure, which is formatted further
            // down.
            date = simpleDateFormat.parse(outboundLeg.getDeparture());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        outboundFlightDetailsRV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // rvAdapter is reassigned here, so once this method returns it refers to the outbound
        // list's adapter.
        rvAdapter = new TicketDetailsAdapter(getActivity(), getStops(outboundLeg.getSegments(), outboundLeg.getStops()));
        outboundFlightDetailsRV.setAdapter(rvAdapter);

        outboundDateTextView.setText(simpleDateFormatDisplay.format(date));
        outboundOriginNameTextView.setText(outboundOriginPlace.getName());
        outboundOriginCodeTextView.setText(outboundOriginPlace.getCode());
        outboundDestinationNameTextView.setText(outboundDestinationPlace.getName());
        outboundDestinationCodeTextView.setText(outboundDestinationPlace.getCode());
    }

    // Interleaves flight segments with the layover stops between them
    private List<Stop> getStops(List<Segment> segmentsOutBoundList, List<Place> stopsList) {
        // For n segments the result has 2n-1 entries: segment, layover, segment and so on, where
        // the layover after segment i takes stopsList.get(i). An empty segment list gives an empty
        // result, and a single segment gives one entry with no layover.
        List<Stop> outboundStopsList = new ArrayList<Stop>();

        for (int i = 0; i < segmentsOutBoundList.size(); i++) {
            Stop stop = new Stop();
            stop.setSegment(segmentsOutBoundList.get(i));
            stop.setStop(false);
            outboundStopsList.add(stop);

            // No layover follows the last segment, so only the first n-1 stop places are read.
            if (i != segmentsOutBoundList.size() - 1) {
                Stop stop2 = new Stop();
                stop2.setStop(true);
                stop2.setPlace(stopsList.get(i));
                // The layover runs from this segment's arrival to the next segment's departure.
                // Both timestamps must parse, because a null result would be unboxed by the
                // division below.
                Long duration = getStopDuration(segmentsOutBoundList.get(i + 1).getDepartureDateTime(), segmentsOutBoundList.get(i).getArrivalDateTime());
                // milliseconds to minutes
                duration = (duration / 1000) / 60;
                // Example: an arrival at 10:00:00 and a next departure at 11:30:00 give 5,400,000
                // ms, which divided by 1000 and then by 60 gives 90 minutes. Integer division
                // drops any leftover seconds.
                stop2.setDuration(duration);
                outboundStopsList.add(stop2);
            }
        }
        return outboundStopsList;
    }

    /**
     * Returns departure minus arrival in milliseconds, so the first argument should be the later
     * time. It returns null if either string does not match simpleDateFormat.
     */
    private Long getStopDuration(String departureDate, String ArrivalDate) {

        Long duration = null;
        try {
            Date startDate = simpleDateFormat.parse(departureDate);
            Date endDate = simpleDateFormat.parse(ArrivalDate);
            duration = startDate.getTime() - endDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return duration;
    }


}
