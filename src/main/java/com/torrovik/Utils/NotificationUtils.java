package com.torrovik.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torrovik.flyex.R;

/**
 * Posts a system notification for a push message, the same way the receivers' private notif()
 * helpers do, but with a caller-given id so that a later message with the same id replaces it.
 */
public class NotificationUtils {

    private Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /** Shows title and message; a tap starts intent (flags are set by the caller). */
    public void showNotificationMessage(String title, String message, Intent intent, long notificationId) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setStyle(new Notification.BigTextStyle().bigText(message));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setLights(0xF1772D, 300, 100);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int) notificationId, builder.build());
    }
}
