/*
 * Verifies an account with an activation code the user types, using the email passed in by the
 * launching intent. onClickActive checks the input and starts ActivitionTask, which calls
 * WebServices.confirm off the UI thread; a positive id leads to Home. The resend button starts
 * ReActivitionTask with the same email. Both tasks share the progressDialog field: it is shown in
 * onPreExecute and dismissed in the finally block of doInBackground. A result of -2 means a
 * network failure or a caught exception.
 */
package com.torrovik.flyex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class Activtion extends Activity implements View.OnClickListener {
	EditText editTextCode;
	private SharedPreferences sharedPreferences;
	String email, picPath;
	ProgressDialog progressDialog;
	private Button resendCode;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiation);
		AppData.changeBackground(Activtion.this, findViewById(R.id.activationBg));
		editTextCode = (EditText) findViewById(R.id.editTextActivCode);
		email = getIntent().getStringExtra("email");
		picPath = getIntent().getStringExtra("picPath");
		resendCode = (Button) findViewById(R.id.resendCodeBtn);
		resendCode.setOnClickListener(this);

	}

	public void onClickActive(View v) {
		// An empty email from the intent shows a generic error and sends no request.
		if (email.equalsIgnoreCase("")) {
			Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();

		} else {
			String code = editTextCode.getText().toString();

			if (AppData.isConnectingToInternet(Activtion.this)) {
				if (code.length() != 0) {
					ActivitionTask task = new ActivitionTask();
					task.execute(email, code);
				} else
					Toast.makeText(Activtion.this, "Please Enter Activtion Code", Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(Activtion.this, "Please check internet connection", Toast.LENGTH_LONG).show();
		}

	}

	class ActivitionTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Holds the caught exception's text for the -2 toast; it stays empty when -2 comes only
		 * from a failed connectivity check.
		 */
		String message = "";

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Activtion.this, "", "loading...");
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Starts at -2 so that losing connectivity between the click and this check is
			// reported as a network error.
			int id = -2;
			try {
				if (AppData.isConnectingToInternet(Activtion.this)) {
					id = WebServices.getInstance().confirm(params[0], params[1]);

					// -1 and -2 are failure codes; any other id is taken as the user's id, and
					// local data is refreshed here on the background thread before onPostExecute
					// runs.
					if (id != -1 && id != -2) {

						AppData.updateAllDataInLogin(Activtion.this, id);

					}

				}
			} catch (UnsupportedEncodingException e) {
				id = -2;
				message = e.getMessage();
				e.printStackTrace();
			} catch (IllegalStateException e) {
				id = -2;
				message = e.getMessage();
				e.printStackTrace();
			} catch (JSONException e) {
				id = -2;
				message = e.getMessage();
				e.printStackTrace();
			} catch (IOException e) {
				id = -2;
				message = e.getMessage();
				e.printStackTrace();
			} finally {
				// Runs on every path, including each caught exception, so the dialog never stays
				// up.
				progressDialog.dismiss();
			}

			return id;
		}

		@Override
		protected void onPostExecute(Integer postResult) {

			// For example, if confirm returns 57, the last branch starts Home with extra "id"=57
			// and finishes this screen. A return of 0 or a negative other than -1 and -2 shows
			// nothing.
			if (postResult == -1) {
				Toast.makeText(Activtion.this, "Invalid Activation Code! Please try again", Toast.LENGTH_LONG).show();
			} else if (postResult == -2) {
				Toast.makeText(Activtion.this, "Error Network connection\n" + message, Toast.LENGTH_LONG).show();
			} else if (postResult > 0) {

				Intent intent = new Intent(Activtion.this, Home.class);
				intent.putExtra("id", postResult);
				startActivity(intent);
				finish();

			}

		}
	}

	class ReActivitionTask extends AsyncTask<String, Void, Integer> {
		String message = "";

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Activtion.this, "", "loading...");
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Same -2 default as in ActivitionTask; here 1 means the code was resent and 0 means
			// the server refused.
			int id = -2;
			try {
				if (AppData.isConnectingToInternet(Activtion.this))
					id = WebServices.getInstance().resendActivationCode(params[0]);

			} catch (UnsupportedEncodingException e) {
				id = -2;
				message = e.getMessage();
				e.printStackTrace();
			} catch (IllegalStateException e) {
				id = -2;
				message = e.getMessage();
				e.printStackTrace();
			} catch (JSONException e) {
				id = -2;
				message = e.getMessage();
				e.printStackTrace();
			} catch (IOException e) {
				id = -2;
				message = e.getMessage();
				e.printStackTrace();
			} finally {
				progressDialog.dismiss();
			}

			return id;
		}

		@Override
		protected void onPostExecute(Integer postResult) {

			// Any other result, such as 5 or -1, falls through every branch and shows no toast.
			if (postResult == 1) {
				Toast.makeText(Activtion.this,
						"Activation Code has been resent successfully to your registered email address! Please check your mailbox.", Toast.LENGTH_LONG).show();
			} else if (postResult == -2) {
				Toast.makeText(Activtion.this, "Error Network connection\n" + message, Toast.LENGTH_LONG).show();
			} else if (postResult == 0) {
				Toast.makeText(Activtion.this, "Failed to resend code ,please try again", Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.resendCodeBtn:
				if (AppData.isConnectingToInternet(this)) {
					// Only the email is passed, read as params[0]; connectivity is checked again
					// inside the task.
					new ReActivitionTask().execute(email);

				} else
					Toast.makeText(Activtion.this, "Please check internet connection", Toast.LENGTH_LONG).show();

				break;
		}

	}

}
