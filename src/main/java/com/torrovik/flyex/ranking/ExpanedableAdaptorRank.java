/*
 * Feeds an ExpandableListView from a list of RankData, with one group per entry and one child per
 * element of its getRankItems list. Group rows show a name, a read-only rating and a logo loaded
 * by Picasso; the logo flag hides the image and the nameOnly flag hides the rating. Tapping a
 * group's layout opens AirlineProfileActivity with that RankData. onGroupExpanded collapses the
 * previously opened group through the list view handed to the constructor, so opening one group
 * closes the last one.
 */
package com.torrovik.flyex.ranking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.Serializable;
import java.util.List;

public class ExpanedableAdaptorRank extends BaseExpandableListAdapter {

    /**
     * Starts at 0, so the first expansion of another group calls collapseGroup(0), which has no
     * effect if group 0 is closed.
     */
    private int lastExpandedGroupPosition;
    ExpandableListView expandableListView;

    private Activity context;
    private List<RankData> rankDatas;
    private View rowView = null;
    private View rowViewChild = null;
    private LayoutInflater inflater;
    private ViewHolder viewHolder = null;
    private ViewHolderChild viewHolderChild = null;
    private boolean logo;
    private boolean nameOnly;

    public ExpanedableAdaptorRank(Activity activity, List<RankData> data, ExpandableListView expandableListView, boolean logo, boolean nameOnly) {
        this.context = activity;
        this.rankDatas = data;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.expandableListView = expandableListView;
        this.logo = logo;
        this.nameOnly = nameOnly;


    }


    /**
     * Builds a new group row and holder, replacing the shared rowView and viewHolder fields that
     * getGroupView reads right after.
     */
    public void intial() {

        viewHolder = new ViewHolder();
        rowView = inflater.inflate(R.layout.rank_header, null);
        viewHolder.groupLayout = (LinearLayout) rowView.findViewById(R.id.leanerGroup);
        viewHolder.textViewName = (TextView) rowView.findViewById(R.id.textViewExHeader);
        viewHolder.ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBarHeader);
        viewHolder.imageView = (ImageView) rowView.findViewById(R.id.imageViewRankLogo);
        // The loaded logo belongs to the holder this target was created for
        final ViewHolder holder = viewHolder;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // The downloaded bitmap gets rounded corners from AppData before it is shown.
                    Bitmap icon = AppData.getRoundedCornerBitmap(bitmap);
                    holder.imageView.setImageBitmap(icon);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Picasso keeps only a weak reference to a Target, so storing it in the image view's
            // tag keeps it alive as long as the row exists.
            viewHolder.imageView.setTag(target);


        rowView.setTag(viewHolder);
    }

    /**
     * Same pattern as intial, for child rows using rank_item.
     */
    public void intialChiled() {

        viewHolderChild = new ViewHolderChild();
        rowViewChild = inflater.inflate(R.layout.rank_item, null);

        viewHolderChild.textViewName = (TextView) rowViewChild.findViewById(R.id.textViewExItem);
        viewHolderChild.ratingBar = (RatingBar) rowViewChild.findViewById(R.id.ratingBarItem);


        rowViewChild.setTag(viewHolderChild);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }


    @Override
    public int getGroupCount() {
        return rankDatas.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {

        rowView = convertView;
        if (rowView == null) {
            intial();

        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Group data is read directly from rankDatas by position, so the list must not change
        // without notifying the adapter.
        viewHolder.textViewName.setText(rankDatas.get(position).getName());

        viewHolder.ratingBar.setRating(rankDatas.get(position).getRate());
        System.out.println("rankDatas.get(position).getRate()    " + rankDatas.get(position).getRate());
        // Makes the bar display-only so users cannot change the shown rating.
        viewHolder.ratingBar.setIsIndicator(true);
        // logo is fixed for the adapter, so every row is hidden the same way and a recycled row
        // never needs it shown again.
        if (!logo) {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so it captures this row's current position, not the
        // one a recycled row had before.
        viewHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.setBackground(context.getResources().getDrawable(R.drawable.airline_rank_item_selector));
                Intent intent = new Intent(context, AirlineProfileActivity.class);
                // RankData must be Serializable at runtime for this cast and the extra to work.
                intent.putExtra("airline", (Serializable) rankDatas.get(position));
                context.startActivity(intent);
            }
        });
        if (nameOnly) {
            viewHolder.ratingBar.setVisibility(View.GONE);
        }
            // A recycled row still owns the Target of its earlier entry; with no logo URL the
            // pending load is cancelled and the image cleared so an old logo cannot appear.
            if (rankDatas.get(position).getLogo() != null && !rankDatas.get(position).getLogo().isEmpty())
                Picasso.with(context).load(rankDatas.get(position).getLogo()).into((Target) viewHolder.imageView.getTag());
            else {
                Picasso.with(context).cancelRequest((Target) viewHolder.imageView.getTag());
                viewHolder.imageView.setImageDrawable(null);
            }

        // The background is reset on every bind because a recycled row may carry the other state's
        // colour.
        if (!isExpanded)
            viewHolder.groupLayout.setBackgroundResource(android.R.color.transparent);
        else
            viewHolder.groupLayout.setBackgroundResource(R.color.flight_bg);
        return rowView;

    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        rowViewChild = convertView;
        if (rowViewChild == null) {
            intialChiled();

        } else
            viewHolderChild = (ViewHolderChild) convertView.getTag();

        viewHolderChild = (ViewHolderChild) rowViewChild.getTag();

        // Each element of getRankItems is cast to RankItem, so the list must hold only RankItem
        // objects.
        viewHolderChild.textViewName.setText(((RankItem) rankDatas.get(groupPosition).getRankItems().get(childPosition)).getName());

        viewHolderChild.ratingBar.setRating(((RankItem) rankDatas.get(groupPosition).getRankItems().get(childPosition)).getRate());
        viewHolderChild.ratingBar.setIsIndicator(true);

        return rowViewChild;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return rankDatas.get(groupPosition).getRankItems().size();
    }

    /**
     * Example: with group 2 open, expanding group 5 collapses 2 and records 5; expanding 5 again
     * skips the collapse.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        if (groupPosition != lastExpandedGroupPosition) {
            expandableListView.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;

    }


    private class ViewHolder {

        TextView textViewName;
        LinearLayout groupLayout;
        ImageView imageView;
        RatingBar ratingBar;

    }


    private class ViewHolderChild {


        TextView textViewName;
        RatingBar ratingBar;

    }


}
