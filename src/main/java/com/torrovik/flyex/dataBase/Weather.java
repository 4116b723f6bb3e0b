/*
 * Holds per-flight details for both ends of a route: gates, terminals, times, weather strings,
 * logos, temperatures, money strings, cities, states and numeric time zones, plus a link to a
 * FlightAfter. The setters for gates, terminals, money strings, weatherOrigin, weatherDestination
 * and the two times replace null with an empty string, so once called their getters never return
 * null; every other setter stores its argument as is. Fields whose setter has not run still read
 * as null or 0.0, and the two time setters also upper-case their input.
 */
package com.torrovik.flyex.dataBase;

import java.io.Serializable;

/**
 * Being Serializable lets a FlightAfter that holds it be serialized. The link back to FlightAfter
 * is written too, and Java serialization restores the cycle as shared references. Like FlightAfter
 * it declares no serialVersionUID, so field changes break reading older streams.
 */
public class Weather implements Serializable {
    private long id;
    private String timeDestination;
    private String terminalOrigin;
    private String terminalDestination;
    private String gateOrigin;
    private String gateDestination;
    private String timeOrigin;
    private String weatherDestination;
    private String weatherOrigin;
    private String MoneyOrigin1;
    private String MoneyDestination1;
    private String MoneyOrigin2;
    private String MoneyDestination2;
    private String state;
    private String destinationState;
    private String originCity;
    private String destinationCity;
    /**
     * Unset zones read as 0.0, which cannot be told apart from a real zone value of zero.
     */
    private double originTimezone;
    private double destinationTimezone;
    private String destinationWeatherLogo;
    private String originWeatherLogo;
    private String originWeatherCurrent;
    private String destinationWeatherCurrent;
    private String destinationWeatherTemp;
    private String originWeatherTemp;

    /**
     * setFlightAfter does not call setWeather on the flight it receives, so the FlightAfter side
     * must be linked separately.
     */
    private FlightAfter flightAfter;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public FlightAfter getFlightAfter() {
        return flightAfter;
    }

    public void setFlightAfter(FlightAfter flightAfter) {
        this.flightAfter = flightAfter;
    }


    public double getOriginTimezone() {
        return originTimezone;
    }

    public void setOriginTimezone(double originTimezone) {
        this.originTimezone = originTimezone;
    }

    public double getDestinationTimezone() {
        return destinationTimezone;
    }

    public void setDestinationTimezone(double destinationTimezone) {
        this.destinationTimezone = destinationTimezone;
    }

    public String getGateOrigin() {
        return gateOrigin;
    }

    /**
     * Once this setter is called, even with null, the getter returns a String, so callers can
     * concatenate or take its length without a null check; a gate that was never set still reads
     * as null.
     */
    public void setGateOrigin(String gateOrigin) {
        if (gateOrigin != null)
            this.gateOrigin = gateOrigin;
        else
            this.gateOrigin ="";
    }

    public String getGateDestination() {
        return gateDestination;
    }

    public void setGateDestination(String gateDestination) {
        if (gateDestination != null)
            this.gateDestination = gateDestination;
        else
            this.gateDestination = "";
    }

    public String getTerminalOrigin() {
        return terminalOrigin;
    }

    /**
     * Terminals follow the same null-to-empty rule as gates.
     */
    public void setTerminalOrigin(String terminalOrigin) {
        if (terminalOrigin != null)
            this.terminalOrigin = terminalOrigin;
        else
            this.terminalOrigin = "";
    }

    public String getTerminalDestination() {
        return terminalDestination;
    }

    public void setTerminalDestination(String terminalDestination) {
        if (terminalDestination != null)
            this.terminalDestination = terminalDestination;
        else
            this.terminalDestination = "";
    }

    public String getMoneyOrigin1() {
        return MoneyOrigin1;
    }

    /**
     * The four money setters write the capitalised fields such as MoneyOrigin1, whose parameter
     * names differ only in case, and apply the same null-to-empty rule.
     */
    public void setMoneyOrigin1(String moneyOrigin1) {
        if (moneyOrigin1 != null)
            MoneyOrigin1 = moneyOrigin1;
        else
            MoneyOrigin1 = "";
    }

