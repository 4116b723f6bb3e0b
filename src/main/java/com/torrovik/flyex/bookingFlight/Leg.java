package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One direction of an itinerary. The id lists come from the JSON; segments, stops and carriers
 * are local links that the screens fill from the response and the database afterwards (they are
 * not transient, so they survive a saved Bundle). segmentsId holds indexes into the response's
 * Segments. Times are "yyyy-MM-dd'T'HH:mm:ss" local times and duration is in minutes.
 * stopsId and carriers start empty, since callers read their size before they are filled.
 */
public class Leg implements Serializable {

    @SerializedName("Id")
    private String id;

    @SerializedName("SegmentIds")
    private List<Integer> segmentsId;

    @SerializedName("Carriers")
    private List<Long> carriersId;

    @SerializedName("Stops")
    private List<Long> stopsId = new ArrayList<Long>();

    @SerializedName("OriginStation")
    private long originStationId;

    @SerializedName("DestinationStation")
    private long destinationStationId;

    @SerializedName("Departure")
    private String departure;

    @SerializedName("Arrival")
    private String arrival;

    @SerializedName("Duration")
    private long duration;

    @SerializedName("FlightNumbers")
    private List<FlightNumber> flightNumbers;

    private List<Segment> segments;

    private List<Place> stops;

    private List<Carrier> carriers = new ArrayList<Carrier>();

    public String getId() {
        return id;
    }

    public List<Integer> getSegmentsId() {
        return segmentsId;
    }

    public List<Long> getCarriersId() {
        return carriersId;
    }

    public List<Long> getStopsId() {
        return stopsId;
    }

    public long getOriginStationId() {
        return originStationId;
    }

    public long getDestinationStationId() {
        return destinationStationId;
    }

    public String getDeparture() {
        return departure;
    }

    public String getArrival() {
        return arrival;
    }

    public long getDuration() {
        return duration;
    }

    public List<FlightNumber> getFlightNumbers() {
        return flightNumbers;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public List<Place> getStops() {
        return stops;
    }

    public void setStops(List<Place> stops) {
        this.stops = stops;
    }

    public List<Carrier> getCarriers() {
        return carriers;
    }

    public void setCarriers(List<Carrier> carriers) {
        this.carriers = carriers;
    }
}
