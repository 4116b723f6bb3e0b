/*
 * Runs the guest home screen: each tile tap is logged as a Firebase select-content event and then
 * either opens the matching screen or, for check-in and rating, shows a prompt leading to the
 * login screen. The Facebook and Twitter buttons run the SDK sign-in flows. Both fill the shared
 * AppData.myData and set the static AppData.facebook and AppData.twitter flags, then run the Login
 * task with two credential strings and the registration ID stored in the "MyProfile" preferences.
 * Login's integer result picks the next screen: registration, activation, an error dialog, or
 * Home. onActivityResult must pass results on to the Facebook callback manager and the Twitter
 * auth client, or neither SDK callback would run.
 */
package com.torrovik.flyex;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.UserData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.bookingFlight.BookFlightActivity;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.flightAfter.MyFlights;
import com.torrovik.flyex.helpfullInfo.HelpfulInfoFragmentActivity;
import com.torrovik.flyex.ranking.Rank;
import com.torrovik.flyex.registeration.Registeration;
import com.torrovik.flyex.trackFlight.TrackFlightActivity;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestHomeActivity extends AppCompatActivity implements View.OnClickListener{

	public static final String TAG = "guesthome";
	private TextView title;
	private Button createAccount, facebookBtn, twitterBtn;
	/**
	 * Tappable tiles on the guest screen; onClick tells them apart by view id.
	 */
	private RelativeLayout trackFlight, checkIn, bookFlight, flyingGuide, rate, ranking,
    locateButton;
	/**
	 * Set by the onPreExecute of AirlinesTask and of Login, so whichever task started last owns
	 * it; getAllFlight declares its own field with the same name, which hides this one.
	 */
	private ProgressDialog progressDialog;
	private LoginManager loginManager;
	/**
	 * Created only when the Twitter button is tapped, which is why onActivityResult checks it for
	 * null before passing a result to it.
	 */
	private TwitterAuthClient mTwitterAuthClient;

	private FirebaseAnalytics firebaseAnalytics;

	/**
	 * The "MyProfile" preferences file; getRegId and the Login task read and write the same file.
	 */
	SharedPreferences sharedPreferences;

	
	/**
	 * Views are looked up after setContentView, because they exist only once the layout is
	 * inflated. The LoginManager singleton is kept for fbLogin.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest_home_new_ux);
		AppData.changeBackground(this, findViewById(R.id.guestHome));
		sharedPreferences = getSharedPreferences("MyProfile", MODE_PRIVATE);

		firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		createAccount = (Button) findViewById(R.id.createAccountBtn);
		facebookBtn = (Button) findViewById(R.id.loginFbBtn);
		twitterBtn = (Button) findViewById(R.id.loginTwBtn);

		bookFlight = (RelativeLayout) findViewById(R.id.guestBookFlight);
		rate = (RelativeLayout) findViewById(R.id.guestRate);
		checkIn = (RelativeLayout) findViewById(R.id.guest_check_in);
		ranking = (RelativeLayout) findViewById(R.id.guestRanking);
		locateButton = (RelativeLayout) findViewById(R.id.guestLocate);
		trackFlight = (RelativeLayout) findViewById(R.id.guestTrackFlight);
		flyingGuide = (RelativeLayout) findViewById(R.id.guestFlyingGuide);

		createAccount.setOnClickListener(this);
		facebookBtn.setOnClickListener(this);
		twitterBtn.setOnClickListener(this);
		bookFlight.setOnClickListener(this);
		ranking.setOnClickListener(this);
		rate.setOnClickListener(this);
		checkIn.setOnClickListener(this);
		locateButton.setOnClickListener(this);
		trackFlight.setOnClickListener(this);
		flyingGuide.setOnClickListener(this);

		loginManager = LoginManager.getInstance();
	}

	@Override
	public void onClick(View v) {
		// Each tap gets a new bundle. A tracked branch puts ITEM_NAME "OPEN" and a CONTENT_TYPE
		// naming the tile in it before logging SELECT_CONTENT.
		Bundle bundle = new Bundle();

		switch (v.getId()) {
			case R.id.guestLocate:

				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OPEN");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guest_Locate");
				firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

				// open map activity
				Intent mapIntent = new Intent(this,  AirportsMapActivity.class);
				startActivity(mapIntent);
				break;
			case R.id.guest_check_in:
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OPEN");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guest_Check-In");
				firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

				// Check-in and rating need an account, so these branches only show the prompt
				// whose Proceed button opens LoginActivity.
				showAlertDialog(this, "", "You kindly need to Login/Sign Up so you can use this feature");
				break;
			case R.id.guestBookFlight:
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OPEN");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guest_flight");
				firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
				startActivity(new Intent(this, BookFlightActivity.class));
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				// finish removes the guest screen, so Back from the opened screen does not return
				// here; the map branch above does not call finish and leaves this screen
				// underneath.
				finish();
				break;
			case R.id.guestRate:
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OPEN");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guest_Rate");
				firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
				showAlertDialog(this, "", "You kindly need to Login/Sign up so you can rate your flying experience…");
				break;
			case R.id.guestTrackFlight:
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OPEN");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guest_track_flight");
				firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
				startActivity(new Intent(this, TrackFlightActivity.class));
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				finish();
				break;
			case R.id.guestFlyingGuide:
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OPEN");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guest_flying_guide");
				firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
				startActivity(new Intent(this, HelpfulInfoFragmentActivity.class));
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				finish();
				break;
			case R.id.guestRanking:
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OPEN");
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guest_Explore");
				firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
				startActivity(new Intent(this, Rank.class));
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				finish();
				break;
			case R.id.createAccountBtn:
				// Clears both social flags and replaces the shared profile with a blank UserData,
				// so no data from an earlier Facebook or Twitter attempt reaches registration. The
				// "guest" registration type is also saved to preferences.
				AppData.facebook = false;
				AppData.twitter = false;
				AppData.myData = new UserData();
				sharedPreferences.edit().putString("registerationType", "guest").apply();
				Intent intent = new Intent(this, Registeration.class);
				intent.putExtra("reg", "guest");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				finish();
				break;
			case R.id.loginFbBtn:
				fbLogin();
				break;
			case R.id.loginTwBtn:
				onClickLoginTW();
				break;
		}
	}

	/** Facebook login */
	private void fbLogin(){
		// With no connection the flow stops after the error dialog, before any SDK call.
		if (!AppData.isConnectingToInternet(this)) {
			AppData.showAlertDialog(this, "Error", "No internet connection",
					true);
			return;
		}
		// Only the email read permission is requested. The user can refuse it, which is why the
		// callback below checks object.has("email").
		loginManager.logInWithReadPermissions(this,
				Arrays.asList("email"));
		// The callback sits on the shared AppData.callbackManager, which fires only after
		// onActivityResult passes it the login result.
		loginManager.registerCallback(AppData.callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// On success, a Graph "me" request fetches the profile. Its callback fills
						// AppData.myData and then starts the Login task.
						GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

							@Override
							public void onCompleted(JSONObject object,
													GraphResponse response) {
								System.out.println("JSONObject  "
										+ object.toString());
								AppData.facebook = true;
								AppData.twitter = false;
								try {
									// The picture URL is built from the profile id. The same id
									// string is parsed to a long for setId below.
									AppData.myData
											.setProfilePicURL("https://graph.facebook.com/"
													+ object.getString("id")
													+ "/picture");
									AppData.myData.setUsername(object.getString("name"));
									if (object.has("email")){
										AppData.myData.setEmail(object
												.getString("email"));
									}else{
										AppData.myData.setEmail("");
									}
									AppData.myData.setGender(object
											.getString("gender"));
									AppData.setFacebookLogin(GuestHomeActivity.this, true);
									AppData.myData.setId(Long
											.parseLong(object.getString("id")));
									// If there is an email, it is sent as both of Login's first
									// two arguments; if not, two empty strings are sent. The
									// stored registration ID goes third either way.
									if (object.has("email")){
										new Login()
												.execute(object.getString("email"), object.getString("email"), getRegId());
									}else{
										new Login()
												.execute("", "", getRegId());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

						// The fields parameter chooses which profile fields come back. It must be
						// set before executeAsync, whose response reaches onCompleted above.
						Bundle parameters = new Bundle();
						parameters.putString("fields",
								"id,name,birthday,email,first_name,gender");
						request.setParameters(parameters);
						request.executeAsync();

					}

					@Override
					public void onCancel() {
						Toast.makeText(GuestHomeActivity.this,
								"Login attempt canceled.", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onError(FacebookException e) {
						Toast.makeText(
								GuestHomeActivity.this,
								"Login attempt failed."
										+ e.getMessage().toString(),
								Toast.LENGTH_LONG).show();
						System.out.println("Login attempt failed."
                                + e.getMessage().toString());
					}
				});
	}

	/**
	 * Twitter login
	 */
	public void onClickLoginTW() {
		if (!AppData.isConnectingToInternet(this)) {
			AppData.showAlertDialog(this, "Error", "No internet connection",
					true);
			return;
		}
		// A new auth client is made on each tap and kept in the field, so onActivityResult can
		// give it the authorization result.
		mTwitterAuthClient = new TwitterAuthClient();
		mTwitterAuthClient.authorize(this,
				new Callback<TwitterSession>() {

					@Override
					public void success(
							Result<TwitterSession> twitterSessionResult) {
						// Success

						Log.d(TAG, "Logged with twitter");
						final TwitterSession session = twitterSessionResult.data;
						String username = session.getUserName();
						// The username and the numeric user id are stored at once, with the id as
						// a string in the email field.
						AppData.myData.setUsername(username);
						AppData.myData.setEmail("" + session.getUserId());

						// A second call fetches the account's User record for the profile image.
						// Only its success path goes on to the Login task and the "twitter"
						// registration type.
						Twitter.getApiClient(session)
								.getAccountService()
								.verifyCredentials(true, false,
										new Callback<User>() {
											@Override
											public void success(
													Result<User> userResult) {
												Log.d("TwitterKit",
														"twitter userResult.data.email  "
																+ userResult.data.email);
												Log.d("TwitterKit",
														"twitter profileImageUrl "
																+ userResult.data.profileImageUrl);
												User user = userResult.data;
												String b_image_twitter = user.profileImageUrl;
												AppData.myData
														.setProfilePicURL(b_image_twitter);
												AppData.twitter = true;
												AppData.facebook = false;
												sharedPreferences.edit().putString("registerationType", "twitter").apply();
												// The Twitter user id is used as both credential
												// strings. For example, id 12345 sends "12345",
												// "12345" and the registration ID.
												new Login()
														.execute(
																"" + session.getUserId(),
																""	+ session.getUserId(),
																getRegId());
											}

											@Override
											public void failure(
													TwitterException e) {
											}
										});

					}

					@Override
					public void failure(TwitterException e) {
						Log.e(TAG, "Failed login with twitter");
						e.printStackTrace();
					}
				});
	}

	/**
	 * Both SDKs return their sign-in results through this callback, so both are passed the same
	 * request code, result code and data.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		AppData.callbackManager.onActivityResult(requestCode,
				resultCode, data);

		if (mTwitterAuthClient != null)
			mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);

	}
	/**
	   * @return the preferences holding the registration ID.
	   */
	  private SharedPreferences getGCMPreferences(Context context) {
	      return getSharedPreferences("MyProfile",
	              MODE_PRIVATE);
	  }

	/**
	 * Returns the saved "registration_id" from MyProfile, or "" if none has been stored.
	 * getGCMPreferences opens the same file as sharedPreferences.
	 */
	private String getRegId() {
		final SharedPreferences prefs = getGCMPreferences(this);
		String registrationId = prefs.getString("registration_id", "");
		return registrationId;

	}


	/**
	 * Loads mobile check-in data in the background, then shows AirlinesDialogFragment with
	 * argument 8. Exceptions are only printed, so onPostExecute still shows the dialog after a
	 * failed load.
	 */
	class AirlinesTask extends AsyncTask<Void, Void, Void> {
		String errorMessage = "";

		@Override
		protected void onPreExecute() {

			progressDialog = ProgressDialog.show(GuestHomeActivity.this, "",
					"Loading...");

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				WebServices.getInstance().getMobileCheckInData(GuestHomeActivity.this);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				progressDialog.dismiss();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Any fragment already tagged "dialog" is removed in the same transaction, so only one
			// such dialog is shown. addToBackStack lets Back undo the transaction.
			FragmentTransaction ft = getFragmentManager()
					.beginTransaction();
			Fragment prev = getFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			// Create and show the dialog.
			AirlinesDialogFragment.newInstance(8).show(ft, "dialog");
		}

	}

	/**
	 * Fetches the user's current and future flights by AppData.myData's id, stores non-empty lists
	 * locally through DBController, then opens MyFlights and finishes the guest screen.
	 */
	class getAllFlight extends
			AsyncTask<Boolean, Void, Void> {
		ProgressDialog progressDialog;
		Boolean isRatingPressed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(GuestHomeActivity.this, "", "Loading..");
			progressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Boolean... params) {
			List<FlightAfter> flightAfters = null;
			List<FlightAfter> futureFlightAfters = null;

			// Exactly one Boolean argument is expected; execute(true) takes the rating path.
			isRatingPressed = params[0];
			try {
				flightAfters = WebServices.getInstance().getAllCurrentFlight(
						GuestHomeActivity.this, AppData.myData.getId());
				futureFlightAfters = WebServices.getInstance().getAllFutureFlight(GuestHomeActivity.this, AppData.myData.getId());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A null list (left by an exception) and an empty list both skip the insert, so that
			// list does not touch the database.
			if (flightAfters != null && !flightAfters.isEmpty()) {
				DBController.getInstant().insertFlightAfters(
						GuestHomeActivity.this, flightAfters);
			}

			if (futureFlightAfters != null && !futureFlightAfters.isEmpty()){
				DBController.getInstant().insertFutrueFlightAfters(GuestHomeActivity.this, futureFlightAfters);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			progressDialog.dismiss();
			final Intent ratingIntent = new Intent(getApplicationContext(),
					MyFlights.class);
			// When true, MyFlights gets isRateSelected and isGuestUser; when false it gets no
			// extras.
			if (isRatingPressed) {
				ratingIntent.putExtra("isRateSelected", true);
				ratingIntent.putExtra("isGuestUser", true);
			}
			startActivity(ratingIntent);
			overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
			finish();
		}

	}

	/**
	 * Sends three strings (login name, password, registration ID) to WebServices.login.
	 * onPostExecute then maps the returned integer to the next screen.
	 */
	private class Login extends AsyncTask<String, Void, Integer> {
		String errorMessage = "";
		String email = "";

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(GuestHomeActivity.this, "",
					"Loading...");
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Because the dialog is not cancelable, the cancel listener below runs only if code
			// cancels the dialog.
			progressDialog.setCancelable(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					Login.this.cancel(true);

					AppData.signUp(GuestHomeActivity.this);

				}

			});
			// -2 is the default, so with no connection the task returns -2 and onPostExecute shows
			// the connection error.
			int re = -2;
			try {
				if (AppData.isConnectingToInternet(GuestHomeActivity.this)) {
					email = params[0];

					re = WebServices.getInstance().login(params[0], params[1],
							params[2]);
					System.out.println("iddddd" + re);
					// 0, -1 and -2 are status codes; any other value is taken as the user's id and
					// used to refresh stored data. For example, 57 calls updateAllDataInLogin with
					// 57.
					if (re != 0 && re != -1 && re != -2) {
						AppData.updateAllDataInLogin(GuestHomeActivity.this, re);
					}
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				re = -2;
				errorMessage = e.getMessage();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				re = -2;
				errorMessage = e.getMessage();
			} catch (JSONException e) {
				e.printStackTrace();
				re = -2;
				errorMessage = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				re = -2;
				errorMessage = e.getMessage();
			} catch (Exception e) {

				e.printStackTrace();
				re = -2;
				errorMessage = e.getMessage();
			} finally {
				progressDialog.dismiss();
			}

			return re;

		}

		@Override
		protected void onPostExecute(Integer result) {

			int re = result;
			System.out.println("re          " + re);
			System.out.println("errorMessage         " + errorMessage);

			// A -1 after a Facebook or Twitter login opens Registeration with reg "fb", for
			// Twitter as well. Otherwise -1 is reported as a wrong username or password.
			if (re == -1) {
				if (AppData.facebook || AppData.twitter) {
                    startActivity((new Intent(GuestHomeActivity.this, Registeration.class))
							.putExtra("reg", "fb"));
                    overridePendingTransition(
                            R.anim.slide_out_left, R.anim.slide_in_right);
                    finish();

                } else {
					Log.d("login", "Failed Login");
					AppData.showAlertDialog(GuestHomeActivity.this, "Failed Login",
							"Login failed due to wrong username and/or password, please check and try again", true);
				}
			} else if (re == 0) {
				// 0 opens the activation screen with params[0] as the email extra. That is the
				// email for Facebook and the user id for Twitter.
				Intent i = new Intent(GuestHomeActivity.this,
						Activtion.class);
				i.putExtra("email", email);
				startActivity(i);
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				finish();
			} else if (re == -2) {

				AppData.showAlertDialog(GuestHomeActivity.this,
						"Connection Error",
						"Error in the internet connection\nPlease check it",
						true);
			} else {
				// On success, the registration type, an "activated" state and a login flag for the
				// provider are written to MyProfile. Home then opens with the result as a long;
				// for example, 57 becomes the "id" extra 57L.
				if (AppData.facebook) {
					getSharedPreferences("MyProfile", MODE_PRIVATE).edit().putString("registerationType", "facebook").apply();
					getSharedPreferences("MyProfile", MODE_PRIVATE).edit().putString("state", "activated").apply();
					getSharedPreferences("MyProfile", MODE_PRIVATE).edit().putBoolean("isFacebookLogin", true).apply();
				} else if (AppData.twitter) {
					getSharedPreferences("MyProfile",
							MODE_PRIVATE).edit().putString("registerationType", "twitter").apply();
					getSharedPreferences("MyProfile", MODE_PRIVATE).edit().putString("state", "activated").apply();
					getSharedPreferences("MyProfile", MODE_PRIVATE).edit().putBoolean("isTwitterLogin", true).apply();
				}
				Intent intent = new Intent(GuestHomeActivity.this, Home.class);
				intent.putExtra("id", (long) re);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
				finish();
			}
		}

	}

	/**
	 * Shows a non-cancelable login prompt. Proceed clears the social flags and the profile, then
	 * opens LoginActivity with reg "guest"; Cancel only closes the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle(title);
		// set dialog message
		alertDialogBuilder
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Proceed",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						AppData.facebook = false;
						AppData.twitter = false;
						AppData.myData = new UserData();
						Intent intent = new Intent(GuestHomeActivity.this, LoginActivity.class);
						intent.putExtra("reg", "guest");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
						finish();
						// finishAffinity also closes the activities beneath this one in the task,
						// so Back from the login screen does not return to the guest screens.
						finishAffinity();
						dialog.dismiss();
					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
}
