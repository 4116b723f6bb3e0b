// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.models.Media (not the SDK): the
// answer of a stand-in media upload (its new id and the file's size).
package com.twitter.sdk.android.core.models;

public class Media {

    public final long mediaId;
    public final String mediaIdString;
    public final int size;

    public Media(long mediaId, int size) {
        this.mediaId = mediaId;
        this.mediaIdString = String.valueOf(mediaId);
        this.size = size;
    }

    @Override
    public String toString() {
        return "Media{mediaId=" + mediaId + ", size=" + size + "}";
    }
}
