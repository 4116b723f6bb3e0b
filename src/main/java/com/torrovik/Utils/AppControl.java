package com.torrovik.Utils;

import com.torrovik.flyex.bookingFlight.Query;

/**
 * Holds the booking search that the flight-pricing screen received last, so that the summary
 * screen can show the cabin class and the passenger counts of the same search.
 */
public class AppControl {

    /** Set by FlightPricingFragment from the itineraries response; read by FlightSummaryFragment. */
    public static Query query;
}
