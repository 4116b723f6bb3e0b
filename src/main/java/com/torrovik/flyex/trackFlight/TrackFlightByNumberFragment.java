/*
 * Searches for one flight by airline, flight number and date. The airline field autocompletes from
 * AppData.airlines, the date field is filled only from a DatePickerDialog, and the search button
 * checks connectivity and the required fields before it starts searchByTrack. searchByTrack calls
 * WebServices.trackByFlight off the main thread and then either opens ImportantFragmentActivity
 * with the result or shows an alert. The calendar field holds the chosen date: the picker writes
 * it and the task reads it.
 */
package com.torrovik.flyex.trackFlight;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.R;
import com.torrovik.flyex.adapter.CustomAdapter;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TrackFlightByNumberFragment extends Fragment implements View.OnClickListener {
	private AutoCompleteTextView airlines;
	private EditText flightNumberEditeText,date;
	private ImageButton searchBtn;
	private Calendar calendar;
	private ProgressDialog progressDialog;
	/**
	 * Creation-time day values that seed every picker; onDateSet never updates them, so the picker
	 * always reopens on the day the view was created.
	 */
	private int year, month, daty;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_track_flight_by_number, container, false);
		airlines=(AutoCompleteTextView)view.findViewById(R.id.airlinesAutoCompleteTextView);
		flightNumberEditeText=(EditText)view.findViewById(R.id.flightNumEditText);
		date=(EditText)view.findViewById(R.id.dateFlightByNumBtn);
		// Removing the key listener stops keyboard input, so the date can change only through the
		// picker in onClick.
		date.setKeyListener(null);
		searchBtn=(ImageButton)view.findViewById(R.id.searchFlightByNumBtn);
		searchBtn.setOnClickListener(this);
		date.setOnClickListener(this);
		calendar = Calendar.getInstance();
		// Seconds are zeroed here; the hour and minute are fixed later in doInBackground.
		calendar.set(Calendar.SECOND, 0);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		daty = calendar.get(Calendar.DAY_OF_MONTH);
		// If airlines has not been loaded yet, no adapter is set and the field accepts plain text
		// with no suggestions.
		if (AppData.airlines != null) {
			CustomAdapter airlineAdapter = new CustomAdapter(getActivity(),
					R.id.tv_name, AppData.airlines);
			airlines.setAdapter(airlineAdapter);
		}

		// set current date into textview
		date.setText(daty+AppData.getDayOfMonthSuffix(daty)+new SimpleDateFormat(" MMMM yyyy").format(calendar.getTime()));
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchFlightByNumBtn:
			// Connectivity is checked before the fields, so an offline user sees only the toast
			// even when fields are empty.
			if(AppData.isConnectingToInternet(getActivity()))
			{
				if(checkData())
				new searchByTrack().execute();
			}
			else
			{
			Toast.makeText(getActivity(), "check internet connection", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.dateFlightByNumBtn:
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                    // Only year, month and day change; the hour and minute already stored in
                    // calendar are kept until the task overwrites them.
                    calendar.set(year,monthOfYear,dayOfMonth);
                    date.setText(dayOfMonth+AppData.getDayOfMonthSuffix(dayOfMonth)+new SimpleDateFormat(" MMMM yyyy").format(calendar.getTime()));
                }
            }, year, month, daty);
			datePickerDialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Tests the cases in order and shows one alert for the first that matches: both empty, then
	 * airline empty, then number empty. Text that is not numeric passes, for example "12A", which
	 * later makes parseInt throw.
	 */
	private boolean checkData() {
		if ((airlines.getText().toString().trim().length() == 0)
				&& (flightNumberEditeText.getText().toString().trim().length() == 0)) {
			AppData.showAlertDialog(getActivity(), "Missing Field(s)...",
					"Please select Airline and enter Flight Number of the flight you need to track",
					true);
			return false;
		} else if (airlines.getText().toString().trim().length() == 0) {
			AppData.showAlertDialog(getActivity(), "Missing Field(s)...",
					"Please select Airline of the flight you need to track",
					true);
			return false;
		} else if (flightNumberEditeText.getText().toString().trim()
				.length() == 0) {
			AppData.showAlertDialog(getActivity(), "Missing Field(s)...",
					"Please enter Flight Number of the flight you need to track",
					true);
			return false;
		}

		return true;
	}

	class searchByTrack extends
			AsyncTask<Void, Void, FlightAfter> {

		String errorMessage = "";
		boolean connectionFailed = false;
        long flight_id;
		protected void onPreExecute() {
			// Stored in the fragment field so that doInBackground can dismiss it in its finally
			// block.
			progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");

		}

		protected FlightAfter doInBackground(Void... params) {
			FlightAfter flightAfter = null;
			progressDialog.setCancelable(false);
            // Every search uses 13:00 local time on the chosen day, and dividing by 1000 turns
            // milliseconds into the seconds value sent to the service.
            calendar.set(Calendar.HOUR_OF_DAY,13);
            calendar.set(Calendar.MINUTE,0);
			long datee = calendar.getTimeInMillis()/1000;
			try {
					// The number is trimmed and parsed as an int, while the airline text is sent
					// untrimmed.
					flightAfter = WebServices.getInstance().trackByFlight(Integer.parseInt(flightNumberEditeText.getText().toString().trim()), datee,
							airlines.getText().toString());
			} catch (IllegalStateException e) {
				e.printStackTrace();
				errorMessage = "IllegalStateException" + e.toString();
			} catch (Throwable t) {
				t.printStackTrace();
				connectionFailed = t instanceof IOException;
			} finally {
				// Runs on every path, so the loading dialog closes whether the call succeeds or
				// throws.
				progressDialog.dismiss();
			}
			return flightAfter;
		}

		
		@Override
		protected void onPostExecute(FlightAfter flightAfter) {
			System.out.println("error message    " + errorMessage);
			// A null activity means the fragment is detached, so no alert or navigation is
			// attempted.
			if (getActivity() == null) {
				return;
			}
			// Checks run in order: connection error first, then an IllegalStateException message,
			// then the null result.
			if (connectionFailed) {
				AppData.showAlertDialog(getActivity(), "Connection Error",
						"Error in the internet connection\nPlease check it", true);
			}
			else if (errorMessage.length() != 0) {
                AppData.showAlertDialog(getActivity(), "Flight Not Found",
                        "Sorry, Please check flight details in search fields and try again.", true);
			}
			else {
				if (flightAfter != null) {
					// The result reaches ImportantFragmentActivity both through its static field
					// and as the "flight" extra, with -1 as flight_id.
					ImportantFragmentActivity.flightAfter = flightAfter;
					Intent intentImportant = new Intent(getActivity(),
							ImportantFragmentActivity.class);
                    intentImportant.putExtra("flight_id",-1l);
                    intentImportant.putExtra("flight", flightAfter);
					startActivity(intentImportant);
					getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);

				} else {
					AppData.showAlertDialog(getActivity(),
							"Flight Not Found",
							"Sorry, "+ airlines.getText() +" "+ flightNumberEditeText.getText()+" couldn't be found on our system! Please check flight details in search fields and try again." ,
							true);
				}
			}
		}
	}
}
