/*
 * Pairs an airline string with an int rank and a RankType under its own id, and its accessors only
 * store and return. Its int rank differs from FlightAfter's String airlineRank and aircraftRank,
 * so values need converting between them.
 */
package com.torrovik.flyex.dataBase;

public class Rank {
    private long id;
    private String airlineCompany;
    private int rank;
    private RankType rankType;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setRankType(RankType rankType) {
        this.rankType = rankType;
    }

    public RankType getRankType() {
        return rankType;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public void setAirlineCompany(String airlineCompany) {
        this.airlineCompany = airlineCompany;
    }

    public String getAirlineCompany() {
        return airlineCompany;
    }
}
