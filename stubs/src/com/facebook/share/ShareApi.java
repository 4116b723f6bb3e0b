// Local stand-in for the Facebook SDK's com.facebook.share.ShareApi (not the SDK). Nothing is
// posted to Facebook: share() keeps the content in ShareApi.shared, where a run can read it, and
// answers the callback (if any) on the main thread with onSuccess and a new post id.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareApi {

    /** Everything shared in this process, oldest first. */
    public static final List<ShareContent> shared = Collections.synchronizedList(new ArrayList<ShareContent>());

    public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        shared.add(content);
        final Sharer.Result result = new Sharer.Result("stand-in-post-" + shared.size());
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }
}
