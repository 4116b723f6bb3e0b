/*
 * Backs an expandable list of ratings in which each group is a key of the supplied map, shown as a
 * header, and each child is one Rate from that key's list, shown as a row of five radio buttons.
 * Group positions index into the key array built once in the constructor, so every lookup goes
 * through data.get(key[groupPosition]). Checking a button writes a whole-number score back into
 * the shared Rate object, while clicking it swaps the radio group's background. Header clicks
 * expand one group and collapse the rest.
 */
package com.torrovik.flyex.rating;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.Rate;
import com.torrovik.flyex.views.DottedSeekBar;

import java.util.HashMap;
import java.util.List;

public class ExpanedableAdaptor extends BaseExpandableListAdapter {
	Activity activity;
	private LayoutInflater inflater;
	/**
	 * Shared scratch row: intial and getChildView both overwrite it, so it only holds the most
	 * recently built child row.
	 */
	private View rowView;
	private ViewHolder viewHolder = null;
	HashMap<String, List<Rate>> data;
	/**
	 * Group order comes from the HashMap's key iteration order at construction time; keys added to
	 * the map later get no position here.
	 */
	String[] key;
	/**
	 * When false, rows are shown read-only: the rating bar becomes an indicator and the radio
	 * buttons are disabled.
	 */
	private boolean isEnable;
	private ExpandableListView expandableListView;

