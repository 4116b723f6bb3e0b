package com.torrovik.Utils;

import com.torrovik.flyex.bookingFlight.BookingDetailsResponse;
import com.torrovik.flyex.bookingFlight.ItinerariesResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The flight pricing and booking calls of the app's server (paths under ApiClient's base URL).
 * Like WebServices.makeRequest, each posts one form field whose value is the JSON text of the
 * request; the answer is always HTTP 200 with a JSON body whose "Code" carries any error.
 */
public interface ApiInterface {

    /**
     * One page of priced itineraries for a search (FlightPricingFragment).
     */
    @FormUrlEncoded
    @POST("flightPricing.php")
    Call<ItinerariesResponse> ITINERARIES_RESPONSE_CALL(@Field("pricing") String json);

    /**
     * The booking options of one itinerary for new passenger counts (FlightSummaryFragment).
     */
    @FormUrlEncoded
    @POST("bookingDetails.php")
    Call<BookingDetailsResponse> BOOKING_DETAILS_RESPONSE_CALL(@Field("bookingDetails") String json);
}
