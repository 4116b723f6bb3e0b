/*
 * Holds one agent as Gson reads it, with each field bound to the capitalised JSON key in its
 * annotation, so renaming a field keeps parsing working but changing a key string breaks it. The
 * getters and setters only read and write fields, with no checks.
 */
package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

/**
 * A booking agent (travel agent or airline site) selling a pricing option. It comes in
 * ItinerariesResponse.Agents and is cached in the agent table by its id.
 */
public class Agent {

    /**
     * Gson leaves a missing Id at 0, which would then be the value used to cache the agent.
     */
    @SerializedName("Id")
    private long id;

    @SerializedName("Name")
    private String name;

    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("Status")
    private String status;

    @SerializedName("BookingNumber")
    private String bookingNumber;

    @SerializedName("Type")
    private String type;

    /**
     * Stays false when the key is missing, since Gson keeps the field's default.
     */
    @SerializedName("OptimisedForMobile")
    private boolean optimisedForMobile;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }

    public void setBookingNumber(String bookingNumber) {
        this.bookingNumber = bookingNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isOptimisedForMobile() {
        return optimisedForMobile;
    }

    public void setOptimisedForMobile(boolean optimisedForMobile) {
        this.optimisedForMobile = optimisedForMobile;
    }
}
