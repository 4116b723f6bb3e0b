/*
 * Sends a forgotten-password request for one email address off the UI thread and reports the
 * outcome as an integer code. onPreExecute shows a progress dialog, and doInBackground dismisses
 * it on every path. The codes are 0 for success, -1 for a false reply or any exception, and -2 for
 * no connectivity. onPostExecute shows a toast for each code. On success it also opens
 * LoginActivity and finishes the calling activity.
 */
package com.torrovik.flyex.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PasswordReset extends AsyncTask<Void, Void, Integer> {
	Activity context;
	ProgressDialog progressDialog;
	
	String email;

	public PasswordReset(Activity context, String email) {
		this.context = context;
		this.email = email;
		
	}

	@Override
	protected void onPreExecute() {
		// The dialog is created here on the UI thread so that doInBackground has one to dismiss on
		// either branch.
		progressDialog = ProgressDialog.show(context, "", "loading..");
	}

	@Override
	protected Integer doInBackground(Void... params) {
		Integer result = 0;
		if (!AppData.isConnectingToInternet(context)) {
			// The offline path dismisses the dialog itself, because the finally below only covers
			// the request branch.
			progressDialog.dismiss();
			result = -2;
			
		} else {
			try {
				boolean i = WebServices.getInstance().forgetPassword(email);
				if (i )
					result = 0;
				else
					result = -1;

			} catch (ClientProtocolException e) {
				result = -1;
				e.printStackTrace();
			} catch (JSONException e) {
				result = -1;
				e.printStackTrace();
			} catch (IOException e) {
				result = -1;
				e.printStackTrace();
			} catch (Exception e) {
				result = -1;
				e.printStackTrace();
			} finally {
				progressDialog.dismiss();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == -1) {
			Toast.makeText(context, "Error Check the email and try again",
					Toast.LENGTH_LONG).show();
		} else if (result == -2)
			Toast.makeText(context, "No internet Connection",
					Toast.LENGTH_LONG).show();
		else if (result == 0) {
			Toast.makeText(
					context,
					"Email containing Password Reset link has been sent to your registered email address, please check Inbox/Spam folders…",
					Toast.LENGTH_LONG).show();
			// Only code 0 returns to the login screen; the error codes leave the user on the
			// current activity so the email can be retried.
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			context.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
			context.finish();

		} 
	}
}
