package com.torrovik.flyex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.UserData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.registeration.Registeration;
import com.torrovik.flyex.tasks.PasswordReset;

/**
 * The launcher. A signed-in user (Prefs "state"=="activated" with an "id") started without a
 * "reg" extra goes straight on to Home, a guest to GuestHomeActivity. Everyone else gets the
 * login form: e-mail and password, forgot password, sign up and continue as guest. It also loads
 * the airline and airport lists into AppData and registers for push messages once.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

	public static final String TAG = "login";
	private EditText email, password;
	private Button loginBtn, forgotPasswordBtn, signUpBtn, guestBtn;
	private ProgressDialog progressDialog;
	private SharedPreferences sharedPreferences;
	/** The "reg" extra: null from the launcher and notifications, "guest" from guest prompts. */
	private String reg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("MyProfile", MODE_PRIVATE);
		reg = getIntent().getStringExtra("reg");

		// The autocomplete screens read these lists, so they are filled before any screen opens.
		AppData.airlines = getResources().getStringArray(R.array.airlines);
		AppData.originDestination = getResources().getStringArray(R.array.origin_destination);

		// Registered once; AppData.signUp keeps the id on logout.
		if (sharedPreferences.getString("registration_id", "").isEmpty()) {
			new RegisterPush().execute();
		}

		if (routeSignedInUser()) {
			return;
		}

		setContentView(R.layout.activity_login);
		AppData.changeBackground(this, findViewById(R.id.loginBg));
		email = (EditText) findViewById(R.id.loginEmail);
		password = (EditText) findViewById(R.id.loginPassword);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		forgotPasswordBtn = (Button) findViewById(R.id.forgotPasswordBtn);
		signUpBtn = (Button) findViewById(R.id.signUpBtn);
		guestBtn = (Button) findViewById(R.id.guestBtn);

		loginBtn.setOnClickListener(this);
		forgotPasswordBtn.setOnClickListener(this);
		signUpBtn.setOnClickListener(this);
		guestBtn.setOnClickListener(this);
	}

	/**
	 * Without a "reg" extra a guest goes to the guest home and an activated user with a stored id
	 * to Home. Returns true when this screen has been left.
	 */
	private boolean routeSignedInUser() {
		if (reg != null) {
			return false;
		}
		String type = sharedPreferences.getString("registerationType", "");
		String state = sharedPreferences.getString("state", "");
		long id = sharedPreferences.getLong("id", -1);
		if (type.equals("guest")) {
			AppData.isGuestLogIn = true;
			startActivity(new Intent(this, GuestHomeActivity.class));
		} else if (state.equals("activated") && id != -1) {
			// Home reads AppData.myData at once.
			AppData.loadMydata(this);
			AppData.isGuestLogIn = false;
			Intent intent = new Intent(this, Home.class);
			intent.putExtra("id", id);
			startActivity(intent);
		} else {
			return false;
		}
		overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loginBtn:
				String mail = email.getText().toString().trim();
				String pass = password.getText().toString();
				if (mail.isEmpty() || pass.isEmpty()) {
					AppData.showAlertDialog(this, "Log In",
							"Please enter your e-mail and password", true);
					break;
				}
				AppData.facebook = false;
				AppData.twitter = false;
				new Login().execute(mail, pass);
				break;
			case R.id.forgotPasswordBtn:
				new PasswordReset(this, email.getText().toString().trim()).execute();
				break;
			case R.id.signUpBtn:
				AppData.facebook = false;
				AppData.twitter = false;
				AppData.myData = new UserData();
				Intent intent = new Intent(this, Registeration.class);
				intent.putExtra("reg", "guest".equals(reg) ? "guest" : "general");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				finish();
				break;
			case R.id.guestBtn:
				AppData.facebook = false;
				AppData.twitter = false;
				AppData.myData = new UserData();
				AppData.isGuestLogIn = true;
				sharedPreferences.edit().putString("registerationType", "guest").apply();
				startActivity(new Intent(this, GuestHomeActivity.class));
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Guests reach this form from a "please log in" prompt; back returns them to the guest home.
		if ("guest".equals(reg)) {
			startActivity(new Intent(this, GuestHomeActivity.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Gets a push registration id and stores it under "registration_id". It is written from the
	 * worker thread, so a login queued after this task already sends it.
	 */
	class RegisterPush extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String regId = "";
			try {
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
				regId = gcm.register(getString(R.string.gcm_sender_id));
				if (regId != null && !regId.isEmpty()) {
					sharedPreferences.edit().putString("registration_id", regId).commit();
				}
			} catch (Exception e) {
				// no push id this time; the next start tries again
				e.printStackTrace();
			}
			Log.d(TAG, "registration id: " + regId);
			return regId;
		}
	}

	/**
	 * params: e-mail, password. The result codes are those of GuestHomeActivity.Login: an id on
	 * success, 0 not activated yet, -1 wrong e-mail or password, -2 no connection or a failure.
	 */
	private class Login extends AsyncTask<String, Void, Integer> {
		String errorMessage = "";
		String email = "";

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(LoginActivity.this, "", "Loading...");
			progressDialog.setCancelable(false);
		}

		@Override
		protected Integer doInBackground(String... params) {
			int re = -2;
			try {
				if (AppData.isConnectingToInternet(LoginActivity.this)) {
					email = params[0];
					String regId = sharedPreferences.getString("registration_id", "");
					re = WebServices.getInstance().login(params[0], params[1], regId);
					if (re > 0) {
						// the session (Prefs "id", "state", "registerationType") and the user's data
						AppData.updateAllDataInLogin(LoginActivity.this, re);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				re = -2;
				errorMessage = e.getMessage();
			}
			return re;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			int re = result;
			Log.d(TAG, "login result " + re + " " + errorMessage);
			if (re == -1) {
				AppData.showAlertDialog(LoginActivity.this, "Failed Login",
						"Login failed due to wrong username and/or password, please check and try again", true);
			} else if (re == 0) {
				Intent i = new Intent(LoginActivity.this, Activtion.class);
				i.putExtra("email", email);
				startActivity(i);
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				finish();
			} else if (re < 0) {
				AppData.showAlertDialog(LoginActivity.this, "Connection Error",
						"Error in the internet connection\nPlease check it", true);
			} else {
				Intent intent = new Intent(LoginActivity.this, Home.class);
				intent.putExtra("id", (long) re);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				finish();
			}
		}
	}
}
