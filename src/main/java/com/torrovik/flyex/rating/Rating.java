/*
 * Rating screen for one past flight: it loads the flight and its per-category ratings from the
 * local database, edits them in an expandable list, and walks the user through submitting them.
 * Submitting runs rateChecks, then saveDialog, then preRateDialog, then npsDialog. That chain
 * saves the rates and recommendation score, marks the flight rated and starts ShareReport to
 * upload pending ratings. The shared `data` map and `flightAfter` link the list adapter, the
 * checks and the saves. Sharing through Facebook, Twitter or the system share sheet is allowed
 * only once the flight is marked rated.
 */
package com.torrovik.flyex.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.NPS;
import com.torrovik.flyex.dataBase.Rate;
import com.torrovik.flyex.dataBase.RateCat;
import com.torrovik.flyex.dataBase.RateDateToUpload;
import com.torrovik.flyex.dataBase.RateType;
import com.torrovik.flyex.flightAfter.CurrentFlightDetails;
import com.torrovik.flyex.notification.NotificationValues;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class Rating extends Activity {

	/**
	 * Formats the flight date in the share text; it uses the device's default time zone, unlike
	 * the London-zoned header set in onCreate.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

	ProgressDialog	progressDialog;
	ExpandableListView expandableRating;
	private Button save;
	private TextView mTitle;
	FlightAfter flightAfter;
	/**
	 * Category name to that category's Rate objects for this flight. The adapter edits these
	 * objects in place; onBackPressed and npsDialog write them back, and rateChecks and
	 * rateBackChecks read them.
	 */
	HashMap<String, List<Rate>> data = new HashMap<String, List<Rate>>();
	private ImageButton facebookShare;
	private ImageButton twitterShare;
	NPS nps;
	/**
	 * Built by onClickShare and read later by updateStatus, so a tweet always carries the most
	 * recently built text.
	 */
	String share = "";
	String link;
	private String date;
	/**
	 * Created only in authorizeTwitter; onActivityResult forwards results to it only when it
	 * exists.
	 */
	private TwitterAuthClient authClient;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.rating);
		AppData.changeBackground(this, this.findViewById(R.id.ratingBg));

		save = (Button) findViewById(R.id.mSaveRateBtn);
		mTitle = (TextView) findViewById(R.id.mTitle);

		facebookShare = (ImageButton) findViewById(R.id.faceBookShareBtn);
		twitterShare = (ImageButton) findViewById(R.id.twitterShareBtn);
		// The Twitter button passes "g", which onClickShare routes to the system share-sheet
		// branch.
		twitterShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickShare("g");
			}
		});

		facebookShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickShare("f");
			}
		});

		mTitle.setText("Rate Flight");
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onClickSave();
			}
		});

		
		TextView textViewRatingFlightNumber = (TextView) findViewById(R.id.textViewRatingFlightNumber);

		// With no "flight_id" extra the default -1 skips the whole setup below, leaving
		// flightAfter, nps and the list unset.
		long id = getIntent().getLongExtra("flight_id", -1);
		if (id != -1) {
			// If the database has no row for this id, the serialized "flight_after" extra is used
			// instead.
			flightAfter = DBController.getInstant().getFlightAfter(this.getApplicationContext(), id);
			if (flightAfter == null) {
				flightAfter = (FlightAfter) getIntent().getExtras().getSerializable("flight_after");
			}
			
			// The header's day and month are computed in Europe/London time, so the shown date
			// matches that zone whatever the device zone.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
			// The stored date is in seconds; multiplying by 1000L gives milliseconds as a long
			// without int overflow.
			cal.setTimeInMillis(flightAfter.getDateUnix()*1000L);
			int day = cal.get(Calendar.DATE);
			SimpleDateFormat monthFormat = new SimpleDateFormat(" MMMM yyyy");
			monthFormat.setTimeZone(cal.getTimeZone());
			
			// The airline name is wrapped in an HTML font tag so Html.fromHtml colours just that
			// part. The day number gets its suffix from AppData before the month and year.
			textViewRatingFlightNumber.setText(Html.fromHtml("<font color='#ffbf00'>"+flightAfter.getAirlineName()+"</font> "+
					flightAfter.getAirlineIata()+" "+flightAfter.getFlightNO()+" - "+day+AppData.getDayOfMonthSuffix(day)+monthFormat.format(cal.getTime())));
			
			Log.d("fligh after", flightAfter.getId()+"");
			// This NPS object is held for the whole screen; npsDialog sets its score and
			// onBackPressed saves whatever it holds.
			nps = DBController.getInstant().getNPSIfNotCreated(this, flightAfter);


			expandableRating = (ExpandableListView) findViewById(R.id.expandableListViewAirLine);
			expandableRating.setGroupIndicator(null);
			expandableRating.setChildIndicator(null);
			expandableRating.setChildDivider(getResources().getDrawable(R.color.flight_bg));
			expandableRating.setDivider(getResources().getDrawable(android.R.color.white));
			expandableRating.setDividerHeight(1);

			// The expanded state is read before the list toggles it. An expanded group therefore
			// turns transparent as it collapses, and a collapsed one gets the highlight as it
			// opens. Returning false keeps the default expand/collapse.
			expandableRating.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					if (parent.isGroupExpanded(groupPosition)) {
						v.setBackgroundResource(android.R.color.transparent);
					} else {
						v.setBackgroundResource(R.color.flight_bg);
					}
					return false;
				}
			});

			// Returning true consumes child clicks, so rows react only to their own widgets.
			expandableRating.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					return true;
				}
			});

			Log.d("NPS rating",nps.getNps()+"");
			// The map must be filled before the adapter is created below, because the adapter
			// receives `data` directly.
			buildExpendableRating();
			
			System.out.println(""+flightAfter.isRated()+flightAfter.isFinished()+"  "+flightAfter.getActualArrival()+"  "+flightAfter.getActualDeparture());
			
			// A flight already marked rated gets a read-only adapter.
			boolean isEnable = true;
			if (flightAfter.isRated()) {
				isEnable = false;
			}
			
			expandableRating.setAdapter(new ExpanedableAdaptor(this, expandableRating, data, isEnable));

		}

	}

	/**
	 * Multiplies by screen density and adds 0.5 before truncating to round. For example, 10 at
	 * density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public int GetDipsFromPixel(float pixels) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pixels * scale + 0.5f);
	}

	/**
	 * If either database list is null, `data` stays empty, and rateChecks then treats the flight
	 * as having nothing rated.
	 */
	private void buildExpendableRating() {

		/*	
		 *  Building the expendTableRatingList
		 *  1. get the categories (e.g boarding , on-flight)
		 *  2. loop on the categories if the type category id = category id
		 *  	a. insert the returned rate from the select rate to the arrayList of the rating
		 *  3. insert the array list to the hashMap (key= the category name + value the arrayList of the rating)
		 */

		List<RateType> rateTypeList = DBController.getInstant().getAllRateType(this);
		// A category with no matching rate types still gets an entry, holding an empty list. Two
		// categories with the same name share one key, so the later one replaces the earlier.
		List<RateCat> categories = DBController.getInstant().getAllRateCat(this);
		if (categories != null && rateTypeList != null) {
			for (int x = 0; x < categories.size(); x++) {
				List<Rate> ratings = new ArrayList<>();
				for (int y = 0; y < rateTypeList.size(); y++) {
					if (categories.get(x).getId() == rateTypeList.get(y).getRateCat().getId()) {
						// Fetches the flight's Rate for this type; these objects are what the
						// adapter edits and what is later saved.
						ratings.add(DBController.getInstant().getRateIfNull(this.getApplicationContext(), flightAfter, rateTypeList.get(y)));
					}
				}
				data.put(categories.get(x).getCat(), ratings);
			}
		}
	}
	
	
	
	/**
	 * Checks run in order: cancelled flight (actual departure -1), already rated, then the
	 * 120-hour window. Only after all three pass does rateChecks validate the ratings.
	 */
	public void onClickSave() {
		if(flightAfter.getActualDeparture()==-1){
			Toast.makeText(this, "This flight is Canceled", Toast.LENGTH_LONG).show();
		}
		else if (flightAfter.isRated()) {
			Toast.makeText(this.getApplicationContext(), "This flight has already been rated and submitted before! ", Toast.LENGTH_LONG).show();
		}else if(!check120Hours()){
			Toast.makeText(this.getApplicationContext(), "can't rate after 120 hours of arrival time", Toast.LENGTH_LONG).show();
		}else {
			rateChecks();
		}

	}


	/**
	 * The dialog cannot be cancelled, so it closes only through OK. Each radio button maps to a
	 * score of 1 to 10; with none checked the score is 0 and nothing is saved.
	 */
	public void npsDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Overall Evaluation");
		alertDialogBuilder.setCancelable(false);//remove cancel ability
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_nps, null);
		
		TextView textViewNpsMessage = (TextView) view.findViewById(R.id.textViewNpsMessage);
		textViewNpsMessage.setText("Thanks for rating this flight! Please let us know on a scale from 1 to 10, how likely you would recommend "+flightAfter.getAirline()+" to others?");
		
		final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupNps);
		alertDialogBuilder.setView(view);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.r1:
					nps.setNps(1);
					break;
				case R.id.r2:
					nps.setNps(2);
					break;
				case R.id.r3:
					nps.setNps(3);
					break;
				case R.id.r4:
					nps.setNps(4);
					break;
				case R.id.r5:
					nps.setNps(5);
					break;
				case R.id.r6:
					nps.setNps(6);
					break;
				case R.id.r7:
					nps.setNps(7);
					break;
				case R.id.r8:
					nps.setNps(8);
					break;
				case R.id.r9:
					nps.setNps(9);
					break;
				case R.id.r10:
					nps.setNps(10);
					break;
				default:
					nps.setNps(0);
					break;
				}
				if (nps.getNps() == 0) {
					Toast.makeText(Rating.this, "Error value 0", Toast.LENGTH_LONG).show();
				}
				else {
					// Saves every category's rates, then the NPS, then marks the flight rated
					// before uploading. The flag must be set here because onClickShare and
					// onClickSave both depend on it.
					Collection<List<Rate>> collection = data.values();
					Log.d("collection rate", "size:" + collection.size());
					for (List<Rate> list : collection) {
						Log.d("list rate", "size:" + list.size());
						DBController.getInstant().updateRate(Rating.this.getApplicationContext(), list);
					}
					DBController.getInstant().updateNPS(Rating.this, nps);
					
					flightAfter.setRated(true);
					DBController.getInstant().updateFlightAfter(Rating.this, flightAfter);
					
					dialog.dismiss();
					
					// Upload runs off the main thread; the stored rating already holds even if
					// this fails.
					new ShareReport().execute();
					
				}
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	// ======= Sharing =====================================================================================================

	public void onClickShare(String provider) {
		
		// Sharing needs the rated flag, which npsDialog sets after a submit.
		if (flightAfter.isRated()) {
			
			// Ratings are re-read from the database by category, not taken from `data`.
			HashMap<RateCat, List<Rate>> ratesForFlight = DBController.getInstant().getRatesForFlight(this, flightAfter);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(flightAfter.getDateUnix()*1000L);	
			// The date uses the default-zone dateFormat, so near midnight it can differ from the
			// London date in the header.
			date = dateFormat.format(c.getTime());
			
			share = AppData.myData.getUsername() +" Rated " + flightAfter.getAirlineName() + " Flight No." +flightAfter.getFlightNO()+" - "+ date;
			
			link = "http://rating.example/new/rate/?air=" + Uri.encode(String.valueOf(flightAfter.getAirlineName())) +
					"&n=" + Uri.encode(String.valueOf(flightAfter.getFlightNO())) + "&d=" + flightAfter.getDateUnix()
					+ "&id="+ AppData.myData.getId();
	
			Set<RateCat> keys = ratesForFlight.keySet();
			// Each category's average is added to the total, but only non-zero averages raise the
			// count. Example: averages 4, 3 and 0 give 7 / 2 = 3.5, so unrated categories do not
			// drag the overall score down.
			float totalRate = 0;
			int count = 0; 
			for (RateCat cat : keys) {
				List<Rate> rates = ratesForFlight.get(cat);
				float categoryRate = 0;
				for (Rate rate : rates) {
					categoryRate = categoryRate + rate.getRate();
				}
				categoryRate = categoryRate / rates.size();
				totalRate += categoryRate;
				
				if (categoryRate != 0) {
					count++;
				}
			}
			
			totalRate = totalRate / count;
			// Always prints two decimals, and no integer digit is required. So 3.5 becomes "3.50"
			// and 0.75 becomes ".75".
			DecimalFormat f = new DecimalFormat("##.00");
			String formattedValue = f.format(totalRate);
			share = share + " as " +formattedValue+ "/5\n";
			share = share + link;
			Log.d("share", share);
			Log.d("link", link);
			
			// The progress dialog opens before either Twitter path because both the auth failure
			// and the post callbacks dismiss it.
			if (provider.equals("w")) {
				progressDialog = ProgressDialog.show(this, "", "loading..");
				if (Twitter.getSessionManager().getActiveSession() == null) {
					authorizeTwitter();
				}
				else {
					updateStatus();
				}
				
				
			}else if (provider.equals("g")) {
				// Hands the text to the system chooser; request code 20 comes back through
				// onActivityResult, where no branch handles it specially.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT,share);
				sendIntent.setType("text/plain");
				startActivityForResult(Intent.createChooser(sendIntent,"Invite using?"), 20);
				
			} else {
				// The Facebook text adds one line per category whose average is non-zero, plus the
				// overall value already formatted above.
				String facebookShare =  AppData.myData.getUsername() +" Rated " + flightAfter.getAirlineName() + " Flight No." +flightAfter.getFlightNO()+" - "+ date;
				float overAllRating = 0;
				String aspectsRate = "";
				for (RateCat cat : keys) {
					List<Rate> rates = ratesForFlight.get(cat);
					float categoryRate = 0;
					for (Rate rate : rates) {
						categoryRate = categoryRate + rate.getRate();
					}
					categoryRate = categoryRate / rates.size();
					overAllRating += categoryRate;
					if (categoryRate != 0) {
						aspectsRate = aspectsRate + cat.getCat()+" "+ categoryRate +"/5\n";
					}
				}
				
				overAllRating = overAllRating / 5;
				facebookShare += "\nOverall Flight Rating "+formattedValue+"/5 with the following details:\n";
				facebookShare += aspectsRate;
				facebookShare += "Download FlyEx today from [app link] and enjoy rating and sharing your flying experience";

				// Posts directly, or starts a login if the saved profile is not flagged as logged
				// into Facebook.
				shareOnFacebook(facebookShare);
			}
			
		} else {
			Toast.makeText(this, "Can't share before saving your flight rating! Please make sure to submit your flight rating first.", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Adds 120 to the 12-hour HOUR field of the scheduled departure, and the lenient Calendar
	 * carries the overflow into days. For example, 3 PM plus 120 hours gives 3 PM five days later.
	 * Returns true while now is before that moment.
	 */
	public boolean check120Hours() {
		Calendar now = Calendar.getInstance();
		Calendar cArrival = Calendar.getInstance();
		cArrival.setTimeInMillis(flightAfter.getScheduledDeparture()*1000L);
		
		// add 120h to the scheduled departure
		int addTo = cArrival.get(Calendar.HOUR) + 120;
		cArrival.set(Calendar.HOUR, addTo);
		if (now.before(cArrival)) {
			return true;
		}
		return false;
	}
	// =====================================================================================================================
	/*
	 * go to the home activity
	 */
	public void onClickHome(View view) {
		// Opens Home with a left slide and closes this screen.
		Intent i = new Intent(this, Home.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}



	/*
	 * in case of exit
	 * store data from the expendable rating to the database
	 */
	@Override
	public void onBackPressed() {
		// Rates and NPS are saved on back without setting the rated flag. Progress is therefore
		// kept but the flight stays unsubmitted.
		Collection<List<Rate>> collection = data.values();
		for (List<Rate> list : collection) {
			DBController.getInstant().updateRate(this.getApplicationContext(), list);
		}
		if (nps != null) {
			Log.d("nps save", nps.getNps()+"");
			DBController.getInstant().updateNPS(this, nps);
		}
		
		// super.onBackPressed is not called, so the screen closes only when rateBackChecks calls
		// finish.
		backIncompleteAspectDialog();
	}
	
	
	/*
	 * Save the app data with the instance state
	 * and load it again when the state is restored
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Persists the app-wide AppData to storage instead of putting anything in the bundle.
		super.onSaveInstanceState(outState);
		try {
			AppData.saveData(this);
			Log.d("save", "data saved");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// If the saved AppData cannot be read or deserialized, AppData.loadMydata is used as a
		// fallback.
		try {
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


	/*
	 * backIncompleteAspectDialog
	 * This is for back Button, when the user click back
	 * the dialog appears and asks the user
	 * what to do with the unsubmitted rating
	 * 
	 *  => hit by a back button
	 */
	private void backIncompleteAspectDialog() {
		rateBackChecks();
	}
	/*
	 * saveDialog
	 * this dialog appears when the user submits
	 * and some aspects are not rated
	 */
	private void saveDialog(boolean complete) {
		// With complete false the user is warned first. "Continue Rating" only closes the dialog,
		// while "Submit" goes on to the confirmation. A complete rating skips straight to the
		// confirmation.
		if(!complete) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Incomplete Rating...");
			alertDialogBuilder.setMessage("Please note that you didn't rate all flight aspects, meanwhile editing is not allowed after saving! Do you want to submit and close this flight rating? Or continue rating other aspects?");
			alertDialogBuilder.setPositiveButton("Continue Rating",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setNegativeButton("Submit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					preRateDialog();
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		else {
			preRateDialog();
		}
	}
	/**
	 * Last confirmation before the NPS dialog; "No" leaves everything unsaved as submitted.
	 */
	private void preRateDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Confirm");
		alertDialogBuilder.setMessage("Please note that you can't edit your rating after submitting.");
		alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				npsDialog();
			}
		});
		alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	/**
	 * doInBackground returns a code that onPostExecute turns into a message: -6 no connection, 1
	 * uploaded or already uploaded, -3 failure, and 0 or -1 passed on from rateFlight.
	 */
	class ShareReport extends AsyncTask<Void, Void, Integer> {

		/**
		 * Unsent NPS records. This field hides the activity's `nps` inside this task.
		 */
		List<NPS> nps;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Shares the activity's progressDialog field, which doInBackground dismisses on each
			// return path.
			progressDialog = ProgressDialog.show(Rating.this, "", "loading..");

		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			int x = 0;
			// With no connection the task stops before touching the database; the locally saved
			// rating stays pending.
			if(!AppData.isConnectingToInternet(Rating.this)){
				progressDialog.dismiss();
				return -6;
			}

			try {
				// A flight already flagged as uploaded skips all network work and reports 1.
				if (!flightAfter.isRatedUpdate()) {
					// Each pending entry carries its own FlightAfter and its category-to-rates
					// map.
					List<RateDateToUpload> maps = DBController.getInstant().server(Rating.this);
					if (maps != null && !maps.isEmpty()) {

						for (RateDateToUpload m : maps) {
							HashMap<RateCat, List<Rate>> ratesTo = m.getHashMap();
							Log.d("hash map size : ", ratesTo.size() + "");
							// This local flightAfter hides the activity field, which is why the
							// screen's flight is updated explicitly further down.
							FlightAfter flightAfter = m.getFlightAfter();


							boolean	sent = false;
							try {
								// Only a return of 1 counts as sent. Only after a sent entry are
								// the unsent NPS records pushed, and each is flagged and saved as
								// it succeeds.
								x = WebServices.getInstance().rateFlight(flightAfter, ratesTo, AppData.myData.getId());
    
								if (x != 1) {
									sent = false;
								} else {
									sent = true;
									nps = DBController.getInstant().getNPSNotUpdate(Rating.this);
									if (nps != null && !nps.isEmpty()) {
										for (NPS n : nps) {
											boolean updateNps = WebServices.getInstance().updateNps(AppData.myData.getId(), n);
											if (updateNps) {
												n.setUpdate(true);
												DBController.getInstant().updateNPS(Rating.this, n);
											}
										}
									}
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
								sent = false;
							} catch (IllegalStateException e) {
								e.printStackTrace();
								sent = false;
							} catch (IOException e) {
								e.printStackTrace();
								sent = false;
							} catch (JSONException e) {
								e.printStackTrace();
								sent = false;
							}

							// Both the entry's flight and the screen's flight take this entry's
							// result. With several entries, the screen's flag ends with the last
							// one: sent then failed leaves it false and yields -3.
							flightAfter.setRatedUpdate(sent);
							Rating.this.flightAfter.setRatedUpdate(sent);
							DBController.getInstant().updateFlightAfter(Rating.this, flightAfter);
						}
					}
					// Outside the loop this reads the activity's flight. If there were no pending
					// entries its flag is unchanged, so the result is -3.
					if (flightAfter.isRatedUpdate()) {
						x = 1;
					} else {
						x = -3;
					}
				}else{x = 1;}
			}catch(Throwable th){
				th.printStackTrace();
				progressDialog.dismiss();
				return -3;
			}
			progressDialog.dismiss();
			return x;
		}

		@Override
		protected void onPostExecute(Integer x) {
			super.onPostExecute(x);

			// Codes other than those handled here show nothing.
			if(x==-6){
				Toast.makeText(Rating.this,
						"No internet connection at the moment.... Your rating is now saved and will be automatically submitted once your data connection is back", 
						Toast.LENGTH_LONG).show();
			}
			else if (x == -1) {
				Toast.makeText(Rating.this, "Flight Not exit", Toast.LENGTH_LONG).show();
			}
			else if (x == 1) {
				AppData.showAlertDialog(Rating.this,"","Don't forget! You can share your flight rating with your friends on Facebook and/or twitter using 'Share' buttons",true);
			}
			else if (x == -3) {
				Toast.makeText(Rating.this, "Error please try again", Toast.LENGTH_LONG).show();

			}else if(x == 0){
				Toast.makeText(Rating.this, "Faild to add please try again", Toast.LENGTH_LONG).show();
			}
		}
	}

	// ====== facebook =========================================

	private void shareOnFacebook(String share) {
		// Reads the "isFacebookLogin" flag from the "MyProfile" preferences. When it is false, the
		// text goes to AppData.facebookAuthorized.
		SharedPreferences sp = getSharedPreferences("MyProfile", MODE_PRIVATE);
		boolean isFb = sp.getBoolean("isFacebookLogin", false);
		if (isFb) {
			Log.e("facebook permission",""+ AccessToken.getCurrentAccessToken().getPermissions());
			Log.e("facebook permission",""+ AccessToken.getCurrentAccessToken().getDeclinedPermissions());
			progressDialog = ProgressDialog.show(this, "", "sharing..");
			progressDialog.setCancelable(false);

			// The post is a photo of the launcher icon with the share text as its caption.
			Bitmap image = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher);
			SharePhoto photo = new SharePhoto.Builder().setBitmap(image).setCaption(share).build();
			SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
			// Every outcome dismisses the non-cancellable progress dialog, which would otherwise
			// stay on screen.
			ShareApi.share(content, new FacebookCallback<Sharer.Result>() {    
				@Override
				public void onSuccess(Sharer.Result result) {
					progressDialog.dismiss();
					Toast.makeText(Rating.this,"Your message  has successfully been shared on your facebook account! ",
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void onCancel() {
					progressDialog.dismiss();
				}

				@Override
				public void onError(FacebookException error) {
					progressDialog.dismiss();
					Toast.makeText(Rating.this, "Message not posted on Error Message " + "\n"
							+ error.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}else{
			AppData.facebookAuthorized(this,share);
		}

	}
	// ======== Facebook | Twitter results =======

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook callback manager always sees results; the Twitter client sees them only
		// after authorizeTwitter has created it.
		super.onActivityResult(requestCode, resultCode, data);
		AppData.callbackManager.onActivityResult(requestCode, resultCode, data);

		if (authClient != null) {
			authClient.onActivityResult(requestCode, resultCode, data);
		}

	}

	// ======== twitter =======

	private void authorizeTwitter() {
		// A new client is created on each attempt. On success the session is stored as active so
		// later shares skip login, and updateStatus posts.
		authClient = new TwitterAuthClient();
		authClient.authorize(Rating.this, new Callback<TwitterSession>() {

			@Override
			public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
				Log.e("twitter authorized", "ok");
				Twitter.getSessionManager().setActiveSession(result.data);
				updateStatus();
			}

			@Override
			public void failure(TwitterException e) {
				Log.e("twitter authorized", "failure error", e);
				// Closes the dialog opened in onClickShare, since no post will follow.
				progressDialog.dismiss();

			}
		});

	}

	private void updateStatus() {
		TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
		StatusesService statusesService = twitterApiClient.getStatusesService();

		// Posts the `share` text as a status; the null arguments leave the optional status
		// parameters unset.
		statusesService.update(share, null, null, null, null, null, null, null, null,
				new Callback<Tweet>() {

					@Override
					public void success(com.twitter.sdk.android.core.Result<Tweet> result) {
						progressDialog.dismiss();
						Toast.makeText(Rating.this, "Your rating of flight " +flightAfter.getAirlineName()+" "+flightAfter.getFlightNO()+ " has successfully been shared on your twitter account! ", 
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void failure(TwitterException exception) {
						progressDialog.dismiss();
						Log.e("twitter sharing", "failure error", exception);
						Toast.makeText(Rating.this, "Message not posted ", Toast.LENGTH_LONG).show();
					}

				});
	}
	
	// ========== rating checks ===============
	/*
	 * rateChecks
	 * on submit: every category must be either fully rated or not rated at all,
	 * and at least one category must be rated
	 */
	private void rateChecks(){
		
		// Counts the zero-valued (unrated) items per category. A fully unrated category counts as
		// "complete"; a partly rated one stops everything with an alert. Example: A [4,5] passes,
		// B [0,0] adds one, and C [3,0] triggers the alert naming C.
		Set<String> keys = data.keySet();
		int dataSize = data.size();
		int complete = 0;
		for (String cat : keys) {
			
			int catRatings = data.get(cat).size();
			int em = 0;
			// The map's iteration order is unspecified, so when several categories are partial,
			// which one is named is arbitrary.
			for (Rate rate : data.get(cat)) {
				if (rate.getRate() == 0) {
					em++;	
				}
			}
			if (em == catRatings) {
				complete++;
			}else if (em != 0) {
				AppData.showAlertDialog(Rating.this,"Incomplete Rating...","Can't submit with incomplete aspect rating, please complete rating all items under "+ cat +", then click 'Submit' if you wish to close this flight rating", true);
				return;
			} 
		}
		// If every category is unrated, which includes an empty map, nothing is submitted. If none
		// is unrated, the normal confirmation follows; a mix brings the warning first.
		if (complete== dataSize) {
			Toast.makeText(Rating.this, "Can't submit without rating any aspects!", Toast.LENGTH_LONG).show();
		}else if (complete == 0) {
			saveDialog(true);
		}else{
			saveDialog(false);
		}
	}
	
	/*
	 * rateBackChecks
	 * on back: decides whether to ask the user to discard, continue or submit
	 * depending on how much of the flight was rated
	 */
	private void rateBackChecks() {
		// The dialog is built up front but shown only for a partly rated category. "Discard"
		// schedules a reminder notification with 1 before closing.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Rating.this);
		alertDialogBuilder.setTitle("Incomplete Rating...");
		alertDialogBuilder.setMessage("Please note that you didn't complete/submit flight rating! Do you want to discard this flight rating Or continue rating?");
		alertDialogBuilder.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NotificationValues.setNotificationForRememberRate(Rating.this, flightAfter, 1);
				finish();
			}
		}); 
		alertDialogBuilder.setNegativeButton("Continue Rating", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}); 
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		Set<String> keys = data.keySet();
		int dataSize = data.size();
		int complete = 0;
		for (String cat : keys) {
			
			int catRatings = data.get(cat).size();
			int em = 0;
			for (Rate rate : data.get(cat)) {
				if (rate.getRate() == 0) {
					em++;	
				}
			}
			if (em == catRatings) {
				complete++;
			}else if (em != 0) {
				alertDialog.show();
				return;
			} 
		}
		// Nothing rated means nothing to lose, so the screen just closes.
		if (complete== dataSize) {
			Intent intent = new Intent(this, CurrentFlightDetails.class);
			finish();
		}else if (complete == 0 && !flightAfter.isUpdate()) {
			alertDialogBuilder.setTitle("UnSubmitted Rating!");
			alertDialogBuilder.setMessage("Please note that you didn't submit your flight rating! Do you want to discard this flight rating Or submit rating?");
			alertDialogBuilder.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}); 
			alertDialogBuilder.setNegativeButton("Submit", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					preRateDialog();
				}
			}); 
			AlertDialog alertDialog2 = alertDialogBuilder.create();
			alertDialog2.show();
		}else {
			finish();
		}
	}
	
	/**
	 * Uploads pending entries using the user id stored under "MyProfile". It sends the activity's
	 * flightAfter together with each entry's map, and records the result on that same flight.
	 */
	class UpdateRate extends AsyncTask<Void, Void, Void> {
		Context context;

		List<RateDateToUpload> maps;
		String errorMessage = "";

		public UpdateRate(Context context) {
			this.context = context;
		}

		@Override
		protected synchronized Void doInBackground(Void... params) {

			maps = DBController.getInstant().server(context);
			System.out.println("here");
			if (maps != null && !maps.isEmpty()) {
				if (!AppData.isConnectingToInternet(context)) {
					System.out.println("not connect");
				} else {
					for (RateDateToUpload m : maps) {
						HashMap<RateCat, List<Rate>> ratesTo = m.getHashMap();
						Log.d("hash map size : ", ratesTo.size() + "");

						boolean sent;
						try {
							long id = context.getSharedPreferences("MyProfile", Context.MODE_PRIVATE).getLong("id", -1);
							// With no stored id it returns at once; onPostExecute still runs and
							// opens the details screen.
							if (id == -1) {
								return null;
							}
							int x = WebServices.getInstance().rateFlight(flightAfter, ratesTo, id);
							if (x != 1) {
								sent = false;
							}else{sent = true;}

						} catch (ClientProtocolException e) {
							e.printStackTrace();
							sent = false;
						} catch (IllegalStateException e) {
							e.printStackTrace();
							sent = false;
						} catch (IOException e) {
							e.printStackTrace();
							sent = false;
						} catch (JSONException e) {
							e.printStackTrace();
							sent = false;
						}

						flightAfter.setRatedUpdate(sent);
						DBController.getInstant().updateFlightAfter(context, flightAfter);
					}
				}
			} else {
				System.out.println("null");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {

			// Runs on every outcome, success or not, passing the flight id so the details screen
			// can reload it.
			Intent intent = new Intent(Rating.this,CurrentFlightDetails.class);
			intent.putExtra("flight_id", flightAfter.getId());
			startActivity(intent);
			finish();
		}
	}

	
}
