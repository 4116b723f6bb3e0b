package com.torrovik.flyex.rating;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.torrovik.flyex.tasks.UpdateCurrentFlight;
import com.torrovik.flyex.tasks.UpdateNPS;
import com.torrovik.flyex.tasks.UpdateOldFlight;
import com.torrovik.flyex.tasks.UpdateRate;

/**
 * Started by InternetReceiver when a connection appears (and stopped when it goes): uploads what
 * was kept offline with the upload tasks: current and old flights first, then NPS answers (which
 * chain the single rates) and the flight ratings (which chain the reports). The tasks run one
 * after another on AsyncTask's serial executor, and a last empty task stops the service behind
 * them.
 */
public class Update extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Log.d("update", "uploading data kept offline");
		new UpdateCurrentFlight(this).execute();
		new UpdateOldFlight(this).execute();
		new UpdateNPS(this).execute();
		new UpdateRate(this) {
			@Override
			protected void onPostExecute(Void result) {
				// queues UpdateAllReports; the stop task is queued after it
				super.onPostExecute(result);
				new StopTask(startId).execute();
			}
		}.execute();
		return START_NOT_STICKY;
	}

	/**
	 * Runs after the queued uploads and stops the service, unless it was started again meanwhile.
	 */
	class StopTask extends AsyncTask<Void, Void, Void> {
		private final int startId;

		StopTask(int startId) {
			this.startId = startId;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			stopSelf(startId);
		}
	}
}
