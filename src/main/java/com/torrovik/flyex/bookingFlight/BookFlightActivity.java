/*
 * Hosts the booking screen, where a three-tab strip switches between flight search, hotel booking
 * and to-do booking pages, each shown by passing a new fragment to FragmentUtil.gotoFragment.
 * onCreate sets up the toolbar, the static tabLayout and fragmentManager, the first fragment, the
 * shared BookHotelFragment.mWebview and Home.firebaseAnalytics, and the tab listener and
 * onBackPressed both rely on these. Selecting a tab logs an analytics event, highlights only that
 * tab's icon and title, and loads its fragment. A back press first steps back in the shared
 * WebView, then adjusts the tabs, and opens a home screen once the back stack is empty.
 */
package com.torrovik.flyex.bookingFlight;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.FragmentUtil;
import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;

import java.util.ArrayList;
import java.util.List;

public class BookFlightActivity extends AppCompatActivity {
    /**
     * Static, so other classes can reach the tab strip; it is assigned in onCreate.
     */
    public static TabLayout tabLayout;
    DrawerLayout drawerLayout;

    Toolbar toolbar;
    /**
     * Static handle to the support fragment manager, assigned in onCreate.
     */
    public static FragmentManager fragmentManager;

    private ViewPagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_flight_activity_layout);
        AppData.changeBackground(
                this,
                findViewById(R.id.bookFlightLayout)
        );

        setTitle(null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fragmentManager=getSupportFragmentManager();

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Must run after tabLayout is found, because it adds the tabs to it and registers the
        // selection listener.
        setupTabsIcons();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The listener is registered only after the tabs are added, so the starting flight search
        // fragment is loaded here directly, and no selection event is logged for it.
        Fragment fr = new SearchFlightPricingFragment();
        FragmentUtil.gotoFragment(this, fr, "SearchFlightPricingFragment");


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer starts locked closed, so it cannot be swiped open. The listener below unlocks
        // it while it is open and locks it again when it closes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);


            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // A fresh WebView is stored in the static field before any tab is chosen, because
        // onTabSelected clears its history and onBackPressed asks it whether it can go back.
        BookHotelFragment.mWebview = new WebView(this);
        // Set here because the tab listener logs its events through this instance.
        Home.firebaseAnalytics=FirebaseAnalytics.getInstance(this);

    }

    /**
     * Adds three tabs in a fixed order: 0 is flight, 1 is hotel and 2 is to-do. The listener's
     * branches and every getTabAt index depend on that order.
     */
    private void setupTabsIcons() {
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.book_flight_tab_hover_layout));

     tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.book_hotel_tab_layout));
        tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.book_todo_tab_layout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // One Bundle is kept by the listener and reused for every selection; each branch
            // overwrites the same two keys before logging.
            Bundle bundle=new Bundle();
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the shared WebView's history on every switch, so that later back presses
                // do not step through pages loaded under the previous tab.
                BookHotelFragment.mWebview.clearHistory();
                if (tab.getPosition() == 0) {
                    // ITEM_NAME is always "OPEN". AppData.isGuestLogIn picks a content type that
                    // tells guest sessions apart from registered ones.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");

                    if(AppData.isGuestLogIn) {
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guest Book Flight");
                    }else  bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Book Flight");
                    Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);

                    // The chosen tab gets its hover drawable and a text_color title, while the
                    // other two get their normal icon and a white title; the other branches do the
                    // same for their own tab.
                    tabLayout.getTabAt(0).getCustomView().findViewById(R.id.book_tab_icon).setBackgroundResource(R.drawable.book_flight_tab_hover);
                    tabLayout.getTabAt(1).getCustomView().findViewById(R.id.book_tab_icon).setBackgroundResource(R.drawable.book_hotel_tab_icon);
                    tabLayout.getTabAt(2).getCustomView().findViewById(R.id.book_tab_icon).setBackgroundResource(R.drawable.todo_tab_icon);

                    ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(R.color.text_color));
                    ((TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(android.R.color.white));
                    ((TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(android.R.color.white));
                    // A new fragment is built on every selection rather than being reused.
                    Fragment fr = new SearchFlightPricingFragment();

                    FragmentUtil.gotoFragment(BookFlightActivity.this, fr, "SearchFlightPricingFragment");
                } else if (tab.getPosition() == 1) {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");

                    if(AppData.isGuestLogIn) {
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guest Book Hotel");
                    }else  bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Book Hotel");
                    Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);

                    tabLayout.getTabAt(0).getCustomView().findViewById(R.id.book_tab_icon).setBackgroundResource(R.drawable.book_flight_tab_icon);
                    tabLayout.getTabAt(1).getCustomView().findViewById(R.id.book_tab_icon).setBackgroundResource(R.drawable.book_hotel_tap_hover);
                    tabLayout.getTabAt(2).getCustomView().findViewById(R.id.book_tab_icon).setBackgroundResource(R.drawable.todo_tab_icon);
                    ((TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(R.color.text_color));
                    ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(android.R.color.white));
                    ((TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(android.R.color.white));

                    Fragment fr = new BookHotelFragment();
                    // This local Bundle shadows the listener's analytics bundle and carries only
                    // the page address, under the webViewUrl key that BookHotelFragment receives
                    // as its arguments.
                    Bundle bundle = new Bundle();
                    bundle.putString("webViewUrl", "http://hotels.booking-portal.example/");
                    fr.setArguments(bundle);
                    FragmentUtil.gotoFragment(BookFlightActivity.this, fr, "BookHotelFragment");
                } else {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");

                    if(AppData.isGuestLogIn) {
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Guest Book To Do");
                    }else  bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Book To Do");
                    Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,bundle);

                    tabLayout.getTabAt(0).getCustomView().findViewById(R.id.book_tab_icon).setBackgroundResource(R.drawable.book_flight_tab_icon);
                    tabLayout.getTabAt(1).getCustomView().findViewById(R.id.book_tab_icon).setBackgroundResource(R.drawable.book_hotel_tab_icon);
                    tabLayout.getTabAt(2).getCustomView().findViewById(R.id.book_tab_icon).setBackgroundResource(R.drawable.todo_tab_hover);
                    ((TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(R.color.text_color));
                    ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(android.R.color.white));
                    ((TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(android.R.color.white));

                    Fragment fr = new BookHotelFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("webViewUrl", "http://YOUR_PARTNER_ID.m.viator.com");
                    fr.setArguments(bundle);
                    FragmentUtil.gotoFragment(BookFlightActivity.this, fr, "BookHotelFragment");

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }



    /**
     * Builds a two-page adapter holding the flight search and hotel fragments, titled "Flight" and
     * "Hotel", and attaches it to the given ViewPager.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new SearchFlightPricingFragment(), "Flight");
        viewPagerAdapter.addFragment(new BookHotelFragment(), "Hotel");
        viewPager.setAdapter(viewPagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // WebView history comes first: while the WebView can go back, a back press only steps its
        // page back and nothing else runs.
        if (BookHotelFragment.mWebview.canGoBack()) {
            BookHotelFragment.mWebview.goBack();
        } else {
            System.out.println("sdd  " + getSupportFragmentManager().getBackStackEntryCount());
            // The pricing fragment is found by its tag and, if it is visible, gets its own
            // backPressed call; the rest of this method still runs afterwards.
            FlightPricingFragment pricingFr = (FlightPricingFragment) getSupportFragmentManager().findFragmentByTag("FlightPricingFragment");
            if (pricingFr != null && pricingFr.isVisible()) {
                pricingFr.backPressed();
            }
            // With exactly two back stack entries, the first tab is selected. If another tab was
            // selected, this runs onTabSelected and loads flight search; if the first tab already
            // was, only the empty onTabReselected runs.
            if(getSupportFragmentManager().getBackStackEntryCount()==2){
                tabLayout.getTabAt(0).select();
            }
            BookHotelFragment hotelFr = (BookHotelFragment) getSupportFragmentManager().findFragmentByTag("BookHotelFragment");
            SearchFlightPricingFragment fragment=(SearchFlightPricingFragment) getSupportFragmentManager().findFragmentByTag("SearchFlightPricingFragment");
            // The tab strip is made visible when the flight search fragment is showing, and also
            // when one back stack entry remains.
            if (fragment!=null&&fragment.isVisible()) {
                tabLayout.setVisibility(View.VISIBLE);

            }
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

                tabLayout.setVisibility(View.VISIBLE);

            }
            // An empty back stack leaves the booking flow: a home activity is started, this
            // activity is finished, and a slide transition plays.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                System.out.println("sdd   herrreee");
                SharedPreferences pref = getSharedPreferences("MyProfile", MODE_PRIVATE);
                // A missing registerationType defaults to "", which is not "guest", so such users
                // go to Home.
                if(pref.getString("registerationType","").equals("guest")){
                    startActivity(new Intent(this, GuestHomeActivity.class));
                }else {
                    startActivity(new Intent(this, Home.class));
                }

                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();


            }
            // This runs even after a home activity was started above: an open end drawer is
            // closed, and otherwise the default back handling runs.
            if (drawerLayout.isDrawerOpen(Gravity.END))
                drawerLayout.closeDrawer(Gravity.END);
            else super.onBackPressed();
        }
    }


    /**
     * Pairs fragments with titles by index. addFragment appends to both lists together, so a
     * position refers to the same entry in each.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // ArrayList.get throws IndexOutOfBoundsException for a position outside the added
            // fragments.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