    public String getMoneyDestination1() {
        return MoneyDestination1;
    }

    public void setMoneyDestination1(String moneyDestination1) {
        if (moneyDestination1 != null)
            MoneyDestination1 = moneyDestination1;
        else
            MoneyDestination1 = "";
    }

    public String getMoneyOrigin2() {
        return MoneyOrigin2;
    }

    public void setMoneyOrigin2(String moneyOrigin2) {
        if (moneyOrigin2 != null)
            MoneyOrigin2 = moneyOrigin2;
        else
            MoneyOrigin2 = "";
    }

    public String getMoneyDestination2() {
        return MoneyDestination2;
    }

    public void setMoneyDestination2(String moneyDestination2) {
        if (moneyDestination2 != null)
            MoneyDestination2 = moneyDestination2;
        else
            MoneyDestination2 = "";
    }

    public String getWeatherOrigin() {
        return weatherOrigin;
    }

    public void setWeatherOrigin(String weatherOrigin) {
        if (weatherOrigin != null)
            this.weatherOrigin = weatherOrigin;
        else
            this.weatherOrigin = "";
    }

    public String getWeatherDestination() {
        return weatherDestination;
    }

    public void setWeatherDestination(String weatherDestination) {
        if (weatherDestination != null)
            this.weatherDestination = weatherDestination;
        else
            this.weatherDestination = "";
    }

    public String getTimeDestination() {
        return timeDestination;
    }

    /**
     * Non-null input is upper-cased with toUpperCase() and no Locale, so the result follows the
     * device's default locale: "abc" is stored as "ABC", but under a Turkish default locale a
     * lowercase i becomes a dotted capital İ.
     */
    public void setTimeDestination(String timeDestination) {
        if (timeDestination != null)
            this.timeDestination = timeDestination.toUpperCase();
        else
            this.timeDestination = "";
    }

    public String getTimeOrigin() {
        return timeOrigin;
    }

    /**
     * Uses the same upper-casing as setTimeDestination; null is stored as an empty string.
     */
    public void setTimeOrigin(String timeOrigin) {
        if (timeOrigin != null)
            this.timeOrigin = timeOrigin.toUpperCase();
        else
            this.timeOrigin = "";

    }

    public String getState() {
        return state;
    }

    /**
     * Unlike the guarded setters, the ones for state, destinationState, the cities, logos, current
     * weather and temperatures accept null and store it.
     */
    public void setState(String state) {
        this.state = state;
    }

    /** state holds the origin's; the destination's is kept here. */
    public String getDestinationState() {
        return destinationState;
    }

    public void setDestinationState(String destinationState) {
        this.destinationState = destinationState;
    }

    public String getOriginCity() {
        return originCity;
    }

    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getDestinationWeatherLogo() {
        return destinationWeatherLogo;
    }

    public void setDestinationWeatherLogo(String destinationWeatherLogo) {
        this.destinationWeatherLogo = destinationWeatherLogo;
    }

    public String getOriginWeatherLogo() {
        return originWeatherLogo;
    }

    public void setOriginWeatherLogo(String originWeatherLogo) {
        this.originWeatherLogo = originWeatherLogo;
    }

    public String getOriginWeatherCurrent() {
        return originWeatherCurrent;
    }

    public void setOriginWeatherCurrent(String originWeatherCurrent) {
        this.originWeatherCurrent = originWeatherCurrent;
    }

    public String getDestinationWeatherCurrent() {
        return destinationWeatherCurrent;
    }

    public void setDestinationWeatherCurrent(String destinationWeatherCurrent) {
        this.destinationWeatherCurrent = destinationWeatherCurrent;
    }

    public String getDestinationWeatherTemp() {
        return destinationWeatherTemp;
    }

    /**
     * Temperatures are kept as strings, so any arithmetic or comparison needs parsing in the
     * caller.
     */
    public void setDestinationWeatherTemp(String destinationWeatherTemp) {
        this.destinationWeatherTemp = destinationWeatherTemp;
    }

    public String getOriginWeatherTemp() {
        return originWeatherTemp;
    }

    public void setOriginWeatherTemp(String originWeatherTemp) {
        this.originWeatherTemp = originWeatherTemp;
    }


}
