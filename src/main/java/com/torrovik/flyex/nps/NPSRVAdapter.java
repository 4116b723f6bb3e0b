/*
 * Binds NPSHeader rows to nps_header views for a RecyclerView, in the same format as
 * NPSHeaderAdaptor. onCreateViewHolder inflates a row, and NPSViewHolder looks up its child views
 * once. onBindViewHolder then fills the name, percent, rating and logo for each position, and
 * Picasso loads the logo straight into the holder's image view.
 */
package com.torrovik.flyex.nps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.DecimalFormat;
import java.util.List;

public class NPSRVAdapter extends RecyclerView.Adapter<NPSRVAdapter.NPSViewHolder> {
    /**
     * Rows to show, kept by reference, so later changes to the list appear only after the adapter
     * is notified of them.
     */
    private List<NPSHeader> headers;
    /**
     * Same pattern as the other adapter: a rate of 7.5 prints as 75.0%.
     */
    private DecimalFormat df = new DecimalFormat("00.0");
    private Context context;

    /**
     * Package-private, so only classes in this package can create it.
     */
    NPSRVAdapter(List<NPSHeader> h, Context c) {
        headers = h;
        context = c;
    }

    public static class NPSViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        TextView textViewRate;
        RatingBar ratingBar;
        ImageView imageView;

        public NPSViewHolder(View itemView) {
            super(itemView);
            textViewName = (TextView)itemView.findViewById(R.id.textViewExHeader);
            textViewRate = (TextView) itemView.findViewById(R.id.textViewRatePercent);
            ratingBar = (RatingBar)itemView.findViewById(R.id.ratingBarHeader);
            imageView = (ImageView) itemView.findViewById(R.id.imageViewNPSLogo);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list size, so every bound position indexes within headers.
        return headers.size();
    }

    @Override
    public NPSViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nps_header, viewGroup, false);
        NPSViewHolder npsViewHolder = new NPSViewHolder(v);
        return npsViewHolder;
    }

    @Override
    public void onBindViewHolder(final NPSViewHolder holder, int position) {
        holder.textViewName.setText(headers.get(position).getHeader());

        // The percent text is the rate times ten, while the rating bar shows the raw rate and is
        // made indicator-only.
        holder.textViewRate.setText(df.format(headers.get(position).getRate() * 10 ) + "%");

        holder.ratingBar.setRating(headers.get(position).getRate());
        holder.ratingBar.setIsIndicator(true);

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                System.out.println("in target");
                System.out.println("bitmap "+bitmap);
                Bitmap icon = AppData.getRoundedCornerBitmap(bitmap);
                System.out.println("icon "+icon);
                holder.imageView.setImageBitmap(icon);
                holder.imageView.invalidate();

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // With a logo URL, Picasso loads into the image view; otherwise its pending load is
        // cancelled and the image cleared, so a recycled holder does not keep an earlier logo.
        if (headers.get(position).getLogo() != null && !headers.get(position).getLogo().isEmpty())
            Picasso.with(context).load(headers.get(position).getLogo()).into(holder.imageView);
        else {
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

    }
}
