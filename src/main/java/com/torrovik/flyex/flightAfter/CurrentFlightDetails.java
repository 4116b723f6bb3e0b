/*
 * Shows one saved flight and the actions open to it. The flight is looked up by the "flight_id"
 * extra, with a serialized "flight_after" extra as a fallback. Clicks open rating, feedback
 * reporting, important info, in-flight service through a QR scan, or airline web links. An alert
 * switch opens a QuickAction popup with Facebook, Twitter and SMS check boxes. The switch and each
 * box store a boolean in the "MyProfile" shared preferences under the flight id plus a suffix.
 * Background AsyncTasks fetch rates and links and activate in-flight service, sharing the
 * progressDialog field and airlineServices list with the click handlers; onActivityResult routes
 * results to Facebook, Twitter and the scan handler.
 */
package com.torrovik.flyex.flightAfter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.Rate;
import com.torrovik.flyex.dataBase.Weather;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;
import com.torrovik.flyex.rating.Rating;
import com.torrovik.flyex.views.QuickAction;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the info, rate, report and in-flight rows and the three airline link
 * texts, dispatching on the view id.
 */
public class CurrentFlightDetails extends Activity implements OnClickListener{

	
	TextView title;
	FlightAfter flightAfter;

	TextView seatNo,class_ ;
	ProgressDialog progressDialog;
	private TextView checkInTextView, manageBookingTextView, frequentFlyerTextView;
	/**
	 * Assigned only by getMobileServices. When it is non-empty, onPostExecute and the link click
	 * cases read indexes 0, 1 and 2 as the check-in, manage-booking and frequent-flyer URLs, where
	 * an empty string means that link is absent.
	 */
	private ArrayList<String> airlineServices;
	/**
	 * Built once in onCreate and reused; its content view is inflated again on every change of the
	 * alert switch.
	 */
	private QuickAction quick;
	/**
	 * Set only by authorizeTwitter; onActivityResult forwards to it only once it is non-null.
	 */
	private TwitterAuthClient authClient;
	private LinearLayout swithchLn;
	private LoginManager loginManager;
	private CallbackManager callbackManager;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Facebook login callback below is registered on AppData.callbackManager, and
		// onActivityResult forwards to that one, not to this field.
		callbackManager = CallbackManager.Factory.create();
		
		setContentView(R.layout.mycurrentflightdetails);
		
		AppData.changeBackground(this,findViewById(R.id.flightDetailsBg));
	
		title = (TextView) findViewById(R.id.mTitle);
		title.setText("In Flight Services");
		Intent intent = getIntent();	
		// -1 is the "no flight" value; with it the whole setup block is skipped, so no listeners
		// are attached and no links are fetched.
		long id = intent.getLongExtra("flight_id", -1);
		
		

