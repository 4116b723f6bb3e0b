// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterApiClient (not the SDK):
// gives the stand-in services, acting for one session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {

    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return new AccountService(session);
    }

    public StatusesService getStatusesService() {
        return new StatusesService(session);
    }

    public MediaService getMediaService() {
        return new MediaService();
    }
}
