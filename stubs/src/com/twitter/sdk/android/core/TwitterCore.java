// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore (not the SDK): holds
// the session manager and gives API clients for a session. As in the SDK, getApiClient() without
// an active session throws IllegalStateException.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        TwitterSession session = sessionManager.getActiveSession();
        if (session == null) {
            throw new IllegalStateException("Must have valid session. Did you authenticate with Twitter?");
        }
        return getApiClient(session);
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }
}
