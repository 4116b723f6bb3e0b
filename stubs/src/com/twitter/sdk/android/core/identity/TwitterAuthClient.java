// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient (not the
// SDK). There is no Twitter login screen: authorize() signs in one local account (system
// properties twitter.stub.id and twitter.stub.screen_name), makes its session the active one, as
// the SDK does, and answers success on the main thread.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.ArrayList;
import java.util.List;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        if (activity == null || callback == null) {
            throw new IllegalArgumentException("Activity and callback must not be null");
        }
        long userId = Long.parseLong(System.getProperty("twitter.stub.id", "4242424242"));
        String screenName = System.getProperty("twitter.stub.screen_name", "dana_standin");
        TwitterAuthToken token = new TwitterAuthToken("stand-in-token-" + userId, "stand-in-secret-" + userId);
        final TwitterSession session = new TwitterSession(token, userId, screenName);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<TwitterSession>(session));
            }
        });
    }

    /** Request codes handed to onActivityResult, in order (for a test to read). */
    public static final List<Integer> results = new ArrayList<Integer>();

    /** No login screen is started, so a result is only recorded. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        results.add(requestCode);
    }
}
