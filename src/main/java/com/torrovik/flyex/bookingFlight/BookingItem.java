package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

/**
 * One booking item of a booking option: the agent's id, its price and deep link. agent is local
 * only, looked up from the agent table by agentID.
 */
public class BookingItem {

    @SerializedName("AgentID")
    private long agentID;

    @SerializedName("Price")
    private Double price;

    @SerializedName("Deeplink")
    private String deepLink;

    private Agent agent;

    public long getAgentID() {
        return agentID;
    }

    public Double getPrice() {
        return price;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public Agent getAgent() {
        return agent;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }
}
