/*
 * RecyclerView adapter that lists Hint cards, or one placeholder row when the list is empty.
 * getItemCount and getItemViewType work together: with no hints the count is 1 and that position's
 * type is EMPTY_VIEW, so onCreateViewHolder inflates empty_view and onBindViewHolder writes the
 * message. Otherwise every position uses the default type and gets a hint card. Tapping a card
 * starts HintDetailsActivity with the hint, its position and the whole list, using a
 * shared-element transition on the image.
 */
package com.torrovik.flyex.ranking;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovik.flyex.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class HintsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<Hint> hints;
    private Activity context;
    /**
     * Only needs to differ from the default type that super.getItemViewType returns, which is 0.
     */
    private static final int EMPTY_VIEW = 10;


    HintsRVAdapter(Activity context, List<Hint> hints) {
        this.hints = hints;
        this.context = context;

    }

    public static class HintViewHolder extends RecyclerView.ViewHolder {
        CardView hintCv;
        TextView hintTitle;
        TextView hintSubTitle;
        ImageView hintImage;

        public HintViewHolder(View itemView) {
            super(itemView);
            hintCv = (CardView) itemView.findViewById(R.id.hintCV);
            hintImage = (ImageView) itemView.findViewById(R.id.hintImageView);
            hintTitle = (TextView) itemView.findViewById(R.id.hintTitleTextView);
            hintSubTitle = (TextView) itemView.findViewById(R.id.hintSubTitleTextView);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.emptyTextView);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_view, parent, false);
            EmptyViewHolder evh = new EmptyViewHolder(v);
            holder = evh;
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hint_card, parent, false);
            HintViewHolder hvh = new HintViewHolder(v);
            holder = hvh;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder's class, not the position, decides which binding runs.
        if (holder instanceof HintViewHolder) {
            final HintViewHolder vh = (HintViewHolder) holder;
            vh.hintTitle.setText(hints.get(position).getTitle());
            vh.hintSubTitle.setText(hints.get(position).getSubTitle());
            // Recycled cards may still have a load in flight, so with no URL it is cancelled and
            // the old image cleared.
            if (hints.get(position).getImage() != null && !hints.get(position).getImage().isEmpty())
                Picasso.with(context).load(hints.get(position).getImage()).into(vh.hintImage);
            else {
                Picasso.with(context).cancelRequest(vh.hintImage);
                vh.hintImage.setImageDrawable(null);
            }
            // position is captured when the card is bound, so the click sends the hint at that
            // index.
            vh.hintCv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HintDetailsActivity.class);
                    intent.putExtra("hint", (Serializable) hints.get(position));
                    intent.putExtra("currentPosition", position);
                    // The list itself is sent as an extra, so its runtime class must be
                    // Serializable, as ArrayList is.
                    intent.putExtra("allHints",  (Serializable)hints);
                    // Pairs the image with its transition name so the destination view with the
                    // same name animates from it.
                    Pair<View, String> p1 = new Pair<>(vh.hintImage, ViewCompat.getTransitionName(vh.hintImage));

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, p1);
                    ActivityCompat.startActivity(context, intent, options.toBundle());
                }
            });
        } else {
            EmptyViewHolder evh = (EmptyViewHolder) holder;
            evh.emptyText.setText("There is not hints yet.");
        }
    }

    @Override
    public int getItemCount() {
        // Example: 0 hints gives 1 row for the placeholder; 3 hints give 3 rows.
        return hints.size() > 0 ? hints.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (hints.size() == 0) ? EMPTY_VIEW : super.getItemViewType(position);
    }

}
