/*
 * Searches flights by origin, destination and date, and lists the results inside this page. Both
 * airport fields autocomplete from AppData.originDestination, and the date comes only from a
 * DatePickerDialog that writes the shared calendar field. The search button checks connectivity
 * and the required fields, then searchByTrack calls WebServices.TrackByRoute off the main thread.
 * A non-null result replaces the ListView adapter, and tapping a row opens
 * ImportantFragmentActivity for that flight.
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.R;
import com.torrovik.flyex.adapter.CustomAdapter;
import com.torrovik.flyex.adapter.TrackFlightRouteAdapter;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class TrackFlightByRouteFragment extends Fragment implements View.OnClickListener {
	private AutoCompleteTextView destination, origin;
	private EditText date;
	private ImageButton searchBtn;
	private Calendar calendar;
	private ListView listView;
	private int year, month, daty;

	private ProgressDialog progressDialog;

	/**
	 * Only calls super; all view setup happens in onCreateView.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_track_flight_by_route, container, false);
		destination = ((AutoCompleteTextView) view.findViewById(R.id.destinationAutoCompleteTextView));
		origin = ((AutoCompleteTextView) view.findViewById(R.id.originAutoCompleteTextView));
		date = ((EditText) view.findViewById(R.id.dateFlightByRouteBtn));
		date.setKeyListener(null);
		// Unlike the number page, this page shows its results in its own list instead of opening a
		// new screen straight away.
		listView = (ListView) view.findViewById(R.id.listView2);
		searchBtn = ((ImageButton) view.findViewById(R.id.searchFlightByRouteBtn));
		searchBtn.setOnClickListener(this);
		date.setOnClickListener(this);
		calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
		// These creation-time values seed every picker and are never updated, so the picker
		// reopens on the day the view was created.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		daty = calendar.get(Calendar.DAY_OF_MONTH);
		// One adapter instance serves both fields, so origin and destination offer the same
		// suggestions; without the data there are no suggestions and any text is accepted.
		if (AppData.originDestination != null) {
			CustomAdapter originandDestAdpter = new CustomAdapter(getActivity(), R.id.tv_name,
					AppData.originDestination);
			destination.setAdapter(originandDestAdpter);
			origin.setAdapter(originandDestAdpter);
		}

		// set current date into textview
		date.setText(daty+AppData.getDayOfMonthSuffix(daty)+new SimpleDateFormat(" MMMM yyyy").format(calendar.getTime()));

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchFlightByRouteBtn:
			// Connectivity is checked first, so an offline user gets only the toast and no field
			// alerts.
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
		case R.id.dateFlightByRouteBtn:
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                    // Keeps the stored hour and minute; doInBackground later resets them to 13:00.
                    calendar.set(year,monthOfYear,dayOfMonth);
                    date.setText(dayOfMonth+AppData.getDayOfMonthSuffix(dayOfMonth)+ new SimpleDateFormat(" MMMM yyyy").format(calendar.getTime()));
                }
            }, year, month, daty);
			datePickerDialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Shows one alert for the first case that matches: both empty, then origin empty, then
	 * destination empty. Origin and destination may be the same text.
	 */
	private boolean checkData() {
		if ((origin.getText().toString().trim().length() == 0)
				&& (destination.getText().toString().trim().length() == 0)) {
			AppData.showAlertDialog(getActivity(), "Missing Field(s)...",
					"Please select Origin and Destination of the flight you need to track",
					true);
			return false;
		} else if (origin.getText().toString().trim().length() == 0) {
			AppData.showAlertDialog(getActivity(), "Missing Field(s)...",
					"Please select Origin of the flight you need to track",
					true);
			return false;
		} else if (destination.getText().toString().trim().length() == 0) {
			AppData.showAlertDialog(getActivity(), "Missing Field(s)...",
					"Please select Destination of the flight you need to track",
					true);
			return false;
		}
		return true;
	}

	class searchByTrack extends
			AsyncTask<Void, Void, ArrayList<FlightAfter>> {

		String errorMessage = "";

		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");
		}

		protected ArrayList<FlightAfter> doInBackground(Void... params) {
			// This starts as an empty list, not null. If the call throws, errorMessage is set and
			// the generic alert is shown instead of replacing the rows. The not-found alert appears
			// only when the service itself returns null.
			ArrayList<FlightAfter> flightAfters = new  ArrayList<FlightAfter>();
			progressDialog.setCancelable(false);
            // Fixes the query to 13:00 local time on the chosen day; dividing getTimeInMillis by
            // 1000 gives seconds.
            calendar.set(Calendar.HOUR_OF_DAY,13);
            calendar.set(Calendar.MINUTE,0);
			long datee = calendar.getTimeInMillis()/1000;
			try {
				// Both texts are sent untrimmed, although checkData trims them to test for
				// emptiness.
				flightAfters = WebServices.getInstance().TrackByRoute(origin.getText().toString(), datee,
						destination.getText().toString());
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// IllegalStateException, JSONException and any other Throwable all set
				// errorMessage, which leads to the generic alert.
				errorMessage = "IllegalStateException" + e.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				errorMessage = "JSONException" + e.toString();
			} catch (Throwable t) {
				t.printStackTrace();
				errorMessage = "Throwable" + t.toString();
			} finally {
				// Runs on every path, so the loading dialog always closes before onPostExecute.
				progressDialog.dismiss();
			}
			return flightAfters;
		}

		@Override
		protected void onPostExecute(final ArrayList<FlightAfter> flightAfters) {
			System.out.println("error message    " + errorMessage);
			// Stops when the fragment is detached, since the alerts and intents below need an
			// activity.
			if (getActivity() == null) {
				return;
			}
			if (errorMessage.length() != 0) {
				AppData.showAlertDialog(getActivity(), "Flight Not Found!",
						"Sorry, Please check flight details in search fields and try again.",
						true);

			} else {
				// An empty list still replaces the adapter, so the list shows no rows and no alert
				// appears. The click listener captures this exact list, so each tap refers to the
				// results currently shown.
				if (flightAfters != null) {
					listView.setAdapter(new TrackFlightRouteAdapter(
							getActivity(), flightAfters));

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							// The clicked position is used directly as an index into flightAfters.
							FlightAfter flightAfter = flightAfters.get(position);
							ImportantFragmentActivity.flightAfter = flightAfter;
							System.out.println("after flight no  dd "
									+ flightAfter.getFlightNO());
							System.out.println("after flight date  dd "
									+ flightAfter.getDateUnix());
							Intent intentImportant = new Intent(
									getActivity(),
									ImportantFragmentActivity.class);
                            // Hands the flight over the same way the number page does: through the
                            // static field, the "flight" extra, and -1 as flight_id.
                            intentImportant.putExtra("flight_id",-1l);
							intentImportant.putExtra("flight", flightAfter);
							startActivity(intentImportant);
							getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
						}

					});

				}
				{
					// The braces above do not form an else, so this test runs after the non-null
					// branch and only a null result produces this route-specific message.
					if (flightAfters == null) {
						AppData.showAlertDialog(
								getActivity(),
								"Flight Not Found",
								"Sorry, No flights were found departing from "
										+ origin.getText()
										+ " to "
										+ destination.getText()
										+ " on the given date, "
										+ "Please check flight details in search fields and try again.",
								true);
					}

				}
			}
		}
	}
}
