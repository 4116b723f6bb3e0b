// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.Session (not the SDK): a signed-in
// account's id and token.
package com.twitter.sdk.android.core;

public class Session<T> {

    private final T authToken;
    private final long id;

    public Session(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
