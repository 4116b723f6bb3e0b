/*
 * Holds one text report tied to a FlightAfter, along with a long date, pass_name and pass_avatar
 * strings, a flight number string, an image link, and the isUpdate and isReported flags. Apart
 * from the four-argument constructor, it only stores and returns fields.
 */
package com.torrovik.flyex.dataBase;

public class Report {
    private long id;
    private String report;
    private FlightAfter flightAfter;
    /**
     * isUpdate and isReported have no private modifier, so any class in
     * com.torrovik.flyex.dataBase can change them directly without going through the setters.
     */
    boolean isUpdate;
    private long date;
    private String pass_name;
    private String pass_avatar;
    /**
     * The flight number is a String here but an int in FlightAfter.
     */
    private String flight_no;
    boolean isReported;

    public Report() {
    }

    /**
     * The argument order is id, flightAfter, report, isUpdate, which is not the field order; date,
     * the pass_ strings, flight_no, imageLink and isReported keep their defaults of 0, null and
     * false.
     */
    public Report(long id, FlightAfter flightAfter, String report, boolean isUpdate) {
        this.id = id;
        this.flightAfter = flightAfter;
        this.report = report;
        this.isUpdate = isUpdate;
    }

    public void setReported(boolean reported) {
        isReported = reported;
    }

    public boolean isReported() {
        return isReported;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private String imageLink;

    public FlightAfter getFlightAfter() {
        return flightAfter;
    }

    public void setFlightAfter(FlightAfter flightAfter) {
        this.flightAfter = flightAfter;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPass_name() {
        return pass_name;
    }

    public void setPass_name(String pass_name) {
        this.pass_name = pass_name;
    }

    public String getPass_avatar() {
        return pass_avatar;
    }

    public void setPass_avatar(String pass_avatar) {
        this.pass_avatar = pass_avatar;
    }

    public String getFlight_no() {
        return flight_no;
    }

    public void setFlight_no(String flight_no) {
        this.flight_no = flight_no;
    }
}
