package com.torrovik.flyex.ranking;

import java.io.Serializable;
import java.util.List;

/**
 * One ranked entry (an airline, an aspect's airline, an aircraft or a year of flying times): its
 * name, overall rate, IATA code, logo name and per-aspect RankItems. Serializable because it is
 * put into Intents and saved with AppData's state. rankItems may be null (aircraft rows) and logo
 * may be null or empty.
 */
public class RankData implements Serializable {
    private String name;
    private float rate;
    private String code;
    private String logo;
    private List<RankItem> rankItems;

    public RankData() {
    }

    public RankData(String name, float rate, List<RankItem> rankItems, String logo) {
        this.name = name;
        this.rate = rate;
        this.rankItems = rankItems;
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<RankItem> getRankItems() {
        return rankItems;
    }

    public void setRankItems(List<RankItem> rankItems) {
        this.rankItems = rankItems;
    }
}
