/*
 * Presents the tips whose getType() is 3 one at a time in a ViewFlipper, moved with previous and
 * next buttons. onCreateView adds each matching entry from AppData.fearfullFlyingTipses to
 * onThePlane and builds its page via inital in the same pass, so page index and list index agree.
 * onClick uses onThePlane.size() - 1 as the last page and 0 as the first when moving and toggling
 * the buttons.
 */
package com.torrovik.flyex.helpfullInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;

import java.util.ArrayList;
import java.util.List;

public class OnThePlaneFragment extends Fragment implements OnClickListener {

	private LayoutInflater layoutInflater;

	private ViewFlipper viewFlipper;

	private ImageButton next;
	private ImageButton prev;

	private List<FearfullFlyingTips> onThePlane = new ArrayList<FearfullFlyingTips>();
	ListView listView;
	String[] tips;

	AdaptorTips adaptorTips;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Returns null, building nothing, when there is no parent container.
		if (container == null) {
			return null;
		}

		// Assigned before the loop because inital inflates each page with it.
		layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.tab_frag_in_plane_tips,
				container, false);

		viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);

		// Emptied first so the list matches the freshly built flipper if onCreateView runs again
		// on this instance.
		onThePlane.clear();
		for (int i = 0; AppData.fearfullFlyingTipses.size() > i; i++) {
			if (AppData.fearfullFlyingTipses.get(i).getType() == 3) {

				onThePlane.add(AppData.fearfullFlyingTipses.get(i));
				inital(AppData.fearfullFlyingTipses.get(i).getHeader(),
						AppData.fearfullFlyingTipses.get(i).getDescription());
			}
		}

		next = (ImageButton) view.findViewById(R.id.nextBtn);
		prev = (ImageButton) view.findViewById(R.id.prevBtn);
		next.setOnClickListener(OnThePlaneFragment.this);
		prev.setOnClickListener(OnThePlaneFragment.this);

		// Page 0 is shown first, so previous starts off; with no type 3 tips next starts off as
		// well.
		prev.setEnabled(false);
		if (onThePlane.size() == 0) {
			next.setEnabled(false);
		}

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prevBtn:
			// Steps back unless already on page 0. The last-page check runs after stepping, so
			// with one tip next is disabled.
			if (viewFlipper.getDisplayedChild() != 0) {
				prev.setEnabled(true);
				next.setEnabled(true);
				viewFlipper.showPrevious();
			} else {
				prev.setEnabled(false);

			}
			if (viewFlipper.getDisplayedChild() == onThePlane.size() - 1) {

				next.setEnabled(false);

			}
			break;

		case R.id.nextBtn:

			// With 2 tips, a click on page 0 shows page 1 with both buttons on; a click on page 1
			// stays there and disables next.
			if (viewFlipper.getDisplayedChild() != onThePlane.size() - 1) {
				next.setEnabled(true);
				prev.setEnabled(true);
				viewFlipper.showNext();

			} else {
				next.setEnabled(false);

			}

			if (viewFlipper.getDisplayedChild() == 0) {

				prev.setEnabled(false);

			}
			break;
		}
	}

	/**
	 * Renders the description with Html.fromHtml and the header as plain text, then appends the
	 * page after those already in the flipper.
	 */
	private void inital(String tips, String details) {
		View view2 = layoutInflater.inflate(R.layout.tips, null);
		TextView textViewTitle = (TextView) view2
				.findViewById(R.id.textViewTitle);
		textViewTitle.setText(tips);
		TextView textViewDetails = (TextView) view2
				.findViewById(R.id.textViewDetails);
		textViewDetails.setText(Html.fromHtml(details));
		viewFlipper.addView(view2);

	}

}
