/*
 * Binds NPSHeader rows to nps_header views for the NPS list. getView reuses a recycled row through
 * its ViewHolder tag, or builds a new one with intial, then fills in the name, percent, rating bar
 * and logo. Each row owns one Picasso Target, kept in its image view's tag, which rounds the
 * loaded bitmap before showing it.
 */
package com.torrovik.flyex.nps;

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

import java.text.DecimalFormat;
import java.util.List;

public class NPSHeaderAdaptor  extends ArrayAdapter<NPSHeader> {
    private Context context;
    /**
     * Holder for the row being bound; getView and intial overwrite it on each call.
     */
    private ViewHolder viewHolder = null;
    /**
     * Row being built or reused; intial fills it and getView returns it.
     */
    private View rowView;
    private LayoutInflater inflater;
    /**
     * Formats the rate times ten with at least two integer digits and one decimal, so 7.5 shows as
     * 75.0% and 0.5 as 05.0%.
     */
    DecimalFormat df = new DecimalFormat("00.0");
    /**
     * The same list handed to ArrayAdapter, so the adapter's count and getView's positions refer
     * to the same rows.
     */
    List<NPSHeader> headers;

    public NPSHeaderAdaptor(Context context, List<NPSHeader> t) {
        super(context,R.layout.nps_header,t);
        this.context = context;
        viewHolder = new ViewHolder();
        headers = t;
    }

    /**
     * Inflates a new row, caches its child views in a fresh ViewHolder stored as the row's tag,
     * and stores a Target as the image view's tag. Picasso holds targets weakly, so keeping it in
     * the tag keeps it alive as long as the row.
     */
    public void intial(){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewHolder = new ViewHolder();
        rowView = inflater.inflate(R.layout.nps_header, null);
        viewHolder.textViewName = (TextView)rowView.findViewById(R.id.textViewExHeader);

        viewHolder.textViewRate = (TextView) rowView.findViewById(R.id.textViewRatePercent);
        viewHolder.ratingBar = (RatingBar)rowView.findViewById(R.id.ratingBarHeader);
        viewHolder.imageView = (ImageView) rowView.findViewById(R.id.imageViewNPSLogo);

        final ImageView imageView = viewHolder.imageView;
        // The Target captures this row's image view, so a reused row keeps loading into its own
        // view.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Rounds the corners through AppData before the bitmap is shown.
                Bitmap icon = AppData.getRoundedCornerBitmap(bitmap);
                imageView.setImageBitmap(icon);
                // Redraws the list so the rounded logo appears; a load from memory runs during the bind itself.
                if (from != Picasso.LoadedFrom.MEMORY) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        viewHolder.imageView.setTag(target);
        rowView.setTag(viewHolder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("position" +position);

        // convertView is a recycled row or null; a non-null one already carries the ViewHolder and
        // Target that intial set.
        rowView = convertView;

        if (rowView == null) {
            // Get a new instance of the row layout view
            intial();

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Hold the view objects in an object, that way the don't need to be "re-"
        // find"ed
        viewHolder = (ViewHolder) rowView.getTag();
        viewHolder.textViewName.setText(headers.get(position).getHeader());

        viewHolder.textViewRate.setText(df.format(headers.get(position).getRate() * 10 ) + "%");

        // The rating bar gets the raw rate while the text shows it times ten, and it is made
        // indicator-only so taps cannot change it.
        viewHolder.ratingBar.setRating(headers.get(position).getRate());

        viewHolder.ratingBar.setIsIndicator(true);

        // With a logo URL, the load goes to this row's Target; without one, any pending load for
        // that Target is cancelled and the image cleared, so a recycled row does not keep a
        // previous logo.
        if (headers.get(position).getLogo() != null && !headers.get(position).getLogo().isEmpty()){
            Picasso.with(context).load(headers.get(position).getLogo()).into((Target)viewHolder.imageView.getTag());
        } else {
            Picasso.with(context).cancelRequest((Target)viewHolder.imageView.getTag());
            viewHolder.imageView.setImageDrawable(null);
        }

        return rowView ;
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row.
     */
    private class ViewHolder{
        TextView textViewName;
        RatingBar ratingBar;
        TextView textViewRate;
        ImageView imageView;
    }



}
