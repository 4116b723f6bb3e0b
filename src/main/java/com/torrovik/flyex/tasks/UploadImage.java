/*
 * Uploads the profile picture whose path is stored under "picPath" and records the result as
 * "picURL". The result is stored both in preferences and in AppData.myData. doInBackground returns
 * "-1" when there is no path or no profile id, "" when the upload throws, and otherwise what
 * uploadImage returns. onPostExecute clears the URL for "-1" and "", and stores any other result.
 */
package com.torrovik.flyex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;

import java.io.File;

public class UploadImage extends AsyncTask<Void, Void, String> {
	Context context;
	String path;
	long id = -1;

	/**
	 * The path and profile id are read once here, so later changes to the preferences are not seen
	 * by this task.
	 */
	public UploadImage(Context context) {
		this.context = context;
		path = context.getSharedPreferences("MyProfile", 0).getString(
				"picPath", "");
		id = context.getSharedPreferences("MyProfile", 0).getLong("id", -1);
	}

	@Override
	protected synchronized String doInBackground(Void... arg0) {

		String url = "";
		if (!path.equalsIgnoreCase("") && id != -1) {
			try {
				File file = new File(path);
				Log.d("file", "path:" + file.getPath());
				Log.d("file", "is file:" + file.isFile());

				// Any exception leaves url at "", which onPostExecute treats like a missing path.
				url = WebServices.getInstance().uploadImage(file);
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