	public ExpanedableAdaptor(Activity activity, ExpandableListView expandableListView,
			HashMap<String, List<Rate>> ratings, boolean isEnable) {
		super();
		this.activity = activity;
		this.data = ratings;
		inflater = activity.getLayoutInflater();
		this.isEnable = isEnable;
		this.expandableListView = expandableListView;
		// Copies the keys into an array so a group position maps to a fixed key, e.g. keys
		// {"Crew","Food"} give key[0] and key[1] in the map's iteration order.
		Object[] objects = this.data.keySet().toArray();
		key = new String[objects.length];
		for (int x = 0; x < objects.length; x++) {
			key[x] = objects[x].toString();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return data.get(key[groupPosition]).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only positions, which matches hasStableIds returning false.
		return childPosition;
	}

	/**
	 * Inflates a fresh child row and caches its views in a ViewHolder stored as the row's tag.
	 */
	public void intial() {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewHolder = new ViewHolder();
		rowView = inflater.inflate(R.layout.expandablerateitem, null);
		viewHolder.textViewName = (TextView) rowView.findViewById(R.id.textViewItemTitle);
		viewHolder.ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar1);
		viewHolder.radioGroup = (RadioGroup) rowView.findViewById(R.id.radioGroup1);
		viewHolder.radioButtonA = (RadioButton) rowView.findViewById(R.id.radioButtonA);
		viewHolder.radioButtonB = (RadioButton) rowView.findViewById(R.id.radioButtonB);
		viewHolder.radioButtonC = (RadioButton) rowView.findViewById(R.id.radioButtonC);
		viewHolder.radioButtonD = (RadioButton) rowView.findViewById(R.id.radioButtonD);
		viewHolder.radioButtonE = (RadioButton) rowView.findViewById(R.id.radioButtonE);
		viewHolder.seekBar = (DottedSeekBar) rowView.findViewById(R.id.seekBar);

		rowView.setTag(viewHolder);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list provides one and only inflates a new layout when
		// convertView is null.
		rowView = convertView;
		if (rowView == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.expandablerateitem, null);
		}
		TextView textViewName = (TextView) rowView.findViewById(R.id.textViewItemTitle);
		RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar1);
		final RadioGroup radioGroup = (RadioGroup) rowView.findViewById(R.id.radioGroup1);
		RadioButton radioButtonA = (RadioButton) rowView.findViewById(R.id.radioButtonA);
		RadioButton radioButtonB = (RadioButton) rowView.findViewById(R.id.radioButtonB);
		RadioButton radioButtonC = (RadioButton) rowView.findViewById(R.id.radioButtonC);
		RadioButton radioButtonD = (RadioButton) rowView.findViewById(R.id.radioButtonD);
		RadioButton radioButtonE = (RadioButton) rowView.findViewById(R.id.radioButtonE);

		// Row title is the display name of the Rate's type.
		textViewName.setText(data.get(key[groupPosition]).get(childPosition).getRateType().getRateType());

		// Only the read-only case is set up here; a recycled row that was disabled before is not
		// re-enabled when isEnable is true.
		if (!isEnable) {
			/**
			 * set appearance for enable:false
			 * */
			ratingBar.setIsIndicator(true);
			radioButtonA.setClickable(false);
			radioButtonB.setClickable(false);
			radioButtonC.setClickable(false);
			radioButtonD.setClickable(false);
			radioButtonE.setClickable(false);
			radioButtonA.setEnabled(false);
			radioButtonB.setEnabled(false);
			radioButtonC.setEnabled(false);
			radioButtonD.setEnabled(false);
			radioButtonE.setEnabled(false);
		}
		// Buttons map to scores A=5, B=4, C=3, D=2, E=1; the isChecked guard ignores the uncheck
		// event the radio group fires on the previously selected button.
		radioButtonA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					data.get(key[groupPosition]).get(childPosition).setRate(5);
			}
		});
		radioButtonB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					data.get(key[groupPosition]).get(childPosition).setRate(4);

			}
		});
		radioButtonC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					data.get(key[groupPosition]).get(childPosition).setRate(3);

			}
		});
		radioButtonD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					data.get(key[groupPosition]).get(childPosition).setRate(2);

			}
		});
		radioButtonE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					data.get(key[groupPosition]).get(childPosition).setRate(1);

			}
		});
		// Click listeners only change the background image, one slider drawable per score,
		// matching the drawables chosen when the row is bound below.
		radioButtonA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioGroup.setBackground(activity.getResources().getDrawable(R.drawable.slider5));

			}
		});
		radioButtonB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioGroup.setBackground(activity.getResources().getDrawable(R.drawable.slider4));
			}
		});
		radioButtonC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioGroup.setBackground(activity.getResources().getDrawable(R.drawable.slider3));
			}
		});
		radioButtonD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioGroup.setBackground(activity.getResources().getDrawable(R.drawable.slider2));
			}
		});
		radioButtonE.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioGroup.setBackground(activity.getResources().getDrawable(R.drawable.slider1));
			}
		});

		// set default rate
		float rate = data.get(key[groupPosition]).get(childPosition).getRate();
		// Rounds the stored rate to the nearest button, e.g. 3.7 falls in [3.5, 4.5) and checks B.
		// Because the listeners are already attached, that setChecked fires B's listener and
		// stores 4, so a fractional rate is replaced by its rounded value once the row is shown. A
		// rate of exactly 0 leaves all buttons unchecked with the plain slider background.
		if (rate == 0) {
			radioButtonA.setChecked(false);
			radioButtonB.setChecked(false);
			radioButtonC.setChecked(false);
			radioButtonD.setChecked(false);
			radioButtonE.setChecked(false);
			radioGroup.setBackgroundResource(R.drawable.slider);
		} else if (rate > 0 && rate < 1.5) {
			radioButtonE.setChecked(true);
			radioGroup.setBackgroundResource(R.drawable.slider1);
		} else if (rate >= 1.5 && rate < 2.5) {
			radioButtonD.setChecked(true);
			radioGroup.setBackgroundResource(R.drawable.slider2);

		} else if (rate >= 2.5 && rate < 3.5) {
			radioButtonC.setChecked(true);
			radioGroup.setBackgroundResource(R.drawable.slider3);

		} else if (rate >= 3.5 && rate < 4.5) {
			radioButtonB.setChecked(true);
			radioGroup.setBackgroundResource(R.drawable.slider4);
		} else if (rate >= 4.5) {
			radioButtonA.setChecked(true);
			radioGroup.setBackgroundResource(R.drawable.slider5);
		}
		// Logs every group and rate each time a child row is bound.
		printData();
		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Looks the list up through the key array, so groupPosition must be below key.length.
		return data.get(key[groupPosition]).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position itself rather than the key or its list.
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// Equals key.length only while the map keeps the keys it had at construction.
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int position, final boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the inflater taken from the activity in the constructor.
			convertView = inflater.inflate(R.layout.expandedlistviewheader, null);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.textViewExHeader);
		RelativeLayout linearLayout = (RelativeLayout) convertView.findViewById(R.id.leanerGroup);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewArrow);

		// Accordion behaviour: clicking an open header collapses it; clicking a closed one
		// collapses groups 0 up to getCount() and then expands this one with animation, so at most
		// one group stays open.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("linearlayout", "expandedlistview position:" + position);
				if (isExpanded) {
					expandableListView.collapseGroup(position);
				} else {
					// getCount counts visible rows, headers plus expanded children, so it is at
					// least the number of groups and the loop covers all of them.
					int size = expandableListView.getCount();
					for (int x = 0; x < size; x++) {
						expandableListView.collapseGroup(x);
					}
					expandableListView.expandGroup(position, true);
				}

			}
		});
		// Arrow and background reflect the expanded state passed in for this bind.
		if (isExpanded) {
			imageView.setImageResource(R.drawable.arrow_pointing_to_bottom);
			convertView.setBackgroundResource(R.color.flight_bg);
		} else {
			imageView.setImageResource(R.drawable.arrow_pointing_to_right);
			convertView.setBackgroundResource(android.R.color.transparent);
		}
		lblListHeader.setText(key[position]);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable as list items; input happens through the radio buttons
		// inside them.
		return false;
	}

	/**
	 * Holds the child row's views so they can be read from the row tag; only intial fills it.
	 */
	private class ViewHolder {

		TextView textViewName;
		RatingBar ratingBar;
		RadioGroup radioGroup;
		RadioButton radioButtonA;
		RadioButton radioButtonB;
		RadioButton radioButtonC;
		RadioButton radioButtonD;
		RadioButton radioButtonE;
		DottedSeekBar seekBar;
	}

	/**
	 * Dumps each group key, followed by each rate's type name and value, to the debug log under
	 * the tag "rate".
	 */
	public void printData() {
		Log.d("rate", "\n\n");

		for (String groub : data.keySet()) {
			Log.d("rate", groub);
			for (Rate rate : data.get(groub)) {
				Log.d("rate", groub + " rateType:" + rate.getRateType().getRateType() + " rate:" + rate.getRate());
			}
			Log.d("rate", "\n\n");

		}

	}
}
