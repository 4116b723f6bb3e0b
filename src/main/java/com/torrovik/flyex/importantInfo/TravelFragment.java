/*
 * Builds the travel info screen by inflating a layout, binding its origin and destination views to
 * static fields, and filling the country and airport-code labels from
 * ImportantFragmentActivity.flightAfter straight away. This class writes no text into the time,
 * weather and currency views; it only binds them. A refresh button swaps which of the two
 * exchange-rate panels is visible, and the origin flag tracks which one is showing. Two map images
 * open the airport coordinates in the Google Maps app when tapped, and each is hidden when a
 * coordinate of flightAfter is zero.
 */
package com.torrovik.flyex.importantInfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrovik.flyex.R;

public class TravelFragment extends Fragment {
	/**
	 * These are protected static, so classes in the same package can write into these views
	 * without a reference to the fragment; each inflation replaces them.
	 */
	protected static TextView textViewOrigin;
	protected static TextView textViewOriginCode;
	protected static TextView textViewOriginTime;
	protected static TextView textViewOriginTimeZone;
	protected static TextView textViewOriginTimePMOrPM;
	protected static TextView textViewOriginWeather;
	protected static TextView textViewOriginMoney1;
	protected static TextView textViewOriginMoney2;
	protected static ProgressBar originWeatherProgressBar;
	protected static ProgressBar originMoney1ProgressBar;
	protected static ProgressBar originMoney2ProgressBar;

