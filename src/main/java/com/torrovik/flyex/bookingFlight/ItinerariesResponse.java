package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of ApiInterface.ITINERARIES_RESPONSE_CALL: one page of pricing results. code 0 means a
 * page of results; status "UpdatesPending" means ask again. The agent, carrier and place lists
 * hold only those not skipped by the request, so they may be null.
 */
public class ItinerariesResponse {

    @SerializedName("Code")
    private int code;

    @SerializedName("Status")
    private String status;

    @SerializedName("SessionKey")
    private String sessionKey;

    @SerializedName("Query")
    private Query query;

    @SerializedName("Itineraries")
    private List<Itinerary> itineraries;

    @SerializedName("Legs")
    private List<Leg> legs;

    @SerializedName("Segments")
    private List<Segment> segments;

    @SerializedName("Carriers")
    private List<Carrier> carriers;

    @SerializedName("Agents")
    private List<Agent> agents;

    @SerializedName("Places")
    private List<Place> places;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public Query getQuery() {
        return query;
    }

    public List<Itinerary> getItineraries() {
        return itineraries;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public List<Carrier> getCarriers() {
        return carriers;
    }

    public List<Agent> getAgents() {
        return agents;
    }

    public List<Place> getPlaces() {
        return places;
    }
}
