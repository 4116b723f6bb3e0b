/*
 * Handles a scheduled alarm by loading the stored notification whose row id arrives in the "id"
 * extra and acting on its title. Depending on the title, it shares a photo post to Facebook,
 * refreshes unfinished flights, greets the user near the departure or arrival airport, texts
 * friends a saved message, or reminds the user to rate a flight. Most branches can then record the
 * outcome through DBController by marking the stored row done, removing it, or saving refreshed
 * flights. Flight refreshes run in an AsyncTask whose progress callback compares old and new
 * departure times. notif() builds and posts every alert this receiver shows.
 */
package com.torrovik.flyex.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.GPSTracker;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.Friend;
import com.torrovik.flyex.dataBase.Notification;
import com.torrovik.flyex.notification.NotificationValues;

import java.io.IOException;
import java.sql.Date;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AlarmReceiver extends BroadcastReceiver
{

    /**
     * Set at the start of each onReceive. It is read later by notif() and by the updateFlight
     * task, which may still be running after onReceive returns.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent)
    {

        this.context = context;
        String sender = intent.getStringExtra("tag");

        // An absent id gives -1, which is looked up like any other id.
        long notificationID = intent.getLongExtra("id", -1);

        Log.d("Notification", "Tag " + sender);
        Log.d("Notification", "ID " + notificationID);


        Intent intentForActivity = new Intent(context, LoginActivity.class);//intent opened from the notification

        // Request code 0 and no flags: every alert posted from this receiver opens LoginActivity
        // through this same PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intentForActivity, 0);

        Notification notificationTask = DBController.getInstant().getNotification(context, notificationID);//get the stored notification


        // When no stored row matches the id, the alarm does nothing.
        if (notificationTask != null)
        {

            // Branches are chosen by the stored title, compared case-insensitively, in this order;
            // only the first match runs.
            if (notificationTask.getTitle().equalsIgnoreCase("facebook"))
            {

                Log.d("noti", "Facebook");

                if (AppData.isConnectingToInternet(context))//check if internet is found to post on fb
                {
                    Log.d("NotiTag", "internet found");
                    Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    // The post is the launcher icon with the notification's subtitle as its
                    // caption.
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(image).setCaption(notificationTask.getSubTitle()).build();
                    SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

                    // All three callbacks are empty, so success, cancel and error leave no trace
                    // here.
                    ShareApi.share(content, new FacebookCallback<Sharer.Result>()
                    {

                        @Override
                        public void onSuccess(Sharer.Result result)
                        {

                        }

                        @Override
                        public void onCancel()
                        {
                        }

                        @Override
                        public void onError(FacebookException error)
                        {
                        }
                    });

                    // Removal happens right after the share is started, without waiting for its
                    // callback; with no connection the row stays stored for a later alarm.
                    DBController.getInstant().removeNotification(context, notificationID);//remove notification

                }

            }
            else if (notificationTask.getTitle().equalsIgnoreCase("flight_update"))
            {//flight update notification


                Log.d("noti", "flight update");

                if (AppData.isConnectingToInternet(context))//check if internet connection is found
                {

                    List<FlightAfter> notificationList = DBController.getInstant().getNotFinishedFlightAfter(context);//get not finished flight_after

                    if (notificationList != null && !notificationList.isEmpty())
                    {
                        Log.d("Flight update", "notification size:" + notificationList.size());

                        // The PendingIntent is passed in so that date-change alerts open the same
                        // screen as the other alerts.
                        new updateFlight(pIntent, notificationList).execute();//get the latest update for every unfinished flight
                    }
                }

                Log.d("noti", "update flight");

                // Runs whether or not a connection was found or any flights were pending, so an
                // offline alarm still leads to a later check.
                NotificationValues.setNotificationForUpdateFlight(context);//set a time for next flight update check


            }
            else if (notificationTask.getTitle().equalsIgnoreCase("friend_notification"))
            {

                // Only logged; nothing is shown or stored for this title.
                Log.d("noti", "friend notification");

            }
            else if (notificationTask.getTitle().equalsIgnoreCase("post_landing"))
            {

                Log.d("noti", "post land");

                GPSTracker gpsTracker = new GPSTracker(context);
                FlightAfter flightAfter = notificationTask.getFlightAfter();

                // Fires only when a location is available and AppData.distance between the
                // destination airport and the device is below 2; otherwise the row is left undone
                // and unchanged.
                if (gpsTracker.canGetLocation() && AppData.distance(flightAfter.getDestinationAirport_lat(), flightAfter.getDestinationAirport_lng(),
                                                                    gpsTracker.getLatitude(), gpsTracker.getLongitude()) < 2)
                {

                    // Marked done before it is saved below, so the stored row records that the
                    // greeting was shown.
                    notificationTask.setDone(true);//set it as checked

                    notif(pIntent, "How was your flight?",
                          "FlyEx hopes you had a safe flight and reminds you to rate your Flying Experience so it can be counted in Airline Rank.");//show notification

                    DBController.getInstant().updateNotification(context, notificationTask);//update notification
                }

            }
            else if (notificationTask.getTitle().equalsIgnoreCase("pre_take_off"))
            {

                Log.d("noti", "pre take off");

                GPSTracker gpsTracker = new GPSTracker(context);// get the gps position for user
                FlightAfter flightAfter = notificationTask.getFlightAfter();//get the flight_after that we want to send pre take off notification

                // Same test as post_landing, but against the origin airport.
                if (gpsTracker.canGetLocation() && AppData.distance(flightAfter.getOriginAirport_lat(), flightAfter.getOriginAirport_lng(),// check user position is near the airport position
                                                                    gpsTracker.getLatitude(), gpsTracker.getLongitude()) < 2)
                {
                    notificationTask.setDone(true);

                    notif(pIntent, "Have a Safe Trip!",
                          "FlyEx wishes you a pleasant flight! Please don't forget to use FlyEx App features and tell us about your Flying Experience.");//show notification

                    DBController.getInstant().updateNotification(context, notificationTask);//update notification

                }

            }
            else if (notificationTask.getTitle().equalsIgnoreCase("send_message"))
            {

                Log.d("noti", "send message");

                List<Friend> friendList = DBController.getInstant().getAllFriend(context);//get all friends

                SharedPreferences sharedPreferences = context.getSharedPreferences("MyProfile", Context.MODE_PRIVATE);

                // Defaults to an empty string, which, like an empty or missing friend list, skips
                // sending.
                String msg = sharedPreferences.getString("message", "");

                if (friendList != null && !friendList.isEmpty() && !msg.equalsIgnoreCase(""))
                {

                    for (Friend friend : friendList)
                    {

                        // One SMS per friend through WebServices; the stored notification is
                        // neither removed nor updated in this branch.
                        WebServices.getInstance().sendSMS(context, friend.getMobile(), msg);

                    }

                }

            }
            else if (notificationTask.getTitle().equalsIgnoreCase("twitter"))
            {

                if (AppData.isConnectingToInternet(context))//check if internet is found
                {

                    Log.d("NotiTag", "internet found");


                    // Only removes the row; no tweet is posted from this branch.
                    DBController.getInstant().removeNotification(context, notificationID);//remove notification

                }

            }
            else if (sender.equalsIgnoreCase("remember_rate"))
            {

                // This branch is chosen by the intent's "tag" extra rather than the stored title,
                // and is reached only when the title matched none of the names above.
                FlightAfter flightAfter = notificationTask.getFlightAfter();

                if (flightAfter.isRatedUpdate() == false)
                {

                    // Reminds only for an unrated flight whose 120-hour window is still open; the
                    // row is saved as done and the alert reuses its stored title and subtitle.
                    if (check120Hours(flightAfter))
                    {

                        notificationTask.setDone(true);

                        System.out.println("notification.getTime()  3  " + notificationTask.getTime());

                        DBController.getInstant().updateNotification(context, notificationTask);

                        notif(pIntent, notificationTask.getTitle(), notificationTask.getSubTitle());

                    }

                }


            }

        }

    }

    /**
     * Posts one alert with default sound and vibration, the given title and text, and pIntent as
     * the tap action. The id comes from Random.nextInt(), so each call normally adds a separate
     * notification instead of replacing an earlier one. setLights takes the ARGB colour, then on
     * and off durations of 300 ms and 100 ms.
     */
    private void notif(PendingIntent pIntent, String title, String contenet)
    {
        android.app.Notification.Builder noti = new android.app.Notification.Builder(context);
        noti.setContentTitle(title);
        noti.setContentText(contenet);
        noti.setSmallIcon(R.mipmap.ic_launcher);
        noti.setContentIntent(pIntent);
        noti.setDefaults(android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_VIBRATE);
        noti.setLights(0xF1772D, 300, 100);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(new Random().nextInt(), noti.build());
    }


    /**
     * Returns true while now is before a deadline 120 hours after the flight's actual departure,
     * read as seconds and multiplied by 1000. Adding 120 to HOUR relies on Calendar's lenient
     * normalisation to carry into days. For example, a departure at 09:00 gives a deadline at
     * 09:00 five days later. Once that point is reached the result is false.
     */
    public boolean check120Hours(FlightAfter flightAfter)
    {

        Calendar now = Calendar.getInstance();


        Calendar arrival = Calendar.getInstance();
        arrival.setTimeInMillis(flightAfter.getActualDeparture() * 1000);

        arrival.set(Calendar.HOUR, arrival.get(Calendar.HOUR) + 120);

        boolean rating = now.before(arrival);

        return rating;
    }


    /**
     * Refreshes each unfinished flight from the web service on a background thread. Each (new,
     * old) pair goes to onProgressUpdate on the main thread, which does the comparing, alerting
     * and saving.
     */
    class updateFlight extends AsyncTask<Void, FlightAfter, Void>
    {
        List<FlightAfter> flightAfters;
        PendingIntent pendingIntent;
        /**
         * Loop index kept as a field; it is reset to 0 when the loop starts.
         */
        int x = 0;

        public updateFlight(PendingIntent pendingIntent, List<FlightAfter> flightAfters)
        {

            this.flightAfters = flightAfters;
            this.pendingIntent = pendingIntent;
        }

        @Override
        protected Void doInBackground(Void... Noting)
        {

            if (flightAfters != null && !flightAfters.isEmpty())
            {

                Log.d("Flight update", "size:" + flightAfters.size());

                for (x = 0; x < flightAfters.size(); x++)
                {
                    // A failure for one flight is logged and the loop moves on; that flight is
                    // neither compared nor saved.
                    try
                    {
                        // A fresh copy of the stored row (its id and other fields are kept).
                        FlightAfter flightAfterUpdate = DBController.getInstant().getFlightAfter(context, flightAfters.get(x).getId());


                        // Airline, date and flight number are taken from the list entry onto the
                        // reloaded row before it is sent to the web service.
                        flightAfterUpdate.setAirline(flightAfters.get(x).getAirline());
                        flightAfterUpdate.setDateUnix(flightAfters.get(x).getDateUnix());
                        flightAfterUpdate.setFlightNO(flightAfters.get(x).getFlightNO());

                        flightAfterUpdate = WebServices.getInstance().updateFlight(flightAfterUpdate);


                        publishProgress(flightAfterUpdate, flightAfters.get(x));//pass the new and old flight values


                    }
                    catch (ClientProtocolException e)
                    {
                        e.printStackTrace();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                }
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(FlightAfter... values)
        {

            FlightAfter newFlightAfter = values[0];//get the new flight value
            FlightAfter oldFlightAfter = values[1];//get the old flight value


            // Any difference in departure, earlier or later, produces an alert. The title has no
            // space after "Flight", so flight 120 of airline X gives "Flight120 X Date Change".
            if (newFlightAfter.getActualDeparture() != oldFlightAfter.getActualDeparture())
            {//check if there new update
                // The departure is in seconds and is multiplied by 1000L for java.sql.Date, so
                // 1,500,000,000 becomes 1,500,000,000,000 ms.
                notif(pendingIntent, "Flight" + newFlightAfter.getFlightNO() + " " + newFlightAfter.getAirline() + " Date Change",//send date change notification
                      "flight date:" + new Date(newFlightAfter.getActualDeparture() * 1000L).toString());
            }


            // Saved whether or not the departure changed, so the refreshed fields are always
            // written back.
            DBController.getInstant().updateFlightAfter(context, newFlightAfter);//update flight after in data base

        }

    }


}
