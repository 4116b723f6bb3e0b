// Local stand-in for the Facebook SDK's com.facebook.share.Sharer (not the SDK): holds the result
// type of a share.
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
