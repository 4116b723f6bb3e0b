/*
 * List adapter that renders RankHeader items into rank_header rows showing the name, a read-only
 * rating bar and the logo. Rows are recycled through a ViewHolder stored in each row's tag.
 */
package com.torrovik.flyex.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.flyex.R;

import java.util.List;

public class RankHeaderListAdaptor extends ArrayAdapter<RankHeader>{

	private Context context;
	private LayoutInflater inflater;
	List<RankHeader> headers;
	private View rowView;
	private ViewHolder viewHolder = null;
	
	public RankHeaderListAdaptor(Context context,
			List<RankHeader> values) {
		super(context, R.layout.rank_header, values);
		this.context=context;
		viewHolder 	= new ViewHolder();
		headers	= values;
	}
	/**
	 * Inflates a new row and caches its three child views in a fresh ViewHolder set as the row's
	 * tag; getView relies on that tag when a row is reused.
	 */
	public void intial(){
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewHolder 	= new ViewHolder();
		rowView		= inflater.inflate(R.layout.rank_header, null);
		viewHolder.textViewName = (TextView) rowView.findViewById(R.id.textViewExHeader);
		viewHolder.ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBarHeader);
		viewHolder.imageView = (ImageView) rowView.findViewById(R.id.imageViewRankLogo);
		rowView.setTag(viewHolder);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("position" + position);
		// rowView and viewHolder are fields that each call overwrites; the holder is re-read from
		// the row's tag before it is used.
		rowView = convertView;
		if (rowView == null) {
					intial();
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder = (ViewHolder) rowView.getTag();
		viewHolder.textViewName.setText(headers.get(position).getHeader());
		viewHolder.ratingBar.setRating(headers.get(position).getRate());
		// Makes the rating bar display-only, so the user cannot change it.
		viewHolder.ratingBar.setIsIndicator(true);
		viewHolder.imageView.setImageResource(headers.get(position).getLogo());
		return rowView;
	}

	private class ViewHolder {
		TextView textViewName;
		RatingBar ratingBar;
		ImageView imageView;
	}
}
