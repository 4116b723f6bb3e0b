// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.services.AccountService (not the
// SDK): verifyCredentials answers, on the main thread, the session's account as a User (name
// from the system property twitter.stub.name, picture URL from twitter.stub.profile_image_url).
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Callback<User> callback) {
        final User user = userOf(session);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<User>(user));
            }
        });
    }

    static User userOf(TwitterSession session) {
        String screenName = session.getUserName();
        return new User(session.getUserId(),
                System.getProperty("twitter.stub.name", "Dana Stand-in"),
                screenName, null,
                System.getProperty("twitter.stub.profile_image_url",
                        "https://twitter.com/" + screenName + "/profile_image?size=normal"));
    }
}
