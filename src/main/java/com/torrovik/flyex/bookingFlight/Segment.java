package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One flight of a leg. Its Id equals its position in the response's Segments list. Times are
 * "yyyy-MM-dd'T'HH:mm:ss" local times and duration is in minutes. Serializable because legs
 * carry segments in Bundles.
 */
public class Segment implements Serializable {

    @SerializedName("Carrier")
    private long carrierId;

    @SerializedName("DepartureDateTime")
    private String departureDateTime;

    @SerializedName("ArrivalDateTime")
    private String arrivalDateTime;

    @SerializedName("Duration")
    private long duration;

    @SerializedName("FlightNumber")
    private String flightNumber;

    public long getCarrierId() {
        return carrierId;
    }

    public String getDepartureDateTime() {
        return departureDateTime;
    }

    public String getArrivalDateTime() {
        return arrivalDateTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getFlightNumber() {
        return flightNumber;
    }
}
