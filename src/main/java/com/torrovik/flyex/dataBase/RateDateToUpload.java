/*
 * Bundles one FlightAfter with its Rate lists grouped by RateCat. The constructor and setter keep
 * the map passed in rather than a copy, so changes made through getHashMap are seen by every
 * holder, and lookups depend on RateCat's equals and hashCode.
 */
package com.torrovik.flyex.dataBase;

import java.util.HashMap;
import java.util.List;

public class RateDateToUpload {

    private FlightAfter flightAfter;
    private HashMap<RateCat, List<Rate>> hashMap;

    public RateDateToUpload() {
    }

    public RateDateToUpload(FlightAfter flightAfter, HashMap<RateCat, List<Rate>> hashMap) {
        this.flightAfter = flightAfter;
        this.hashMap = hashMap;
    }

    public FlightAfter getFlightAfter() {
        return flightAfter;
    }

    public void setFlightAfter(FlightAfter flightAfter) {
        this.flightAfter = flightAfter;
    }

    public HashMap<RateCat, List<Rate>> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<RateCat, List<Rate>> hashMap) {
        this.hashMap = hashMap;
    }
}
