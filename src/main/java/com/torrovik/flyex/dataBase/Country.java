package com.torrovik.flyex.dataBase;

/**
 * One row of the country table: a country's name and code, an airport IATA code and the airline
 * code and city stored with it. All values are Strings; the row id is not kept.
 */
public class Country {
    private String country_name;
    private String country_code;
    private String iata;
    private String country_airline_code;
    private String country_airline_city;

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public String getCountry_airline_code() {
        return country_airline_code;
    }

    public void setCountry_airline_code(String country_airline_code) {
        this.country_airline_code = country_airline_code;
    }

    public String getCountry_airline_city() {
        return country_airline_city;
    }

    public void setCountry_airline_city(String country_airline_city) {
        this.country_airline_city = country_airline_city;
    }
}
