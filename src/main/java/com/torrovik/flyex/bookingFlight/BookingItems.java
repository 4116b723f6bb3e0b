package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One booking option of BookingDetailsResponse: its booking items (only the first is shown).
 */
public class BookingItems {

    @SerializedName("BookingItems")
    private List<BookingItem> bookingItems;

    public List<BookingItem> getBookingItems() {
        return bookingItems;
    }
}
