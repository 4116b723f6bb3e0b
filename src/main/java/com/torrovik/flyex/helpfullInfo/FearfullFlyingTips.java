package com.torrovik.flyex.helpfullInfo;

import java.io.Serializable;

/**
 * One tip for fearful flyers: a header and an HTML description. type says where it belongs:
 * 1 = before the trip, 2 = at the airport, 3 = on the plane. Serializable because AppData saves
 * the loaded tips with its state.
 */
public class FearfullFlyingTips implements Serializable {
    private int type;
    private String header;
    private String description;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
