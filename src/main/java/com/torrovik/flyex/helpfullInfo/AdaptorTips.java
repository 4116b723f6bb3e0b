/*
 * Fills a list with tip rows, each showing a numbered title and one string from a fixed array.
 * getView reuses a recycled row through the ViewHolder kept in its tag. Otherwise it calls intial,
 * which hands the new row back through the shared rowView and viewHolder fields rather than a
 * return value.
 */
package com.torrovik.flyex.helpfullInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovik.flyex.R;

public class AdaptorTips extends ArrayAdapter<String> {
	private LayoutInflater inflater;
	private Context context;
	private String[] tips;
	private ViewHolder viewHolder = null;
	private View rowView;

	public AdaptorTips(Context context, String[] tips) {
		super(context, R.layout.tips);
		this.context = context;
		this.tips = tips;

	}

	/**
	 * Counts the tips array, since the constructor gives ArrayAdapter no list and the adapter's
	 * own list stays empty.
	 */
	public int getCount() {
		return tips.length;
	}

	/**
	 * Caches the row's three child views in a ViewHolder set as its tag, so a reused row skips the
	 * findViewById lookups.
	 */
	public void intial() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewHolder = new ViewHolder();
		rowView = inflater.inflate(R.layout.tips, null);
		viewHolder.textViewTitle = (TextView) rowView
				.findViewById(R.id.textViewTitle);
		viewHolder.textViewDetails = (TextView) rowView
				.findViewById(R.id.textViewDetails);
		viewHolder.linearSp = (LinearLayout) rowView
				.findViewById(R.id.linSp);
		rowView.setTag(viewHolder);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		rowView = convertView;
		if (rowView == null) {
			intial();
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder = (ViewHolder) rowView.getTag();
		
		// Titles count from 1: position 0 shows "Tip1:".
		int x=position+1;
		viewHolder.textViewTitle.setText("Tip"+x+":");
		viewHolder.textViewDetails.setText(tips[position]);
		// the separator is hidden only under the last tip
		if (position == tips.length-1) {
			viewHolder.linearSp.setVisibility(LinearLayout.GONE);
		} else {
			// Set on every call, since a reused row may come from the last position with its
			// separator gone.
			viewHolder.linearSp.setVisibility(LinearLayout.VISIBLE);
		}
		return rowView;
	}

	private class ViewHolder {
		TextView textViewTitle;
		TextView textViewDetails;
		LinearLayout linearSp;
	}
}
