/*
 * Names one rating type by its rateType string and ties it to a RateCat under its own id; Rate
 * refers to it, and its accessors only store and return.
 */
package com.torrovik.flyex.dataBase;

public class RateType {
    private long id;
    private RateCat rateCat;
    private String rateType;

    public void setRateCat(RateCat rateCat) {
        this.rateCat = rateCat;
    }

    public RateCat getRateCat() {
        return rateCat;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getRateType() {
        return rateType;
    }
}
