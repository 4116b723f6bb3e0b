/*
 * Shows a list of Report objects as review cards in a RecyclerView, or one placeholder card when
 * the list is empty. getItemCount and getItemViewType decide between the two: an empty list gives
 * a single item of type EMPTY_VIEW, otherwise each report gets one card of the default type.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills in the
 * passenger name, review text and flight line. It also starts an asynchronous Picasso avatar load
 * whose Target is kept in the avatar view's tag, so a later bind of the same recycled card can
 * cancel it.
 */
package com.torrovik.flyex.ranking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.Report;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ReviewsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the placeholder card. The default type from super.getItemViewType is 0, so any
     * other value keeps the two layouts apart.
     */
    private static final int EMPTY_VIEW = 10;

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.emptyTextView);
        }

    }

    public static class ReviewsViewHolder extends RecyclerView.ViewHolder {

        CardView reviewCv;
        ImageView pass_avatar;
        TextView pass_name,
                reviewConent,flightDetails;


        public ReviewsViewHolder(View itemView) {
            super(itemView);
            reviewCv = (CardView) itemView.findViewById(R.id.reviewCv);
            pass_avatar = (ImageView) itemView.findViewById(R.id.passImageView);
            pass_name = (TextView) itemView.findViewById(R.id.passNameTextView);
            reviewConent = (TextView) itemView.findViewById(R.id.reviewContetnTextView);
            flightDetails= (TextView) itemView.findViewById(R.id.reviewFlightDetailsTextView);
            // Lets long review text scroll inside its card rather than being cut off.
            reviewConent.setMovementMethod(new ScrollingMovementMethod());

            reviewConent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.v("CHILD", "CHILD TOUCH");
                    // Asks the direct parent not to intercept this gesture, so a vertical drag
                    // scrolls the text instead of the list. Returning false leaves the event to
                    // the TextView's own handling, which does the scrolling.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }

    private List<Report> reviews;
    private Context context;

    ReviewsRVAdapter(Context context, List<Report> reviews) {
        this.reviews = reviews;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // EMPTY_VIEW only comes from getItemViewType when the list is empty, so every other type
        // gets a review card.
        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_view, parent, false);
            holder = new EmptyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.review_card, parent, false);
            ReviewsViewHolder reviewsvh = new ReviewsViewHolder(v);
            holder = reviewsvh;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // An EmptyViewHolder only reaches the else branch, and only when there are no reports.
        if (holder instanceof ReviewsViewHolder) {
            final ReviewsViewHolder vh = (ReviewsViewHolder) holder;
            vh.pass_name.setText(reviews.get(position).getPass_name());
            vh.reviewConent.setText(reviews.get(position).getReport());

            Calendar calendar = Calendar.getInstance();
            // The stored date is treated as seconds. Multiplying by 1000L makes the product a
            // long, so values such as 1,500,000,000 seconds don't overflow int arithmetic.
            calendar.setTimeInMillis(reviews.get(position).getDate() * 1000L);
            int daty = calendar.get(Calendar.DAY_OF_MONTH);

            // Builds text like flight number, " - ", the day number with the suffix AppData
            // returns for it, then " MMMM yy": a space, the full month name and a two-digit year.
            vh.flightDetails.setText(reviews.get(position).getFlight_no() + " - " + daty + AppData.getDayOfMonthSuffix(daty)
                    + new SimpleDateFormat(" MMMM yy").format(calendar.getTime()));

            // A recycled card may still have a load pending for the previous passenger.
            if (vh.pass_avatar.getTag() instanceof Target) {
                Picasso.with(context).cancelRequest((Target) vh.pass_avatar.getTag());
            }

            // With a null or empty avatar URL no load is started and the default picture is set
            // directly.
            if (reviews.get(position).getPass_avatar() != null && !reviews.get(position).getPass_avatar().isEmpty()) {
                // Picasso calls onPrepareLoad first, so the default picture scaled to 128x128
                // shows while loading. onBitmapLoaded then swaps in the cropped image, and
                // onBitmapFailed puts the default back.
                Target target = new Target() {
                    Bitmap icon;

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if (bitmap != null) {
                            icon = AppData.getCroppedBitmap(bitmap);
                            vh.pass_avatar.setImageBitmap(icon);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.myprofile_picture_empty), 128, 128, true);
                        vh.pass_avatar.setImageBitmap(icon);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.myprofile_picture_empty), 128, 128, true);
                        vh.pass_avatar.setImageBitmap(icon);
                    }
                };

                // Picasso keeps only a weak reference to the target, so the view holds it.
                vh.pass_avatar.setTag(target);
                Picasso.with(context).load(reviews.get(position).getPass_avatar()).into(target);
            } else {
                // Clearing the tag means a later bind of this card finds no Target to cancel.
                vh.pass_avatar.setTag(null);
                vh.pass_avatar.setImageResource(R.drawable.myprofile_picture_empty);
            }
        }
        else {
            final EmptyViewHolder evh = (EmptyViewHolder) holder;
                evh.emptyText.setText("\u201cNo passengers\u2019 reviews for this airline yet…\u201d");
        }
    }

    @Override
    public int getItemCount() {
        // Returns at least 1, so the placeholder card is still drawn for an empty list.
        return reviews.size() > 0 ? reviews.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return reviews.size() == 0 ? EMPTY_VIEW : super.getItemViewType(position);
    }

}
