/*
 * Shows Tip cards in a RecyclerView followed by one extra action card, or only that action card
 * when there are no tips. When tips exist, getItemCount adds one row, and getItemViewType gives
 * the last position the EMPTY_VIEW type. onBindViewHolder then shows a short prompt there, or a
 * longer invitation when the list is empty. Tapping the action card checks the "registerationType"
 * stored in the "MyProfile" preferences. Guests get showAlertDialog, which can send them to
 * LoginActivity. Everyone else starts AddTip for a result, with the airline passed along. Avatars
 * load through Picasso Targets kept in each avatar view's tag, as in the review list.
 */
package com.torrovik.flyex.ranking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.torrovik.Utils.UserData;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.List;

public class TipsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type for the trailing or sole action card. It only has to differ from the default type 0.
     */
    private static final int EMPTY_VIEW = 10;
    /**
     * Shared by every bind: a two-digit day, an abbreviated month name and a four-digit year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyText = (TextView) itemView.findViewById(R.id.emptyTextView);
        }

    }

    public static class TipViewHolder extends RecyclerView.ViewHolder {

        CardView tipCv;
        TextView title,
                content;
        ImageView pass_avatar;
        TextView pass_name,
                date;

        public TipViewHolder(View itemView) {
            super(itemView);
            tipCv = (CardView) itemView.findViewById(R.id.tipCv);
            title = (TextView) itemView.findViewById(R.id.tipTitleTextView);
            content = (TextView) itemView.findViewById(R.id.tipContentTextView);
            pass_avatar = (ImageView) itemView.findViewById(R.id.passengerImageView);
            pass_name = (TextView) itemView.findViewById(R.id.passengerNameTextView);
            date = (TextView) itemView.findViewById(R.id.tipDateTextView);
            // The scrolling method plus the listener below let tip text scroll inside its card.
            // The touch request stops the parent from taking the drag, and returning false keeps
            // the TextView handling it.
            content.setMovementMethod(new ScrollingMovementMethod());

            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.v("CHILD", "CHILD TOUCH");
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }

    private List<Tip> tips;
    /**
     * Held as an Activity because the action card calls startActivityForResult and
     * getSharedPreferences on it.
     */
    private Activity context;
    private String airline;

    TipsRVAdapter(Activity context, List<Tip> tips, String airline) {
        this.tips = tips;
        this.context = context;
        this.airline = airline;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_view, parent, false);
            holder = new EmptyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tip_card, parent, false);
            TipViewHolder tipViewHolder = new TipViewHolder(v);
            holder = tipViewHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TipViewHolder) {
            final TipViewHolder vh = (TipViewHolder) holder;
            vh.title.setText(tips.get(position).getTitle());
            vh.content.setText(tips.get(position).getContent());
            vh.pass_name.setText(tips.get(position).getPass_name());
            // Dates are stored in seconds. DateFormat.format(Object) accepts the resulting Long as
            // milliseconds since the epoch.
            vh.date.setText(dateFormat.format(tips.get(position).getDate() * 1000L));

            // A recycled card may still have a load pending for the previous passenger.
            if (vh.pass_avatar.getTag() instanceof Target) {
                Picasso.with(context).cancelRequest((Target) vh.pass_avatar.getTag());
            }
            if (tips.get(position).getPass_avatar() != null && !tips.get(position).getPass_avatar().isEmpty()) {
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

                // Keeps the Target reachable for as long as the view lives, and is what the cancel
                // check above reads on the next bind.
                vh.pass_avatar.setTag(target);
                Picasso.with(context).load(tips.get(position).getPass_avatar()).into(target);
            } else {
                vh.pass_avatar.setTag(null);
                vh.pass_avatar.setImageResource(R.drawable.myprofile_picture_empty);
            }
        } else {
            final EmptyViewHolder evh = (EmptyViewHolder) holder;
            // With 3 tips there are 4 items, and position 3 equals tips.size(), so it gets the
            // short prompt. With no tips the only item is position 0, which fails the second test
            // and gets the long invitation.
            if (position == tips.size() && position != 0) {
                evh.emptyText.setText("Share your experience…");
            } else {
                evh.emptyText.setText("“No passengers’ tips for this airline yet, be the first and share your experience that can help others…”");
            }
            // Set on every bind, so both text variants lead to the same add-tip flow.
            evh.emptyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences pref = context.getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
                    // A missing key reads as "", which is treated as a registered user.
                    if (pref.getString("registerationType", "").equals("guest")) {
                        showAlertDialog(context, "", "You need to Sign Up/Login in order to add tip and explore more features");

                    } else {
                        Intent intent = new Intent(context, AddTip.class);
                        intent.putExtra("airline",airline);
                        // Request code 1 lets the host activity recognise the result coming back
                        // from AddTip.
                        context.startActivityForResult(intent, 1);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the action card: 3 tips give 4 items, and none give 1.
        return tips.size() > 0 ? tips.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the action card. With no tips that is position 0, so both tests
        // pick the same row.
        return (tips.size() == 0 || position == getItemCount() - 1) ? EMPTY_VIEW : super.getItemViewType(position);
    }

    /**
     * Builds and shows a dialog with an optional title. The context must be an Activity, because
     * Proceed casts it to start LoginActivity and close the current task's activities.
     */
    public void showAlertDialog(final Context context, String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(title);

        // Not cancelable, so back or an outside tap can't close it. The user has to choose Proceed
        // or Cancel.
        alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Resets the social-login flags and the cached user before the login screen opens,
                // so nothing from the guest session is carried over.
                AppData.facebook = false;
                AppData.twitter = false;
                AppData.myData = new UserData();
                Intent intent = new Intent(context, LoginActivity.class);
                // The "reg" extra tells LoginActivity the user came from a guest session.
                // CLEAR_TOP together with finishAffinity below leaves the login screen as the only
                // running activity.
                intent.putExtra("reg", "guest");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                ((Activity) context).finishAffinity();

                // Dismissed after finishAffinity, since the dialog still belongs to the closing
                // activity.
                dialog.dismiss();

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.dismiss();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
