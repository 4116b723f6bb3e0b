/*
 * One entry of an itinerary list. When the stop flag is false, the entry is a flight leg held in
 * segment. When it is true, the entry is a stop at place that lasts duration. The adapters choose
 * their row layout from that flag.
 */
package com.torrovik.flyex.bookingFlight;

import java.io.Serializable;

public class Stop implements Serializable {

    private Segment segment;

    private Place place;

    private Long duration;

    private boolean stop;

    public Segment getSegment() {
        return segment;
    }

    public void setSegment(Segment segment) {
        this.segment = segment;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
