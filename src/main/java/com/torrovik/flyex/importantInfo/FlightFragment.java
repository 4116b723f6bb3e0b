/*
 * Inflates the flight details layout and binds each of its text views and its progress bar to
 * static fields, so other code can reach them through the class without holding the fragment.
 * After binding, onCreateView asks ImportantFragmentActivity to load gate and terminal data and
 * then to fill in the flight dates. Each new inflation overwrites the static fields, so they point
 * at the views of the most recently created instance.
 */
package com.torrovik.flyex.importantInfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrovik.flyex.R;

public class FlightFragment extends Fragment {
	/**
	 * These are protected static, so classes in the same package can set their text directly; they
	 * stay null until onCreateView runs with a non-null container.
	 */
	protected static TextView textViewOriginArrival;
	protected static TextView textViewOriginArrivalTimeZone;
	protected static TextView textViewOriginArrivalTimePMOrAM;
	protected static TextView textViewOriginScheduled;
	protected static TextView textViewOriginScheduledTimeZone;
	protected static TextView textViewOriginScheduledTimePMOrAM;
	
	protected static TextView textViewOriginTerminal;
	protected static TextView textViewOriginTerminalGate;
	
	protected static TextView textViewDestinationArrival;
	protected static TextView textViewDestinationArrivalTimeZone;
	protected static TextView textViewDestinationArrivalTimePMOrAM;
	protected static TextView textViewDestinationScheduled;
	protected static TextView textViewDestinationScheduledTimeZone;
	protected static TextView textViewDestinationScheduledTimePMOrAM;
	
	protected static TextView textViewDestinationTerminal;
	protected static TextView textViewDestinationTerminalGate;
	
    protected static TextView textViewFlightStatus;
	protected static TextView textViewDuration;
	protected static TextView textViewScheduledDuration;
	
	protected static ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v;
		// With no parent container, nothing is inflated and null is returned, leaving every static
		// field as it was.
		if (container == null){
			return null;
		}
		else{
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			v = inflater.inflate(R.layout.info_flight, container, false);
			//set up progressbar and textviews
			textViewOriginArrival = (TextView) v.findViewById(R.id.textViewInfoOriginArrival);
			textViewOriginArrivalTimeZone = (TextView) v.findViewById(R.id.textViewInfoOriginArrivalTimeZone);
			textViewOriginArrivalTimePMOrAM = (TextView) v.findViewById(R.id.textViewInfoOriginArrivalTimePMOrAM);
			textViewOriginScheduled = (TextView) v.findViewById(R.id.textViewInfoOriginScheduled);
			textViewOriginScheduledTimeZone = (TextView) v.findViewById(R.id.textViewInfoOriginScheduledTimeZone);
			textViewOriginScheduledTimePMOrAM = (TextView) v.findViewById(R.id.textViewInfoOriginScheduledTimePMOrAm);
			textViewOriginTerminal = (TextView) v.findViewById(R.id.textViewDepartualTerminal);
			textViewOriginTerminalGate = (TextView) v.findViewById(R.id.textViewDepartualTerminalGate);
			textViewDestinationArrival = (TextView) v.findViewById(R.id.textViewInfoDestinationArrivale);
			textViewDestinationArrivalTimeZone = (TextView) v.findViewById(R.id.textViewInfoDestinationArrivaleTimeZone);
			textViewDestinationArrivalTimePMOrAM = (TextView) v.findViewById(R.id.textViewInfoDestinationArrivaleTimePMOrAM);
			textViewDestinationScheduled = (TextView) v.findViewById(R.id.textViewInfoDestinationScheduled);
			textViewDestinationScheduledTimeZone = (TextView) v.findViewById(R.id.textViewInfoDestinationScheduledTimeZone);
			textViewDestinationScheduledTimePMOrAM = (TextView) v.findViewById(R.id.textViewInfoDestinationScheduledTimePMOrAM);
			textViewDestinationTerminal = (TextView) v.findViewById(R.id.textViewArrivalTermianal);
			textViewDestinationTerminalGate = (TextView) v.findViewById(R.id.textViewArrivalTermianalGate);
			textViewFlightStatus = (TextView) v.findViewById(R.id.textViewInfoFlightStatus);
			textViewDuration = (TextView) v.findViewById(R.id.textViewInfoDuration);
			// Field and id names differ here: this field takes the view with id textViewDuration,
			// while textViewDuration above takes textViewInfoDuration.
			textViewScheduledDuration = (TextView) v.findViewById(R.id.textViewDuration);
			// This is the last lookup. The two ImportantFragmentActivity calls after it run only
			// once every field is bound: first setGateAndTerminal with gateweather, then
			// setFlightDate.
			progressBar  = (ProgressBar) v.findViewById(R.id.progressBarFlightInfo);
			//getAirportGate and flight time task
			ImportantFragmentActivity.setGateAndTerminal(ImportantFragmentActivity.gateweather);
			//set TextViews
			ImportantFragmentActivity.setFlightDate();
		}
		// The returned layout's views are the ones now held in the static fields.
		return  v;
	}
}
