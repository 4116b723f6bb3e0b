// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterException (not the SDK):
// the (unchecked) error handed to Callback.failure.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
