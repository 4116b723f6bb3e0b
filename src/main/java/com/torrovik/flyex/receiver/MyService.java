/*
 * A started service that, each time it is started while a connection is reported, loads the
 * unfinished flights from the database. It then launches updateFlight to refresh those flights
 * from the server, followed by MainUpdate to upload pending data. updateFlight fetches each
 * flight's new status in the background and hands the (new, stored) pair to onProgressUpdate on
 * the main thread. There, flightStatus compares the two, posts notifications for cancellation,
 * departure and arrival, and clears stored notifications for flights that ended, and the merged
 * row is then saved. The context and preferences fields are set in onStartCommand and read later
 * by flightStatus and updateProfile, so onStartCommand must run first.
 */
package com.torrovik.flyex.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.notification.NotificationValues;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MyService extends Service {

	/**
	 * Set at the start of onStartCommand. flightStatus and the inner task read it afterwards.
	 */
	Context context;
	/**
	 * Assigned only in the online branch. updateProfile reads it, and updateProfile is reached
	 * only through the updateFlight task started in that same branch.
	 */
	SharedPreferences preferences;

	@Override
	public int onStartCommand(Intent intentt, int flags, int startId) {
		context = this;

		Log.d("service", "runing date:" + new Date().toString());

		Intent intent = new Intent(context, LoginActivity.class);

		// Built before the connectivity check and passed into updateFlight, so every flight
		// notification opens LoginActivity.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
				0);
		if (AppData.isConnectingToInternet(context)) {

			Log.d("service", " internet");
			preferences = context.getSharedPreferences(
					"MyProfile", context.MODE_PRIVATE);
			Log.d("message", "" + preferences.getString("message", ""));

			List<FlightAfter> notificationList = DBController.getInstant()
					.getNotFinishedFlightAfter(context);
//*****************flight update*************************************************
			if (notificationList != null && !notificationList.isEmpty()) {
				Log.d("Flight update", "notification size:" + notificationList.size());
				// On Android 3.0 and later, execute() runs AsyncTasks one at a time on a shared
				// serial executor. So MainUpdate starts only after this flight refresh has
				// finished.
				new updateFlight(pIntent,notificationList).execute();
			}
//*****************main update*************************************************
			new MainUpdate(context).execute();

		} else {

			Log.d("service", "no internet");
		}

		// START_NOT_STICKY means the system does not recreate the service after killing it. New
		// runs come from the repeating alarm that RestartReciever sets.
		return Service.START_NOT_STICKY;
	}

	/**
	 * Each call gets a random id, so notifications stack instead of replacing each other.
	 */
	private void notif(PendingIntent pIntent, String title, String contenet) {
		Notification.Builder noti = new Notification.Builder(this);

		noti.setContentTitle(title);
		noti.setContentText(contenet);
		noti.setSmallIcon(R.drawable.logo);
		noti.setContentIntent(pIntent);

		// Sound and vibration
		noti.setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);

		// LED
		noti.setLights(0xF1772D, 300, 100);

		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(new Random().nextInt(), noti.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Times are in seconds and are multiplied by 1000 before the minute arithmetic. A -1 in either
	 * actual time is treated as a cancellation. The departure and arrival branches require the new
	 * values to differ from the stored ones, so an unchanged status posts nothing. flightAfterNew
	 * is modified here and saved by the caller afterwards.
	 */
	public void flightStatus(FlightAfter flightAfterOld,
			FlightAfter flightAfterNew) {

		Log.d("flight status", "flight status");
		Intent intentt = new Intent(context, LoginActivity.class);

		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intentt, 0);
		 // Cancellation: the departure value changed and the new arrival or departure is -1.
		 if(flightAfterOld.getActualDeparture()!=flightAfterNew.getActualDeparture()&&(flightAfterNew.getActualArrival()==-1||flightAfterNew
		 .getActualDeparture()==-1)){
			 Log.d("flight status", "flight status cancel");

			 notif(pIntent, "Flight"+ flightAfterNew.getFlightNO() + " " + flightAfterNew
			 .getAirline(), "flight is canceld");
			 // This flag takes effect when onProgressUpdate saves flightAfterNew right after this
			 // method returns.
			 flightAfterNew.setFinished(true);

		 if(NotificationValues.hasFaceBookNotification(context, flightAfterNew))
		 {
		 }
		 if(NotificationValues.hasTwitterNotification(context, flightAfterNew))
		 {
		 }
		 //remove notification if exist for this flight
		 List<com.torrovik.flyex.dataBase.Notification> list = DBController.getInstant().getNotification(context, flightAfterNew);
		 if(list!=null&&!list.isEmpty()) {
		 for (com.torrovik.flyex.dataBase.Notification notification : list) {
		 DBController.getInstant().removeNotification(context,notification.getId());
		 }
		 }
		 }
		// On time means the actual departure is within 5 whole minutes of dateUnix, either way.
		// Example: scheduled 1000000 s gives 16666 min, actual 1000240 s gives 16670 min, a
		// difference of 4, so the flight is on time.
		if (flightAfterOld.getActualDeparture() != flightAfterNew.getActualDeparture() && flightAfterNew.getActualDeparture() != 0&&flightAfterNew.getActualArrival()!=-1 && differenceBetweenTwoDateInMinute(flightAfterNew.getActualDeparture() * 1000, flightAfterNew.getDateUnix() * 1000) <= 5  && differenceBetweenTwoDateInMinute(flightAfterNew.getActualDeparture() * 1000, flightAfterNew.getDateUnix() * 1000) >= -5){
			Log.d("flight status", "flight status Departed  On Time");

			notif(pIntent, "Flight"+ flightAfterNew.getFlightNO() + " " + flightAfterNew
					.getAirline(), "flight is Departed  On Time");

			if(NotificationValues.hasFaceBookNotification(context, flightAfterNew))
			{
			}
			if(NotificationValues.hasTwitterNotification(context, flightAfterNew))
			{
			}
		}
		else if(flightAfterOld.getActualDeparture()!=flightAfterNew.getActualDeparture()&&flightAfterNew.getActualDeparture()!=0&&flightAfterNew.getActualDeparture()!=-1&&flightAfterNew.getActualArrival()!=-1&&(differenceBetweenTwoDateInMinute(flightAfterNew.getActualDeparture() * 1000, flightAfterNew.getDateUnix() * 1000) > 5  || differenceBetweenTwoDateInMinute(flightAfterNew.getActualDeparture() * 1000, flightAfterNew.getDateUnix() * 1000) < -5)){
			// A positive value means a late departure and a negative value means an early one. It
			// is used only for the log.
			long delayed=differenceBetweenTwoDateInMinute(flightAfterNew.getActualDeparture() * 1000, flightAfterNew.getDateUnix() * 1000);
			Log.d("flight status", "flight status Departed  Delayed or Earlier:"+delayed);

		notif(pIntent, "Flight"+ flightAfterNew.getFlightNO() + " " + flightAfterNew
				 .getAirline(), "flight is Departed  Delayed or Earlier");
			if(NotificationValues.hasFaceBookNotification(context, flightAfterNew))
			{
			}
			if(NotificationValues.hasTwitterNotification(context, flightAfterNew))
			{
			}
		}
		 // The expected arrival is dateUnix in ms plus the flying minutes. Example: 36000 s plus
		 // 120 min gives 43200000 ms, which is 720 min. An actual arrival of 43500 s gives 725
		 // min, a difference of 5, so it is on time.
		 if(flightAfterOld.getActualArrival()!=flightAfterNew.getActualArrival()&&flightAfterNew.getActualDeparture()!=0&&flightAfterNew.getActualArrival()!=-1&&differenceBetweenTwoDateInMinute(flightAfterNew.getActualArrival() * 1000, addMinutesToDate(flightAfterNew.getDateUnix() * 1000, flightAfterNew.getFlingHoursinMinutes()))<=5 && differenceBetweenTwoDateInMinute(flightAfterNew.getActualArrival() * 1000, addMinutesToDate(flightAfterNew.getDateUnix() * 1000, flightAfterNew.getFlingHoursinMinutes()))>=-5){
			Log.d("flight status", "flight status Arrived  On Time");

		notif(pIntent, "Flight"+ flightAfterNew.getFlightNO() + " " + flightAfterNew
				 .getAirline(), "flight is Arrived  On Time");
			if(NotificationValues.hasFaceBookNotification(context, flightAfterNew))
			{
			}
			if(NotificationValues.hasTwitterNotification(context, flightAfterNew))
			{
			}
			//remove notification if exist for this flight
			List<com.torrovik.flyex.dataBase.Notification> list = DBController.getInstant().getNotification(context, flightAfterNew);
			if(list!=null&&!list.isEmpty()) {
				for (com.torrovik.flyex.dataBase.Notification notification : list) {
					DBController.getInstant().removeNotification(context,notification.getId());
				}
			}
		}
		 else if(flightAfterOld.getActualArrival()!=flightAfterNew.getActualArrival()&&flightAfterNew.getActualDeparture()!=0&&flightAfterNew.getActualArrival()!=0&&flightAfterNew.getActualDeparture()!=-1&&flightAfterNew.getActualArrival()!=-1&&(differenceBetweenTwoDateInMinute(flightAfterNew.getActualArrival() * 1000, addMinutesToDate(flightAfterNew.getDateUnix() * 1000, flightAfterNew.getFlingHoursinMinutes()))>5 || differenceBetweenTwoDateInMinute(flightAfterNew.getActualArrival() * 1000, addMinutesToDate(flightAfterNew.getDateUnix() * 1000, flightAfterNew.getFlingHoursinMinutes()))<-5)){
			long delayed=differenceBetweenTwoDateInMinute(flightAfterNew.getActualArrival() * 1000, addMinutesToDate(flightAfterNew.getDateUnix() * 1000, flightAfterNew.getFlingHoursinMinutes()));
			Log.d("flight status", "flight status Arrival  Delayed or Earlier:"+delayed);

		notif(pIntent, "Flight"+ flightAfterNew.getFlightNO() + " " + flightAfterNew
				 .getAirline(), "flight is Arrival  Delayed or Earlier");
			if(NotificationValues.hasFaceBookNotification(context, flightAfterNew))
			{
			}
			if(NotificationValues.hasTwitterNotification(context, flightAfterNew))
			{
			}
			//remove notification if exist for this flight
			List<com.torrovik.flyex.dataBase.Notification> list = DBController.getInstant().getNotification(context, flightAfterNew);
			if(list!=null&&!list.isEmpty()) {
				for (com.torrovik.flyex.dataBase.Notification notification : list) {
					DBController.getInstant().removeNotification(context,notification.getId());
				}
			}
		}
	}

	/**
	 * Each value is floored to whole minutes before subtracting, so the result can be off by one
	 * from the exact gap. For example, 59999 ms and 60000 ms give 0 and 1, a difference of 1 for a
	 * 1 ms gap.
	 */
	public long differenceBetweenTwoDateInMinute(long dateInMilliseconds,
			long secondDateInMilliSeconds) {
		return (dateInMilliseconds / 60000) - (secondDateInMilliSeconds / 60000);
	}

	/**
	 * Example: 1000 ms plus 2 minutes gives 1000 + 120000 = 121000 ms.
	 */
	public long addMinutesToDate(long dateInMillisecond, long minutes) {
		// plus minutes * 60 sec * 1000 millisecond
		return dateInMillisecond + ((60 * minutes) * 1000);
	}

	/**
	 * Refreshes the stored session profile for the saved id. Every checked failure is only
	 * printed.
	 */
	public void updateProfile() {
		long id = preferences.getLong("id", -1);

		try {
			AppData.createSesionProfile(context, id);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * An inner class, so it can call flightStatus, updateProfile and the time helpers and share
	 * the service's context.
	 */
	class updateFlight extends AsyncTask<Void, FlightAfter, Void> {
		int x = 0;
		List<FlightAfter> flightAfters;
		PendingIntent pendingIntent;

		public updateFlight(PendingIntent pendingIntent,List<FlightAfter> flightAfters) {

			this.flightAfters = flightAfters;
			this.pendingIntent=pendingIntent;

		}

		/**
		 * The lock is on this task object only.
		 */
		@Override
		protected synchronized Void doInBackground(Void... params) {
			if(flightAfters!=null&&!flightAfters.isEmpty())
			{
					Log.d("Flight update", "size:" + flightAfters.size());
					for (x = 0; x < flightAfters.size(); x++) {

					try {
						// The stored row stays unchanged, so the comparison in flightStatus sees
						// the status from before this server call.
						FlightAfter flightAfterOld=flightAfters.get(x);
						// A fresh copy of the stored row: the server's answer fills in the status
						// fields and the rest (names, class, zones, coordinates, flags) is kept.
						FlightAfter flightAfterNew=DBController.getInstant().getFlightAfter(context, flightAfterOld.getId());
						flightAfterNew.setAirline(flightAfterOld.getAirline());
						flightAfterNew.setDateUnix(flightAfterOld.getDateUnix());
						flightAfterNew.setFlightNO(flightAfterOld.getFlightNO());
						// The object returned by the server replaces flightAfterNew. The airline,
						// date and flight number copied above are what identify the flight to the
						// request.
						flightAfterNew = WebServices
								.getInstance().updateFlight(flightAfterNew);
						// The order (new, stored) must match values[0] and values[1] in
						// onProgressUpdate.
						publishProgress(flightAfterNew,flightAfterOld);
						// This is the same test as the arrival delayed-or-earlier branch in
						// flightStatus, so a profile refresh follows each such arrival.
						if(flightAfterOld.getActualArrival()!=flightAfterNew.getActualArrival()&&flightAfterNew.getActualDeparture()!=0&&flightAfterNew.getActualArrival()!=0&&flightAfterNew.getActualDeparture()!=-1&&flightAfterNew.getActualArrival()!=-1&&(differenceBetweenTwoDateInMinute(flightAfterNew.getActualArrival() * 1000, addMinutesToDate(flightAfterNew.getDateUnix() * 1000, flightAfterNew.getFlingHoursinMinutes()))>5 || differenceBetweenTwoDateInMinute(flightAfterNew.getActualArrival() * 1000, addMinutesToDate(flightAfterNew.getDateUnix() * 1000, flightAfterNew.getFlingHoursinMinutes()))<-5)) {
							updateProfile();
							}
						if(flightAfterOld.getActualArrival()!=flightAfterNew.getActualArrival()&&flightAfterNew.getActualDeparture()!=0&&flightAfterNew.getActualArrival()!=0&&flightAfterNew.getActualDeparture()!=-1&&flightAfterNew.getActualArrival()!=-1&&(differenceBetweenTwoDateInMinute(flightAfterNew.getActualArrival() * 1000, addMinutesToDate(flightAfterNew.getDateUnix() * 1000, flightAfterNew.getFlingHoursinMinutes()))>5 || differenceBetweenTwoDateInMinute(flightAfterNew.getActualArrival() * 1000, addMinutesToDate(flightAfterNew.getDateUnix() * 1000, flightAfterNew.getFlingHoursinMinutes()))<-5)) {
							updateProfile();
						}
					}  catch (ClientProtocolException e) {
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
			// Runs on the main thread, possibly while doInBackground has already moved on to later
			// flights.
			FlightAfter flightAfterNew=values[0];
			FlightAfter flightAfterCurrent=values[1];
			// flightStatus runs before the save because it may set the finished flag on
			// flightAfterNew.
			flightStatus(flightAfterCurrent, flightAfterNew);
			// The save writes the stored row's id and seat number, not whatever the server call
			// left in those fields.
			flightAfterNew.setId(flightAfterCurrent.getId());
			flightAfterNew.setSeatNo(flightAfterCurrent.getSeatNo());
			DBController.getInstant().updateFlightAfter(context,
					flightAfterNew);

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

	}


}
