package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An airline operating a leg or segment, as sent by the pricing and booking responses and
 * cached in the carrier table by its id. code is the IATA code. rank is local only (never in the
 * JSON): the airline's stored rank, 0 when unknown. Serializable because it is put into Intents.
 */
public class Carrier implements Serializable {

    @SerializedName("Id")
    private long id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Code")
    private String code;

    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("DisplayCode")
    private String displayCode;

    private double rank;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    public void setDisplayCode(String displayCode) {
        this.displayCode = displayCode;
    }

    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }
}
