// Local stand-in for Twitter Kit's com.twitter.sdk.android.Twitter (not the SDK): static access to
// the stand-in TwitterCore's session manager and API clients.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class Twitter {

    public static SessionManager<TwitterSession> getSessionManager() {
        return TwitterCore.getInstance().getSessionManager();
    }

    public static TwitterApiClient getApiClient(TwitterSession session) {
        return TwitterCore.getInstance().getApiClient(session);
    }
}
