package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One priced journey: its outbound leg and, for return trips, its inbound leg (null id for
 * one-way), at least one pricing option and the booking-details link. outboundLeg and inboundLeg
 * are local links filled from the response's Legs (not transient, so they survive a saved
 * Bundle). Equality is identity: itineraries go into HashSets.
 */
public class Itinerary implements Serializable {

    @SerializedName("OutboundLegId")
    private String outboundLegId;

    @SerializedName("InboundLegId")
    private String inboundLegId;

    @SerializedName("PricingOptions")
    private List<PricingOption> pricingOptions;

    @SerializedName("BookingDetailsLink")
    private BookingDetailsLink bookingDetailsLink;

    private Leg outboundLeg;

    private Leg inboundLeg;

    public String getOutboundLegId() {
        return outboundLegId;
    }

    public String getInboundLegId() {
        return inboundLegId;
    }

    public List<PricingOption> getPricingOptions() {
        return pricingOptions;
    }

    public BookingDetailsLink getBookingDetailsLink() {
        return bookingDetailsLink;
    }

    public Leg getOutboundLeg() {
        return outboundLeg;
    }

    public void setOutboundLeg(Leg outboundLeg) {
        this.outboundLeg = outboundLeg;
    }

    public Leg getInboundLeg() {
        return inboundLeg;
    }

    public void setInboundLeg(Leg inboundLeg) {
        this.inboundLeg = inboundLeg;
    }

    /**
     * The link the booking-details request sends back as "url".
     */
    public static class BookingDetailsLink implements Serializable {

        @SerializedName("Uri")
        private String uri;

        public String getUri() {
            return uri;
        }
    }
}
