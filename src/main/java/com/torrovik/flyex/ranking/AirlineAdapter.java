/*
 * Binds RankData entries to rank_header rows that show a name, a read-only rating bar and a logo.
 * intial() builds each new row: it inflates the layout, fills a ViewHolder and creates a Picasso
 * Target bound to that holder. getView reuses that holder when a row is recycled. Logos are
 * fetched into the row's Target and given rounded corners before they are shown, and with
 * isDutyFree set the rating bar is hidden in every row.
 */
package com.torrovik.flyex.ranking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class AirlineAdapter extends ArrayAdapter<RankData> {
    private LayoutInflater inflater;

    /**
     * rowView and viewHolder carry the row being built from intial() to getView, so intial() must
     * run before getView reads them for a new row.
     */
    private View rowView;
    private ViewHolder viewHolder;
    boolean isDutyFree;


    public AirlineAdapter(Context context, List<RankData> objects, boolean isDutyFree) {
        super(context, R.layout.rank_header, objects);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isDutyFree = isDutyFree;

    }

    public void intial() {
        viewHolder = new ViewHolder();
        // Because the layout is inflated with a null parent, its root layout parameters are not
        // applied.
        rowView = inflater.inflate(R.layout.rank_header, null);
        viewHolder.textViewName = (TextView) rowView
                .findViewById(R.id.textViewExHeader);
        viewHolder.ratingBar = (RatingBar) rowView
                .findViewById(R.id.ratingBarHeader);

        if (isDutyFree) {
            viewHolder.ratingBar.setVisibility(View.GONE);
        }

        viewHolder.logo = (ImageView) rowView
                .findViewById(R.id.imageViewRankLogo);


        // The Target is kept as the logo's tag because Picasso holds targets only weakly; the tag
        // keeps it reachable while loading. It writes into this row's own holder.
        final ViewHolder holder = viewHolder;
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                // Each loaded bitmap is rounded through AppData before it is set on this row's
                // logo.
                bitmap = AppData.getRoundedCornerBitmap(bitmap);
                holder.logo.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        viewHolder.logo.setTag(target);
        rowView.setTag(viewHolder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        rowView = convertView;

        // A null convertView means there is no row to recycle, so a new one is built; otherwise
        // the holder stored in the row's tag is reused.
        if (rowView == null) {

            intial();
        } else {

           viewHolder = (ViewHolder) rowView.getTag();

        }




        viewHolder.textViewName.setText(getItem(position).getName());

        viewHolder.ratingBar.setRating(getItem(position).getRate());
        // Indicator mode makes the bar display-only, so touches can't change the rating.
        viewHolder.ratingBar.setIsIndicator(true);


        // Rows without a logo URL start no load; they cancel any pending load and put back the
        // layout's placeholder in place of the image a recycled row already shows.
        if(getItem(position).getLogo() != null && !getItem(position).getLogo().isEmpty()){
            // Loading into the row's existing Target lets Picasso replace any earlier request for
            // that Target when the row is reused for another item.
            Picasso.with(getContext()).load(getItem(position).getLogo()).into((Target)viewHolder.logo.getTag());
        } else {
            Picasso.with(getContext()).cancelRequest((Target)viewHolder.logo.getTag());
            viewHolder.logo.setImageResource(R.drawable.logo);
        }



        return rowView;
    }

    class ViewHolder {
        TextView textViewName;
        RatingBar ratingBar;
        ImageView logo;

    }

}
