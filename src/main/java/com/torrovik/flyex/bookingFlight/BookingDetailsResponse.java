package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of ApiInterface.BOOKING_DETAILS_RESPONSE_CALL: the booking options of one itinerary for
 * the chosen passenger counts, with the carriers, places and segments they refer to.
 */
public class BookingDetailsResponse {

    @SerializedName("BookingOptions")
    private List<BookingItems> bookingOptions;

    @SerializedName("Carriers")
    private List<Carrier> carriers;

    @SerializedName("Places")
    private List<Place> places;

    @SerializedName("Segments")
    private List<Segment> segments;

    public List<BookingItems> getBookingOptions() {
        return bookingOptions;
    }

    public List<Carrier> getCarriers() {
        return carriers;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public List<Segment> getSegments() {
        return segments;
    }
}
