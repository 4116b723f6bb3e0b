/*
 * Holds one airline's display data: the name used as the row title, the score drawn as both a
 * rating and a percent, and a logo URL string loaded by the adapters.
 */
package com.torrovik.flyex.nps;

public class NPSHeader {
    private String header;
    private float rate;
    private String logo;

    //constructor
    public NPSHeader() {
    }

    public NPSHeader(String header, float rate,String logo) {
        this.header = header;
        this.rate = rate;
        this.logo = logo;
    }

    public String getLogo(){
        return logo;
    }
    public void setLogo(String s){
        logo=s;
    }

    public String getHeader() {
        return header;
    }

    public float getRate() {
        return rate;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
