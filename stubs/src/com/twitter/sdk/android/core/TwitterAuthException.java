// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthException (not the
// SDK): an authorization error.
package com.twitter.sdk.android.core;

public class TwitterAuthException extends TwitterException {

    public TwitterAuthException(String message) {
        super(message);
    }
}