		if(id != -1)
		{
			// The database row wins; the serialized extra is used only when no row exists for this
			// id.
			flightAfter = DBController.getInstant().getFlightAfter(this, id);
			if(flightAfter == null) 
				flightAfter = (FlightAfter) intent.getSerializableExtra("flight_after");
			
			System.out.println("flightAfter  "+flightAfter);
			System.out.println("flight id  "+id);

			title.setText(flightAfter.getAirlineName());
			// get the rate of this flight
			if(getIntent().getExtras().getString("flight") == null){
			new getRate().execute();
			}
			
			TextView textViewFno = (TextView) findViewById(R.id.textViewFlightNo);
			
			// The date is shown in Europe/London time. dateUnix is in seconds, so it is multiplied
			// by 1000 for milliseconds, and the label reads "Flight No. <iata> <number> -
			// <day><suffix> <month name> <two-digit year>".
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
			calendar.setTimeInMillis((flightAfter.getDateUnix() * 1000l));
			int daty = calendar.get(Calendar.DAY_OF_MONTH);
			SimpleDateFormat monthFormat = new SimpleDateFormat(" MMMM yy");
			monthFormat.setTimeZone(calendar.getTimeZone());
			textViewFno.setText(Html.fromHtml("<font color='#ffbf00'>Flight No.</font> "+flightAfter.getAirlineIata() +" "+flightAfter.getFlightNO()
					+" - "+daty+AppData.getDayOfMonthSuffix(daty)+monthFormat.format(calendar.getTime())));
			
			
			LinearLayout lnImportantInfo = (LinearLayout) findViewById(R.id.lnImportantInfo);
			LinearLayout lnInFlight = (LinearLayout) findViewById(R.id.lnInFlight);
			LinearLayout lnRate = (LinearLayout) findViewById(R.id.lnRate);
			LinearLayout lnReport = (LinearLayout) findViewById(R.id.lnReport);
			LinearLayout layout = (LinearLayout) findViewById(R.id.lnsp);
			

			
			
			
			Switch aSwitch = (Switch)findViewById(R.id.alertSwitch);
			
			
			
			 swithchLn = (LinearLayout)findViewById(R.id.switchln);
			// Tapping the row around the switch only explains why it is locked; when actual
			// arrival is not above zero, the tap does nothing.
			swithchLn.setOnClickListener( new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(flightAfter.getActualArrival() > 0)
					Toast.makeText(CurrentFlightDetails.this, 
							"Sorry! "+flightAfter.getAirlineName()+" "+flightAfter.getFlightNO()+" has already landed and Flight Alert can't be enabled at this stage.", Toast.LENGTH_LONG).show();
				}
			});
			
			// A landed flight gets a switch the user can't toggle, but it still shows the saved
			// alert state.
			if(flightAfter.getActualArrival() > 0)
			aSwitch.setClickable(false);
			// The key is the flight id joined with "alert", so flight 42 reads "42alert". A
			// missing key reads as false.
			aSwitch.setChecked(loadSavedPreferences(flightAfter.getId()+"alert"));
			
			quick = new QuickAction(CurrentFlightDetails.this, 1);
			
			// This fires on every change, including setChecked calls made by the popup's close
			// button. The popup view is rebuilt each time, so the boxes show the current stored
			// values.
			aSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean checked) {
					
					
					LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.alert_menu_layout, null);
					quick.setContentView(view);
					
					ImageButton clo = (ImageButton) view.findViewById(R.id.closeBtn);
					
					CheckBox fbCheckBox = (CheckBox) view.findViewById(R.id.fBCheckBox);
					CheckBox twCheckBox = (CheckBox) view.findViewById(R.id.tWCheckBox);
					CheckBox smsCheckBox = (CheckBox) view.findViewById(R.id.smsCheckBox);
				
					// The boxes are set from preferences before their listeners are attached, so
					// this first state is not saved back.
					fbCheckBox.setChecked(loadSavedPreferences(flightAfter.getId()+"fb"));
					twCheckBox.setChecked(loadSavedPreferences(flightAfter.getId()+"tw"));
					smsCheckBox.setChecked(loadSavedPreferences(flightAfter.getId()+"sms"));
					
					
					
					fbCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							
							// Checking the box stores true at once, before any login result. A
							// cancel or an error later stores false and unchecks it.
							if(arg1){
							savePreferences(flightAfter.getId()+"fb",true);
							SharedPreferences settings = getSharedPreferences("MyProfile", 0);
							// The default is true, so login starts only when the "isFacebookLogin"
							// flag has been stored as false.
							boolean isFb = settings.getBoolean("isFacebookLogin", true);
							
							if(!isFb){
							
							 loginManager = LoginManager.getInstance();
						        loginManager.logInWithPublishPermissions(
								CurrentFlightDetails.this, 
						                Arrays.asList("publish_actions"));
							 // The result reaches this callback through AppData.callbackManager,
							 // which onActivityResult feeds.
							 loginManager.registerCallback(AppData.callbackManager, new FacebookCallback<LoginResult>() {
					                @Override
					                public void onSuccess(LoginResult loginResult) {

					                	// isFacebookLogin becomes true only after the follow-up
					                	// "me" Graph request completes, not at login success
					                	// itself.
					                	GraphRequest request = GraphRequest.newMeRequest(
					                	loginResult.getAccessToken(),
					                	new GraphRequest.GraphJSONObjectCallback() {
					                	    @Override
					                	    public void onCompleted(
					                	           JSONObject object,
					                	            GraphResponse response) {
					                	    	
					                	    	System.out.println("JSONObject  "+object.toString());
					                	    	  SharedPreferences settings = getSharedPreferences("MyProfile", 0);
										        settings.edit().putBoolean("isFacebookLogin", true).commit();								        
										        
										        Toast.makeText(CurrentFlightDetails.this, "Facebook Authentication Done!", Toast.LENGTH_LONG).show();
										       
					                	    }
					                	});
					                request.executeAsync();
					                }

					            @Override
					            public void onCancel() {
					            	Toast.makeText(CurrentFlightDetails.this, "Facebook Authentication canceled.", Toast.LENGTH_LONG).show();
					            	savePreferences(flightAfter.getId()+"fb",false);
									// Unchecking re-enters this listener with false, which stores
									// false again through the else branch.
									fbCheckBox.setChecked(false);
					            }

					            @Override
					            public void onError(FacebookException exception) {
					            	Toast.makeText(CurrentFlightDetails.this, "Facebook Authentication failed."+exception.getMessage().toString(), Toast.LENGTH_LONG).show();
									System.out.println("Login attempt failed."+exception.getMessage().toString());
					                   savePreferences(flightAfter.getId()+"fb",false);
					                   fbCheckBox.setChecked(false);
					            }
					     });              
							}
							
							
							   
							} 
							else 
							savePreferences(flightAfter.getId()+"fb",false);
						}
					});
					
					
					twCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
							
							if(arg1){
								// The dialog can't be cancelled. It is dismissed either below,
								// when a session already exists, or by authorizeTwitter's success
								// or failure callback.
								progressDialog = ProgressDialog.show(CurrentFlightDetails.this, "", "loading..");
								progressDialog.setCancelable(false);
								savePreferences(flightAfter.getId()+"tw",true);
								
								  // With an active session stored, later toggles skip
								  // authorization entirely.
								  if(Twitter.getSessionManager().getActiveSession() == null){
									
									  authorizeTwitter(twCheckBox);
									
								  }
								  else {
									  savePreferences(flightAfter.getId()+"tw",true);
									  progressDialog.dismiss();
									  
								  }
									
							} else
							savePreferences(flightAfter.getId()+"tw",false);
						}
					});
					
					
					smsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
						
							if(arg1){
								// SMS alerts need a non-blank "message" in MyProfile. Blank or
								// missing text (default "") rejects the choice, and unchecking the
								// box stores false through the else branch.
								String msg = getSharedPreferences("MyProfile", 0).getString("message", "");
								if(msg!=null && msg.trim().length()==0){
									Toast.makeText(CurrentFlightDetails.this, "Can't select this option as there is no SMS set. Please go to My Profile and setup your Assuring SMS first...", Toast.LENGTH_LONG).show();
									smsCheckBox.setChecked(false);
								}
							else
								savePreferences(flightAfter.getId()+"sms",true);
							}
							else
								savePreferences(flightAfter.getId()+"sms",false);
						}
					});
					
					// With no channel left checked, turning the switch off re-enters the switch
					// listener with false, which dismisses the popup and stores alert as false.
					clo.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// no alert channel selected, so the alert is turned off
							if(!fbCheckBox.isChecked() && !twCheckBox.isChecked() && !smsCheckBox.isChecked())
							{
								aSwitch.setChecked(false);
							}
							
							quick.dismiss();	
						}
					});
					
					// The popup is anchored to the switch itself.
					if(checked) {
						quick.show(aSwitch);
						savePreferences(flightAfter.getId()+"alert", true);
					}
			        else {
			        	quick.dismiss();
			        	savePreferences(flightAfter.getId()+"alert", false);
			        }
				}
				
			});
			
			
			lnImportantInfo.setOnClickListener(this);
			lnRate.setOnClickListener(this);
			lnReport.setOnClickListener(this);
			lnInFlight.setOnClickListener(this);
			seatNo = (TextView) findViewById(R.id.seatNo);
			class_ = (TextView) findViewById(R.id.class_);
			
			
			// Without in-flight service, both the row and the separator layout are hidden.
			if(!flightAfter.isHasInflight())
			{
				lnInFlight.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
			}
			
			checkInTextView = (TextView) findViewById(R.id.mobile_check_in_text_view);
			checkInTextView.setOnClickListener(this);
			
			manageBookingTextView = (TextView) findViewById(R.id.manage_booking_in_text_view);
			manageBookingTextView.setOnClickListener(this);

			
			frequentFlyerTextView = (TextView) findViewById(R.id.frequent_flyer_log_in_text_view);
			frequentFlyerTextView.setOnClickListener(this);
			// Links are fetched on every create; the three link rows only become visible in
			// getMobileServices.onPostExecute.
			new getMobileServices().execute();
		}
		
		
	}
	
	
	
	
	
	@Override
	public void onClick(View v) {
		// Built up front but used only by the three airline link cases.
		Intent webViewIntent = new Intent(this, AirlinesMobileServicesActivity.class);

		switch (v.getId()) {
		case R.id.lnRate:
			Log.d("ln", "lnRate");
			// The 120-hour limit applies only to flights not yet rated; an already-rated flight
			// skips it. Both cases still need checkIfFlightIsDeparted to return false.
			if(!flightAfter.isRated())
				if(!check120Hours()){
					Toast.makeText(this, 
							"Sorry! Flight Rating is allowed up till 5 days from flight date only.", 
							Toast.LENGTH_LONG).show();
					return;
				}
			
			// checkIfFlightIsDeparted returns true while now is still before the adjusted
			// departure, so true blocks rating here.
			if(checkIfFlightIsDeparted()){
				Toast.makeText(
						this, "Sorry! Flight Rating is allowed after flight departure only.", 
						Toast.LENGTH_LONG).show();
				return;
			}
			
			
			Intent intent = new Intent(this,Rating.class);
			intent.putExtra("flight_id", flightAfter.getId()); 
			intent.putExtra("flight_after", flightAfter);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
			break;
			
		case R.id.lnReport:
			Log.d("ln", "lnReport");
			// Unlike rating, reporting always checks both the 120-hour window and departure.
			if(!check120Hours()){
				Toast.makeText(
						this, "Sorry! Reporting Feedback @airline is allowed up till 5 days from flight date only.", 
						Toast.LENGTH_LONG).show();
				return;
			}
			
			if(checkIfFlightIsDeparted()){
				Toast.makeText(
						this, "Sorry! Reporting Feedback @airline is allowed after flight departure only.", 
						Toast.LENGTH_LONG).show();
				return;
			}
			
			Intent intentReport = new Intent(this,FlightReport.class);
			intentReport.putExtra("flight_id", flightAfter.getId()); 
			intentReport.putExtra("flight_after", flightAfter);
			startActivity(intentReport);
			overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
			break;
			
		case R.id.lnImportantInfo:
			
			Intent intentImportant = new Intent(this,ImportantFragmentActivity.class);
			intentImportant.putExtra("flight_id", flightAfter.getId()); 
			intentImportant.putExtra("flight_after", flightAfter);
			startActivity(intentImportant);
			overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
			break;
		case R.id.lnInFlight:
			Log.d("ln", "lnInFlight");
			// An actual departure of -1 marks a cancelled flight, and it ends the case before the
			// other checks.
			if(flightAfter.getActualDeparture() == -1)
			{
				Toast.makeText(this,"This flight is Canceled", Toast.LENGTH_LONG).show();
				break;
			}
			if(!flightAfter.isHasInflight())
			{
				Toast.makeText(this,"this has no inflight service", Toast.LENGTH_LONG).show();	
				
			}
			else if ( flightAfter.getSeatNo().length() == 0)
				
			{
				Toast.makeText(this,"you should enter the seat no before enter the inflight-service", Toast.LENGTH_LONG).show();	
			}
			else
				// the seat's QR code comes back in onActivityResult (request 0)
				startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 0);
			
		
			break;
		case R.id.mobile_check_in_text_view:
			// An empty string at the index fetches the links again instead of opening a page. An
			// empty list does nothing.
			if (airlineServices.size() != 0) {
				if (!airlineServices.get(0).equals("")) {
					webViewIntent.putExtra("selectedUrl", airlineServices.get(0));
					webViewIntent
							.putExtra("serviceTitle", "Mobile Check-In");
					startActivity(webViewIntent);
				} else
					new getMobileServices().execute();
			}
			break;

		case R.id.manage_booking_in_text_view:
			if (airlineServices.size() != 0) {
				if (!airlineServices.get(1).equals("")) {
					webViewIntent.putExtra("selectedUrl", airlineServices.get(1));
					webViewIntent
							.putExtra("serviceTitle", "Manage Booking");
					startActivity(webViewIntent);
				} else
					new getMobileServices().execute();
			}
			break;

		case R.id.frequent_flyer_log_in_text_view:
			if (airlineServices.size() != 0) {
				if (!airlineServices.get(2).equals("")) {
					webViewIntent.putExtra("selectedUrl", airlineServices.get(2));
					webViewIntent
							.putExtra("serviceTitle", "Frequent Flyer Login");
					startActivity(webViewIntent);
				} else
					new getMobileServices().execute();
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook and Twitter results are forwarded for every request, before the scan request is
		// checked.
		AppData.callbackManager.onActivityResult(requestCode, resultCode, data);
		
		if (authClient != null) {
			authClient.onActivityResult(requestCode, resultCode, data);
			
		}
		
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			 // The scan text is split on "--" and must give exactly six parts: airline, aircraft
			 // type, an unused part, two seat parts and the class. For example,
			 // "A--B--x--12--C--Economy" gives seat "12C" and class "Economy".
			 String contents = data.getStringExtra("SCAN_RESULT");
			 Log.d("qr code", "code:" + contents);
			 String[]date ;
			 try {
				// A null scan result makes split throw, and the catch reports that as a bad code.
				date = contents.split("--");
			} catch (Exception e) {
					Toast.makeText(this, "Error QR Code", Toast.LENGTH_LONG).show();
					return;
			}
			 
			 if(date.length == 6)
			 {
				// Airline and aircraft type must both match the stored flight, ignoring case,
				// before the seat is accepted.
				boolean ar =  flightAfter.getAirline().toLowerCase().equalsIgnoreCase(date[0].toLowerCase());
				boolean ac =  flightAfter.getAircraftType().toLowerCase().equalsIgnoreCase(date[1].toLowerCase());
				 if( ar && ac)
				 {
					 // The seat is shown at once; inFlightService puts back the stored seat and
					 // class if the server refuses it.
					 seatNo.setText(""+date[3]+date[4]);
					 class_.setText(date[5]);
					 new inFlightService(contents, ""+date[3]+date[4], date[5]).execute();
				 }
				 else
				 {
					 seatNo.setText("");
					 class_.setText("");
					 Toast.makeText(this, "Error flight", Toast.LENGTH_LONG).show();	 
				 }
		
			 }else
			 {
				 Toast.makeText(this, "Error QR Code", Toast.LENGTH_LONG).show();
				 seatNo.setText("");
				 class_.setText("");
				 
			 }
			 
		}
		
		
	}
	
	public void onClickHome(View v) {
		// Replaces this screen with Home and finishes it, so back does not return here.
		startActivity(new Intent(this, Home.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		 finish();
	}
	
	
	

	@Override
	public void onBackPressed() 
	{
		// Clears the three link-visibility flags set by getMobileServices, then opens MyFlights
		// instead of the default back behaviour.
		AppData.isManageBookingVisible=false;
		AppData.isFrequentFlyerVisible=false;
		AppData.isCheckInVisible=false;
		startActivity(new Intent(this,MyFlights.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		try {
			// Persists the shared AppData state; an IOException is only logged.
			AppData.saveData(this);
			Log.d("save", "data saved");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		try {
			// If the saved state can't be read or deserialized, loadMydata is used to rebuild it.
			AppData.loadData(this);
			Log.d("load", "data load");
		} catch (IOException e) {
			e.printStackTrace();
			AppData.loadMydata(this);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			AppData.loadMydata(this);
		}
	}

	
	
	private boolean loadSavedPreferences(String key)
	{
		// All flags live in the "MyProfile" file, the same file read elsewhere with mode 0, which
		// equals MODE_PRIVATE. A missing key gives false.
		SharedPreferences sharedPreferences = getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
		boolean checkBoxValue = sharedPreferences.getBoolean(key, false);
		return checkBoxValue;
	}

	private void savePreferences(String key,boolean value)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);

		// commit writes synchronously on the calling thread, so the value is stored before any
		// later read.
		editor.commit();
	}
	
	
	// true while now is within 120 hours of the scheduled departure shifted to local time
	public  boolean check120Hours(){
		
		// mGMTOffset is the device's raw offset in whole hours, which ignores daylight saving and
		// truncates, so +5:30 becomes 5.
		Calendar calendar = Calendar.getInstance();
		Calendar cArrival = Calendar.getInstance();
			
		TimeZone tz = calendar.getTimeZone();
		int mGMTOffset = (int) TimeUnit.HOURS.convert(tz.getRawOffset(), TimeUnit.MILLISECONDS);
		
		// The origin timezone comes from the stored Weather data for this flight.
		Weather weather = DBController.getInstant().getInfo(this, flightAfter);
		System.out.println("weather   "+weather);
		int mGMTDeparture = (int) weather.getOriginTimezone();
		// For example, a device at +1 and an origin at +4 give hour = -3, and the departure is
		// moved by hour - 1 = -4 hours.
		int hour = mGMTOffset - mGMTDeparture;
		cArrival.setTimeInMillis(flightAfter.getScheduledDeparture()*1000L); 
		
		System.out.println("hour  "+hour);
		System.out.println("mGMTDeparture  "+mGMTDeparture);
		System.out.println("mGMTOffset  "+mGMTOffset);
		
		cArrival.add(Calendar.HOUR, hour - 1);
		
		System.out.println("cArrival.getTime()"+cArrival.getTime());
		System.out.println("calendar.getTime()"+calendar.getTime());
		
		
		// HOUR is the 12-hour field, but the lenient Calendar rolls the overflow into the date, so
		// this moves the deadline 120 hours (5 days) past the adjusted departure.
		cArrival.set(Calendar.HOUR, cArrival.get(Calendar.HOUR) + 120);
		
		System.out.println("cArrival.getTime()"+cArrival.getTime());
		
		System.out.println("calendar.before(cArrival)  "+calendar.before(cArrival));
		
		// This is true while now is still before that deadline.
		return calendar.before(cArrival);
	}
	
	
	
	// true while now is before the scheduled departure shifted to local time
	private boolean checkIfFlightIsDeparted(){
		
		Calendar calendar = Calendar.getInstance();
		Calendar cArrival = Calendar.getInstance();
			
		TimeZone tz = calendar.getTimeZone();
		int mGMTOffset = (int) TimeUnit.HOURS.convert(tz.getRawOffset(), TimeUnit.MILLISECONDS);
		
		Weather weather = DBController.getInstant().getInfo(this, flightAfter);
		System.out.println("weather   "+weather);
		int mGMTDeparture = (int) weather.getOriginTimezone();
		// The same shift as check120Hours, without the 120 hours. A true result means the adjusted
		// departure is still ahead, and callers treat it as blocking.
		int hour = mGMTOffset - mGMTDeparture;
		cArrival.setTimeInMillis(flightAfter.getScheduledDeparture()*1000L); 
		
		System.out.println("hour  "+hour);
		System.out.println("mGMTDeparture  "+mGMTDeparture);
		System.out.println("mGMTOffset  "+mGMTOffset);
		
		cArrival.add(Calendar.HOUR, hour - 1);
		
		System.out.println("cArrival.getTime()"+cArrival.getTime());
		System.out.println("calendar.getTime()"+calendar.getTime());
		
		return calendar.before(cArrival);
	}
	
	
	
	

	private void authorizeTwitter(CheckBox checkBox) {
		// A new client on each call, kept in the field so onActivityResult can hand it the login
		// result.
		authClient = new TwitterAuthClient();
		authClient.authorize(this, new Callback<TwitterSession>() {

			@Override
			public void success(Result<TwitterSession> twitterSessionResult) {
				Log.e("twitter authorized", "ok");
				
				// Storing the session as active lets the Twitter box skip authorization next time.
				savePreferences(flightAfter.getId()+"tw",true);
				
				TwitterSession session = twitterSessionResult.data;
				((SessionManager<TwitterSession>) Twitter.getSessionManager())
						.setActiveSession(session);
				Toast.makeText(CurrentFlightDetails.this, "Twitter Authentication Done!", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				// The box is already checked here, so this does not fire its listener again.
				checkBox.setChecked(true);
			}

			@Override
			public void failure(TwitterException e) {
				Log.e("twitter authorized", "failure error", e);
				
				progressDialog.dismiss();
				Toast.makeText(CurrentFlightDetails.this, "Authorize Error", Toast.LENGTH_LONG).show();
				// Unchecking re-enters the Twitter listener with false, which stores "tw" as
				// false.
				checkBox.setChecked(false);
				
			}
		});
	}
	

	/**
	 * Fetches the airline's three web links for this flight's IATA code and number, then shows the
	 * matching rows.
	 */
	class getMobileServices extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(CurrentFlightDetails.this, "", "loading...");		
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// If the web call throws an IO or JSON error, the list stays this empty one, and
			// onPostExecute then changes nothing.
			airlineServices = new ArrayList<String>();
			try {
				System.out.println("hereeee");
				airlineServices = WebServices.getInstance().getAirLineMobileServices(CurrentFlightDetails.this, flightAfter.getAirlineIata(),""+flightAfter.getFlightNO() );
				System.out.println("Linkssss : "+airlineServices.get(0)+"\n"+airlineServices.get(1)+"\n"+airlineServices.get(2));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			progressDialog.dismiss();
			// A null result hides all three rows. A non-empty one shows each row whose URL is not
			// empty and sets its AppData flag, which onBackPressed clears.
			if (airlineServices != null) {
				if (airlineServices.size() != 0) {
					if (!airlineServices.get(0).equals("")) {
						AppData.isCheckInVisible = true;
						findViewById(R.id.mobile_check_in_linear_layout)
								.setVisibility(View.VISIBLE);
					}
					if (!airlineServices.get(1).equals("")) {
						AppData.isManageBookingVisible = true;
						findViewById(R.id.manage_booking_linear_layout)
								.setVisibility(View.VISIBLE);
					}
					if (!airlineServices.get(2).equals("")) {
						AppData.isFrequentFlyerVisible = true;
						findViewById(R.id.frequent_flyer_log_in_linear_layout)
								.setVisibility(View.VISIBLE);
					}
				}
			} else {
				findViewById(R.id.frequent_flyer_log_in_linear_layout).setVisibility(View.GONE);
				findViewById(R.id.manage_booking_linear_layout).setVisibility(View.GONE);
				findViewById(R.id.mobile_check_in_linear_layout).setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Checks the scanned seat (qrSeat.php), then turns the in-flight service on with the scanned
	 * code. Result: 1 active, -1 seat kept but not active, 0 seat refused, -2 request failed.
	 */
	class inFlightService extends AsyncTask<Void, Void, Integer> {
		String code, seat, classe;

		inFlightService(String code, String seat, String classe) {
			this.code = code;
			this.seat = seat;
			this.classe = classe;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(CurrentFlightDetails.this, "", "loading...");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// The seat check runs first. Only a passing seat is written into flightAfter, and
				// class is written only after activation succeeds.
				if (!WebServices.getInstance().inflightServiceSeatCheck(AppData.myData.getId(), flightAfter, seat))
					return 0;
				flightAfter.setSeatNo(seat);
				if (!WebServices.getInstance().activeInflightService(AppData.myData.getId(), code, flightAfter, classe))
					return -1;
				flightAfter.setClasse(classe);
				return 1;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only after an IO or JSON error.
			return -2;
		}

		@Override
		protected void onPostExecute(Integer result) {
			progressDialog.dismiss();
			// Both 1 and -1 changed the seat on flightAfter, so both save the flight to the
			// database.
			if (result == 1 || result == -1)
				DBController.getInstant().updateFlightAfter(CurrentFlightDetails.this, flightAfter);
			if (result == 1)
				Toast.makeText(CurrentFlightDetails.this, "In-flight service is active for seat " + seat, Toast.LENGTH_LONG).show();
			else if (result == -1)
				Toast.makeText(CurrentFlightDetails.this, "In-flight service can't be activated for this flight", Toast.LENGTH_LONG).show();
			else if (result == 0) {
				// A refused seat gives way to the flight's stored seat and class.
				seatNo.setText(flightAfter.getSeatNo());
				class_.setText(flightAfter.getClasse());
				Toast.makeText(CurrentFlightDetails.this, "Seat " + seat + " can't be taken on this flight", Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(CurrentFlightDetails.this, "Server Error, please try again later", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Downloads this user's rates for the flight without a progress dialog. Stored rates are
	 * replaced only when the server returns a non-empty list; null or empty leaves them as they
	 * are.
	 */
	class getRate extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			List<Rate> rates = null;
			try {
				rates = WebServices.getInstance().getAllRate(CurrentFlightDetails.this, AppData.myData.getId(), flightAfter);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (rates != null) {
				if(!rates.isEmpty())
				{
				// The old rates are removed before inserting, so the new list replaces them rather
				// than adding to them.
				DBController.getInstant().removeFlightRate(CurrentFlightDetails.this, flightAfter.getId());
				DBController.getInstant().insertRates(CurrentFlightDetails.this, rates);
				}
			}
			return null;
		
		}

		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
		}
		
	}
	
	
	class deleteFlight extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Local removal and the success path both depend on this flag; the server delete below
		 * runs whatever its value.
		 */
		boolean delete = false;
		
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(CurrentFlightDetails.this, "", "loading...");			
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				// Local removal from AppData and from the database happens only after the server
				// call returns without throwing.
				WebServices.getInstance().deleteCurrentFlight(AppData.myData.getId(), flightAfter);
				if(delete) {
					AppData.deleteFlightAfter(CurrentFlightDetails.this, flightAfter);
					DBController.getInstant().removeFlightAfter(CurrentFlightDetails.this, flightAfter.getId());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				// any other failure is swallowed and the current result is returned
			} finally {
				progressDialog.dismiss();
			}

			return delete;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the user is sent to MyFlights and this screen is finished; otherwise only
			// a toast is shown.
			if(result) {
				Toast.makeText(CurrentFlightDetails.this, "Flight deleted successful", Toast.LENGTH_LONG).show();
				startActivity(new Intent(CurrentFlightDetails.this, MyFlights.class));
				finish();
				}
			else
				Toast.makeText(CurrentFlightDetails.this, "Flight deleted faild", Toast.LENGTH_LONG).show();
			
		}
	}


@Override
protected void onResume() {
	// Adds nothing beyond the superclass.
	super.onResume();
}

}
