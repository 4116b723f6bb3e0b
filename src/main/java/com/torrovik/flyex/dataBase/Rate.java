/*
 * Records one rating given on a FlightAfter: a float value, a note, a RateType and an isUpdate
 * flag. The RateType holds a RateCat, the key RateDateToUpload uses to group Rate lists, so
 * rate.getRateType().getRateCat() finds a Rate's group; that call throws NullPointerException if
 * the RateType was never set.
 */
package com.torrovik.flyex.dataBase;

public class Rate {
    private long id;
    private FlightAfter flightAfter;
    private RateType rateType;
    private float rate;
    private String note;
    private boolean isUpdate;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setFlightAfter(FlightAfter flightAfter) {
        this.flightAfter = flightAfter;
    }

    public FlightAfter getFlightAfter() {
        return flightAfter;
    }

    public void setRateType(RateType rateType) {
        this.rateType = rateType;
    }

    public RateType getRateType() {
        return rateType;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public boolean isUpdate() {
        return isUpdate;
    }
}
