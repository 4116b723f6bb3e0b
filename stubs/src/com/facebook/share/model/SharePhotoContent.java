// Local stand-in for the Facebook SDK's com.facebook.share.model.SharePhotoContent (not the SDK):
// the photos of one share, built by its Builder.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        photos = Collections.unmodifiableList(new ArrayList<SharePhoto>(builder.photos));
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
