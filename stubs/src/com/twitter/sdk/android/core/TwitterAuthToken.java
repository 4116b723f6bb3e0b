// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthToken (not the SDK):
// the token and secret of a stand-in session.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
