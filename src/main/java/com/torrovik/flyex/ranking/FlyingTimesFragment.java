/*
 * Shows the flying-time ranking held in AppData.airTimingtData as an expandable list without logos
 * and without rating bars. Group rows turn the flight_bg colour while open and transparent when
 * closed.
 */
package com.torrovik.flyex.ranking;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;

public class FlyingTimesFragment extends Fragment {

    ExpandableListView expandableListView;
    Integer[] years;
    Spinner spinnerYear;
    ListView listView;

    @SuppressLint("UseValueOf")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }
        LinearLayout layoutInflater = (LinearLayout) inflater.inflate(R.layout.tab_frag_time, container, false);

        expandableListView = (ExpandableListView) layoutInflater
                .findViewById(R.id.expandableListViewTiming);

        // Removes the default arrows on groups and children.
        expandableListView.setGroupIndicator(null);
        expandableListView.setChildIndicator(null);

        expandableListView.setChildDivider(getResources().getDrawable(R.color.flight_bg));

        expandableListView.setDivider(getResources().getDrawable(android.R.color.white));
        expandableListView.setDividerHeight(2);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

            // The callback runs before the group toggles, so an expanded group is about to
            // collapse and gets the transparent background, and a collapsed one gets flight_bg.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id){
                if(parent.isGroupExpanded(groupPosition))
                    v.setBackgroundResource(android.R.color.transparent);
                else
                    v.setBackgroundResource(R.color.flight_bg);
                // Returning false lets the list perform its usual expand or collapse.
                return false;
            }


        });

        // With null or empty data no adapter is set and the list stays blank.
        if (!(AppData.airTimingtData == null || AppData.airTimingtData.isEmpty())) {
            // false hides the logo and true hides the rating bars, leaving names only.
            expandableListView.setAdapter(new ExpanedableAdaptorRank(getActivity(), AppData.airTimingtData, expandableListView, false, true));
            expandableListView.setGroupIndicator(null);

        }
        return layoutInflater;
    }

}
