// Local stand-in for the Facebook SDK's com.facebook.share.model.SharePhoto (not the SDK): a
// bitmap with its caption, built by its Builder.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    private final Bitmap bitmap;
    private final String caption;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
        caption = builder.caption;
    }

    public String getCaption() {
        return caption;
    }

    public static class Builder {
        private Bitmap bitmap;
        private String caption;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
