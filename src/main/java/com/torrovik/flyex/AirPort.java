/*
 * Value holder whose five strings are set once, by the constructor or from a Parcel, and are only
 * read afterwards. writeToParcel and the Parcel constructor together form the round trip that
 * moves an AirPort between activities.
 */
package com.torrovik.flyex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An airport that can be shown on the map: IATA code, name, street address and coordinates (kept
 * as text, parsed by MapsActivity). Parcelable so it can be passed as the "selectedAirPort" extra.
 */
public class AirPort implements Parcelable {
    private String code;
    private String name;
    private String location;
    private String latitude;
    private String longitude;

    public AirPort(String code, String name, String location, String latitude, String longitude) {
        this.code = code;
        this.name = name;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them: code, name, location,
     * latitude, longitude. Changing one order without the other shifts values into the wrong
     * fields. Null strings survive the round trip as null.
     */
    protected AirPort(Parcel in) {
        code = in.readString();
        name = in.readString();
        location = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild an AirPort when the receiving
     * activity reads the extra.
     */
    public static final Creator<AirPort> CREATOR = new Creator<AirPort>() {
        @Override
        public AirPort createFromParcel(Parcel in) {
            return new AirPort(in);
        }

        @Override
        public AirPort[] newArray(int size) {
            return new AirPort[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        // 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(location);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }
}
