package com.torrovik.flyex.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a GCM push (com.google.android.c2dm.intent.RECEIVE) and hands it to GcmIntentService
 * while holding a wake lock; the service releases it with completeWakefulIntent when done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
        // GCM delivers its pushes as ordered broadcasts; only those carry a result to set.
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