	protected static TextView textViewDestination;
	protected static TextView textViewDestinationCode;
	protected static TextView textViewDestinationTime;
	protected static TextView textViewDestinationTimeZone;
	protected static TextView textViewDestinationTimeAMOrPm;
	protected static TextView textViewDestinationWeather;
	protected static TextView textViewDestinationMoney1;
	protected static TextView textViewDestinationMoney2;
	protected static ProgressBar destinationWeatherProgressBar;
	protected static ProgressBar destinationMoney1ProgressBar;
	protected static ProgressBar destinationMoney2ProgressBar;
	protected static ImageView originLogo;
    protected static ImageView destinationLogo;
    protected static ImageView originMapImageView;
    protected static ImageView destinationMapImageView;
	/**
	 * These are instance fields, unlike the views above, because only this fragment's click
	 * handler uses them.
	 */
	private LinearLayout originExchangeRateLayout;
	private LinearLayout destinationExchangeRateLayout;
	private ImageButton exchangeMoney;
	protected static ProgressBar progressBar;
	/**
	 * Records which exchange-rate panel the refresh button last left visible: true for the origin
	 * panel, false for the destination panel. It starts true and is not restored from
	 * savedInstanceState.
	 */
	public boolean origin=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout v;
		// With no container, nothing is built, every static field keeps its previous value, and
		// flightAfter is not read.
		if(container==null){
			return null;
		}else{
			// The cast requires info_travel to have a LinearLayout root; any other root type
			// throws ClassCastException.
			v = (LinearLayout) inflater.inflate(R.layout.info_travel, container, false);
			originExchangeRateLayout =  (LinearLayout) v.findViewById(R.id.originRateLayout);
			destinationExchangeRateLayout =  (LinearLayout) v.findViewById(R.id.destinationRateLayout);
			exchangeMoney = (ImageButton) v.findViewById(R.id.refreshBtn);
			
			exchangeMoney.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each tap flips the panels. Starting from origin=true, the first tap hides
					// the origin rates, shows the destination rates and sets origin to false; the
					// next tap reverses this.
					if(origin){
						originExchangeRateLayout.setVisibility(View.GONE);
						destinationExchangeRateLayout.setVisibility(View.VISIBLE);
						origin=false;
					}else{
						originExchangeRateLayout.setVisibility(View.VISIBLE);
						destinationExchangeRateLayout.setVisibility(View.GONE);
						origin=true;
					}
				}
			});
			
			textViewOrigin = (TextView) v.findViewById(R.id.textViewInfoOrigin);
			textViewOriginCode        = (TextView) v.findViewById(R.id.textViewInfoOriginCode);
			textViewOriginTime        = (TextView) v.findViewById(R.id.textViewInfoOriginTime);
			textViewOriginTimeZone    = (TextView) v.findViewById(R.id.textViewInfoOriginTimeZone);
			textViewOriginTimePMOrPM  = (TextView) v.findViewById(R.id.textViewInfoOriginTimeAMOrPM);
			textViewOriginWeather     = (TextView) v.findViewById(R.id.textViewInfoOriginWeather);
			textViewOriginMoney1      = (TextView) v.findViewById(R.id.textViewInfoOriginMoney1);
			textViewOriginMoney2      = (TextView) v.findViewById(R.id.textViewInfoOriginMoney2);
			originWeatherProgressBar  = (ProgressBar) v.findViewById(R.id.originWeatherProgress);
            originMoney1ProgressBar   = (ProgressBar) v.findViewById(R.id.originMony1Progress);
            originMoney2ProgressBar   = (ProgressBar) v.findViewById(R.id.originMoney2Progress);
            textViewDestination = (TextView) v.findViewById(R.id.textViewInfoDestination);
            originLogo = (ImageView) v.findViewById(R.id.originlogo);
            destinationLogo= (ImageView) v.findViewById(R.id.destinationlogo);
			textViewDestinationCode        = (TextView) v.findViewById(R.id.textViewInfoDestinationCode);
			textViewDestinationTime        = (TextView) v.findViewById(R.id.textViewInfoDestinationTime);
			textViewDestinationTimeZone    = (TextView) v.findViewById(R.id.textViewInfoDestinationTimeZone);
			textViewDestinationTimeAMOrPm  = (TextView) v.findViewById(R.id.textViewInfoDestinationTimeAMOrPM);
			textViewDestinationWeather     = (TextView) v.findViewById(R.id.textViewInfoDestinationWeather);
			textViewDestinationMoney1      = (TextView) v.findViewById(R.id.textViewInfoDestinationMoney1);
			textViewDestinationMoney2      = (TextView) v.findViewById(R.id.textViewInfoDestinationMoney2);
			destinationWeatherProgressBar  = (ProgressBar) v.findViewById(R.id.destinationWeatherProgress);
            destinationMoney1ProgressBar   = (ProgressBar) v.findViewById(R.id.destinationMoney1Progress);
            destinationMoney2ProgressBar   = (ProgressBar) v.findViewById(R.id.destinationMoney2Progress);
            
            // The labels are filled from flightAfter during view creation, so it must be non-null
            // by now or a NullPointerException is thrown here.
            textViewOrigin.setText ( ImportantFragmentActivity.flightAfter.getOrigincountry()); // Origin Country
            // The code and name are joined as "(CODE) Name", so code ABC with name Sample City
            // displays as "(ABC) Sample City".
            textViewOriginCode.setText("(" + ImportantFragmentActivity.flightAfter.getOriginCode() + ") " + ImportantFragmentActivity.flightAfter.getOrigin()); // Origin code
            textViewDestination.setText (ImportantFragmentActivity.flightAfter.getDestinationcountry()); // destiantion country
            textViewDestinationCode.setText ("(" + ImportantFragmentActivity.flightAfter.getDestinationCode() + ") " + ImportantFragmentActivity.flightAfter.getDestination()); // destiantion code
			
			originMapImageView = (ImageView) v.findViewById(R.id.origin_map_image_view);
            destinationMapImageView = (ImageView) v.findViewById(R.id.destination_map_image_view);
            
            // An origin latitude of exactly 0 hides the origin map image; its click listener below
            // is still attached.
            if(ImportantFragmentActivity.flightAfter.getOriginAirport_lat() == 0)
                originMapImageView.setVisibility(View.GONE);

            // The destination map image is hidden when the destination longitude is exactly 0.
            if(ImportantFragmentActivity.flightAfter.getDestinationAirport_lng() == 0)
                destinationMapImageView.setVisibility(View.GONE);

            // Coordinates are read from flightAfter when the image is tapped, not when the view is
            // created.
            originMapImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //User clicked the map
                    Uri gmmIntentUri = Uri.parse("geo:" + ImportantFragmentActivity.flightAfter.getOriginAirport_lat() + "," + ImportantFragmentActivity.flightAfter.getOriginAirport_lng());
                    // The geo URI comes from string concatenation, so latitude 59.5 and longitude
                    // 10.25 give geo:59.5,10.25, which is sent as an ACTION_VIEW intent.
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // setPackage limits the intent to the Google Maps app instead of any app that
                    // handles geo URIs.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    // resolveActivity returns null when no installed activity can handle the
                    // intent, for example when Google Maps is absent; the tap then does nothing
                    // instead of startActivity throwing.
                    if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            });

            // Works like the origin handler, but uses the destination coordinates.
            destinationMapImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //User clicked the map
                    Uri gmmIntentUri = Uri.parse("geo:" + ImportantFragmentActivity.flightAfter.getDestinationAirport_lat() + "," + ImportantFragmentActivity.flightAfter.getDestinationAirport_lng());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            });

		}
		// The LinearLayout root is returned with both listeners attached and the four labels
		// already set.
		return v;
	}
	
	

}
