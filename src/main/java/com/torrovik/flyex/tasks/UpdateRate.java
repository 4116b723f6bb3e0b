/*
 * Uploads flight ratings, one request per flight. It needs connectivity and a saved profile id.
 * DBController.server supplies entries that each pair a FlightAfter with a map from rating
 * category to rates. A rateFlight reply of 1 counts as success and also triggers sending of
 * pending NPS answers. The flight's ratedUpdate flag is then set to the outcome and saved.
 * onPostExecute always starts UpdateAllReports.
 */
package com.torrovik.flyex.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.NPS;
import com.torrovik.flyex.dataBase.Rate;
import com.torrovik.flyex.dataBase.RateCat;
import com.torrovik.flyex.dataBase.RateDateToUpload;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UpdateRate extends AsyncTask<Void, Void, Void> {
	Context context;
	String errorMessage = "";
	List<RateDateToUpload> maps;
	private List<NPS> nps;
	/**
	 * Set in doInBackground and reused for both the rating and the NPS requests.
	 */
	long id;
	

	public UpdateRate(Context context) {
		this.context = context;
	}

	@Override
	protected synchronized Void doInBackground(Void... arg0) {
		if (!AppData.isConnectingToInternet(context)) {
			System.out.println("not connect");
		} else {
					SharedPreferences pref = context
							.getSharedPreferences("MyProfile", 0);
					 id = pref.getLong("id", -1);
					if (id == -1)
						return null;
		maps = DBController.getInstant().server(context);
		System.out.println("here");
		if (maps != null && !maps.isEmpty()) {
			Iterator<RateDateToUpload> it = maps.iterator();

			while (it.hasNext()) {
				RateDateToUpload list = it.next();
				HashMap<RateCat, List<Rate>> map = list.getHashMap();
				Log.d("hash map size : ", map.size() + "");

				FlightAfter flightAfter = list.getFlightAfter();
				// The first entry whose flight already has ratedUpdate set ends the whole task, so
				// any entries after it wait for a later run.
				if (flightAfter.isRatedUpdate())
					return null;
				boolean success = true;
				try {
					// Any result other than 1 counts as a failure.
					int result = WebServices.getInstance().rateFlight(flightAfter,
							map, id);
					if (result == 1) {
						success = true;

						// send any pending NPS answers to the server
						nps = DBController.getInstant()
								.getNPSNotUpdate(context);
						if (nps != null && !nps.isEmpty()) {
							Iterator<NPS> i = nps.iterator();
							while (i.hasNext()) {
								NPS nps2 = i.next();

								// An exception here is handled per answer, so the flight's rated
								// flag still reflects that rateFlight returned 1.
								try {
								boolean result2 = WebServices.getInstance()
										.updateNps(id, nps2);
								if (result2) {
									
									nps2.setUpdate(true);
									DBController.getInstant().updateNPS(
											context, nps2);
								}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
					} else {
						
						success = false;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					success = false;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					success = false;
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
				} catch (JSONException e) {
					e.printStackTrace();
					success = false;
				}

				// The flag is written for both outcomes, so a failed upload is saved as not
				// updated.
				flightAfter.setRatedUpdate(success);
				DBController.getInstant().updateFlightAfter(context,
						flightAfter);

			}
		} else {
			System.out.println("null");
		}

	}
	
	return null;

	}

	/**
	 * This runs even after an early return in doInBackground, so UpdateAllReports starts after
	 * every run.
	 */
	@Override
	protected void onPostExecute(Void result) {
		(new UpdateAllReports(context))
		.execute();
	}

}
