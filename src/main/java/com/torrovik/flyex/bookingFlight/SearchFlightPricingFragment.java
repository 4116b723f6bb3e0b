package com.torrovik.flyex.bookingFlight;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovik.flyex.R;

/**
 * Contain Tab layout -> Return and One way which
 * contain #OneWayFlightFragment
 */

public class SearchFlightPricingFragment
        extends Fragment implements FirstPageFragmentListener {
    public static final String TAG = "SearchFlightPricingFragment";

    /**
     * Static, so every instance shares it; it is replaced each time a view is created.
     */
    public static FragmentTabHost fragmentTabHost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.search_flight_pricing_fragment_layout, null, false);
        initialComponent(view);
        return view;
    }



    private void initialComponent(View view) {
        // The price list searched from this page hands its back press to this page.
        FlightPricingFragment.firstPageListener = this;
// initial tab group page
        fragmentTabHost = (FragmentTabHost)view.findViewById(R.id.mFragmentTabHost);
        // setup must run before addTab. Tab fragments are placed in R.id.container.
        fragmentTabHost.setup(getActivity(),getChildFragmentManager(),R.id.container);

// first tab
        Bundle arg1 = new Bundle();
        // Both tabs host OneWayFlightFragment; only this argument key ("ReturnFragment" here,
        // "OneWayFragment" below) tells them apart.
        arg1.putInt("ReturnFragment",1);
        fragmentTabHost.addTab(
                fragmentTabHost.newTabSpec("Tab1").setIndicator("Return"),
                OneWayFlightFragment.class,arg1);

// second tab
        Bundle arg2 = new Bundle();
        arg2.putInt("OneWayFragment",2);
        fragmentTabHost.addTab(
                fragmentTabHost.newTabSpec("Tab2").setIndicator("One way"),
                OneWayFlightFragment.class,arg2);

        // Tints each tab title white. Indicators without an android.R.id.title view are skipped.
        for(int i = 0 ; i < fragmentTabHost.getTabWidget().getChildCount();i++){
            TextView tv = (TextView) fragmentTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (tv != null) {
                tv.setTextColor(Color.WHITE);

            }
        }



    }

    /**
     * Back from the price list: this page shows again, so the booking tabs that the search hid
     * come back.
     */
    @Override
    public void onSwitchToNextFragment() {
        BookFlightActivity.tabLayout.setVisibility(View.VISIBLE);
    }
}
