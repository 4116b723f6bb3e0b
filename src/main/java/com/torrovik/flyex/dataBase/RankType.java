package com.torrovik.flyex.dataBase;

/**
 * The kind of a stored Rank, kept in the rankType table: its id and a String label.
 */
public class RankType {
    private long id;
    private String type;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
