/*
 * Feeds an ExpandableListView from a map of RankHeader groups to RankValue lists. Each group row
 * shows the header's title and rate, and each child row shows a category name and a rating. The
 * constructor copies the map's keys into an array so that a group position picks a key, and every
 * lookup goes through that array. Child rows are recycled through a ViewHolder kept in the row's
 * tag, and intial builds a new row when the list supplies none.
 */
package com.torrovik.flyex.ranking;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.flyex.R;

import java.util.HashMap;
import java.util.List;

public class ExpanedableAdaptor extends BaseExpandableListAdapter {

	Activity activity;

	HashMap<RankHeader, List<RankValue>> data;
	private LayoutInflater inflater;
	/**
	 * Snapshot of the map's keys, indexed by group position; it is filled once, so the map's key
	 * set must stay unchanged after construction.
	 */
	RankHeader key[];
	private View rowView;
	private boolean isEnable;

	public ExpanedableAdaptor(Activity activity,
			HashMap<RankHeader, List<RankValue>> data) {
		this.activity = activity;
		this.data = data;
		inflater = activity.getLayoutInflater();

		// Keys come out in the HashMap's iteration order, not insertion order, so group 0 is
		// whichever key the map happens to yield first.
		Object[] objects = this.data.keySet().toArray();
		key = new RankHeader[objects.length];

		for (int x = 0; x < objects.length; x++) {

			key[x] = (RankHeader) objects[x];

		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Caches the child row's views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ViewHolder {
		TextView textViewName;

		RatingBar ratingBar;

	}

	private ViewHolder viewHolder = null;

	/**
	 * Overwrites the shared rowView and viewHolder fields with a fresh row and holder, so
	 * getChildView must call it just before reading them.
	 */
	public void intial() {
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		viewHolder = new ViewHolder();
		rowView = inflater.inflate(R.layout.expandablerateitem, null);

		viewHolder.textViewName = (TextView) rowView
				.findViewById(R.id.textViewItemTitle);
		viewHolder.ratingBar = (RatingBar) rowView
				.findViewById(R.id.ratingBar1);

		rowView.setTag(viewHolder);
	}

	@Override
	public View getChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		rowView = convertView;
		if (rowView == null) {
			intial();

		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// Either branch leaves rowView pointing at the row being bound, so its tag holds that
		// row's holder.
		viewHolder = (ViewHolder) rowView.getTag();

		viewHolder.textViewName.setText(data.get(key[groupPosition])
				.get(childPosition).getRateCat().getCat());

		// isEnable starts false, so rating bars are disabled here by default.
		if (!isEnable)
			viewHolder.ratingBar.setEnabled(false);

		// Name and rating come from the same RankValue, found by key[groupPosition] and then
		// childPosition.
		viewHolder.ratingBar.setRating(data.get(key[groupPosition]).get(
				childPosition).getValue());

		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(key[groupPosition]).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Matches key.length only while the map is unchanged since construction.
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rank_header, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.textViewExHeader);
		LinearLayout linearLayout = (LinearLayout) convertView
				.findViewById(R.id.leanerGroup);

		RatingBar ratingBar = (RatingBar) convertView
				.findViewById(R.id.ratingBarHeader);

		// An expanded group gets the darker grey and a collapsed one the lighter, so the open
		// group stands out.
		if (isExpanded) {
			linearLayout.setBackgroundColor(Color.parseColor("#c1c1c1"));
		} else {
			linearLayout.setBackgroundColor(Color.parseColor("#cccccc"));
		}
		lblListHeader.setTypeface(null, Typeface.BOLD);

		lblListHeader.setText(key[groupPosition].getHeader()); // group
																// title.

		ratingBar.setRating(key[groupPosition].getRate());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// All ids are 0 here, so they cannot be reported as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
