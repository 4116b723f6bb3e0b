/*
 * Attaches a single float score to one FlightAfter, with its own id and an isUpdate flag. The
 * score defaults to 0.0f, so an unset score reads the same as a real score of zero.
 */
package com.torrovik.flyex.dataBase;

public class NPS {
    private long id;
    private FlightAfter flightAfter;
    private float nps;
    private boolean isUpdate;

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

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

    public float getNps() {
        return nps;
    }

    public void setNps(float nps) {
        this.nps = nps;
    }
}
