/*
 * Uploads locally stored rates that are not yet marked as sent. It loads them through DBController
 * and needs connectivity and a profile id saved under "MyProfile". For each rate whose flight is
 * both finished and rated, it calls updateRate and writes the returned flag back to the database.
 * UpdateNPS starts this task once it finishes.
 */
package com.torrovik.flyex.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.Rate;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UpdateAllRate  extends AsyncTask<Void, Void, Void> {
	Context context;
	String errorMessage = "";
	List<Rate> rates;
	public UpdateAllRate(Context context) {
		this.context = context;
	}

	@Override
	protected synchronized Void doInBackground(Void... arg0) {
		
		rates = DBController.getInstant().getNotUpdateRate(
				context);
		if (rates != null && !rates.isEmpty()) {
			if (!AppData.isConnectingToInternet(context)) {

			} else {
				try {
					SharedPreferences pref = context
							.getSharedPreferences("MyProfile", 0);
					// -1 is the default when no profile id has been saved, and in that case
					// nothing is sent.
					long id = pref.getLong("id", -1);
					if (id != -1) {
						if (rates != null && !rates.isEmpty()) {
							Iterator<Rate> i = rates.iterator();
							while (i.hasNext()) {
								Rate rate = i.next();
								// only finished and rated flights are sent
								if (rate.getFlightAfter().isFinished() && rate.getFlightAfter().isRated()) {
									boolean result = WebServices.getInstance()
											.updateRate(id, rate);
										// A false reply is written back too, so the stored flag
										// always matches the server's answer for this rate.
										rate.setUpdate(result);
										DBController.getInstant().updateRate(context,
												rate);
	
								}
							}
						}
					}

				} catch (ClientProtocolException e) {
					// The try wraps the whole loop, so one exception skips the remaining rates in
					// this run and keeps only its message.
					errorMessage = e.getMessage();
				} catch (IllegalStateException e) {
					errorMessage = e.getMessage();
				} catch (IOException e) {
					errorMessage = e.getMessage();
				} catch (JSONException e) {
					errorMessage = e.getMessage();
				}
			}
		}
		return  null;
		

}
}
