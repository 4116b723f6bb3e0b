package com.torrovik.flyex.ranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, one page per list entry in list order. Shared by the
 * tabbed screens (Rank, TrackFlightActivity, ImportantFragmentActivity, HelpfulInfo, MyProfile,
 * HintDetails), which turn a tab index straight into a page index.
 */
public class PagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
}
