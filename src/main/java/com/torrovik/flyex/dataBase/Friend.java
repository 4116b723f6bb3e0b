/*
 * Holds one contact record: a local id, two numeric external ids and a mobile string, each with a
 * plain setter and getter. Unset ids read as 0 and an unset mobile reads as null.
 */
package com.torrovik.flyex.dataBase;

public class Friend {
    private long id;
    private long facebookId;
    private long twitterId;
    private String mobile;
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setFacebookId(long facebookId) {
        this.facebookId = facebookId;
    }

    public long getFacebookId() {
        return facebookId;
    }

    public void setTwitterId(long twitterId) {
        this.twitterId = twitterId;
    }

    public long getTwitterId() {
        return twitterId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }


}
