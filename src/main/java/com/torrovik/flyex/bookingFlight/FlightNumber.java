package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A flight number (digits only) and the id of its carrier, as listed in Leg.FlightNumbers.
 * Serializable because Leg holds it.
 */
public class FlightNumber implements Serializable {

    @SerializedName("FlightNumber")
    private String flightNumber;

    @SerializedName("CarrierId")
    private long carrierId;

    public String getFlightNumber() {
        return flightNumber;
    }

    public long getCarrierId() {
        return carrierId;
    }
}
