/*
 * Lists Notification entries with a title, a message, a date label relative to the time the
 * adapter was built, and buttons that share the message on Facebook or Twitter. The Facebook path
 * either posts a link through ShareApi or hands off to AppData.facebookAuthorized when the stored
 * preferences show no Facebook login. The Twitter path authorizes first when there is no active
 * session and then posts the message as a status. The share text and the progress dialog are kept
 * in fields so that the asynchronous callbacks can reach them.
 */
package com.torrovik.flyex.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.Notification;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class NotificationCenterAdapter extends ArrayAdapter<Notification> {

    private LayoutInflater inflater;
    private View rowView;
    private ViewHolder viewHolder = null;
    List<Notification> notifications;
    private Context context;
    /**
     * Set once in the constructor and used as "now" for every date label, so labels are relative
     * to when the adapter was built, not when a row is drawn.
     */
    Calendar calendar;
    /**
     * Shared by both share paths; every success, cancel and failure callback dismisses whichever
     * dialog this field holds at that time.
     */
    private ProgressDialog progressDialog;
    /**
     * Carries the message from the click to updateStatus, which may run only after the
     * asynchronous Twitter authorization returns.
     */
    private String share;

    public NotificationCenterAdapter(Context context, List<Notification> notifications) {
        super(context, R.layout.notification_row_layout, notifications);
        this.notifications = notifications;
        this.context = context;
        calendar = Calendar.getInstance();
    }

    public void intial() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewHolder = new ViewHolder();
        rowView = inflater.inflate(R.layout.notification_row_layout, null);
        viewHolder.title = (TextView) rowView.findViewById(R.id.notificationTitleTextView);
        viewHolder.date = (TextView) rowView.findViewById(R.id.notificationDateTextView);
        viewHolder.message = (TextView) rowView.findViewById(R.id.notificationMessageTextView);
        viewHolder.twitterShare = ((ImageButton) rowView.findViewById(R.id.twShareImageButton));
        viewHolder.facebookShare = ((ImageButton) rowView.findViewById(R.id.fbShareImageButton));
        rowView.setTag(viewHolder);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        rowView = convertView;
        if (rowView == null) {
            intial();
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        final Notification notification = notifications.get(position);
        // A separate Calendar per row, so the shared reference calendar is never overwritten.
        Calendar notificationCalendar = Calendar.getInstance();
        notificationCalendar.setTimeInMillis(notification.getTime());

        long diff = calendar.getTimeInMillis() - notificationCalendar.getTimeInMillis();
        // Milliseconds per day, 86,400,000, which fits in an int. A diff of 172,800,000 ms gives
        // days 2; diff and days are only printed.
        long day = (1000 * 60 * 60 * 24);
        long days = diff / day;
        System.out.println("diff " + diff);
        System.out.println("days " + days);
        System.out.println("notification.getTime()   " + notification.getTime());

        viewHolder = (ViewHolder) rowView.getTag();
        // Checked in order: same calendar day shows only the time; otherwise the weekday, day and
        // month with time are used within the same year, and the full month, day and year beyond
        // it.
        if (calendar.get(Calendar.YEAR) == notificationCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == notificationCalendar.get(Calendar.DAY_OF_YEAR)) {
            viewHolder.date.setText(new SimpleDateFormat("h:mm aa").format(notificationCalendar.getTime()));
        } else if (calendar.get(Calendar.YEAR) == notificationCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == notificationCalendar.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) - notificationCalendar.get(Calendar.DAY_OF_MONTH) == 1) {
            viewHolder.date.setText(new SimpleDateFormat("EEE d-MMM, h:mm aa").format(notificationCalendar.getTime()));
        } else if (calendar.get(Calendar.YEAR) == notificationCalendar.get(Calendar.YEAR)) {
            viewHolder.date.setText(new SimpleDateFormat("EEE d-MMM, h:mm aa").format(notificationCalendar.getTime()));
        } else {
            viewHolder.date.setText(new SimpleDateFormat("MMMM dd yyyy, h:mm aa").format(notificationCalendar.getTime()));
        }
        viewHolder.title.setText(notification.getTitle());
        viewHolder.message.setText(notification.getSubTitle());

        viewHolder.facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message is copied into the shared field before the call so the click
                // captures the current row's notification.
                share = notification.getSubTitle();
                shareOnFacebook(share);

            }
        });
        viewHolder.twitterShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before either branch, so the authorization failure callback
                // and both status callbacks must dismiss it.
                progressDialog = ProgressDialog.show(context, "", "sharing..");
                progressDialog.setCancelable(false);

                String body = notification.getSubTitle();
                share = body;
                // Without an active session the post waits until authorizeTwitter succeeds; with
                // one it is sent at once.
                if (Twitter.getSessionManager().getActiveSession() == null) {
                    authorizeTwitter();
                } else {
                    updateStatus();
                }
            }
        });
        return rowView;
    }

    private void shareOnFacebook(String share) {
        // The "isFacebookLogin" flag in the "MyProfile" preferences decides between posting
        // directly and starting the login flow; a missing flag counts as not logged in.
        SharedPreferences prefs = context.getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
        boolean isFb = prefs.getBoolean("isFacebookLogin", false);
        if (isFb) {
            progressDialog = ProgressDialog.show(context, "", "sharing..");
            progressDialog.setCancelable(false);
            // The notification message becomes the link's title, with a fixed download line as its
            // description.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.torrovik.flyex"))
                    .setContentTitle(share)
                    .setContentDescription("Download FlyEx today")
                    .build();
            ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Your message  has successfully been shared on your facebook account! ", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(FacebookException error) {

                    progressDialog.dismiss();
                    Toast.makeText(context, "Message not posted on Error Message \n" + error.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        } else {
            // context is cast to Activity, so the adapter must be built with an Activity for this
            // path to work.
            AppData.facebookAuthorized(((Activity) context), share);
        }

    }


    private void authorizeTwitter() {
        // The client is stored in AppData.authClient, where code outside this adapter can reach
        // it.
        AppData.authClient = new TwitterAuthClient();
        AppData.authClient.authorize(((Activity) getContext()), new Callback<TwitterSession>() {

            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                Log.e("twitter authorized", "ok");
                ((SessionManager) Twitter.getSessionManager()).setActiveSession((Session<TwitterAuthToken>) twitterSessionResult.data);

                // The session is made active before posting, so later clicks take the direct
                // updateStatus branch.
                updateStatus();
            }

            @Override
            public void failure(TwitterException e) {
                Log.e("twitter authorized", "failure error", e);
                progressDialog.dismiss();

            }
        });
    }

    private void updateStatus() {
        TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
        StatusesService statusesService = twitterApiClient.getStatusesService();
        // Appends a download line to the shared text; since each click resets share, the line is
        // added once per post.
        share = share + "\nDownload FlyEx today from play.google.com/store/apps/details?id=com.torrovik.flyex";
        // Only the status text is passed; the other arguments of update are left null.
        statusesService.update(share, null, null, null, null, null, null, null, null, new Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                progressDialog.dismiss();
                Toast.makeText(context, " successfully been shared on your twitter account! ", Toast.LENGTH_LONG).show();

            }

            @Override
            public void failure(TwitterException exception) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Message not posted " + exception.getMessage(), Toast.LENGTH_LONG).show();

            }


        });
    }

    private class ViewHolder {
        TextView title, date, message;
        ImageButton twitterShare, facebookShare;
    }
}
