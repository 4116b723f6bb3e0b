// Local stand-in for Twitter Kit's com.twitter.sdk.android.core.services.MediaService (not the
// SDK). Nothing reaches Twitter: upload() keeps the file sent in MediaService.uploaded, where a
// run can read it, and answers success on the main thread with a Media holding a new id and the
// file's size. A missing or unreadable file fails, as the real upload would.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.mime.TypedFile;

public class MediaService {

    /** Every file uploaded in this process, oldest first. */
    public static final List<TypedFile> uploaded = Collections.synchronizedList(new ArrayList<TypedFile>());

    public void upload(final TypedFile media, TypedFile mediaData, TypedFile additionalOwners,
                       final Callback<Media> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (media == null || !media.file().canRead()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.failure(new TwitterException("Cannot read media file "
                            + (media == null ? null : media.file())));
                }
            });
            return;
        }
        final Media result;
        synchronized (uploaded) {
            uploaded.add(media);
            result = new Media(500000 + uploaded.size(), (int) media.length());
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<Media>(result));
            }
        });
    }
}
