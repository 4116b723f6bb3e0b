package com.torrovik.flyex.ranking;

import com.torrovik.flyex.dataBase.Report;

import java.util.List;

/**
 * An airline's profile as AirlineProfileActivity shows it: country, overall and per-aspect rank,
 * hints, passengers' reviews and tips. The lists are the ArrayLists WebServices builds.
 */
public class Airline {
    private String country;
    private RankData rankData;
    private List<Hint> hints;
    private List<Report> reviews;
    private List<Tip> tips;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public RankData getRankData() {
        return rankData;
    }

    public void setRankData(RankData rankData) {
        this.rankData = rankData;
    }

    public List<Hint> getHints() {
        return hints;
    }

    public void setHints(List<Hint> hints) {
        this.hints = hints;
    }

    public List<Report> getReviews() {
        return reviews;
    }

    public void setReviews(List<Report> reviews) {
        this.reviews = reviews;
    }

    public List<Tip> getTips() {
        return tips;
    }

    public void setTips(List<Tip> tips) {
        this.tips = tips;
    }
}
