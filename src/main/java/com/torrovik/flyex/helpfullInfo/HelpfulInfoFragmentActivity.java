package com.torrovik.flyex.helpfullInfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.ranking.PagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Flying guide: tabs Before your trip, At the airport, On the plane and Language assistance over
 * a ViewPager. The pages read AppData.fearfullFlyingTipses and AppData.languageAssistances when
 * they are created, so both lists are loaded first and the pager is built afterwards.
 */
public class HelpfulInfoFragmentActivity extends AppCompatActivity implements View.OnClickListener {
	private TabLayout tabLayout;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private Button back;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpful_info);
		AppData.changeBackground(this, findViewById(R.id.helpfulInfoBg));
		tabLayout = (TabLayout) findViewById(R.id.helpfulTabs);
		mViewPager = (ViewPager) findViewById(R.id.helpfulViewPager);
		back = (Button) findViewById(R.id.helpfulBackBtn);
		back.setOnClickListener(this);

		if (AppData.isConnectingToInternet(this)) {
			new TipsTask().execute();
		} else {
			// offline: the lists held from an earlier load are shown, if any
			if (savedInstanceState != null) {
				try {
					AppData.loadData(this);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			AppData.showAlertDialog(this, "Error", "No internet connection", true);
			intialiseViewPager();
		}
	}

	/**
	 * One page per tab, in tab order. The language page needs at least one statement, so it is
	 * left out while there is none.
	 */
	private void intialiseViewPager() {
		List<Fragment> fragments = new Vector<Fragment>();
		List<String> titles = new ArrayList<String>();
		fragments.add(Fragment.instantiate(this, BeforeYourTripFragment.class.getName()));
		titles.add("Before Your Trip");
		fragments.add(Fragment.instantiate(this, AtTheAirportFragment.class.getName()));
		titles.add("At The Airport");
		fragments.add(Fragment.instantiate(this, OnThePlaneFragment.class.getName()));
		titles.add("On The Plane");
		if (!AppData.languageAssistances.isEmpty()) {
			fragments.add(Fragment.instantiate(this, LanguageAssistanceFragment.class.getName()));
			titles.add("Language Assistance");
		}
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mPagerAdapter);

		tabLayout.removeAllTabs();
		for (String title : titles) {
			tabLayout.addTab(tabLayout.newTab().setText(title));
		}
		mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.helpfulBackBtn) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		SharedPreferences sharedPreferences = getSharedPreferences("MyProfile", MODE_PRIVATE);
		if (sharedPreferences.getString("registerationType", "").equals("guest")) {
			startActivity(new Intent(this, GuestHomeActivity.class));
		} else {
			startActivity(new Intent(this, Home.class));
		}
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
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
		try {
			AppData.loadData(this);
			Log.d("load", "data load");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the tips and the language statements, then builds the tabs whether or not the fetch
	 * worked (a failure keeps the lists already held).
	 */
	class TipsTask extends AsyncTask<Void, Void, Boolean> {
		List<FearfullFlyingTips> tips;
		List<LanguageAssistance> languages;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(HelpfulInfoFragmentActivity.this, "", "Loading...");
			progressDialog.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				tips = WebServices.getInstance().getFearfullFlyingTips();
				languages = WebServices.getInstance().getAllLanguage();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean loaded) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (isFinishing()) {
				return;
			}
			if (loaded) {
				// replaced on the UI thread, where the pages read them
				AppData.fearfullFlyingTipses.clear();
				AppData.fearfullFlyingTipses.addAll(tips);
				AppData.languageAssistances.clear();
				AppData.languageAssistances.addAll(languages);
			} else {
				AppData.showAlertDialog(HelpfulInfoFragmentActivity.this, "Connection Error",
						"The flying guide could not be loaded, please try again", true);
			}
			intialiseViewPager();
		}
	}
}
