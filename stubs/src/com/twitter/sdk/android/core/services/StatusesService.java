// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.services.StatusesService (not the
// SDK). Nothing reaches Twitter: update() keeps the Tweet built from what was sent in
// StatusesService.tweets, where a run can read it, and answers success on the main thread. As on
// Twitter, a status with neither text nor media fails.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusesService {

    /** Every status posted in this process, oldest first. */
    public static final List<Tweet> tweets = Collections.synchronizedList(new ArrayList<Tweet>());

    private final TwitterSession session;

    public StatusesService(TwitterSession session) {
        this.session = session;
    }

    public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive,
                       Double latitude, Double longitude, String placeId,
                       Boolean displayCoordinates, Boolean trimUser, String mediaIds,
                       final Callback<Tweet> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if ((status == null || status.isEmpty()) && mediaIds == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.failure(new TwitterException("Missing required parameter: status"));
                }
            });
            return;
        }
        final Tweet tweet;
        synchronized (tweets) {
            tweet = new Tweet(1000 + tweets.size(), status, AccountService.userOf(session), mediaIds);
            tweets.add(tweet);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<Tweet>(tweet));
            }
        });
    }
}
