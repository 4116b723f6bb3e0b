/*
 * Holds a lighter flight entry than FlightAfter: route strings, an airline string, an int year,
 * two separate long identifiers (id and webId) and an isUpdate flag. Every accessor only stores or
 * returns its field. Unlike FlightAfter it is not Serializable, and an unset webId reads as 0.
 */
package com.torrovik.flyex.dataBase;

public class FlightBefore {
    private long id;
    private long webId;
    private String origin;
    private String destination;
    /**
     * Only the year is kept, so no day or time can be recovered from it.
     */
    private int yearOfFlight;
    private String airline;
    private boolean isUpdate;

    public void setWebId(long webId) {
        this.webId = webId;
    }

    public long getWebId() {
        return webId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }

    public void setYearOfFlight(int yearOfFlight) {
        this.yearOfFlight = yearOfFlight;
    }

    public int getYearOfFlight() {
        return yearOfFlight;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getAirline() {
        return airline;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public boolean isUpdate() {
        return isUpdate;
    }
}
