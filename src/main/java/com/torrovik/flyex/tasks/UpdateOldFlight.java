/*
 * Uploads FlightBefore records that are not yet marked as sent. Each call to addFlightBefore
 * returns a web id, which is stored on the record. The record is then published to
 * onProgressUpdate, which marks it as updated and saves it on the UI thread. A record whose call
 * throws is not published, so it stays unmarked. A missing profile id ends the task.
 */
package com.torrovik.flyex.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightBefore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class UpdateOldFlight extends AsyncTask<Void, FlightBefore, Void> {
	Context context;
	String errorMessage = "";
	List<FlightBefore> flightBefores;
	
	public UpdateOldFlight(Context context) {
		this.context = context;
	}

	@Override
	protected synchronized Void doInBackground(Void... arg0) {
		flightBefores = DBController.getInstant().getNotUpdateFlightBefore(
				context);
		if (flightBefores != null && !flightBefores.isEmpty()) {
			if (!AppData.isConnectingToInternet(context)) {

			} else {
				Iterator<FlightBefore> i = flightBefores.iterator();
				while (i.hasNext()) {
					FlightBefore flightBefore = i.next();
					try {
						SharedPreferences pref = context
								.getSharedPreferences("MyProfile", 0);
						// The profile id is read again on each pass, and -1 stops the whole task.
						long id = pref.getLong("id", -1);
						if (id == -1)
							return null;
						long web_id = WebServices.getInstance()
								.addFlightBefore(id, flightBefore);
						flightBefore.setWebId(web_id);
						// This line is only reached when addFlightBefore did not throw, so only
						// records that got a web id are marked.
						publishProgress(flightBefore);

					} catch (UnsupportedEncodingException e) {
						errorMessage = "UnsupportedEncodingException"
								+ e.toString();
					} catch (IllegalStateException e) {
						errorMessage = "IllegalStateException" + e.toString();
					} catch (JSONException e) {
						errorMessage = "JSONException" + e.toString();
					} catch (IOException e) {
						errorMessage = "IOException" + e.toString();
					}
				}
			}
		}
		return null;
	}

	

	@Override
	protected void onProgressUpdate(FlightBefore... values) {
		if(values[0]!=null){
			// The update flag is set here on the UI thread, just before the record is saved.
			values[0].setUpdate(true);
				DBController.getInstant().updateFlightBefore(
						context, values[0]);
		}
	}
}
