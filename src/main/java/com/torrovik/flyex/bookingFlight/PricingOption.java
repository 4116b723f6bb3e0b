package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One price for an itinerary: the agents selling it, the price (boxed, since callers compare
 * it with compareTo) and the agent's deep link. Serializable because Itinerary holds it.
 */
public class PricingOption implements Serializable {

    @SerializedName("Agents")
    private List<Long> agentsId;

    @SerializedName("Price")
    private Double price;

    @SerializedName("DeeplinkUrl")
    private String deepLinkUrl;

    public List<Long> getAgentsId() {
        return agentsId;
    }

    public Double getPrice() {
        return price;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }
}
