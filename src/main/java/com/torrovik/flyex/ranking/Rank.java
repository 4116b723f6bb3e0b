/*
 * Shows the ranking screen as swipeable pages for airlines, aircraft and flying times, kept in
 * step with a tab host and a row of header labels. In duty-free mode the aircraft page, tab and
 * label are left out. On create it either fetches ranking and timing data in a background task or,
 * when offline, loads the JSON cached in the "MyProfile" preferences into WebServices. The tabs
 * and pager are built only after that data is loaded, so the fragments find it ready. A popup on
 * the sort button lists an overall view plus one entry per rating category from the database;
 * picking a category fetches that aspect's data and refreshes the airlines page. Selection state
 * is shared through static fields of AppData, which the back handler resets.
 */
package com.torrovik.flyex.ranking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.RateCat;
import com.torrovik.flyex.views.ActionItem;
import com.torrovik.flyex.views.QuickAction;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own listener for tab changes, page swipes and clicks, so the handlers below are what
 * keep tabs, pages and header labels in sync.
 */
public class Rank extends FragmentActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
	private TextView airLines, airCrafts, flyingTimes, title;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	/**
	 * Maps a tab tag ("Tab1" to "Tab3") to its TabInfo; initialiseTabHost fills it and
	 * onTabChanged reads it.
	 */
	private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();
	private PagerAdapter mPagerAdapter;
	private ImageView aircraftsUnderLine, airlineUnderLine;
	private ImageButton back;
	private ImageButton sort;
	private SharedPreferences sharedPreferences;
	/**
	 * Kept from onCreate so RankTask.onPostExecute, which runs later, can pass it to
	 * initialiseTabHost; it may be null on a first launch.
	 */
	Bundle savedInstanceState;
	private QuickAction quick;
	ProgressDialog progressDialog;
	/**
	 * True when the next sort click should open the popup. onClickSort toggles it, and it is set
	 * back to true after a menu pick and on every touch.
	 */
	private boolean clicked = true;
	/**
	 * Public and static, so it outlives this instance and holds the flag of the most recently
	 * created Rank. In duty-free mode page 1 is flying times instead of aircraft.
	 */
	public static boolean isDutyFree = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_viewpager_layout);
		AppData.changeBackground(this, findViewById(R.id.rankBg));
		title = (TextView) findViewById(R.id.mTitle);
		title.setText("Explore");
		isDutyFree = getIntent().getBooleanExtra("isDutyFree", false);
		sort = (ImageButton) findViewById(R.id.sortBtn);
		back = (ImageButton) findViewById(R.id.mBackBtn);
		airLines = (TextView) findViewById(R.id.airlinesTxt);
		airCrafts = (TextView) findViewById(R.id.airCraftsTxt);
		flyingTimes = (TextView) findViewById(R.id.flyingTimesTxt);
		airlineUnderLine = (ImageView) findViewById(R.id.airlinesUnderLine);
		aircraftsUnderLine = (ImageView) findViewById(R.id.aircraftsUnderLine);
		sort.setOnClickListener(this);
		back.setOnClickListener(this);
		airLines.setOnClickListener(this);
		airCrafts.setOnClickListener(this);
		flyingTimes.setOnClickListener(this);
		this.savedInstanceState = savedInstanceState;
		// Airlines starts as the selected header: the aircraft underline is hidden and only the
		// airlines label gets the highlight colour.
		aircraftsUnderLine.setVisibility(View.GONE);
		if(isDutyFree){
			  airCrafts.setVisibility(View.GONE);
		}
		airLines.setTextColor(getResources().getColor(R.color.text_color));
		airCrafts.setTextColor(getResources().getColor(android.R.color.white));
		// Online, RankTask fetches the data and builds the tabs in onPostExecute. Offline, the
		// cached JSON is used instead; if either cached string is empty or fails to parse, the
		// tabs and pager are not built.
		if (AppData.isConnectingToInternet(getApplicationContext())) {
			RankTask rankTask = new RankTask();
			rankTask.execute();
		} else {
			Toast.makeText(getApplicationContext(), "no internet connection",
					Toast.LENGTH_LONG).show();

			// offline: fall back to the last cached ranking data
			String rankDataS = getSharedPreferences("MyProfile",
					this.MODE_PRIVATE).getString("rank", "");
			String rankTimingS = getSharedPreferences("MyProfile",
					this.MODE_PRIVATE).getString("rankTiming", "");
			Log.d("rank", "json array:" + rankDataS);
			if (!(rankDataS.equalsIgnoreCase(""))
					&& !(rankTimingS.equalsIgnoreCase(""))) {
				try {
					JSONArray rankDataMain = new JSONArray(rankDataS);
					JSONArray rankTiming = new JSONArray(rankTimingS);
					// Loads the cached arrays into WebServices before any fragment is
					// instantiated, matching what the online fetch would leave there.
					WebServices.getInstance().trackRankData(rankDataMain);
					WebServices.getInstance().trackRankTimingData(rankTiming);
					initialiseTabHost(savedInstanceState);
					intialiseViewPager();
					setTabColor(mTabHost);
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
		// bind quick action popup menu
		quick = new QuickAction(this, 1);
		// Menu items get action id 0 for the overall view and x + 1 for category x, so an id minus
		// one indexes back into rateCats. With no categories, no items are added.
		final List<RateCat> rateCats = DBController.getInstant().getAllRateCat(
				this);
		if (rateCats != null && !rateCats.isEmpty()) {
			ActionItem itm1 = new ActionItem(0, "Overall View", null);
			quick.addActionItem(itm1);
			for (int x = 0; x < rateCats.size(); x++) {
				ActionItem itm = new ActionItem(x + 1,
						rateCats.get(x).getCat(), null);
				quick.addActionItem(itm);
			}
		}
		quick.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// Scans the menu items for the clicked id; x <= size covers the overall item plus
				// every category. Example: actionId 3 matches item 3 and fetches rateCats.get(2).
				for (int x = 0; x <= rateCats.size(); x++) {
					if (actionId == quick.getActionItem(x).getActionId()) {
						AppData.aspectName = quick.getActionItem(x).getTitle();
						// Id 0 switches the airlines list back to overall ranks without a network
						// call. Any other id clears the previous aspect data and loads the chosen
						// category in RankTypeTask.
						if (actionId == 0) {
							AppData.allAspect = true;

							AirlinesFragment.update();
						} else {
							AppData.allAspect = false;
							AppData.aspectData.clear();
							RankTypeTask rankTask = new RankTypeTask();
							rankTask.execute(rateCats.get(x - 1).getId());
							AppData.rate_cat_id = rateCats.get(x - 1).getId();

						}
						break;
					}
				}
				// The pick closes the menu, so the next sort click must open it again.
				clicked = true;
			}
		});
		// Reached from a share action: asks the user to choose an airline from the list.
		if (getIntent().getBooleanExtra("isSharePressed", false)) {
			AppData.showAlertDialog(
					this,
					"Share Experience",
					"Please select the airline that you wish to share your experience about…",
					true);
		}

	}

	/**
	 * Decides between show and dismiss from the clicked flag rather than asking the popup, so
	 * every path that closes the popup must also reset the flag.
	 */
	public void onClickSort() {
		if (clicked) {
			quick.show(sort);
			clicked = false;
		} else {
			quick.dismiss();
			clicked = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		try {
			// Persists AppData's shared state in case the activity is killed;
			// onRestoreInstanceState reads it back with loadData. Failures are only printed.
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
	 * Page order must match the tab order in initialiseTabHost, because tabs and pages are paired
	 * by index: 0 is airlines, then aircraft unless duty-free, then flying times.
	 */
	private void intialiseViewPager() {
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this,
				AirlinesFragment.class.getName()));
		if (!isDutyFree)
			fragments.add(Fragment.instantiate(this,AircraftsFragment.class.getName() ));
		fragments.add(Fragment.instantiate(this, FlyingTimesFragment.class.getName()));
		
		// The fragments are given to the adapter directly; the TabInfo records are not used to
		// create them.
		this.mPagerAdapter  = new PagerAdapter(super.getSupportFragmentManager(), fragments);
		this.mViewPager = (ViewPager)super.findViewById(R.id.tabviewpager);
		this.mViewPager.setAdapter(this.mPagerAdapter);
		this.mViewPager.setOnPageChangeListener(this);
	}

	// Initializes the Tab Host and adds its tabs
	private void initialiseTabHost(Bundle args) {
		// Tabs only serve as indicators. Each one gets an empty view from TabFactory as its
		// content, the ViewPager shows the real pages, and each TabInfo is stored by tag in
		// mapTabInfo.
		this.mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		this.mTabHost.setup();
		TabInfo tabInfo = null;
		Rank.AddTab(this, this.mTabHost,
				this.mTabHost.newTabSpec("Tab1").setIndicator("Airlines\n"),
				(tabInfo = new TabInfo("Tab1", AirlinesFragment.class, args)));

		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		if (!isDutyFree) {
		Rank.AddTab(this, this.mTabHost,
				this.mTabHost.newTabSpec("Tab2").setIndicator("Aircrafts\n"),
				(tabInfo = new TabInfo("Tab2", AircraftsFragment.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
	 }
		Rank.AddTab(
				this,
				this.mTabHost,
				this.mTabHost.newTabSpec("Tab3").setIndicator("Flying Time\n"),
				(tabInfo = new TabInfo("Tab3", FlyingTimesFragment.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);
		mTabHost.setOnTabChangedListener(this);
	}

	// Add Tab content to the Tabhost
	private static void AddTab(Rank activity, TabHost tabHost, TabHost.TabSpec tabSpec,
			TabInfo tabInfo) {
		// The activity.new form is needed because TabFactory is an inner class tied to a Rank
		// instance.
		tabSpec.setContent(activity.new TabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tag) {
		TabInfo newTab = this.mapTabInfo.get(tag);
		// When a tab is selected, the ViewPager swipes to the matching page
		int pos = this.mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(pos);
		// Repaints the tab backgrounds and shows the sort button only on the first tab.
		setTabColor(mTabHost);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Swipes update the header labels, not the tabs. Page 0 selects airlines and shows sort. Page
	 * 1 highlights aircraft and hides sort, keeping the aircraft underline hidden in duty-free
	 * mode. Any other page leaves the header as it is.
	 */
	@Override
	public void onPageSelected(int position) {
		if (position == 0) {

			aircraftsUnderLine.setVisibility(View.GONE);
			airlineUnderLine.setVisibility(View.VISIBLE);
			sort.setVisibility(View.VISIBLE);
			airLines.setTextColor(getResources().getColor(R.color.text_color));
			airCrafts.setTextColor(getResources().getColor(
					android.R.color.white));
		}

		else if (position == 1) {
			aircraftsUnderLine.setVisibility(isDutyFree ? View.GONE : View.VISIBLE);
			airlineUnderLine.setVisibility(View.GONE);
			airCrafts.setTextColor(getResources().getColor(R.color.text_color));
			airLines.setTextColor(getResources()
					.getColor(android.R.color.white));
			sort.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// highlights the current tab; sorting is only offered on the first one
	public void setTabColor(TabHost tabhost) {
		// Every tab is reset to the normal background first, so only the current tab ends up
		// active.
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
			tabhost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.rank_normal); // unselected
		}
		tabhost.getTabWidget()
				.getChildAt(tabhost.getCurrentTab())
				.setBackgroundResource(R.drawable.rank_active); // selected
		int x = tabhost.getCurrentTab();
		// INVISIBLE keeps the button's space in the layout, while the page and click handlers hide
		// it with GONE.
		if (x != 0) {
			sort.setVisibility(View.INVISIBLE);
		} else {

			sort.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Supplies a blank, zero-size view as each tab's content, because the pages themselves live in
	 * the ViewPager.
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
	 * Holds a tab's tag, fragment class and arguments for lookup in mapTabInfo.
	 */
	private class TabInfo {
		private String tag;
		private Class<?> clss;
		private Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clazz, Bundle args) {
			this.tag = tag;
			this.clss = clazz;
			this.args = args;
		}

	}

	/**
	 * The title-bar back button always goes to Home, whatever the registration type, and finishes
	 * this screen.
	 */
	public void onClickHome() {
		startActivity(new Intent(this, Home.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Resets the aspect selection to overall ranks so the next ranking screen starts
		// unfiltered. It then returns to the guest home when the stored registration type is
		// "guest", and to Home otherwise.
		AppData.aspectName = "Overall Ranks";
		AppData.rate_cat_id = 0;
		AppData.allAspect = true;

		sharedPreferences = getSharedPreferences("MyProfile", MODE_PRIVATE);
		String mRegType = sharedPreferences.getString("registerationType", "");
		if (mRegType.equals("guest")) {
			startActivity(new Intent(this, GuestHomeActivity.class));
		} else
			startActivity(new Intent(this, Home.class));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();

	}

	@Override
	public void onClick(View view) {
		// The aircraft label is GONE in duty-free mode and so receives no clicks there; page 1 in
		// its case is therefore the aircraft page.
		switch (view.getId()) {

		case R.id.mBackBtn:
			onClickHome();
			break;

		case R.id.sortBtn:

			onClickSort();
			break;
		case R.id.airlinesTxt:
			aircraftsUnderLine.setVisibility(View.GONE);
			airlineUnderLine.setVisibility(View.VISIBLE);
			sort.setVisibility(View.VISIBLE);
			airLines.setTextColor(getResources().getColor(R.color.text_color));
			airCrafts.setTextColor(getResources().getColor(
					android.R.color.white));
			mViewPager.setCurrentItem(0);

			break;
		case R.id.airCraftsTxt:

			aircraftsUnderLine.setVisibility(View.VISIBLE);
			airlineUnderLine.setVisibility(View.GONE);
			airCrafts.setTextColor(getResources().getColor(R.color.text_color));
			airLines.setTextColor(getResources()
					.getColor(android.R.color.white));
			sort.setVisibility(View.GONE);

			mViewPager.setCurrentItem(1);
			break;
		// Flying Time is the last page: the second in duty-free mode, the third otherwise.
		case R.id.flyingTimesTxt:
			// Replaces the label text with underlined HTML and resets the other two labels' text,
			// but leaves their colours and underlines unchanged.
			flyingTimes.setText(Html
					.fromHtml("<font color='#ffbf00'><u>FlyingTimes</u></font>"));
			airCrafts.setText("Aircrafts");
			airLines.setText("Airlines");
			sort.setVisibility(View.GONE);
			mViewPager.setCurrentItem(isDutyFree ? 1 : 2);
			break;
		}

	}

	/**
	 * Downloads ranking and timing data off the UI thread. Errors are printed and swallowed, so
	 * onPostExecute builds the tabs and pager whether or not the fetch succeeded.
	 */
	class RankTask extends AsyncTask<Void, Void, Void> {
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Rank.this, "", "Loading...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				try {
					WebServices.getInstance().getRankData(Rank.this);
					WebServices.getInstance().getRankTimingData(Rank.this);
				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (IllegalStateException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				} catch (JSONException e) {

					e.printStackTrace();
				}
			} catch (Throwable e) {
				progressDialog.dismiss();
				return null;
			}
			progressDialog.dismiss();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			initialiseTabHost(savedInstanceState);

			intialiseViewPager();
			setTabColor(mTabHost);
		}
	}

	/**
	 * Loads one rating category's aspect data by id, then refreshes the airlines page and moves it
	 * back to its first page. Any failure is ignored and the refresh still runs.
	 */
	class RankTypeTask extends AsyncTask<Long, Void, Void> {
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Rank.this, "", "Loading...");
		}

		@Override
		protected Void doInBackground(Long... params) {
			try {

				WebServices.getInstance().getRankAspectData(params[0]);
			} catch (Throwable e) {

			} finally {
				progressDialog.dismiss();

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			AirlinesFragment.update();
			AirlinesFragment.startFromFirstPage();

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before any click handler, so a tap on the sort button first resets clicked to true
		// and onClickSort then opens the popup.
		quick.dismiss();
		clicked = true;
		return super.dispatchTouchEvent(ev);
	}

}
