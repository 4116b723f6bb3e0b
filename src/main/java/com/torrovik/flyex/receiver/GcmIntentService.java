/*
 * Receives Google Cloud Messaging pushes on an IntentService worker thread and turns each
 * non-empty one into a stored notification and a shown alert. The push's "message" extra holds a
 * JSON flight update, matched to a stored flight by date, airline and flight number; the matched
 * flight gets new times, status and finished flag and is saved. When that flight's saved
 * preferences ask for it, the push subtitle is tweeted and Facebook or SMS follow-ups are handed
 * to NotificationValues. sendNotification sets the title, subtitle and intent fields that the
 * nested task then reads, so they must be set before it runs.
 */
package com.torrovik.flyex.receiver;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrovik.Utils.NotificationUtils;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.Notification;
import com.torrovik.flyex.dataBase.Weather;
import com.torrovik.flyex.notification.NotificationCenterActivity;
import com.torrovik.flyex.notification.NotificationValues;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService
{

    private static final String TAG = "notification";

    public static final int NOTIFICATION_ID = 0;

    private NotificationManager mNotificationManager;

    NotificationCompat.Builder builder;

    private Intent intent;
    /**
     * title and subTitle carry the current push's extras from sendNotification into the nested
     * task; each push overwrites them.
     */
    private NotificationUtils notificationUtils;
    private String title;
    private String subTitle;

    public GcmIntentService()
    {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // A push with no extras is ignored apart from releasing the wake lock.
        if (!extras.isEmpty())
        {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; other message types are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
            {
                sendNotification(extras);
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
            {
                sendNotification(extras);
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
            {


                Log.i(TAG, "Received: " + extras.toString());
                Log.i(TAG, "title: " + extras.getString("title"));

                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());


                sendNotification(extras);


            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Store the message, update the related flight and post a notification.
    private void sendNotification(Bundle msg)
    {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);


        // Tapping the alert opens the notification centre with the push subtitle as the "ID"
        // extra.
        intent = new Intent(this, NotificationCenterActivity.class);
        intent.putExtra("ID", msg.getString("subtitle"));

        Log.i(TAG, "subtitle: " + msg.getString("subtitle"));
        Log.i(TAG, "message: " + msg.getString("message"));


        title = msg.getString("title");
        subTitle = msg.getString("subtitle");

        updateFlight task = new updateFlight();
        // The task's steps are called directly instead of through execute(). Parsing, storing,
        // showing and saving therefore all run in order on this service's worker thread before
        // onHandleIntent returns. Extras are passed as message, title, subtitle, in that order.
        task.onPostExecute(task.doInBackground(msg.getString("message"), msg.getString("title"), msg.getString("subtitle")));

    }


    /**
     * Passes the stored notification's row id to NotificationUtils along with the title and
     * message. The intent is flagged to start a new task and clear any existing one.
     */
    private void showNotificationMessage(Context context, String title, String message,
                                         Intent intent, long notificationID)
    {
        notificationUtils = new NotificationUtils(context);
        intent.putExtras(intent.getExtras());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent, notificationID);
    }

    /**
     * Returns the boolean stored under the key in "MyProfile", or false when the key is absent.
     */
    private boolean loadSavedPreferences(String identification)
    {

        boolean checkBoxValue = false;
        SharedPreferences sharedPreferences = getSharedPreferences("MyProfile", Context.MODE_PRIVATE);

        if (sharedPreferences.contains(identification))
        {

            checkBoxValue = sharedPreferences.getBoolean(identification, false);
            if (checkBoxValue) return true;

        }


        return false;
    }

    /**
     * Posts the text as a status through the active Twitter API client; the callbacks are empty,
     * so the outcome is not reported.
     */
    private void updateStatus(String status)
    {
        TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
        StatusesService statusesService = twitterApiClient.getStatusesService();
        statusesService.update(status, null, null, null, null, null, null, null, null, new Callback<Tweet>()
        {
            @Override
            public void success(Result<Tweet> result)
            {


            }

            @Override
            public void failure(TwitterException e)
            {


            }
        });

    }

    /**
     * Applies a flight-update push to the stored flight, stores and shows a notification, and
     * triggers sharing; the matched flight is returned for onPostExecute to save. The flightAfter
     * field starts as null for each new task instance.
     */
    class updateFlight extends AsyncTask<String, Void, FlightAfter>
    {

        FlightAfter flightAfter;

        @Override
        protected FlightAfter doInBackground(String... value)
        {

            try
            {

                // A missing message is parsed as "{}", whose getLong("date") throws JSONException.
                // flightAfter then stays null, and only the notification is stored and shown.
                JSONObject jsonObject = new JSONObject(value[0] != null ? value[0] : "{}");

                System.out.println("notificarion " + jsonObject.getLong("date") + jsonObject.getString("airline") + jsonObject.getLong("flight_no"));

                // No stored flight for this date, airline and flight number leaves flightAfter
                // null and skips all updating and sharing.
                flightAfter = DBController.getInstant().getFlightAfterForPushNotification(getApplicationContext(),
                                                                                          jsonObject.getLong("date"), jsonObject.getString("airline"),
                                                                                          jsonObject.getLong("flight_no"));// get flight_after


                if (flightAfter != null)
                {
                    flightAfter.setActualArrival(jsonObject.getLong("actual_arrival"));
                    flightAfter.setActualDeparture(jsonObject.getLong("actual_departure"));

                    long arrivalTime = jsonObject.getLong("actual_arrival");

                    System.out.println("arrival  " + arrivalTime);

                    flightAfter.setScheduledArrival(jsonObject.getLong("scheduled_arrival"));
                    flightAfter.setScheduledDeparture(jsonObject.getLong("scheduled_departure"));

                    flightAfter.setDateUnix(jsonObject.getLong("date"));

                    flightAfter.setFuture(false);

                    flightAfter.setFlingHoursinMinutes(jsonObject.getLong("flying_hours"));


                    flightAfter.setActualFlingHoursinMinutes(jsonObject.getLong("actual_flying_hours"));

                    // A non-empty status array is stored as its first two entries joined by a
                    // comma, so ["Landed","On time"] gives "Landed,On time"; an empty array stores
                    // an empty string.
                    if (jsonObject.getJSONArray("status").length() > 0)
                    {

                        JSONArray jsonArray = jsonObject.getJSONArray("status");
                        flightAfter.setStatus(jsonArray.get(0).toString() + "," + jsonArray.get(1).toString());
                    }
                    else
                    {
                        flightAfter.setStatus("");
                    }

                    // A missing "getgate" object throws JSONException at this point.
                    JSONObject jsonObjectGate = jsonObject.getJSONObject("getgate");

                    System.out.println("jsonObject.getJSONObject(\"getgate\")  " + jsonObject.getJSONObject("getgate"));

                    Weather tmpWeather = new Weather();

                    tmpWeather.setGateOrigin(jsonObjectGate.getString("gateOrigin"));
                    tmpWeather.setGateDestination(jsonObjectGate.getString("gateDestination"));
                    tmpWeather.setTerminalOrigin(jsonObjectGate.getString("terminalOrigin"));
                    tmpWeather.setOriginTimezone(jsonObjectGate.getDouble("originTimezone"));
                    tmpWeather.setDestinationTimezone(jsonObjectGate.getDouble("destinationTimezone"));
                    tmpWeather.setTerminalDestination(jsonObjectGate.getString("terminalDestination"));

                    flightAfter.setLastUpdate(System.currentTimeMillis());
                    flightAfter.setUpdate(true);

                    // An actual arrival other than -1 or 0 marks the flight finished; otherwise it
                    // stays open and is handed to NotificationValues.setNotificationForFlight.
                    if (arrivalTime != -1 & arrivalTime != 0)
                    {
                        flightAfter.setFinished(true);

                    }
                    else
                    {
                        flightAfter.setFinished(false);
                        NotificationValues.setNotificationForFlight(GcmIntentService.this, flightAfter);

                    }


                }

            }
            catch (JSONException e)
            {
                // A parse error partway through leaves flightAfter with whatever fields were
                // already set, and it is still stored and returned below.
                e.printStackTrace();
            }

            Calendar todayPre = Calendar.getInstance();

            // The stored time is one minute from now; Calendar normalises the minute, so 10:59
            // becomes 11:00.
            todayPre.set(Calendar.MINUTE, todayPre.get(Calendar.MINUTE) + 1);

            Notification notification = new Notification();
            notification.setFlightAfter(flightAfter);
            // Stored as already done, with whatever flight was matched, possibly null.
            notification.setDone(true);
            notification.setTime(todayPre.getTimeInMillis());
            notification.setTitle(title);
            notification.setSubTitle(subTitle);

            long notificationID = DBController.getInstant().insertNotification(getApplicationContext(), notification);

            // Shown with the push title and subtitle and the row id just inserted.
            showNotificationMessage(getApplicationContext(), value[1], value[2], intent, notificationID);

            System.out.println("before alert");

            if (flightAfter != null)
            {
                System.out.println("after flight not null");

                // Sharing needs the per-flight "alert" preference; within it the "tw", "fb" and
                // "sms" keys each enable one channel on its own. Keys are the flight id followed
                // by the suffix, so flight 7 uses "7alert".
                if (loadSavedPreferences(flightAfter.getId() + "alert"))
                {
                    System.out.println("inside alert");

                    if (loadSavedPreferences(flightAfter.getId() + "tw"))
                    {
                        System.out.println("inside tw");

                        TwitterSession twitterSession = Twitter.getSessionManager().getActiveSession();

                        // Tweets only when a Twitter session is active.
                        if (twitterSession != null)
                        {

                            updateStatus(subTitle);
                        }

                    }

                    if (loadSavedPreferences(flightAfter.getId() + "fb"))
                    {
                        System.out.println("inside fb");

                        NotificationValues.setNotificationForFacebook(getApplicationContext(), flightAfter, subTitle);
                    }

                    if (loadSavedPreferences(flightAfter.getId() + "sms"))
                    {
                        System.out.println("inside sms");
                        NotificationValues.setNotificationForMessage(getApplicationContext(), flightAfter);

                    }

                }
            }

            return flightAfter;
        }

        @Override
        protected void onPostExecute(FlightAfter flightAfter)
        {
            super.onPostExecute(flightAfter);

            // The flight is written after the update, and only when one was matched.
            if (flightAfter != null)
                DBController.getInstant().updateFlightAfter(GcmIntentService.this, flightAfter);


        }
    }
}
