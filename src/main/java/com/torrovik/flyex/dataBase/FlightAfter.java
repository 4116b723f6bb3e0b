/*
 * Holds one flight record as a mutable bean: route strings and codes, airline and aircraft
 * details, scheduled and actual times as longs, airport coordinates, seatNo and classe strings,
 * and a set of boolean status flags. It has no logic, and every setter overwrites its field
 * without checks, so unset strings read as null, numbers as 0 and flags as false. It is
 * Serializable and links to a Weather, which is also Serializable and can point back to a
 * FlightAfter, so serializing one writes both and the stream keeps the cycle as shared references.
 * NPS, Rate, Report, Notification, RateDateToUpload and Weather each hold a FlightAfter.
 */
package com.torrovik.flyex.dataBase;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure, and
 * adding, removing or retyping a field makes earlier serialized instances fail to read back with
 * InvalidClassException. There is no equals or hashCode override, so two instances with identical
 * fields compare unequal and hash apart in collections.
 */
public class FlightAfter implements Serializable {
    /**
     * Starts at 0 and is never assigned or checked here, so 0 cannot be told apart from a record
     * whose id was never set.
     */
    private long id;
    /**
     * The long date and time fields, including this one, the scheduled and actual departure and
     * arrival, and lastUpdate, are bare numbers with no unit or zone attached; the zone strings
     * are kept separately, so any conversion happens in callers.
     */
    private long dateUnix;
    private String origin;
    private String destination;
    /**
     * Stored as int, so leading zeros and letters cannot survive a round trip: a value parsed from
     * "0042" reads back as 42.
     */
    private int flightNO;
    private String aircraftType;
    private long actualDeparture;
    /**
     * Also a plain long with the same limit: only a purely numeric value up to Long.MAX_VALUE
     * fits.
     */
    private long aircraftRegisteraionNO;
    private long scheduledDeparture;
    private long scheduledArrival;
    private long actualArrival;
    /**
     * flingHoursinMinutes and actualFlingHoursinMinutes are set independently; nothing derives
     * either from the departure and arrival longs, so they can disagree with them unless the
     * caller keeps them in step.
     */
    private long flingHoursinMinutes;
    private long actualFlingHoursinMinutes;
    private boolean hasInflight;
    private String seatNo;
    private String airline;
    private String airlineName;
    private String airlineIata;
    private String origincountry;
    private String destinationcountry;
    /**
     * For the flags, the is prefix is dropped in the setter names (setFinished, setDiverted,
     * setRated), so bean-style tools see properties named finished, diverted, rated and so on.
     */
    private boolean isFinished;
    private boolean isDiverted;
    private boolean isRated;
    private boolean isRatedUpdate;
    private boolean isUpdate;
    private long lastUpdate;
    private boolean isFuture;
    private String status;
    private String aircraftTypeFullName;
    /**
     * Unlike the other flags, the setter is named setIsExpanded, so bean-style tools pair
     * isExpanded() with a property called expanded but the setter with one called isExpanded.
     */
    private  boolean isExpanded;
    private String originCode;
    private String destinationCode;
    /**
     * Both ranks are Strings here, while Rank keeps its rank as an int, so moving a value between
     * them needs a conversion in the caller.
     */
    private String airlineRank;
    private String aircraftRank;
    /**
     * setWeather does not set the Weather's own flightAfter link, so the two sides agree only if
     * the caller sets both.
     */
    private Weather weather;
    private String twitterAcount;
    private String classe;
    /**
     * Zones are free strings here, whereas Weather stores originTimezone and destinationTimezone
     * as doubles, and nothing links the two.
     */
    private String originTimeZone,destinationTimeZone;
    /**
     * Coordinates default to 0.0, which is also a valid latitude and longitude, so an unset
     * airport cannot be told apart from one at that point.
     */
    private double originAirport_lat,originAirport_lng,destinationAirport_lat,destinationAirport_lng;

    public void setDiverted(boolean diverted) {
        isDiverted = diverted;
    }

    public boolean isDiverted() {
        return isDiverted;
    }

    public long getFlingHoursinMinutes() {
        return flingHoursinMinutes;
    }

    public void setFlingHoursinMinutes(long flingHoursinMinutes) {
        this.flingHoursinMinutes = flingHoursinMinutes;
    }

    public void setHasInflight(boolean hasInflight) {
        this.hasInflight = hasInflight;
    }

