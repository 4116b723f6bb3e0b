/*
 * A started service that posts one notification each time it is started with a non-null intent.
 * The notification has the literal title "title" and text "content", and tapping it opens
 * LoginActivity. It returns START_STICKY so the system recreates it after killing it.
 */
package com.torrovik.flyex.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;

import java.util.Random;

public class MyAlarmService extends Service {
    @Override
    public IBinder onBind(Intent arg0)
    {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent,int flags, int startId) {
        // After a sticky restart, Android may pass a null intent. In that case no notification is
        // posted.
        if (intent != null) {
            Intent loginActivity = new Intent(this, LoginActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, loginActivity, 0);
            notif(pIntent, "title", "content");
        }
        return Service.START_STICKY;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void notif(PendingIntent pIntent, String title, String contenet){
        Notification.Builder noti = new Notification.Builder(this);

        noti.setContentTitle(title);
        noti.setContentText(contenet);
        noti.setSmallIcon(R.mipmap.ic_launcher);
        noti.setContentIntent(pIntent);

        //Sound and vibration
        noti.setDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);

        //LED
        noti.setLights(0xF1772D, 300, 100);


        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);


        // A random id gives each notification its own slot, so a new one almost never replaces an
        // earlier one.
        notificationManager.notify(new Random().nextInt(), noti.build());
    }
}
