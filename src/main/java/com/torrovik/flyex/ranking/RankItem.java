package com.torrovik.flyex.ranking;

import java.io.Serializable;

/**
 * A named score inside a RankData: an aspect and its value, or a month and its smoothed value.
 * Serializable because RankData holds it.
 */
public class RankItem implements Serializable {
    private String name;
    private float rate;

    public RankItem() {
    }

    public RankItem(String name, float rate) {
        this.name = name;
        this.rate = rate;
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
}