    public boolean isHasInflight() {
        return hasInflight;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getAirline() {
        return airline;
    }

    public boolean isRated() {
        return isRated;
    }

    public boolean isRatedUpdate() {
        return isRatedUpdate;
    }

    public void setRated(boolean rated) {
        isRated = rated;
    }

    public void setRatedUpdate(boolean ratedUpdate) {
        isRatedUpdate = ratedUpdate;
    }


    public void setDateUnix(long dateUnix) {
        this.dateUnix = dateUnix;
    }

    public long getDateUnix() {
        return dateUnix;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public String getSeatNo() {
        return seatNo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }


    public void setFlightNO(int flightNO) {
        this.flightNO = flightNO;
    }

    public int getFlightNO() {
        return flightNO;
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

    public void setAircraftType(String aircraftType) {
        this.aircraftType = aircraftType;
    }

    public String getAircraftType() {
        return aircraftType;
    }

    public void setActualDeparture(long actualDeparture) {
        this.actualDeparture = actualDeparture;
    }

    public long getActualDeparture() {
        return actualDeparture;
    }

    public void setAircraftRegisteraionNO(long aircraftRegisteraionNO) {
        this.aircraftRegisteraionNO = aircraftRegisteraionNO;
    }

    public long getAircraftRegisteraionNO() {
        return aircraftRegisteraionNO;
    }

    public void setScheduledDeparture(long scheduledDeparture) {
        this.scheduledDeparture = scheduledDeparture;
    }

    public long getScheduledDeparture() {
        return scheduledDeparture;
    }

    public void setActualArrival(long actualArrival) {
        this.actualArrival = actualArrival;
    }

    public long getActualArrival() {
        return actualArrival;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public void setScheduledArrival(long scheduledArrival) {
        this.scheduledArrival = scheduledArrival;
    }

    public long getScheduledArrival() {
        return scheduledArrival;
    }

    public void setAircraftTypeFullName(String aircraftTypeFullName) {
        this.aircraftTypeFullName = aircraftTypeFullName;
    }

    public String getAircraftTypeFullName() {
        return aircraftTypeFullName;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getActualFlingHoursinMinutes() {
        return actualFlingHoursinMinutes;
    }

    public void setActualFlingHoursinMinutes(long actualFlingHoursinMinutes) {
        this.actualFlingHoursinMinutes = actualFlingHoursinMinutes;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getDestinationcountry() {
        return destinationcountry;
    }

    public void setDestinationcountry(String destinationcountry) {
        this.destinationcountry = destinationcountry;
    }

    public String getOrigincountry() {
        return origincountry;
    }

    public void setOrigincountry(String origincountry) {
        this.origincountry = origincountry;
    }

    public String getAirlineRank() {
        return airlineRank;
    }

    public void setAirlineRank(String airlineRank) {
        this.airlineRank = airlineRank;
    }

    public String getAircraftRank() {
        return aircraftRank;
    }

    public void setAircraftRank(String aircraftRank) {
        this.aircraftRank = aircraftRank;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public String getTwitterAcount() {
        return twitterAcount;
    }

    public void setTwitterAcount(String twitterAcount) {
        this.twitterAcount = twitterAcount;
    }

    public boolean isFuture() {
        return isFuture;
    }

    public void setFuture(boolean future) {
        isFuture = future;
    }

    public String getDestinationTimeZone() {
        return destinationTimeZone;
    }

    public void setDestinationTimeZone(String destinationTimeZone) {
        this.destinationTimeZone = destinationTimeZone;
    }

    public String getOriginTimeZone() {
        return originTimeZone;
    }

    public void setOriginTimeZone(String originTimeZone) {
        this.originTimeZone = originTimeZone;
    }

    public String getClasse() {
        return classe;
    }

    public void setClasse(String classe) {
        this.classe = classe;
    }

    public String getAirlineIata() {
        return airlineIata;
    }

    public void setAirlineIata(String airlineIata) {
        this.airlineIata = airlineIata;
    }

    public double getDestinationAirport_lat() {
        return destinationAirport_lat;
    }

    public void setDestinationAirport_lat(double destinationAirport_lat) {
        this.destinationAirport_lat = destinationAirport_lat;
    }

    public double getOriginAirport_lat() {
        return originAirport_lat;
    }

    public void setOriginAirport_lat(double originAirport_lat) {
        this.originAirport_lat = originAirport_lat;
    }

    public double getDestinationAirport_lng() {
        return destinationAirport_lng;
    }

    public void setDestinationAirport_lng(double destinationAirport_lng) {
        this.destinationAirport_lng = destinationAirport_lng;
    }

    public double getOriginAirport_lng() {
        return originAirport_lng;
    }

    public void setOriginAirport_lng(double originAirport_lng) {
        this.originAirport_lng = originAirport_lng;
    }
}
