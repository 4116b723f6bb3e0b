/*
 * Uploads FlightAfter records that are not yet marked as sent, one request per record. Each call
 * to addFlightAfter uses the saved profile id. Whatever it returns, or null on an exception, goes
 * through publishProgress to onProgressUpdate. onProgressUpdate saves non-null results through
 * DBController on the UI thread. A missing profile id ends the task.
 */
package com.torrovik.flyex.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

public class UpdateCurrentFlight extends AsyncTask<Void, FlightAfter, Void> {
	Context context;
	String errorMessage = "";
	List<FlightAfter> flightAfters;

	public UpdateCurrentFlight(Context context) {
		this.context = context;
	}

	@Override
	protected synchronized Void doInBackground(Void... arg0) {
		flightAfters = DBController.getInstant().getNotUpdateFlightAfter(
				context);
		if (flightAfters != null && !flightAfters.isEmpty()) {
			if (!AppData.isConnectingToInternet(context)) {

			} else {
				for (FlightAfter af : flightAfters) {
					// This is reset on each pass so that a failed upload publishes null and not
					// the previous flight's result.
					FlightAfter flightAfter = null;

					try {
						SharedPreferences pref = context
								.getSharedPreferences("MyProfile", 0);
						long id = pref.getLong("id", -1);
						// Returning here still runs the finally block, which publishes the null
						// flightAfter; onProgressUpdate ignores that null.
						if (id == -1) {
							return null;
						}
						 // The record the server returns is the one that gets saved, not the local
						 // af.
						 flightAfter = WebServices.getInstance()
								.addFlightAfter(context, id, af);
						

					} catch (UnsupportedEncodingException e) {
						errorMessage = "UnsupportedEncodingException"
								+ e.toString();
					} catch (IllegalStateException e) {
						errorMessage = "IllegalStateException" + e.toString();
					} catch (JSONException e) {
						errorMessage = "JSONException" + e.toString();
					} catch (IOException e) {
						errorMessage = "IOException" + e.toString();
					}finally{
						// Published even on failure; onProgressUpdate filters out null values.
						publishProgress(flightAfter);
					}
				}
			}
		}
		return null;
	}


	@Override
	protected void onProgressUpdate(FlightAfter... values) {
		// A failed upload publishes null, so each result is judged on its own value.
		if(values[0]!=null)
			DBController.getInstant().updateFlightAfter(
					context, values[0]);
	}


}
