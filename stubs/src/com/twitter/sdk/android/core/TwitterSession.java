// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterSession (not the SDK): the
// session of the stand-in Twitter account (user id and screen name).
package com.twitter.sdk.android.core;

public class TwitterSession extends Session<TwitterAuthToken> {

    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        super(authToken, userId);
        this.userName = userName;
    }

    public long getUserId() {
        return getId();
    }

    public String getUserName() {
        return userName;
    }
}
