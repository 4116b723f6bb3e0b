/*
 * Holds one notification: title and subtitle strings, a long time, a done flag and a FlightAfter
 * link, each reached through plain getters and setters.
 */
package com.torrovik.flyex.dataBase;

public class Notification {
    private long id;
    /**
     * The field is capitalised as Title, so setTitle assigns it without this; the parameter title
     * differs from it only in case.
     */
    private String Title;
    private String subTitle;
    private long time;
    private FlightAfter flightAfter;
    private boolean isDone;

   public FlightAfter getFlightAfter() {
       return flightAfter;
   }

    public void setFlightAfter(FlightAfter flightAfter) {
        this.flightAfter = flightAfter;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public boolean isDone() {
        return isDone;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
