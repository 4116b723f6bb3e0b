// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.models.Tweet (not the SDK): a
// status posted through the stand-in StatusesService, built from what was sent. mediaIds (the
// media ids sent with it, or null) is a field of the stand-in only.
package com.twitter.sdk.android.core.models;

public class Tweet {

    public final long id;
    public final String idStr;
    public final String text;
    public final User user;
    public final String mediaIds;

    public Tweet(long id, String text, User user, String mediaIds) {
        this.id = id;
        this.idStr = String.valueOf(id);
        this.text = text;
        this.user = user;
        this.mediaIds = mediaIds;
    }

    @Override
    public String toString() {
        return "Tweet{id=" + id + ", text=" + text + ", mediaIds=" + mediaIds + "}";
    }
}
