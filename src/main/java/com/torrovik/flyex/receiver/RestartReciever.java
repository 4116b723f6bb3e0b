/*
 * A broadcast receiver that, on any broadcast it receives, replaces the repeating alarm that
 * starts MyService, with the first run at once and then every six minutes. The class also holds a
 * notification helper and its own updateFlight task. That task builds a FlightAfter from only the
 * stored airline, date and flight number, fetches its status, posts a notification when the actual
 * departure changed, and saves the result. onReceive does not start this task.
 */
package com.torrovik.flyex.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;

import java.io.IOException;
import java.sql.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RestartReciever extends BroadcastReceiver {
    /**
     * Set in onReceive. Both notif and the inner task use it, so they depend on onReceive having
     * run first.
     */
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        Intent iHeartBeatService = new Intent(context, MyService.class);

        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every
        // broadcast. This is what lets cancel remove the earlier alarm.
        PendingIntent piHeartBeatService =
                PendingIntent.getService(context, 0, iHeartBeatService,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancelling first keeps a single schedule. RTC_WAKEUP wakes the device, and the first
        // trigger is the current time. The 1000*60*6 = 360000 ms interval is inexact on Android
        // 4.4 and later.
        alarmManager.cancel(piHeartBeatService);

        // run the service every 6 minutes
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                1000*60*6, piHeartBeatService);

    }
    public void notif(String title, String message){
    }

    /**
     * Reads the context field, so it works only after onReceive has set it.
     */
    private void notif(PendingIntent pIntent, String title, String contenet){
        Notification.Builder noti = new Notification.Builder(context);

        noti.setContentTitle(title);
        noti.setContentText(contenet);
        noti.setSmallIcon(R.drawable.logo);
        noti.setContentIntent(pIntent);

        //Sound and vibration
        noti.setDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE);

        //LED
        noti.setLights(0xF1772D, 300, 100);


        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);


        notificationManager.notify(new Random().nextInt(), noti.build());
    }

    class updateFlight extends AsyncTask<Void, FlightAfter, Void> {
        int x = 0;
        List<FlightAfter> flightAfters;
        PendingIntent pendingIntent;

        public updateFlight(PendingIntent pendingIntent,List<FlightAfter> flightAfters) {

            this.flightAfters = flightAfters;
            this.pendingIntent=pendingIntent;

        }

        @Override
        protected Void doInBackground(Void... params) {
            if(flightAfters!=null&&!flightAfters.isEmpty())
            {

                Log.d("Flight update", "size:" + flightAfters.size());
                for (x = 0; x < flightAfters.size(); x++) {

                    try {
                        // The request object carries only airline, date and flight number. Every
                        // other field is left as the FlightAfter constructor sets it.
                        FlightAfter f=new FlightAfter();
                        f.setAirline(flightAfters.get(x).getAirline());
                        f.setDateUnix(flightAfters.get(x).getDateUnix());
                        f.setFlightNO(flightAfters.get(x).getFlightNO());
                        f = WebServices
                                .getInstance().updateFlight(f);
                        // The pair is (fetched, stored), matching values[0] and values[1] below.
                        publishProgress(f,flightAfters.get(x));


                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    }  catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(FlightAfter... values) {
            FlightAfter f=values[0];
            FlightAfter fo=values[1];
            // A notification is posted only when the fetched actual departure differs from the
            // stored one. java.sql.Date.toString formats the date as yyyy-mm-dd.
            if(f.getActualDeparture()!=fo.getActualDeparture()){
                notif(pendingIntent, "Flight"+ f.getFlightNO() + " " + f
                        .getAirline() + " Date Change", "flight date:"+new Date(f.getActualDeparture()).toString());




            }
            // The fetched object is saved after every server answer, whether or not a notification
            // was posted.
            DBController.getInstant().updateFlightAfter(context,
                    f);

        }

    }


}
