/*
 * Has the same shape as UploadImage, but takes the flight and the file path from its caller.
 * doInBackground logs the file's path and whether it is a file. It returns "-1" when the path is
 * empty or there is no profile id, and "" otherwise. onPostExecute then writes "picURL" and
 * AppData.myData from that result in the same way as UploadImage.
 */
package com.torrovik.flyex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.dataBase.FlightAfter;

import java.io.File;

public class UploadMedia extends AsyncTask<Void, Void, String> {
	Context context;
	String path;
	long id = -1;
	FlightAfter flightAfter;

	public UploadMedia(Context context, FlightAfter flightAfter, String path) {
		this.context = context;
		this.path = path;
		// The profile id is read once here, and -1 means none has been saved.
		id = context.getSharedPreferences("MyProfile", 0).getLong("id", -1);
		this.flightAfter = flightAfter;
	}

	@Override
	protected synchronized String doInBackground(Void... arg0) {

		String url = "";
		if (!path.equalsIgnoreCase("") && id != -1) {
			try {
				File file = new File(path);
				Log.d("file", "path:" + file.getPath());
				Log.d("file", "is file:" + file.isFile());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			url="-1";
		}
		return url;

	}

	@Override
	protected void onPostExecute(String result) {
		// Both "-1" and "" clear the stored picture URL, and only some other string would be
		// saved.
		if (result.equalsIgnoreCase("-1")) {
			context.getSharedPreferences("MyProfile", 0).edit()
			.putString("picURL", "").commit();
			AppData.myData.setProfilePicURL("");
		} else if (result.equalsIgnoreCase("")) {
			context.getSharedPreferences("MyProfile", 0).edit()
					.putString("picURL", "").commit();
			AppData.myData.setProfilePicURL("");

		} else {
			context.getSharedPreferences("MyProfile", 0).edit()
					.putString("picURL", result).commit();
			AppData.myData.setProfilePicURL(result);

		}
	}
}
