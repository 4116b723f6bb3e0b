package com.torrovik.flyex.dataBase;

/**
 * A rating category (for example "Check-in") that groups RateTypes. It is used as a HashMap key
 * across lists loaded separately from the database, so two RateCats are equal when their ids are
 * equal, whatever objects they are.
 */
public class RateCat {
    private long id;
    private String cat;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getCat() {
        return cat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RateCat))
            return false;
        return id == ((RateCat) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
