package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

/**
 * The search that a pricing response answers: cabin class and passenger counts, as echoed by
 * the server.
 */
public class Query {

    @SerializedName("CabinClass")
    private String cabinClass;

    @SerializedName("Adults")
    private int adults;

    @SerializedName("Children")
    private int children;

    @SerializedName("Infants")
    private int infants;

    public String getCabinClass() {
        return cabinClass;
    }

    public int getAdults() {
        return adults;
    }

    public int getChildren() {
        return children;
    }

    public int getInfants() {
        return infants;
    }
}
