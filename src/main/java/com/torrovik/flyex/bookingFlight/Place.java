package com.torrovik.flyex.bookingFlight;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An airport or city used by legs and segments, as sent by the pricing and booking responses
 * and cached in the place table by its id. code is the IATA code. Serializable because legs and
 * stops carry places in Bundles.
 */
public class Place implements Serializable {

    @SerializedName("Id")
    private long id;

    @SerializedName("ParentId")
    private long parentId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Code")
    private String code;

    @SerializedName("Type")
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
