// Local stand-in for play-services-gcm's com.google.android.gms.gcm.GoogleCloudMessaging (not the
// SDK). register() returns a registration id made from the app's package and the sender ids (the
// same id for the same app and senders) and, as GCM does, refuses to run on the main thread.
// getMessageType() reads the received intent's "message_type" extra; without one it is a data
// message (MESSAGE_TYPE_MESSAGE). Messages come as the platform's broadcast to the app's receiver.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    /** Every registration id handed out in this process, oldest first. */
    public static final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public String register(String... senderIds) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IOException("MAIN_THREAD");
        }
        if (senderIds == null || senderIds.length == 0 || TextUtils.isEmpty(senderIds[0])) {
            throw new IllegalArgumentException("No senderIds");
        }
        String id = "stand-in-gcm:" + context.getPackageName() + ":" + TextUtils.join(",", senderIds);
        registrations.add(id);
        return id;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
