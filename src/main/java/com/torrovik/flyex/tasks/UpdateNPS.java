/*
 * Sends NPS answers that are not yet marked as sent, one request each. Every answer has its own
 * try, so a failure skips only that answer. Only answers the server accepts are marked and saved
 * through DBController. onPostExecute runs even when the task sent nothing, so UpdateAllRate
 * always starts next.
 */
package com.torrovik.flyex.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.NPS;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UpdateNPS  extends AsyncTask<Void, Void, Void> {
	Context context;
	List<NPS> nps;
	public UpdateNPS(Context context) {
		this.context = context;
	}

	@Override
	protected synchronized Void doInBackground(Void... arg0) {
		
		nps = DBController.getInstant().getNPSNotUpdate(
				context);
		if (nps != null && !nps.isEmpty()) {
			if (!AppData.isConnectingToInternet(context)) {

			} else {
				SharedPreferences pref = context
						.getSharedPreferences("MyProfile", 0);
				long id = pref.getLong("id", -1);
				if (id != -1) {

					Iterator<NPS> i = nps.iterator();
					while (i.hasNext()) {
						NPS npos= i.next();
						try {
							boolean result = WebServices.getInstance()
									.updateNps(id, npos);
							// A rejected answer is left unchanged locally, with its update flag
							// untouched.
							if (result){
								
								npos.setUpdate(true);	
								DBController.getInstant().updateNPS(
										context, npos);
							
							}
						} catch (ClientProtocolException e1) {
							e1.printStackTrace();
						} catch (IllegalStateException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}



	@Override
	protected void onPostExecute(Void result) {
		(new UpdateAllRate(context)).execute();
	}

	
	

}
