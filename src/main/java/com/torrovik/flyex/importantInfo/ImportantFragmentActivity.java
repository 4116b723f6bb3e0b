/*
 * Shows one flight's details on two swipeable pages, flight info and travel aid, and keeps them
 * refreshed. onCreate gets the flight from the database or from the launching intent, builds the
 * pager and header, and starts a background task. Every 30 seconds that task fetches weather,
 * local times and currency data into the shared Weather object. After each fetch it hands off to
 * the UI thread, where static setters write the values into the views that FlightFragment and
 * TravelFragment expose as static fields. The static flightAfter, gateweather and context fields
 * are the state these setters and the fragments share, so they must be set before the first update
 * arrives.
 */
package com.torrovik.flyex.importantInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.Weather;
import com.torrovik.flyex.ranking.PagerAdapter;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ImportantFragmentActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private PagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private TextView mFlightInfo, mTravelAid, airlineText;
	/**
	 * The flight being shown, held statically so the static setters and the fragments can read it
	 * without a reference to this activity.
	 */
	public static FlightAfter flightAfter;
	/**
	 * Weather, time, gate and money data for the flight. The background tasks fill it in place and
	 * the setters read from it.
	 */
	public static Weather gateweather;
	private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();
	/**
	 * Used as the Picasso context in setWeather. onCreate sets it and onDestroy clears it.
	 */
	public static Context context;
	private TextView title;
	private ImageButton back;
	/**
	 * One formatter shared by all the static time setters. onCreate sets its zone to
	 * Europe/London, and the flight times set it to their airport's zone before formatting. Output looks like
	 * "03:07 pm", which the callers split into "03:07" and the marker.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aaa");
	private ImageView flightInfoUnderLine, travelAidUnderLine;
	/**
	 * Database row id from the "flight_id" extra, or -1 when the flight object itself was passed
	 * in the intent. onBackPressed also branches on it.
	 */
	private long id;
	/**
	 * Loop flag for GetWeather: the polling loop runs only while this is true.
	 */
	boolean b = false;
	/**
	 * Kept so onDestroy can cancel the polling task.
	 */
	private GetWeather weatherTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.important);
		AppData.changeBackground(this, findViewById(R.id.importantInfoBg));
		title = (TextView) findViewById(R.id.mTitle);
		title.setText("Flight Details");
		back = (ImageButton) findViewById(R.id.mBackBtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Must be set before the polling task starts, because setWeather uses it for Picasso.
		context = this;
		// Resets the shared formatter's zone, which setGateAndTerminal may have left at an
		// airport's zone from an earlier screen.
		dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		id = getIntent().getLongExtra("flight_id", -1);
		mFlightInfo = (TextView) findViewById(R.id.flightInfoTextView);
		mTravelAid = (TextView) findViewById(R.id.travelAidTextView);
		airlineText = (TextView) findViewById(R.id.airlineTextView);
		flightInfoUnderLine = (ImageView) findViewById(R.id.flightInfoUnderLine);
		travelAidUnderLine = (ImageView) findViewById(R.id.travelAidUnderLine);
		mFlightInfo.setOnClickListener(this);
		mTravelAid.setOnClickListener(this);
		travelAidUnderLine.setVisibility(View.GONE);
		mFlightInfo.setTextColor(getResources().getColor(R.color.text_color));
		System.out.println("id" + id);
		// With no id, the flight comes from the "flight" extra and its weather from the flight
		// object itself. getExtras() must be non-null here.
		if (id == -1) {
			flightAfter = (FlightAfter) getIntent().getExtras().get("flight");
			gateweather = flightAfter.getWeather();

		}

		if (id != -1) {
			flightAfter = DBController.getInstant().getFlightAfter(
					getApplicationContext(), id);
			// If the database has no row for this id, falls back to a serialized flight in the
			// "flight_after" extra. The database is still asked for its weather.
			if (flightAfter == null) {
				flightAfter = (FlightAfter) getIntent().getExtras()
						.getSerializable("flight_after");
			}
			gateweather = DBController.getInstant().getInfo(this, flightAfter);
		}
		// Creates the fragments after flightAfter and gateweather are set, so the fragments can
		// read them.
		intialiseViewPager();

		// getDateUnix is in seconds, so it is multiplied by 1000 for milliseconds. The day and
		// month are both taken in the London zone so they agree.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
		calendar.setTimeInMillis(flightAfter.getDateUnix() * 1000L);
		int daty = calendar.get(Calendar.DAY_OF_MONTH);
		SimpleDateFormat monthFormat = new SimpleDateFormat(" MMMM yyyy");
		monthFormat.setTimeZone(calendar.getTimeZone());
		// Header reads: airline name in amber, then IATA code, flight number, " - ", the day
		// number with AppData's suffix, then month and year. The format's leading space separates
		// the year part from the suffix.
		airlineText.setText(Html
				.fromHtml("<font color='#ffbf00'>"
						+ flightAfter.getAirlineName() + "</font> "
						+ flightAfter.getAirlineIata() + " "
						+ flightAfter.getFlightNO() + " - " + daty
						+ AppData.getDayOfMonthSuffix(daty)
						+ monthFormat.format(calendar
								.getTime())));

		// Set true before execute so the first loop check in doInBackground passes.
		b = true;
		weatherTask = new GetWeather();
		weatherTask.execute();
	}

	/**
	 * Clearing the flag here stops polling even when the activity finishes without being destroyed
	 * yet. The loop notices it on its next check.
	 */
	@Override
	public void finish() {
		super.finish();
		b = false;
	}

	@Override
	protected void onDestroy() {
		// Clears the flag before cancelling, so the InterruptedException from cancel ends the loop
		// instead of starting another round.
		b = false;
		if (weatherTask != null) {
			weatherTask.cancel(true);
		}
		// Clears the static context only if it still points to this instance, so a newer
		// instance's value is kept.
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists app data through AppData when the system saves state. An IOException is only
		// printed and does not stop the save of the bundle.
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
		// Reloads what onSaveInstanceState stored. Either failure is printed and the screen
		// continues with whatever is in memory.
		try {
			AppData.loadData(this);
			Log.d("load", "data load");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}


	// Method to add a TabHost
	private static void AddTab(ImportantFragmentActivity activity,
			TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		// Attach a Tab view factory to the spec
		tabSpec.setContent(activity.new TabFactory(activity));
		// Every tab gets a blank content view from TabFactory, so a tab shows nothing beyond its
		// indicator.
		tabHost.addTab(tabSpec);
	}

	/**
	 * First resets every tab to the unselected background and a white title, then marks only the
	 * current tab. The reset must come first, or the previously selected tab would keep its
	 * highlight.
	 */
	public void setTabColor(TabHost tabhost) {
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.fearfull_flying_tab_unselected);
			TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTextColor(Color.parseColor("#ffffff"));

		}
		tabhost.getTabWidget()
				.getChildAt(tabhost.getCurrentTab())
				.setBackgroundResource(R.drawable.fearfull_flying_tab_selected);
		TextView tv = (TextView) tabhost.getTabWidget()
				.getChildAt(tabhost.getCurrentTab())
				.findViewById(android.R.id.title);
		tv.setTextColor(getResources().getColor(R.color.text_color));

	}

	/**
	 * Formats minutes as zero-padded hours and minutes, e.g. 125 becomes "02h 05m" and 600 becomes
	 * "10h 00m". Hours are not capped at 24, so 1500 gives "25h 00m".
	 */
	public static String getDuration(long minutes) {
		String hours;
		System.out.println("minutes  " + minutes);
		if (minutes / 60 < 10) {
			hours = "0" + minutes / 60;
		} else {
			hours = "" + minutes / 60;
		}
		System.out.println((minutes / 60 < 10));
		System.out.println((minutes / 60));
		System.out.println("hours  " + hours);
		String min;
		if (minutes % 60 < 10) {
			min = "0" + minutes % 60;
		} else {
			min = "" + minutes % 60;
		}
		System.out.println((minutes % 60 < 10));
		System.out.println((minutes % 60));
		System.out.println("min  " + min);
		String duration = hours + "h " + min + "m";

		return duration;
	}

	/**
	 * Both arguments are in milliseconds. Each is truncated to whole minutes before subtracting,
	 * e.g. 180000 and 59999 give 3 - 0 = 3. The result is old minus new, so it is negative when
	 * oldDate is earlier.
	 */
	public static long differenceBetweenTwoDateInMinute(long oldDate,
			long newDate) {
		long different = (oldDate / 1000 / 60) - (newDate / 1000 / 60);

		return different;
	}

	/**
	 * date is in milliseconds. Adding 90 minutes adds 90 × 60000 = 5,400,000.
	 */
	public static long addMinutesToDate(long date, long addMinute) {
		long MILLIS_PER_MINUTE = 60L * 1000L;
		return date + addMinute * MILLIS_PER_MINUTE;
	}

	/**
	 * Skips null views, so callers can pass any fragment field whether or not it has been
	 * assigned.
	 */
	public static void setText(TextView textView, String text) {
		if (textView != null) {
			System.out.println("text  " + text);
			textView.setText(text);
		}
	}

	/**
	 * The two duration views are used without a null check, unlike the status view below.
	 * FlightFragment's views must exist before this runs.
	 */
	public static void setFlightDate() {
		FlightFragment.textViewDuration.setText(getDuration(flightAfter
				.getActualFlingHoursinMinutes()));
		FlightFragment.textViewScheduledDuration.setText(getDuration(flightAfter
				.getFlingHoursinMinutes()));

		// Writes the status only when the view exists and the status string is non-empty.
		if (FlightFragment.textViewFlightStatus != null
				&& !flightAfter.getStatus().isEmpty()) {
			ArrayList<String> status = AppData.convertStringToList(flightAfter
					.getStatus());
			// The converted list must hold at least two entries: a status code, then the text
			// shown for it.
			String statusCode = status.get(0);
			String statusData = status.get(1);
			// Color by code: green for L, S, A, AE and LE, red for C, AD and LD, purple for D, and
			// gray for DN, NO, R and U. Any other code leaves the view unchanged.
			if (statusCode.equals("L")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_green);
				FlightFragment.textViewFlightStatus.setText(statusData);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.GREEN);
			} else if (statusCode.equals("S")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_green);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.GREEN);
				FlightFragment.textViewFlightStatus.setText(statusData);
			} else if (statusCode.equals("C")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_red);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.RED);
				FlightFragment.textViewFlightStatus.setText(statusData);
			} else if (statusCode.equals("D")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_purple);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.parseColor("#ffaa66cc"));
				FlightFragment.textViewFlightStatus.setText(statusData);

			} else if (statusCode.equals("A")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_green);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.GREEN);
				FlightFragment.textViewFlightStatus.setText(statusData);

			} else if (statusCode.equals("AD")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_red);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.RED);
				FlightFragment.textViewFlightStatus.setText(statusData);

			} else if (statusCode.equals("AE")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_green);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.GREEN);
				FlightFragment.textViewFlightStatus.setText(statusData);

			} else if (statusCode.equals("LD")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_red);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.RED);
				FlightFragment.textViewFlightStatus.setText(statusData);

			} else if (statusCode.equals("LE")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_green);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.GREEN);
				FlightFragment.textViewFlightStatus.setText(statusData);

			} else if (statusCode.equals("DN")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_gray);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.GRAY);
				FlightFragment.textViewFlightStatus.setText(statusData);

			} else if (statusCode.equals("NO")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_gray);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.GRAY);
				FlightFragment.textViewFlightStatus.setText(statusData);

			} else if (statusCode.equals("R")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_gray);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.GRAY);
				FlightFragment.textViewFlightStatus.setText(statusData);

			} else if (statusCode.equals("U")) {
				FlightFragment.textViewFlightStatus
						.setBackgroundResource(R.drawable.departed_status_gray);
				FlightFragment.textViewFlightStatus
						.setTextColor(Color.GRAY);
				FlightFragment.textViewFlightStatus.setText(statusData);

			}
		}

	}

	/**
	 * Each time string is trimmed and split on whitespace. It needs at least three tokens (clock
	 * time, am/pm marker and zone), or indexing throws. An empty string leaves that side's views
	 * untouched.
	 */
	public static void setTime(Weather weather) {
		if (!weather.getTimeDestination().isEmpty()) {
			String[] destinationTime = weather.getTimeDestination().trim()
					.split("\\s+");
			setText(TravelFragment.textViewDestinationTime,
					destinationTime[0]);
			setText(TravelFragment.textViewDestinationTimeAMOrPm,
					destinationTime[1]);
			setText(TravelFragment.textViewDestinationTimeZone,
					destinationTime[2]);
		}
		if (!weather.getTimeOrigin().isEmpty()) {
			String[] originTime = weather.getTimeOrigin().trim().split("\\s+");
			System.out.println("weather.getTimeOrigin()  "
					+ weather.getTimeOrigin());
			System.out.println("originTime  " + originTime);

			setText(TravelFragment.textViewOriginTime, originTime[0]);
			setText(TravelFragment.textViewOriginTimePMOrPM, originTime[1]);
			setText(TravelFragment.textViewOriginTimeZone, originTime[2]);
		}

	}

	/**
	 * Temperatures get a "º" appended. A null view is skipped by setText.
	 */
	public static void setWeather(Weather weather) {

		setText(TravelFragment.textViewOriginWeather,
				weather.getWeatherOrigin()+"\u00ba");

		System.out.println("weather.getDestinationWeatherLogo()   "
				+ weather.getDestinationWeatherLogo());
		System.out.println("weather.getOriginWeatherLogo()  "
				+ weather.getOriginWeatherLogo());
		System.out.println("TravelFragment.destinationLogo  "
				+ TravelFragment.destinationLogo);
		System.out.println("TravelFragment.originLogo  "
				+ TravelFragment.originLogo);

		// Progress bars are hidden and icons loaded only when both logo views exist. Otherwise the
		// spinners stay visible until a later update.
		if (TravelFragment.destinationLogo != null
						&& TravelFragment.originLogo != null) {
			TravelFragment.originWeatherProgressBar.setVisibility(View.GONE);
			TravelFragment.destinationWeatherProgressBar
					.setVisibility(View.GONE);

			// Null or empty icon URLs are skipped, so the view keeps whatever image it already
			// had.
			if (weather.getDestinationWeatherLogo() != null)
				if (!weather.getDestinationWeatherLogo().isEmpty())
					Picasso.with(context)
							.load(weather.getDestinationWeatherLogo())
							.into(TravelFragment.destinationLogo);
			if (weather.getOriginWeatherLogo() != null)
				if (!weather.getOriginWeatherLogo().isEmpty())
					Picasso.with(context).load(weather.getOriginWeatherLogo())
							.into(TravelFragment.originLogo);
		}

		setText(TravelFragment.textViewDestinationWeather,
				weather.getWeatherDestination()+"\u00ba");
		// The origin map is hidden when the origin latitude is 0. The destination map is hidden
		// when the destination longitude is 0. Null map views are skipped.
		if (flightAfter.getOriginAirport_lat() == 0
				&& TravelFragment.originMapImageView != null)

			TravelFragment.originMapImageView.setVisibility(View.GONE);
		else if (TravelFragment.originMapImageView != null)
			TravelFragment.originMapImageView.setVisibility(View.VISIBLE);

		if (flightAfter.getDestinationAirport_lng() == 0
				&& TravelFragment.destinationMapImageView != null)
			TravelFragment.destinationMapImageView.setVisibility(View.GONE);
		else if (TravelFragment.destinationMapImageView != null)
			TravelFragment.destinationMapImageView.setVisibility(View.VISIBLE);

	}

	/**
	 * Whether the origin bar exists decides for both bars, so the destination bar must be present
	 * whenever the origin one is.
	 */
	public static void setMoney1(Weather weather) {

		if (TravelFragment.originMoney1ProgressBar != null) {
			TravelFragment.destinationMoney1ProgressBar
					.setVisibility(View.GONE);
			TravelFragment.originMoney1ProgressBar.setVisibility(View.GONE);
		}

		setText(TravelFragment.textViewDestinationMoney1,
				weather.getMoneyDestination1());
		setText(TravelFragment.textViewOriginMoney1, weather.getMoneyOrigin1());
	}

	/**
	 * Same pattern as setMoney1 for the second currency pair. The origin bar's presence gates
	 * hiding both bars.
	 */
	public static void setMoney2(Weather weather) {

		if (TravelFragment.originMoney2ProgressBar != null) {

			TravelFragment.destinationMoney2ProgressBar
					.setVisibility(View.GONE);
			TravelFragment.originMoney2ProgressBar.setVisibility(View.GONE);

		}

		setText(TravelFragment.textViewDestinationMoney2,
				weather.getMoneyDestination2());
		setText(TravelFragment.textViewOriginMoney2, weather.getMoneyOrigin2());
	}

	/**
	 * Each empty terminal or gate string is shown as "N/A". The four getters must return non-null
	 * strings.
	 */
	public static void setGateAndTerminal(Weather weather) {

		if (!weather.getTerminalDestination().isEmpty()) {
			setText(FlightFragment.textViewDestinationTerminal,
					weather.getTerminalDestination());
		} else {
			setText(FlightFragment.textViewDestinationTerminal,"N/A");
		}
		if (!weather.getGateDestination().isEmpty()) {
			setText(FlightFragment.textViewDestinationTerminalGate,
					weather.getGateDestination());
		} else {

			setText(FlightFragment.textViewDestinationTerminalGate, "N/A");
		}
		if (!weather.getTerminalOrigin().isEmpty()) {
			setText(FlightFragment.textViewOriginTerminal,
					weather.getTerminalOrigin());
		} else {
			setText(FlightFragment.textViewOriginTerminal, "N/A");

		}
		if (!weather.getGateOrigin().isEmpty()) {
			setText(FlightFragment.textViewOriginTerminalGate,
					weather.getGateOrigin());
		} else {
			setText(FlightFragment.textViewOriginTerminalGate, "N/A");

		}

		if (weather != null) {

			if (flightAfter.getActualDeparture() > 0) {
				// Times are epoch seconds; 0 means unknown and -1 cancelled, and both show "N/A".
				// Each clock is formatted in the zone its label names: the flight's own origin or
				// destination zone.
				Calendar time = Calendar.getInstance(TimeZone
						.getTimeZone(flightAfter.getOriginTimeZone()));
				// Because the formatter is static and shared, its zone must be set immediately
				// before each format. After this method it is left at the zone of the last branch
				// that formatted a time.
				dateFormat.setTimeZone(time.getTimeZone());
				time.setTimeInMillis(flightAfter.getActualDeparture() * 1000);
				Date currentLocalTime = time.getTime();

				// E.g. "09:45 am" splits into "09:45" and "am", and the marker is shown as "AM".
				// The zone label is the raw zone id from flightAfter.
				String[] dateString = dateFormat.format(currentLocalTime)
						.split("\\s+");
				setText(FlightFragment.textViewOriginArrival, dateString[0]);
				setText(FlightFragment.textViewOriginArrivalTimePMOrAM,
						dateString[1].toUpperCase());
				setText(FlightFragment.textViewOriginArrivalTimeZone,
						flightAfter.getOriginTimeZone());
			}
			else {

				setText(FlightFragment.textViewOriginArrival, "N/A");
				setText(FlightFragment.textViewOriginArrivalTimePMOrAM, "N/A");
			
				setText(FlightFragment.textViewOriginArrivalTimeZone, "N/A");
			}
			if (flightAfter.getActualArrival() > 0) {
				Calendar time = Calendar.getInstance(TimeZone
						.getTimeZone(flightAfter.getDestinationTimeZone()));
				dateFormat.setTimeZone(time.getTimeZone());
				time.setTimeInMillis(flightAfter.getActualArrival() * 1000);
				Date currentLocalTime = time.getTime();

				String[] dateString2 = dateFormat.format(currentLocalTime)
						.split("\\s+");
				setText(FlightFragment.textViewDestinationArrival,
						dateString2[0]);
				setText(FlightFragment.textViewDestinationArrivalTimePMOrAM,
						dateString2[1].toUpperCase());
			
				setText(FlightFragment.textViewDestinationArrivalTimeZone,
						flightAfter.getDestinationTimeZone());
			} else {

				setText(FlightFragment.textViewDestinationArrival, "N/A");
				setText(FlightFragment.textViewDestinationArrivalTimePMOrAM,
						"N/A");
			
				setText(FlightFragment.textViewDestinationArrivalTimeZone,
						"N/A");
			}
			if (flightAfter.getScheduledArrival() > 0) {
				Calendar time = Calendar.getInstance(TimeZone
						.getTimeZone(flightAfter.getDestinationTimeZone()));
				dateFormat.setTimeZone(time.getTimeZone());
				time.setTimeInMillis(flightAfter.getScheduledArrival() * 1000);
				Date currentLocalTime = time.getTime();

				String[] dateString2 = dateFormat.format(currentLocalTime)
						.split("\\s+");
				setText(FlightFragment.textViewDestinationScheduled,
						dateString2[0]);
				setText(FlightFragment.textViewDestinationScheduledTimePMOrAM,
						dateString2[1].toUpperCase());
			
				setText(FlightFragment.textViewDestinationScheduledTimeZone,
						flightAfter.getDestinationTimeZone());
			} else {

				setText(FlightFragment.textViewDestinationScheduled, "N/A");
				setText(FlightFragment.textViewDestinationScheduledTimePMOrAM,
						"N/A");
	
				setText(FlightFragment.textViewDestinationScheduledTimeZone,
						"N/A");
			}
			if (flightAfter.getScheduledDeparture() > 0) {
				Calendar time = Calendar.getInstance(TimeZone
						.getTimeZone(flightAfter.getOriginTimeZone()));
				dateFormat.setTimeZone(time.getTimeZone());
				time.setTimeInMillis(flightAfter.getScheduledDeparture() * 1000);
				Date currentLocalTime = time.getTime();

				String[] dateString = dateFormat.format(currentLocalTime)
						.split("\\s+");
				setText(FlightFragment.textViewOriginScheduled, dateString[0]);
				setText(FlightFragment.textViewOriginScheduledTimePMOrAM,
						dateString[1].toUpperCase());
	
				setText(FlightFragment.textViewOriginScheduledTimeZone,
						flightAfter.getOriginTimeZone());
			} else {

				setText(FlightFragment.textViewOriginScheduled, "N/A");
				setText(FlightFragment.textViewOriginScheduledTimePMOrAM, "N/A");
		
				setText(FlightFragment.textViewOriginScheduledTimeZone, "N/A");
			}

		}

	}

	/**
	 * Opens Home with a slide-from-left animation and closes this screen, so Back from Home does
	 * not return here.
	 */
	public void onClickHome(View v) {
		Intent intent = new Intent(this, Home.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);

		finish();
	}

	/**
	 * Both branches finish. Only a flight passed directly in the intent (no id) gets the slide
	 * transition.
	 */
	@Override
	public void onBackPressed() {

		if (id == -1) {
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		} else {
			finish();
		}

	}

	/**
	 * Returns a fresh zero-size empty view for every tag, so tabs built with it carry no content
	 * of their own.
	 */
	class TabFactory implements TabHost.TabContentFactory {

		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

	}

	/**
	 * Maintains extrinsic info of a tab's construct
	 */
	private class TabInfo {
		private String tag;
		

		/**
		 * Only the tag is stored. The class and args parameters are not kept.
		 */
		TabInfo(String tag, Class<?> clazz, Bundle args) {
			this.tag = tag;
		

		}

	}

	/**
	 * Page 0 is FlightFragment and page 1 is TravelFragment. onClick and onPageSelected rely on
	 * these indexes. The activity listens for page changes so that swiping updates the header
	 * styling.
	 */
	private void intialiseViewPager() {

		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, FlightFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, TravelFragment.class.getName()));
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);
		mViewPager = (ViewPager) super.findViewById(R.id.tabviewpager);
		mViewPager.setAdapter(this.mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Tapping a header label highlights it, whitens the other and switches the pager. The
	 * underline of the chosen label is shown and the other is hidden.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.flightInfoTextView:
			travelAidUnderLine.setVisibility(View.GONE);
			flightInfoUnderLine.setVisibility(View.VISIBLE);
			mFlightInfo.setTextColor(getResources().getColor(
					R.color.text_color));
			mTravelAid.setTextColor(getResources().getColor(
					android.R.color.white));
			// When this changes the page, ViewPager also calls onPageSelected, which applies the
			// same styling again.
			mViewPager.setCurrentItem(0);
			break;

		case R.id.travelAidTextView:
			travelAidUnderLine.setVisibility(View.VISIBLE);
			flightInfoUnderLine.setVisibility(View.GONE);
			mTravelAid.setTextColor(getResources()
					.getColor(R.color.text_color));
			mFlightInfo.setTextColor(getResources().getColor(
					android.R.color.white));

			mViewPager.setCurrentItem(1);
			break;

		}

	}

	/**
	 * Keeps the header in step when the user swipes instead of tapping. Positions other than 0 and
	 * 1 change nothing.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {
			travelAidUnderLine.setVisibility(View.GONE);
			flightInfoUnderLine.setVisibility(View.VISIBLE);
			mFlightInfo.setTextColor(getResources().getColor(
					R.color.text_color));
			mTravelAid.setTextColor(getResources().getColor(
					android.R.color.white));
		} else if (position == 1) {
			travelAidUnderLine.setVisibility(View.VISIBLE);
			flightInfoUnderLine.setVisibility(View.GONE);
			mTravelAid.setTextColor(getResources()
					.getColor(R.color.text_color));
			mFlightInfo.setTextColor(getResources().getColor(
					android.R.color.white));
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * One-off load behind a modal "Loading..." dialog. It fetches weather and time, then both
	 * currency pairs, stores the result through DBController, and then starts the polling task.
	 */
	class GetWeatherFirst extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(
					ImportantFragmentActivity.this, "", "Loading...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Every exception is caught and printed, so onPostExecute always runs and the dialog
			// is always dismissed. The steps after a failing call are skipped for this load.
			try {
				WebServices.getInstance().getWeatherAndTime(
						ImportantFragmentActivity.this,
						ImportantFragmentActivity.flightAfter,
						ImportantFragmentActivity.gateweather);
				WebServices.getInstance().getMoney1(
						ImportantFragmentActivity.flightAfter,
						ImportantFragmentActivity.gateweather);
				WebServices.getInstance().getMoney2(
						ImportantFragmentActivity.flightAfter,
						ImportantFragmentActivity.gateweather);
				DBController.getInstant().updateInfo(
						ImportantFragmentActivity.this,
						ImportantFragmentActivity.gateweather);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			progressDialog.dismiss();
			// The flag must be true before the new task starts, or its loop would exit at once.
			b = true;
			new GetWeather().execute();
		}
	}


	// Refreshes weather, local time and currency data every 30 seconds until the activity finishes or is destroyed
	class GetWeather extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Keeps polling while b is true. onCreate sets it before starting this task and
			// finish() and onDestroy clear it. onDestroy also cancels the task, which interrupts
			// the 30-second sleep so the loop ends promptly.
			while (b) {
				try {
					WebServices.getInstance().getWeatherAndTime(
							ImportantFragmentActivity.this,
							ImportantFragmentActivity.flightAfter,
							ImportantFragmentActivity.gateweather);

					publishProgress(1);
					WebServices.getInstance().getMoney1(
							ImportantFragmentActivity.flightAfter,
							ImportantFragmentActivity.gateweather);
					publishProgress(2);
					WebServices.getInstance().getMoney2(
							ImportantFragmentActivity.flightAfter,
							ImportantFragmentActivity.gateweather);
					publishProgress(3);

					// If any fetch throws, the rest of the round and this sleep are skipped, and
					// the next round starts at once. The InterruptedException raised by cancel is
					// caught by the general Exception branch.
					Thread.sleep(30000L);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Runs on the UI thread, which is why the static setters may touch fragment views here. 1
		 * refreshes times and weather, 2 the first currency pair, and 3 the second. Each matches
		 * the fetch that just finished in doInBackground.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			switch (values[0]) {
			case 0:
				setFlightDate();
				break;
			case 1:
				setTime(ImportantFragmentActivity.gateweather);
				setWeather(ImportantFragmentActivity.gateweather);

				break;
			case 2:
				setMoney1(ImportantFragmentActivity.gateweather);
				break;
			case 3:
				setMoney2(ImportantFragmentActivity.gateweather);
				break;

			}
		}

	}

}
