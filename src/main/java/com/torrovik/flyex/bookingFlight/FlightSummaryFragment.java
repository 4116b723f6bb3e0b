/*
 * Shows a summary of one chosen itinerary: passenger counts and cabin class from the shared search
 * query, each leg drawn in a direct or multi-stop layout, and a list of pricing options.
 * onCreateView reads the itinerary from the arguments, and initialComponent then builds every view
 * and prepares the passenger dialog. Pressing Apply in that dialog sends a booking-details
 * request, and its response replaces the pricing list. Tapping either leg opens the ticket details
 * screen. addFlights and createFlight first store each outbound flight number locally, then
 * UpdateCurrentFlight confirms it with the server and deletes the local row if the server errors
 * or rejects it. Both legs reuse the date format objects and the dateDeparture, dateArrival and
 * date fields as scratch state.
 */
package com.torrovik.flyex.bookingFlight;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovik.Utils.ApiClient;
import com.torrovik.Utils.ApiInterface;
import com.torrovik.Utils.AppControl;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.FragmentUtil;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Click listener for the passenger panel and both leg panels; onClick tells them apart by view id.
 */
public class FlightSummaryFragment extends Fragment implements View.OnClickListener {

    /**
     * Public keys: ITINERARY_KEY is read from this fragment's arguments, and the two leg keys name
     * the bundle entries handed to the ticket details fragment.
     */
    public static final String TAG = "FlightSummaryFragment";
    public static final String ITINERARY_KEY = "itinerary_key";
    public static final String INBOUND_LEG_KEY = "inbound_leg_key";
    public static final String OUTBOUND_LEG_KEY = "outbound_leg_key";
    /**
     * Set once in onCreateView from the arguments and read again later by MakeRequestToGetPricing
     * for leg ids and the booking link.
     */
    private Itinerary itinerary;
    Leg inboundLeg;
    Leg outboundLeg;
    PricingOptionsAdapter pricingOptionsAdapter;
    LayoutInflater layoutInflater;
    /**
     * Holds whichever stops adapter was built last; when both legs have stops, the outbound
     * adapter replaces the inbound one here.
     */
    StopsRVAdapter rvAdapter;
    LinearLayoutManager layoutManager;
    TextView adultsNumTextView, childrenNumTextView, infantsNumTextView, cabinClassTextView;
    LinearLayout inBoundContainerLinearLayout, outBoundLinearLayout, inBoundLinearLayout, passInfoLinearLayout;
    ImageView inboundAirlinesImageView, outboundAirlinesImageView;
    TextView destinationOriginTextView, originDestinationTextView, outboundDateTextView, inboundDateTextView,
            inboundDiffDayTextView, outboundDiffDayTextView;
    TextView inboundOriginDestinationTextView, outboundOriginDestinationTextView;
    TextView inboundStopsNumTextView, inboundAirlinesStopsTextView, inboundDurationTextView, inboundTimeTextView;
    TextView outboundStopsNumTextView, outboundAirlinesStopsTextView, outboundDurationTextView, outboundTimeTextView;
    ListView pricingOptionsListView;
    RecyclerView inboundStopsRecyclerView, outboundStopsRecyclerView;
    /**
     * Set from each leg's parsed times, inbound first and then outbound, so they end up holding
     * the outbound leg's values.
     */
    Calendar departureCalendar, arrivalCalendar;
    /**
     * Scratch dates shared by both legs: the inbound day difference is computed before the
     * outbound parse overwrites them, so that order must be kept.
     */
    Date dateDeparture, dateArrival;
    /**
     * Parses the leg and segment timestamps. Input must match this pattern exactly, with a literal
     * T and seconds and no zone suffix, or parse throws ParseException.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Header form: full weekday name, two-digit day, full month name.
     */
    SimpleDateFormat simpleDateFormatDisplay = new SimpleDateFormat("EEEE dd MMMM");
    /**
     * Turns a parsed time into 12-hour clock text, for example 22:15:00 becomes "10:15 PM".
     */
    SimpleDateFormat toSimpleDateFormat = new SimpleDateFormat("h:mm a");
    /**
     * These defaults are overwritten from the query in initialComponent and again each time the
     * passenger dialog is applied; the pricing request reads them.
     */
    private int adultsNum = 1, childrenNum = 0, infantsNum = 0;
    /**
     * Built once by createDialog and shown again on every tap of the passenger panel, so spinner
     * choices carry over between openings.
     */
    private android.support.v7.app.AlertDialog alertDialog;
    /**
     * Parsed once for the inbound header (arrival) and again for the outbound header (departure);
     * it is reused rather than kept per leg.
     */
    Date date;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_summary_layout, null, false);
        // Precondition: the arguments bundle must carry a serializable Itinerary under
        // ITINERARY_KEY, since every later step dereferences it.
        itinerary = (Itinerary) getArguments().getSerializable(ITINERARY_KEY);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Horizontal manager for the inbound stops list only. A LayoutManager can belong to one
        // RecyclerView at a time, so the outbound list creates its own.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        arrivalCalendar = Calendar.getInstance();
        departureCalendar = Calendar.getInstance();
        // Runs after the inflater, layout manager and calendars exist, because initialComponent
        // uses all of them.
        initialComponent(view);
        return view;
    }

    private void initialComponent(View view) {
        // The toolbar lives in the host activity's layout, not in this fragment's view, so it is
        // looked up through getActivity().
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);

        ((TextView) toolbar.findViewById(R.id.mTopTxt)).setText("Trip Ticket(s) Summary");

        toolbar.findViewById(R.id.mbottomTxt).setVisibility(View.GONE);

        // Outbound is read unconditionally below; inbound may be null, which means a one-way trip.
        outboundLeg = itinerary.getOutboundLeg();
        inboundLeg = itinerary.getInboundLeg();
        inBoundContainerLinearLayout = (LinearLayout) view.findViewById(R.id.mInboundContainerLayout);
        passInfoLinearLayout = (LinearLayout) view.findViewById(R.id.mPassengerInfoLayout);
        outboundDateTextView = (TextView) view.findViewById(R.id.mOutboundDateTextView);
        originDestinationTextView = (TextView) view.findViewById(R.id.mOriginDestinationTextView);
        destinationOriginTextView = (TextView) view.findViewById(R.id.mDestinationOriginTextView);
        inboundDateTextView = (TextView) view.findViewById(R.id.mInboundDateTextView);
        adultsNumTextView = (TextView) view.findViewById(R.id.mAdultsTextView);
        childrenNumTextView = (TextView) view.findViewById(R.id.mChildrenTextView);
        infantsNumTextView = (TextView) view.findViewById(R.id.mInfantsTextView);
        cabinClassTextView = (TextView) view.findViewById(R.id.mCabinClassTextView);
        pricingOptionsListView = (ListView) view.findViewById(R.id.mPriceOptionsListView);
        outBoundLinearLayout = (LinearLayout) view.findViewById(R.id.mOutBoundLayout);
        inBoundLinearLayout = (LinearLayout) view.findViewById(R.id.mInboundLayout);
        // The passenger panel is wired before createDialog runs, but a tap can only arrive after
        // this method returns, when alertDialog is already set.
        passInfoLinearLayout.setOnClickListener(this);
        createDialog();
        // Fills the labels and counts from the search query so the first pricing request, if the
        // dialog is applied, starts from the searched values.
        cabinClassTextView.setText(AppControl.query.getCabinClass());
        adultsNumTextView.setText(AppControl.query.getAdults() + "");
        childrenNumTextView.setText(AppControl.query.getChildren() + "");
        infantsNumTextView.setText(AppControl.query.getInfants() + "");
        adultsNum = AppControl.query.getAdults();
        childrenNum = AppControl.query.getChildren();
        infantsNum = AppControl.query.getInfants();
        // No inbound leg: the whole inbound container is hidden and none of the inbound views or
        // listeners are set up.
        if (inboundLeg != null) {
            // A leg with a null or empty stop list gets the direct layout; otherwise it gets the
            // stops layout with a horizontal list of segments and layovers.
            if (inboundLeg.getStopsId() == null || inboundLeg.getStopsId().size() == 0) {
                View inboundDirectContainer = layoutInflater.inflate(R.layout.flight_summary_for_direct_layout, null, false);
                // Inserted at index 0 so the leg's details sit above any views already in the leg
                // layout.
                inBoundLinearLayout.addView(inboundDirectContainer, 0);
                Place inboundOriginPlace = DBController.getInstant().getPlace(getActivity(), inboundLeg.getOriginStationId());
                Place inboundDestinationPlace = DBController.getInstant().getPlace(getActivity(), inboundLeg.getDestinationStationId());
                // Only the first carrier is shown, so the leg must list at least one carrier id.
                Carrier inboundCarrier = DBController.getInstant().getCarrier(getActivity(), inboundLeg.getCarriersId().get(0));
                inboundTimeTextView = (TextView) inboundDirectContainer.findViewById(R.id.mFlightDateTextView);
                inboundDurationTextView = (TextView) inboundDirectContainer.findViewById(R.id.mDurationTextView);
                inboundOriginDestinationTextView = (TextView) inboundDirectContainer.findViewById(R.id.mOriginDestinationAirlineTextView);
                // Produces text like "AAA - BBB, CarrierName", using place codes and the carrier
                // name.
                inboundOriginDestinationTextView.setText(inboundOriginPlace.getCode() + " - " + inboundDestinationPlace.getCode() + ", " + inboundCarrier.getName());
                inboundAirlinesImageView = (ImageView) inboundDirectContainer.findViewById(R.id.mAirlineImageView);
                Picasso.with(getActivity()).load(inboundCarrier.getImageUrl()).into(inboundAirlinesImageView);
                inboundDiffDayTextView = (TextView) inboundDirectContainer.findViewById(R.id.mDiffDayTextView);
            } else {
                // Resolves the stop ids to Place records and stores them on the leg. getStops
                // below and the code list both read leg.getStops(), so this must happen first.
                inboundLeg.setStops(DBController.getInstant().getPlaces(getActivity(), inboundLeg.getStopsId()));
                View inboundStopsContainer = layoutInflater.inflate(R.layout.flight_summary_for_stops_layout, null, false);
                inBoundLinearLayout.addView(inboundStopsContainer, 0);
                inboundTimeTextView = (TextView) inboundStopsContainer.findViewById(R.id.mFlightDateTextView);
                inboundDurationTextView = (TextView) inboundStopsContainer.findViewById(R.id.mDurationTextView);
                inboundStopsNumTextView = (TextView) inboundStopsContainer.findViewById(R.id.mStopsTextView);
                inboundAirlinesStopsTextView = (TextView) inboundStopsContainer.findViewById(R.id.mStopsAirlinesTextView);
                inboundStopsRecyclerView = (RecyclerView) inboundStopsContainer.findViewById(R.id.mStopsRV);
                inboundStopsRecyclerView.setLayoutManager(layoutManager);
                // Interleaves segments and layovers; getStops expects at least one stop place per
                // gap between segments.
                rvAdapter = new StopsRVAdapter(getActivity(), getStops(inboundLeg.getSegments(), inboundLeg.getStops()));
                inboundStopsRecyclerView.setAdapter(rvAdapter);
                // The count comes from the id list, for example two ids give "2 Stop(s)".
                inboundStopsNumTextView.setText(inboundLeg.getStopsId().size() + " Stop(s)");
                inboundDiffDayTextView = (TextView) inboundStopsContainer.findViewById(R.id.mDiffDayTextView);
                // Builds "X,Y," and then drops the trailing comma to show "X,Y". This needs at
                // least one place, so the end index never goes below zero.
                String stopsText = "";
                for (Place place : inboundLeg.getStops()) {
                    stopsText += place.getCode() + ",";
                }
                inboundAirlinesStopsTextView.setText(stopsText.substring(0, stopsText.length() - 1));
            }
            // The raw leg duration is formatted by the ImportantFragmentActivity helper.
            inboundDurationTextView.setText(ImportantFragmentActivity.getDuration(inboundLeg.getDuration()));
            try {
                // If either parse fails, the exception is only logged and the time text keeps its
                // layout default.
                dateDeparture = simpleDateFormat.parse(inboundLeg.getDeparture());
                dateArrival = simpleDateFormat.parse(inboundLeg.getArrival());
                arrivalCalendar.setTime(dateArrival);
                departureCalendar.setTime(dateDeparture);
                String date = toSimpleDateFormat.format(dateDeparture) + " - " + toSimpleDateFormat.format(dateArrival);
                inboundTimeTextView.setText(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                // The inbound header shows the arrival day, while the outbound header further down
                // shows the departure day.
                date = simpleDateFormat.parse(inboundLeg.getArrival());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            inboundDateTextView.setText(simpleDateFormatDisplay.format(date));

            // Registered only when an inbound leg exists; onClick's default branch handles it.
            inBoundLinearLayout.setOnClickListener(this);

            // Uses the inbound dates set just above. This must run before the outbound block
            // reparses into the same fields.
            long diff = AppData.getDifferentDateInDays(dateDeparture, dateArrival);

            // A nonzero day difference, such as 1 for an overnight arrival, is shown as "+1"; zero
            // hides the label.
            if (diff != 0) {
                inboundDiffDayTextView.setVisibility(View.VISIBLE);
                inboundDiffDayTextView.setText("+" + diff);
            } else
                inboundDiffDayTextView.setVisibility(View.GONE);

        } else {
            inBoundContainerLinearLayout.setVisibility(View.GONE);
        }

        // The outbound leg is assumed present: its places and first carrier are looked up here,
        // outside the stops branch, because the route headings below need them in both cases.
        Place outboundOriginPlace = DBController.getInstant().getPlace(getActivity(), outboundLeg.getOriginStationId());
        Place outboundDestinationPlace = DBController.getInstant().getPlace(getActivity(), outboundLeg.getDestinationStationId());
        Carrier outboundCarrier = DBController.getInstant().getCarrier(getActivity(), outboundLeg.getCarriersId().get(0));

        if (outboundLeg.getStopsId() == null || outboundLeg.getStopsId().size() == 0) {
            View outboundDirectContainer = layoutInflater.inflate(R.layout.flight_summary_for_direct_layout, null, false);
            outBoundLinearLayout.addView(outboundDirectContainer, 0);
            outboundDiffDayTextView = (TextView) outboundDirectContainer.findViewById(R.id.mDiffDayTextView);
            outboundTimeTextView = (TextView) outboundDirectContainer.findViewById(R.id.mFlightDateTextView);
            outboundDurationTextView = (TextView) outboundDirectContainer.findViewById(R.id.mDurationTextView);
            outboundOriginDestinationTextView = (TextView) outboundDirectContainer.findViewById(R.id.mOriginDestinationAirlineTextView);
            outboundAirlinesImageView = (ImageView) outboundDirectContainer.findViewById(R.id.mAirlineImageView);
            outboundOriginDestinationTextView.setText(outboundOriginPlace.getCode() + " - " + outboundDestinationPlace.getCode() + ", " + outboundCarrier.getName());
            Picasso.with(getActivity()).load(outboundCarrier.getImageUrl()).into(outboundAirlinesImageView);
        } else {
            outboundLeg.setStops(DBController.getInstant().getPlaces(getActivity(), outboundLeg.getStopsId()));
            View outboundStopsContainer = layoutInflater.inflate(R.layout.flight_summary_for_stops_layout, null, false);
            outBoundLinearLayout.addView(outboundStopsContainer, 0);
            outboundTimeTextView = (TextView) outboundStopsContainer.findViewById(R.id.mFlightDateTextView);
            outboundDurationTextView = (TextView) outboundStopsContainer.findViewById(R.id.mDurationTextView);
            outboundStopsNumTextView = (TextView) outboundStopsContainer.findViewById(R.id.mStopsTextView);
            outboundAirlinesStopsTextView = (TextView) outboundStopsContainer.findViewById(R.id.mStopsAirlinesTextView);
            outboundStopsRecyclerView = (RecyclerView) outboundStopsContainer.findViewById(R.id.mStopsRV);
            // Gets a new manager, since the shared layoutManager field may already be attached to
            // the inbound list.
            outboundStopsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvAdapter = new StopsRVAdapter(getActivity(), getStops(outboundLeg.getSegments(), outboundLeg.getStops()));
            outboundStopsRecyclerView.setAdapter(rvAdapter);
            outboundStopsNumTextView.setText(outboundLeg.getStopsId().size() + " Stop(s)");
            String stopsText = "";
            for (Place place : outboundLeg.getStops()) {
                stopsText += place.getCode() + ",";
            }
            // Same trailing-comma trim as the inbound leg, for example "X,Y," becomes "X,Y".
            outboundAirlinesStopsTextView.setText(stopsText.substring(0, stopsText.length() - 1));
            outboundDiffDayTextView = (TextView) outboundStopsContainer.findViewById(R.id.mDiffDayTextView);
        }
        outboundDurationTextView.setText(ImportantFragmentActivity.getDuration(outboundLeg.getDuration()));
        try {
            dateDeparture = simpleDateFormat.parse(outboundLeg.getDeparture());
            dateArrival = simpleDateFormat.parse(outboundLeg.getArrival());
            arrivalCalendar.setTime(dateArrival);
            departureCalendar.setTime(dateDeparture);
            String date = toSimpleDateFormat.format(dateDeparture) + " - " + toSimpleDateFormat.format(dateArrival);
            outboundTimeTextView.setText(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Takes the dates just parsed for the outbound leg; the label rule matches the inbound
        // one.
        long diff = AppData.getDifferentDateInDays(dateDeparture, dateArrival);

        if (diff != 0) {
            outboundDiffDayTextView.setVisibility(View.VISIBLE);
            outboundDiffDayTextView.setText("+" + diff);
        } else
            outboundDiffDayTextView.setVisibility(View.GONE);

        // Starts with the itinerary's own pricing options; a successful booking-details response
        // later replaces this adapter.
        pricingOptionsAdapter = new PricingOptionsAdapter(getActivity(), itinerary.getPricingOptions());
        pricingOptionsListView.setAdapter(pricingOptionsAdapter);
        // The return heading swaps the outbound origin and destination names instead of reading
        // the inbound leg, so it can be set on one-way trips too.
        destinationOriginTextView.setText(outboundDestinationPlace.getName() + " to " + outboundOriginPlace.getName());
        originDestinationTextView.setText(outboundOriginPlace.getName() + " to " + outboundDestinationPlace.getName());

        try {
            // The outbound header shows the departure day, parsed again into the shared date
            // field.
            date = simpleDateFormat.parse(outboundLeg.getDeparture());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        outboundDateTextView.setText(simpleDateFormatDisplay.format(date));

        outBoundLinearLayout.setOnClickListener(this);
    }

    /**
     * Builds the list for the stops RecyclerView: each segment, with a layover between each
     * consecutive pair. Three segments and two places give seg0, stop0, seg1, stop1, seg2, which
     * is five items. stopPlaces.get(i) needs at least segments.size() - 1 places.
     */
    private List<Stop> getStops(List<Segment> segments, List<Place> stopPlaces) {
        List<Stop> stops = new ArrayList<>();
        for (int i = 0; i < segments.size(); i++) {
            Stop stop = new Stop();
            stop.setSegment(segments.get(i));
            stop.setStop(false);
            stops.add(stop);

            // Between two consecutive segments there is a layover stop
            if (i != segments.size() - 1) {
                Stop stop1 = new Stop();
                stop1.setStop(true);
                stop1.setPlace(stopPlaces.get(i));
                // Layover length is the next segment's departure minus this segment's arrival, in
                // milliseconds. Argument order matters: swapping it would give a negative value.
                Long duration = getStopDuration(segments.get(i + 1).getDepartureDateTime(), segments.get(i).getArrivalDateTime());
                // Milliseconds to whole minutes by integer division. An arrival at 10:00:00 and a
                // next departure at 11:30:00 give 5,400,000 ms, then 5400 s, then 90 minutes.
                duration = (duration / 1000) / 60;
                System.out.println("duration  " + duration);
                stop1.setDuration(duration);
                stops.add(stop1);
            }
        }
        return stops;
    }

    /**
     * Returns departure minus arrival in milliseconds, or null when either string fails to parse
     * with simpleDateFormat.
     */
    private Long getStopDuration(String departureDate, String ArrivalDate) {
        Long duration = null;
        try {
            Date departure = simpleDateFormat.parse(departureDate);
            Date Arrival = simpleDateFormat.parse(ArrivalDate);
            System.out.println("departure " + departureDate);
            System.out.println("departureDate " + departure.getTime());
            System.out.println("Arrival " + ArrivalDate);
            System.out.println("ArrivalDate " + Arrival.getTime());
            duration = departure.getTime() - Arrival.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Builds the passenger dialog once. It is shown from onClick, and its Apply button is the only
     * path that triggers a pricing request.
     */
    private void createDialog() {

        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.passenger_info_dialog_layout, null);

        alertDialogBuilder.setView(dialogView);

        final Spinner adultSpinner = (Spinner) dialogView.findViewById(R.id.mAdultsSpinner);

        final Spinner childrenSpinner = (Spinner) dialogView.findViewById(R.id.mChildrenSpinner);

        final Spinner infantsSpinner = (Spinner) dialogView.findViewById(R.id.mInfantsSpinner);

        // Spinner Drop down elements
        Integer person[] = {1, 2, 3, 4, 5, 6, 7, 8};
        // Creating adapter for spinner
        ArrayAdapter<Integer> adultDataAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, person);
        // Drop down layout style - list view with radio button
        adultDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        adultSpinner.setAdapter(adultDataAdapter);


        // Children range from 0 to 8.
        Integer childrens[] = {0, 1, 2, 3, 4, 5, 6, 7, 8};
        // Creating adapter for spinner
        ArrayAdapter<Integer> childrenDataAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, childrens);
        // Drop down layout style - list view with radio button
        childrenDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        childrenSpinner.setAdapter(childrenDataAdapter);


        // Infants range from 0 to 2.
        Integer infants[] = {0, 1, 2};
        // Creating adapter for spinner
        ArrayAdapter<Integer> infantsDataAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, infants);
        // Drop down layout style - list view with radio button
        infantsDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        infantsSpinner.setAdapter(infantsDataAdapter);


        alertDialogBuilder.setTitle("Passenger information");
        alertDialogBuilder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Labels here carry a word suffix such as "2 Adults", while the initial labels
                // from the query show only the number.
                adultsNumTextView.setText(adultSpinner.getSelectedItem().toString()+" Adults");
                childrenNumTextView.setText(childrenSpinner.getSelectedItem().toString()+" Children");
                infantsNumTextView.setText(infantsSpinner.getSelectedItem().toString()+" Infants");
                // The counts are updated before the request because MakeRequestToGetPricing reads
                // these fields.
                adultsNum=Integer.parseInt(adultSpinner.getSelectedItem().toString());
                childrenNum=Integer.parseInt(childrenSpinner.getSelectedItem().toString());
                infantsNum=Integer.parseInt(infantsSpinner.getSelectedItem().toString());
                try {
                    // A JSON build error is only logged; the dialog still closes and the labels
                    // keep the new values.
                    MakeRequestToGetPricing();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialogInterface.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();
    }

    @Override
    public void onClick(View view) {

        // The passenger layout opens the passenger-count dialog. Any other registered view, meaning
        // the two leg layouts, opens the ticket details. The inbound leg may be null there.
        switch (view.getId()) {
            case R.id.mPassengerInfoLayout:
                alertDialog.show();
                break;
            default:
                Fragment fragment = new FlightTicketDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(INBOUND_LEG_KEY, inboundLeg);
                bundle.putSerializable(OUTBOUND_LEG_KEY, outboundLeg);
                // The cast requires the host to be an AppCompatActivity.
                FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle, fragment, "FlightTicketDetailsFragment");
                break;
        }
    }

    /**
     * Sends the passenger counts and leg ids for a booking-details lookup. The body has the form
     * {"PUT": {adults, children, infants, OutboundLegId, [InboundLegId], url}, "GET": {}} and is
     * passed as one string.
     */
    private void MakeRequestToGetPricing() throws JSONException {
        JSONObject json = new JSONObject();

        JSONObject postJsonObject = new JSONObject();
        postJsonObject.put("adults", adultsNum);
        postJsonObject.put("children", childrenNum);
        postJsonObject.put("infants", infantsNum);
        postJsonObject.put("OutboundLegId", itinerary.getOutboundLegId());
        // The inbound id is sent only when it is non-null and non-empty, so one-way itineraries
        // omit the key.
        if (itinerary.getInboundLegId() != null && !itinerary.getInboundLegId().isEmpty())
            postJsonObject.put("InboundLegId", itinerary.getInboundLegId());
        // The booking link's URI goes along so the lookup targets this itinerary's booking
        // details.
        postJsonObject.put("url", itinerary.getBookingDetailsLink().getUri());
        json.put("PUT", postJsonObject);
        JSONObject getJsonObject = new JSONObject();
        json.put("GET", getJsonObject);
        Log.d("get flights price ", json.toString());

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<BookingDetailsResponse> call = apiService.BOOKING_DETAILS_RESPONSE_CALL(json.toString());
        // Asynchronous: on Android, Retrofit delivers these callbacks on the main thread, so the
        // list view can be updated directly.
        call.enqueue(new Callback<BookingDetailsResponse>() {
            @Override
            public void onResponse(Call<BookingDetailsResponse> call, Response<BookingDetailsResponse> response) {

                Log.d("response", " response code: " + response.code());
                // A non-2xx code or an empty body returns silently and leaves the current pricing
                // list in place.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }

                System.out.println("BookingOptions  " + response.body().getBookingOptions().size());
                System.out.println("Carriers  " + response.body().getCarriers().size());
                System.out.println("Places  " + response.body().getPlaces().size());
                System.out.println("Segments  " + response.body().getSegments().size());
                List<BookingItems> bookingItems = response.body().getBookingOptions();
                // Attaches the local agent record to the first booking item of each option. Every
                // option must have at least one item, and the body's option list must not be null.
                for (int i = 0; i < bookingItems.size(); i++) {
                    ((BookingItem) bookingItems.get(i).getBookingItems().get(0)).setAgent
                            (DBController.getInstant().getAgent(getActivity(),
                                    ((BookingItem) bookingItems.get(i).getBookingItems().get(0)).getAgentID()));
                }

                BookingOptionsAdapter bookingOptionsAdapter = new BookingOptionsAdapter(getActivity(), bookingItems);
                // Replaces the original pricing adapter, so the list now shows the server's
                // booking options.
                pricingOptionsListView.setAdapter(bookingOptionsAdapter);
            }

            @Override
            public void onFailure(Call<BookingDetailsResponse> call, Throwable t) {
                Log.e("onFailure", t.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds each outbound flight number to the user's flight list; every number needs a carrier
     * record, whose name is used.
     */
    void addFlights() {
        for (FlightNumber flightNumber : outboundLeg.getFlightNumbers()) {
            Carrier carrier = DBController.getInstant().getCarrier(getActivity(), flightNumber.getCarrierId());
            createFlight(flightNumber.getFlightNumber(), carrier.getName());
        }
    }


    /**
     * Inserts the flight locally first, then asks the server to confirm it. UpdateCurrentFlight
     * deletes the local row when the server errors or rejects the flight, so only accepted or
     * future flights stay.
     */
    private void createFlight(String flightNum, String airlineName) {
        if (!AppData.isConnectingToInternet(getContext())) {
            Toast.makeText(getActivity(), "can't add Please check internet connection", Toast.LENGTH_SHORT).show();
        } else {

            String classe = AppControl.query.getCabinClass();
            FlightAfter flightAfter = new FlightAfter();
            flightAfter.setSeatNo("");
            flightAfter.setClasse(classe);
            // The flight number must be digits only; Integer.parseInt throws NumberFormatException
            // on any letter.
            flightAfter.setFlightNO(Integer.parseInt(flightNum));
            flightAfter.setAirline(airlineName);
            // Records the add time in Unix seconds.
            flightAfter.setDateUnix(System.currentTimeMillis() / 1000);
            flightAfter.setUpdate(true);

            // A local duplicate stops here with a toast, before any insert or server call.
            if (DBController.getInstant().isFlightAfterAddBefore(getActivity(), flightAfter)) {
                Toast.makeText(getActivity(), "This flight is already added to your list!", Toast.LENGTH_SHORT).show();
            } else {
                if (AppData.isConnectingToInternet(getActivity())) {
                    long id = DBController.getInstant().insertFlightAfter(getActivity(), flightAfter);

                    Log.d("Flight after id", id + "");
                    // Reads the row back by the returned id so the task gets the stored record
                    // with its id set; the cancel and error paths need that id to delete the row.
                    FlightAfter flightAfter1 = DBController.getInstant().getFlightAfter(getActivity(), id);
                    new UpdateCurrentFlight(getActivity()).execute(flightAfter1);
                }
            }

        }
    }


    /**
     * Background server confirmation for one locally inserted flight. It shows a progress dialog,
     * calls the web service, then keeps, updates or removes the local row according to the
     * outcome.
     */
    class UpdateCurrentFlight extends AsyncTask<FlightAfter, Void, FlightAfter> {
        private ProgressDialog progressDialog;
        /**
         * futureFlightAfter keeps the locally stored record, while flightAfter is replaced by the
         * server's result.
         */
        FlightAfter flightAfter, futureFlightAfter;
        Context context;
        /**
         * Stays empty unless an exception is caught; onPostExecute treats any non-empty value as a
         * server error.
         */
        String errorMessage = "";
        /**
         * The local row id, captured before the web call so the cancel and error paths can delete
         * that row.
         */
        long flight_id;

        UpdateCurrentFlight(Context mContext) {
            context = mContext;
        }

        @Override
        protected void onPreExecute() {
            // Needs a context that can show a dialog; the fragment passes its activity.
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected FlightAfter doInBackground(FlightAfter... flightAfters) {
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    // Cancels the task and deletes the local row, so a cancelled add leaves
                    // nothing behind.
                    UpdateCurrentFlight.this.cancel(true);
                    DBController.getInstant().removeFlightAfter(context, flight_id);

                }
            });


            flightAfter = flightAfters[0];
            futureFlightAfter = flightAfters[0];
            try {
                Log.d("user data id flight", AppData.myData.getId() + "");
                flight_id = flightAfter.getId();
                // A null result means the server did not accept the flight; onPostExecute then
                // reads a status code from preferences to decide what to show.
                flightAfter = WebServices.getInstance().addFlightAfterByAirlineName(context, AppData.myData.getId(), flightAfters[0]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                errorMessage = "UnsupportedEncodingException" + e.toString();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                errorMessage = "IllegalStateException" + e.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = "JSONException" + e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = "IOException" + e.toString();
            } finally {
                // Runs in finally, so the progress dialog closes whether the call succeeds or
                // throws.
                progressDialog.dismiss();
            }
            return flightAfter;
        }

        @Override
        protected void onPostExecute(FlightAfter flightAfter1) {
            // An exception from the call shows a generic error and deletes the local row.
            if (errorMessage.length() != 0) {

                AppData.showAlertDialog(context, "Server Error", "Please try again later ", true);
                DBController.getInstant().removeFlightAfter(context, flight_id);

            } else if (flightAfter1 == null) {
                // The status code is read from the "MyProfile" preferences under
                // "addflightstatus", defaulting to 0, which is handled as not found.
                SharedPreferences myPrefrences = context.getSharedPreferences("MyProfile", 0);
                int addFlightReturnStatus = myPrefrences.getInt("addflightstatus", 0);
                // Codes -4 and 0 mean not found, -3 duplicate, -2 landed and -1 the ten-flight
                // limit, and each deletes the local row. Code 5 keeps the row and marks it as a
                // future flight. Any other code matches no case, so no dialog is shown and the row
                // stays.
                switch (addFlightReturnStatus) {
                    //Error Message
                    case -4:
                        AppData.showAlertDialog(context, "Flight Not Found...", "Sorry, This Flight couldn't be found on our system! Please check entered flight details and try again.", true);
                        DBController.getInstant().removeFlightAfter(context, flight_id);

                        break;

                    case -3:
                        AppData.showAlertDialog(context, "Error", "This flight is already added to your list!", true);
                        DBController.getInstant().removeFlightAfter(context, flight_id);

                        break;
                    case -2:
                        AppData.showAlertDialog(context, "Error", "This Flight is landed", true);
                        DBController.getInstant().removeFlightAfter(context, flight_id);

                        break;
                    case -1:
                        AppData.showAlertDialog(context, "Error", "Sorry, at most you can only added 10 flights", true);
                        DBController.getInstant().removeFlightAfter(context, flight_id);
                        break;
                    case 0:
                        AppData.showAlertDialog(context, "Flight Not Found...", "Sorry, This Flight couldn't be found on our system! Please check entered flight details and try again.", true);
                        DBController.getInstant().removeFlightAfter(context, flight_id);
                        break;
                    // Future Flight
                    case 5:
                        AppData.showAlertDialog(context, "Flight Not Scheduled", "This flight is not scheduled yet! It will be added to your list for now and you will be notified once scheduled.", true);
                        // Marks the stored record rather than the null server result, so the local
                        // row survives as a pending future flight.
                        futureFlightAfter.setFuture(true);
                        DBController.getInstant().updateFlightAfter(context, futureFlightAfter);
                        break;
                }

            } else {
                // On success the local row is overwritten with the server's record, and the
                // confirmation message shows its airline name, IATA code and number.
                DBController.getInstant().updateFlightAfter(context, flightAfter1);
                DBController.getInstant().getFlightAfter(context, flightAfter1.getId());
                AppData.showAlertDialog(context, "Done!", flightAfter1.getAirlineName() + " Flight No. " + flightAfter1.getAirlineIata() + " " + flightAfter1.getFlightNO() + " has been successfully added to your list!", true);
            }

        }
    }

}
