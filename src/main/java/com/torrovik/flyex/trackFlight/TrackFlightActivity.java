/*
 * Runs a two-page flight tracking screen: page 0 searches by flight number and page 1 searches by
 * route. Tapping a header text moves the pager, and any page change reaches onPageSelected, which
 * applies the same underline and colour styling as onClick, so the header stays in step with the
 * visible page. AppData is written in onSaveInstanceState and read back in onRestoreInstanceState,
 * and also in onCreate whenever a saved state exists. Back navigation picks a home screen from a
 * stored registration type and finishes this activity.
 */
package com.torrovik.flyex.trackFlight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.ranking.PagerAdapter;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class TrackFlightActivity extends AppCompatActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
	private TextView mTitle,flightNumTextView,flightRouteTextView;
	private ImageView flightNumUnderLine,flightRouteUnderLine;
	private SharedPreferences sharedPreferences;


	/**
	 * Sets the header to the page 0 look (route underline hidden, number text highlighted, route
	 * text white) because the pager starts on item 0.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_flight_layout);
		AppData.changeBackground(TrackFlightActivity.this,
				findViewById(R.id.trackFlightBg));
		mTitle=(TextView)findViewById(R.id.mTitle);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("Track Flights");
		flightNumTextView=(TextView)findViewById(R.id.mFlightNumtextView);
		flightRouteTextView=(TextView)findViewById(R.id.mFlightRoutetextView);
		flightNumUnderLine=(ImageView)findViewById(R.id.flightNumUnderLine);
		flightRouteUnderLine=(ImageView)findViewById(R.id.flightRouteUnderLine);
		flightNumTextView.setOnClickListener(this);
		flightRouteTextView.setOnClickListener(this);
		flightRouteUnderLine.setVisibility(View.GONE);
		flightNumTextView.setTextColor(getResources().getColor(R.color.text_color));
		flightRouteTextView.setTextColor(getResources().getColor(android.R.color.white));
		// After the process died the pages read AppData before onRestoreInstanceState runs.
		if (savedInstanceState != null) {
			try {
				// Load failures are only printed; the pages are then built with whatever AppData
				// currently holds.
				AppData.loadData(TrackFlightActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Built after the load above so that the pages are created with restored data already in
		// place.
		intialiseViewPager();
	}

	@Override
	public void onClick(View v) {
		// Each branch repeats the styling from onPageSelected; setCurrentItem also fires
		// onPageSelected when the page actually changes, so the styling is applied twice.
		switch (v.getId()) {
		case R.id.mFlightNumtextView:
			flightRouteUnderLine.setVisibility(View.GONE);
			flightNumUnderLine.setVisibility(View.VISIBLE);
			flightNumTextView.setTextColor(getResources().getColor(R.color.text_color));
			flightRouteTextView.setTextColor(getResources().getColor(android.R.color.white));
			mViewPager.setCurrentItem(0);
			break;
		case R.id.mFlightRoutetextView:
			flightNumUnderLine.setVisibility(View.GONE);
			flightRouteUnderLine.setVisibility(View.VISIBLE);
			flightRouteTextView.setTextColor(getResources().getColor(R.color.text_color));
			flightNumTextView.setTextColor(getResources().getColor(android.R.color.white));
			mViewPager.setCurrentItem(1);
			break;

		default:
			break;
		}

	}
	@Override
	public void onBackPressed() {
		// An absent "registerationType" key reads as the empty string, so it falls to the else
		// branch and opens Home.
		sharedPreferences=getSharedPreferences("MyProfile",MODE_PRIVATE);
		if(sharedPreferences.getString("registerationType","").equals("guest"))
			startActivity(new Intent(TrackFlightActivity.this,GuestHomeActivity.class));
		else
			startActivity(new Intent(TrackFlightActivity.this,Home.class));
		// The animation is set right after startActivity, and finish removes this screen so back
		// from the home screen does not return here.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// AppData is written on every state save; an IOException is only printed, so nothing tells
		// the user the save failed.
		try {
			AppData.saveData(TrackFlightActivity.this);
			Log.d("save", "data saved");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			// Reloads AppData once the system restores state; ClassNotFoundException is possible
			// because loadData declares it, and both failures are only printed.
			AppData.loadData(TrackFlightActivity.this);
			Log.d("load", "data load");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adding the fragments in this order fixes the page indices used elsewhere: 0 is the flight
	 * number page and 1 is the route page.
	 */
	private void intialiseViewPager() {
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(this, TrackFlightByNumberFragment.class.getName()));
        fragments.add(Fragment.instantiate(this,TrackFlightByRouteFragment.class.getName()));
        this.mPagerAdapter  = new PagerAdapter(super.getSupportFragmentManager(), fragments);
        mViewPager = (ViewPager)findViewById(R.id.tabviewpager);
        mViewPager.setAdapter(this.mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
	}


	/**
	 * Left empty because only the settled page matters for the header styling.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// A position other than 0 or 1 leaves the header unchanged.
		if(position==0)
		{
			flightRouteUnderLine.setVisibility(View.GONE);
			flightNumUnderLine.setVisibility(View.VISIBLE);
			flightNumTextView.setTextColor(getResources().getColor(R.color.text_color));
			flightRouteTextView.setTextColor(getResources().getColor(android.R.color.white));
		}
		else if(position==1)
		{
			flightNumUnderLine.setVisibility(View.GONE);
			flightRouteUnderLine.setVisibility(View.VISIBLE);
			flightRouteTextView.setTextColor(getResources().getColor(R.color.text_color));
			flightNumTextView.setTextColor(getResources().getColor(android.R.color.white));
		}
	}

}
