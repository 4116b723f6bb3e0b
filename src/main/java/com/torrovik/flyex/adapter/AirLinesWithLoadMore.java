/*
 * Shows a ranking as an expandable list: each entry of rankDatas is a group row with its name, a
 * read-only rating and an optional logo, and its RankItem entries are the child rows. One extra
 * group is always placed after the data as a load-more row, and a third row type stands in when
 * the list is empty. getGroupType picks the layout, intial inflates it when no recycled view is
 * offered, and getGroupView fills it according to the holder's Holderid. onGroupExpanded collapses
 * the previously expanded group so that opening a new one closes the last.
 */
package com.torrovik.flyex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;
import com.torrovik.flyex.ranking.RankData;
import com.torrovik.flyex.ranking.RankItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class AirLinesWithLoadMore extends BaseExpandableListAdapter {
    /**
     * These type values are also stored as Holderid in each ViewHolder, so getGroupView can tell
     * the layout of a recycled row. getGroupTypeCount must stay above the largest type returned,
     * which is 2 for the empty-list row.
     */
    private static final int TYPE_ITEMS = 1;
    private static final int TYPE_LOAD_MORE = 0;
    /**
     * Scratch fields shared by the inflate and bind steps: intial and intialChiled leave the new
     * row and its holder here, and getGroupView and getChildView read the row's tag right after.
     */
    private View rowView = null, rowViewChild = null;
    private ViewHolder viewHolder = null;
    private ViewHolderChild viewHolderChild = null;
    private Context context;
    private List<RankData> rankDatas;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first expansion of group 0 collapses nothing and the first expansion of
     * any other group collapses group 0.
     */
    private int lastExpandedGroupPosition;
    ExpandableListView expandableListView;
    /**
     * logo false hides the group logo and nameOnly true hides the group rating; neither setting
     * ever makes them visible again.
     */
    private boolean logo, nameOnly;

    public AirLinesWithLoadMore(Context context, List<RankData> rankDatas, ExpandableListView expandableListView, boolean logo, boolean nameOnly) {
        this.context = context;
        this.rankDatas = rankDatas;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.expandableListView = expandableListView;
        this.logo = logo;
        this.nameOnly = nameOnly;
    }

    /**
     * Inflates the layout for the given group type into rowView and tags it with a fresh holder.
     * Any value other than TYPE_ITEMS or TYPE_LOAD_MORE falls through to the empty view with
     * Holderid 2.
     */
    public void intial(int ViewType) {

        viewHolder = new ViewHolder();
        if (ViewType == TYPE_ITEMS) {
            rowView = inflater.inflate(R.layout.rank_header, null);
            viewHolder.textViewName = (TextView) rowView.findViewById(R.id.textViewExHeader);
            viewHolder.ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBarHeader);
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.imageViewRankLogo);
            viewHolder.Holderid = 1;
        } else if (ViewType == TYPE_LOAD_MORE) {
            rowView = inflater.inflate(R.layout.loadmore_adpter, null);
            viewHolder.LoadMoreShops = (Button) rowView.findViewById(R.id.btn_loadmore);
            viewHolder.LoadMoreProgress = (ProgressBar) rowView.findViewById(R.id.progress_loadmore);
            viewHolder.Holderid = 0;
        } else {
            rowView = inflater.inflate(R.layout.nullview, null);
            viewHolder.Holderid = 2;
        }
        rowView.setTag(viewHolder);
    }

    /**
     * Inflates one child row and tags it with its holder; getChildView relies on rowViewChild
     * being set here before it reads the tag.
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
        // The +1 is the load-more group at index rankDatas.size(); with 3 entries there are 4
        // groups and index 3 is load-more, and with an empty list the single group 0 gets type 2.
        return rankDatas.size() + 1;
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
            intial(getGroupType(position));
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Whether rowView came from convertView or from intial, its tag holds the matching holder,
        // so this read covers both branches.
        viewHolder = (ViewHolder) rowView.getTag();
        if (viewHolder.Holderid == 1) {
            viewHolder.textViewName.setText(rankDatas.get(position).getName());
            viewHolder.ratingBar.setRating(rankDatas.get(position).getRate());
            viewHolder.ratingBar.setIsIndicator(true);
            if (!logo) {
                viewHolder.imageView.setVisibility(View.GONE);
            }
            if (nameOnly) {
                viewHolder.ratingBar.setVisibility(View.GONE);
            }
            // Clearing the tag first means a logo load started for a previous position of this
            // recycled row is ignored once it finishes, even if this position has no logo.
            viewHolder.imageView.setTag(null);
            if (rankDatas.get(position).getLogo() != null && !rankDatas.get(position).getLogo().isEmpty()) {
                // the logo loads asynchronously, so keep the holder of this row
                final ViewHolder holder = viewHolder;
                // Picasso delivers the bitmap through this target; it is stored as the ImageView's
                // tag, which also keeps it reachable while the load runs.
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // If the row has been rebound since this load began, its tag is another
                        // target or null, and the bitmap is dropped so it cannot land on the wrong
                        // entry.
                        if (holder.imageView.getTag() != this) {
                            return;
                        }
                        System.out.println("in target");

                        System.out.println("bitmap " + bitmap);

                        // The bitmap goes through AppData.getRoundedCornerBitmap before it is
                        // shown, and nothing is set if that returns null.
                        Bitmap icon = AppData.getRoundedCornerBitmap(bitmap);
                        System.out.println("icon " + icon);
                        if (icon != null) {
                            holder.imageView.setImageBitmap(icon);
                        }

                        holder.imageView.invalidate();
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };

                holder.imageView.setTag(target);
                Picasso.with(context).load(rankDatas.get(position).getLogo()).into(target);
            }


            // A collapsed group resets the parent's background to transparent.
            if (!isExpanded) {
                parent.setBackgroundResource(android.R.color.transparent);
            }


        } else if (viewHolder.Holderid == 0) {
            // A new listener is set each time the load-more row is bound, replacing the previous
            // one.
            viewHolder.LoadMoreShops.setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                }
                            }
                    );
        } else if (viewHolder.Holderid == 2) {

        }
        return rowView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        rowViewChild = convertView;
        if (rowViewChild == null) {
            intialChiled();

        } else {

            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }

        viewHolderChild = (ViewHolderChild) rowViewChild.getTag();
        // Each element of getRankItems() is cast to RankItem, so the list must hold RankItem
        // objects or this throws ClassCastException.
        viewHolderChild.textViewName.setText(((RankItem) rankDatas.get(groupPosition).getRankItems().get(childPosition)).getName());
        viewHolderChild.ratingBar.setRating(((RankItem) rankDatas.get(groupPosition).getRankItems().get(childPosition)).getRate());
        viewHolderChild.ratingBar.setIsIndicator(true);


        return rowViewChild;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The load-more group has no children; with an empty list, group 0 is also the load-more
        // index, so it gets 0 here.
        if (isPositionLoadMore(groupPosition)) {
            return 0;
        }
        return rankDatas.get(groupPosition).getRankItems().size();
    }

    private class ViewHolderChild {
        TextView textViewName;
        RatingBar ratingBar;

    }

    private class ViewHolder {

        int Holderid;
        TextView textViewName;
        RatingBar ratingBar;
        Button LoadMoreShops;
        ImageView imageView;
        ProgressBar LoadMoreProgress;
    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        if (groupPosition != lastExpandedGroupPosition) {
            // Keeps at most one group open: expanding group 5 while group 2 is open collapses
            // group 2 before recording 5 as the last expanded group.
            expandableListView.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }

    @Override
    public int getGroupType(int position) {
        // The empty check comes first because with no data position 0 equals rankDatas.size() and
        // would otherwise be reported as load-more. With 3 entries: positions 0 to 2 give
        // TYPE_ITEMS (1) and position 3 gives TYPE_LOAD_MORE (0).
        return rankDatas.size() == 0 ? 2 : isPositionLoadMore(position) ? TYPE_LOAD_MORE : TYPE_ITEMS;
    }

    private boolean isPositionLoadMore(int position) {
        return position == rankDatas.size();
    }

    @Override
    public int getGroupTypeCount() {
        // The list view recycles rows per type and expects every type value to be below this
        // count, so it covers the values 0, 1 and 2.
        return 3;
    }

}
