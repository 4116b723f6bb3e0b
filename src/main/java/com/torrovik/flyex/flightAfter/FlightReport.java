/*
 * Lets the user write feedback about a past flight, stores it as a local Report, uploads it to the
 * app's web service and then posts it as a tweet, optionally with a photo. onCreate loads the
 * FlightAfter, builds the hint text and the character budget, and starts loadReports to fill the
 * feedback list. A confirmed post goes from onClickReport to onClickShare and on to ShareReport,
 * which uploads the report or saves it offline. On success ShareReport picks the Twitter account,
 * builds the status, signs in if needed and calls updateStatus or updateStatusWithImage. Path,
 * remain, remainChars, share, status, twAcount, report and progressDialog are shared across these
 * steps and callbacks.
 */
package com.torrovik.flyex.flightAfter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.adapter.FeedBackAdapter;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.Report;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import retrofit.mime.TypedFile;

public class FlightReport extends Activity implements View.OnClickListener {

    private ImageButton reportBtn, capturePhoto, photos;
    ListView reportListView;
    private FeedBackAdapter feebBackAdapter;
    /**
     * Request code for the camera intent; onActivityResult uses it to tell a capture apart from a
     * gallery pick.
     */
    final int CAMERA_CAPTURE = 99;
    /**
     * Absolute path of the photo attached to the next post, set in onActivityResult; null means a
     * text-only post, and it is cleared again after a successful tweet.
     */
    private String Path = null;
    private static final int REQUEST_CODE_GALLERY_FILES = 20;
    private TextView feedbacView, airline, title, showOrHideView;
    private TwitterAuthClient authClient;
    LinearLayout linearLayout;
    private boolean show = true;
    String share = "";
    ProgressDialog progressDialog;
    String twAcount = "";
    String status = "";
    SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM ");
    Report report;
    private InputFilter filter;
    private TextView numOfChars;
    /**
     * Characters still free for the current text; the text watcher recomputes it as remainChars
     * minus the text length.
     */
    private int remain = 0;
    /**
     * Maximum text length allowed, starting at 140 and reduced by the hint length and by 26 for
     * each attached photo; it is the value given to the LengthFilter.
     */
    private int remainChars = 140;
    /**
     * Target file path recorded by setImageUri before the camera starts; it is copied into Path
     * only when the capture returns RESULT_OK.
     */
    private String imgPath;
    FlightAfter flightAfter;

    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        AppData.changeBackground(this, findViewById(R.id.feedbackgb));

        title = (TextView) findViewById(R.id.mTitle);
        title.setText("Feedback @airline");

        feedbacView = (TextView) findViewById(R.id.feedbackView);
        showOrHideView = (TextView) findViewById(R.id.showOrHideView);
        numOfChars = (TextView) findViewById(R.id.numofChars);
        showOrHideView.setOnClickListener(this);

        Intent intent = getIntent();
        authClient = new TwitterAuthClient();
        // Without a "flight_id" extra the default of -1 skips the whole setup below, so the views
        // and flightAfter stay unset.
        long id = intent.getLongExtra("flight_id", -1);
        Log.d("report", "flight id:" + id);
        if (id != -1) {

            flightAfter = DBController.getInstant().getFlightAfter(getApplicationContext(), id);

            // The database copy is preferred, and the serialized "flight_after" extra is used only
            // when the lookup returns null.
            if (flightAfter == null)
                flightAfter = (FlightAfter) getIntent().getExtras().getSerializable("flight_after");


            // A null or empty account only triggers this warning; posting still goes on, and
            // ShareReport later asks for an account through getTwitterAcountDialog.
            if (flightAfter.getTwitterAcount() == null || flightAfter.getTwitterAcount().equals("")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FlightReport.this);
                alertDialogBuilder.setTitle("Warning");
                alertDialogBuilder.setMessage("Unfortunately " + flightAfter.getAirlineName() + "'s official twitter account is not available at our systems, please make sure you include it in your feedback text so they get notified once reported.");
                alertDialogBuilder.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }

            // The task runs in the background and only reads flightAfter, which is already
            // assigned at this point.
            new loadReports().execute();


            editText = (EditText) findViewById(R.id.editTextReport);

            // The departure time is stored in seconds, so it is multiplied by 1000 for the
            // Calendar, and the formatter takes the same zone so the hint shows the London date.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
            c.setTimeInMillis(flightAfter.getScheduledDeparture() * 1000L);
            dateFormat.setTimeZone(c.getTimeZone());
            editText.setHint(flightAfter.getFlightNO() + "-" + dateFormat.format(c.getTime())
                    + (flightAfter.getTwitterAcount() == null ? "" : flightAfter.getTwitterAcount()));

            // Returning null from an InputFilter accepts every edit unchanged, so the length limit
            // comes only from the LengthFilter set next to it.
            filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    return null;
                }
            };

            // The hint is appended to the posted status, so it counts against the limit
            remainChars = remainChars - editText.getHint().length();
            // Example: a 20-character hint leaves a limit of 120 characters for the text box.
            editText.setFilters(new InputFilter[] {filter, new InputFilter.LengthFilter(remainChars)});
            numOfChars.setText("*" + remainChars + " characters left");
            remain = remainChars;

            TextWatcher mTextEditorWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The LengthFilter stops typing past remainChars, so this count does not drop
                    // below zero through typing.
                    remain = remainChars - s.toString().length();
                    numOfChars.setText("*" + remain + " characters left");
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            editText.addTextChangedListener(mTextEditorWatcher);

            // The Calendar is reused for the flight date, so the day of month is read in the
            // London zone as well.
            c.setTimeInMillis(flightAfter.getDateUnix() * 1000L);
            int daty = c.get(Calendar.DAY_OF_MONTH);

            SimpleDateFormat monthFormat = new SimpleDateFormat(" MMMM yyyy");
            monthFormat.setTimeZone(c.getTimeZone());
            airline = (TextView) findViewById(R.id.airLinetextView);
            // The airline name is coloured through HTML; day 3 shows as "3", then the suffix from
            // AppData, then the month and year in the London zone.
            airline.setText(Html.fromHtml("<font color='#ffbf00'>" + flightAfter.getAirlineName() + "</font> "
                    + flightAfter.getAirlineIata() + " " + flightAfter.getFlightNO() + " - " + daty
                    + AppData.getDayOfMonthSuffix(daty) + monthFormat.format(c.getTime())));

            capturePhoto = (ImageButton) findViewById(R.id.captureButton);
            photos = (ImageButton) findViewById(R.id.photosButton);
            reportBtn = (ImageButton) findViewById(R.id.reportbutton);
            reportListView = (ListView) findViewById(R.id.reportslistView);

            capturePhoto.setOnClickListener(this);
            photos.setOnClickListener(this);
            linearLayout = (LinearLayout) findViewById(R.id.ln_report);

            // A tap anywhere on the report layout asks the input method to show the keyboard for
            // the feedback box.
            linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }

    }

    /**
     * Text that is empty after trimming is refused, but the stored text is the untrimmed box
     * content. After confirmation the report row for this flight is fetched or created, filled in,
     * saved, and then handed to onClickShare.
     */
    public void onClickReport(View v) {
        if (editText.getText().toString().trim().length() == 0) {
            Toast.makeText(FlightReport.this, "Can't report blank feedback, please type in your feedback in the text box.", Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FlightReport.this);
            alertDialogBuilder.setTitle("Confirm");
            alertDialogBuilder.setMessage("Please note that reported feedback can't be edited after posting, Do you want to post?");
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    report = DBController.getInstant().getReportIfNotCreated(FlightReport.this, flightAfter);
                    // Marking the report as not updated makes ShareReport upload it to the server
                    // instead of skipping straight to the tweet.
                    report.setUpdate(false);
                    report.setReport(editText
                            .getText().toString());
                    report.setDate(Calendar.getInstance().getTimeInMillis());
                    report.setFlightAfter(flightAfter);
                    DBController.getInstant().updateReport(
                            FlightReport.this, report);


                    dialog.dismiss();
                    onClickShare();
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    public void onClickShare() {
        // share keeps the saved text; the tweet status is later built from it plus the account or
        // the hint.
        share = report.getReport();
        System.out.println("share size   " + share.length());
        new ShareReport().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shares a fixed link content through the Facebook ShareApi with a null callback, so
            // the outcome is not reported here.
            case R.id.reportbutton:
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://developers.facebook.com"))
                        .setContentTitle("test")
                        .build();
                ShareApi.share(content, null);
                break;
            case R.id.photosButton:
                // Attaching a photo takes 26 characters off the budget in onActivityResult, so
                // more than 26 must be left: with 27 left the pick is allowed and leaves 1, with
                // 26 it is refused.
                if (remain > 26) {
                    pickPhotoFromGallery();
                } else
                    AppData.showAlertDialog(FlightReport.this, "", "No enough characters... You need minimum 26 characters so you are able to add photo", true);

                break;
            case R.id.captureButton:
                if (remain > 26) {
                    try {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // setImageUri creates the target file name and records it in imgPath,
                        // which onActivityResult reads once the capture succeeds.
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
                        startActivityForResult(captureIntent, CAMERA_CAPTURE);
                    } catch (ActivityNotFoundException e) {
                        String errorMessage = "Whoops - your device doesn't support capturing images!";
                        Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else
                    AppData.showAlertDialog(FlightReport.this, "", "No enough characters... You need minimum 26 characters so you are able to add photo", true);

                break;
            // Flips the list between GONE and VISIBLE and keeps show in step with its state.
            case R.id.showOrHideView:
                if (show) {
                    reportListView.setVisibility(View.GONE);
                    show = false;
                } else {
                    reportListView.setVisibility(View.VISIBLE);
                    show = true;
                }
                break;

            default:
                break;
        }
    }

    public void getTwitterAcountDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FlightReport.this);
        alertDialogBuilder.setTitle("Airline Twitter Account");
        alertDialogBuilder.setCancelable(false);

        View view = getLayoutInflater().inflate(R.layout.dialog_twitter_tag, null);
        // This local editText shadows the feedback box field, so the status below uses the
        // dialog's account text, not the feedback text.
        final EditText editText = (EditText) view.findViewById(R.id.editTextTwitter);
        alertDialogBuilder.setView(view);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String accountTW = editText.getText().toString();
                boolean tag = Pattern.matches("@\\w+", accountTW);
                boolean hash = Pattern.matches("#\\w+", accountTW);
                if (!tag && !hash) {
                    Toast.makeText(FlightReport.this, "account pattern error", Toast.LENGTH_LONG).show();
                } else {
                    twAcount = accountTW;
                    progressDialog = ProgressDialog.show(FlightReport.this, "", "loading..");
                    status = share + "\n" + editText.getText();
                    Log.d("link", status + "\nsize:" + share.length());

                    // Without an active session the user signs in first; authorizeTwitter
                    // dismisses the progress dialog and calls updateStatus once login succeeds.
                    if (Twitter.getSessionManager().getActiveSession() == null) {
                        authorizeTwitter();
                    } else {
                        updateStatus();
                    }
                    dialog.dismiss();

                }
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * A report that exists, was not uploaded and is not marked reported keeps the current box text
     * as a draft before the screen returns to Home with a slide animation.
     */
    public void onClickHome(View v) {
        if (report != null && !report.isUpdate() && !report.isReported()) {
            report.setReport(editText.getText().toString());
            DBController.getInstant().updateReport(this, report);
        }
        startActivity(new Intent(this, Home.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();

    }

    /**
     * When online, the reports that are reported but not updated are only fetched and logged; the
     * activity then finishes either way.
     */
    @Override
    public void onBackPressed() {

        if (AppData.isConnectingToInternet(this)) {
            List<Report> reports = DBController.getInstant().getReportNotUpdateAndReported(this);
            if (reports != null) {
                for (Report report : reports) {
                    Log.d("report", report.getReport());
                }

            }
        }
        finish();
    }

    /**
     * AppData is persisted on every state save; an IOException is only logged.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            AppData.saveData(this);
            Log.d("save", "data saved");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // On a load failure the user is read back from the preferences.
        try {
            // Both failure branches fall back to AppData.loadMydata.
            AppData.loadData(this);
            Log.d("load", "data load");
        } catch (IOException e) {
            e.printStackTrace();
            AppData.loadMydata(this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AppData.loadMydata(this);
        }
    }

    /**
     * Uses ACTION_PICK below KitKat and ACTION_GET_CONTENT from KitKat on. It shares the gallery
     * request code, so its result goes through the same path resolution as a photo.
     */
    private void pickVideoFromGallery() {
        Intent photoPickerIntent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("video/*");
            startActivityForResult(photoPickerIntent,
                    REQUEST_CODE_GALLERY_FILES);
        } else {
            photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("video/*");
            startActivityForResult(photoPickerIntent,
                    REQUEST_CODE_GALLERY_FILES);
        }
    }

    private void pickPhotoFromGallery() {
        Intent photoPickerIntent;

        // API level 19 is KitKat, the same split as in pickVideoFromGallery.
        if (Build.VERSION.SDK_INT < 19) {
            photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent,
                    REQUEST_CODE_GALLERY_FILES);
        } else {
            photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent,
                    REQUEST_CODE_GALLERY_FILES);
        }
    }

    /**
     * Only RESULT_OK changes the attachment. Each attached photo takes 26 off both remainChars and
     * remain and reapplies the LengthFilter: from 116 and 100 the values become 90 and 74. The
     * auth client always gets the result, so a Twitter login started by authorizeTwitter can
     * finish here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_CAPTURE) {
                // Use the path of the captured image
                Path = imgPath;
                // The camera branch trusts imgPath without checking that the file was written.
                remainChars = remainChars - 26;
                remain = remain - 26;
                numOfChars.setText("*" + remain + " characters left");
                editText.setFilters(new InputFilter[] {filter, new InputFilter.LengthFilter(remainChars)});
            } else if (requestCode == REQUEST_CODE_GALLERY_FILES) {
                // Resolve the path of the picked file
                Uri vid = data.getData();
                // A gallery pick counts against the budget only when a file path can be resolved,
                // so a null path leaves the counters unchanged.
                Path = getRealPathFromURI(vid);
                if (Path != null) {
                    remainChars = remainChars - 26;
                    remain = remain - 26;
                    numOfChars.setText("*" + remain + " characters left");
                    editText.setFilters(new InputFilter[] {filter, new InputFilter.LengthFilter(remainChars)});
                }
            }

            if (progressDialog != null)
                progressDialog.dismiss();
        }
        if (authClient != null)
            authClient.onActivityResult(requestCode, resultCode, data);
    }

    public String getRealPathFromURI(Uri contentUri) {
        // Reads the file path from the DATA column of the first row the content URI returns, or
        // null when none is available.
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null)
            return null;
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        // moveToFirst returns false for an empty result, which also yields null.
        if (column_index < 0 || !cursor.moveToFirst())
            return null;
        return cursor.getString(column_index);
    }

    /**
     * Ensures the image directory exists with a single-level mkdir and names the file after the
     * current time in milliseconds. The name is appended directly to AppData.flyexReportImg, so
     * that value must end with a separator: "/dir/" and time 1000 give "/dir/1000.jpg".
     */
    public Uri setImageUri() {

        File imageDirectory = new File(AppData.flyexReportImg);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdir();
        }

        File file = new File(AppData.flyexReportImg
                + new Date().getTime() + ".jpg");
        Uri imgUri = Uri.fromFile(file);
        imgPath = file.getAbsolutePath();
        return imgUri;
    }


    /**
     * A non-empty Path hands off to updateStatusWithImage; otherwise the status is posted as text
     * only. On success the list is rebuilt from the database and the attachment and text are
     * cleared, while any failure only shows a toast.
     */
    private void updateStatus() {

        final TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
        StatusesService statusesService = twitterApiClient.getStatusesService();
        if (Path != null && !Path.isEmpty())
            updateStatusWithImage();
        else
            statusesService.update(status, null, null, null, null, null, null, null, null, new Callback<Tweet>() {
                @Override
                public void success(com.twitter.sdk.android.core.Result<Tweet> result) {
                    Toast.makeText(FlightReport.this,
                            "Thanks for providing your feedback to " + flightAfter.getAirlineName() + "! Your feedback has successfully been posted on " + flightAfter.getAirlineName() + "'s official twitter account.", Toast.LENGTH_LONG).show();
                    feebBackAdapter = new FeedBackAdapter(FlightReport.this, DBController.getInstant().getFlightReports(FlightReport.this, flightAfter.getId()));
                    reportListView.setAdapter(feebBackAdapter);

                    // Clearing the paths makes the next post text-only unless a new photo is
                    // attached.
                    Path = null;
                    imgPath= null;
                    editText.setText("");
                    progressDialog.dismiss();
                }

                @Override
                public void failure(TwitterException exception) {
                    Toast.makeText(FlightReport.this,
                            "Message not posted ", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }
            });

    }

    /**
     * Uploads the photo as an octet-stream TypedFile first and posts the status with the returned
     * media id only inside the upload's success callback. A failure at either stage dismisses the
     * progress dialog and shows the same toast.
     */
    private void updateStatusWithImage() {
        File photo = new File(Path);
        TypedFile typedFile = new TypedFile("application/octet-stream", photo);
        final TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
        MediaService ms = twitterApiClient.getMediaService();
        ms.upload(typedFile, null, null, new Callback<Media>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<Media> mediaResult) {

                StatusesService statusesService = twitterApiClient.getStatusesService();

                System.out.println(" mediaResult.data   " + mediaResult.data);
                System.out.println(" mediaResult.data.mediaIdString   " + mediaResult.data.mediaIdString);

                statusesService.update(status, null, null, null, null, null, null, null, mediaResult.data.mediaIdString, new Callback<Tweet>() {
                    @Override
                    public void success(com.twitter.sdk.android.core.Result<Tweet> Result) {
                        Toast.makeText(FlightReport.this,
                                "Thanks for providing your feedback to " + flightAfter.getAirlineName() + "! Your feedback has successfully been posted on " + flightAfter.getAirlineName() + "'s official twitter account.", Toast.LENGTH_LONG).show();
                        feebBackAdapter = new FeedBackAdapter(FlightReport.this, DBController.getInstant().getFlightReports(FlightReport.this, flightAfter.getId()));
                        reportListView.setAdapter(feebBackAdapter);
                        Path = null;
                        imgPath= null;
                        // Restores the budget to 140 minus the hint, undoing the 26-character
                        // photo deductions. The filter is set before the text is cleared, so the
                        // watcher recomputes remain against the new limit.
                        remainChars = 140 - editText.getHint().length();
                        editText.setFilters(new InputFilter[] {filter, new InputFilter.LengthFilter(remainChars)});
                        editText.setText("");
                        progressDialog.dismiss();

                    }

                    @Override
                    public void failure(TwitterException e) {

                        progressDialog.dismiss();
                        Toast.makeText(FlightReport.this,
                                "Message not posted ", Toast.LENGTH_LONG).show();

                    }
                });
            }

            @Override
            public void failure(TwitterException e) {
                progressDialog.dismiss();
                Toast.makeText(FlightReport.this,
                        "Message not posted ", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The progress dialog is dismissed first because login opens another screen; its result comes
     * back through onActivityResult. On success the session becomes active and updateStatus runs.
     * A TwitterAuthException clears the active session and calls this method again.
     */
    private void authorizeTwitter() {
        progressDialog.dismiss();

        try {
            authClient.authorize(
                    FlightReport.this,
                    new Callback<TwitterSession>() {
                        @Override
                        public void success(com.twitter.sdk.android.core.Result<TwitterSession> twitterSessionResult) {
                            Log.e("twitter authorized", "ok");
                            SessionManager<TwitterSession> sm = (SessionManager<TwitterSession>) Twitter.getSessionManager();
                            sm.setActiveSession(twitterSessionResult.data);
                            updateStatus();

                        }

                        @Override
                        public void failure(TwitterException e) {
                            Log.e("twitter authorized", "failure error", e);
                            progressDialog.dismiss();
                        }
                    }
            );
        } catch (TwitterAuthException e) {
            System.out.println("here TwitterAuthException");
            e.printStackTrace();
            Twitter.getSessionManager().clearActiveSession();
            authorizeTwitter();
        }
    }

    class ShareReport extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(FlightReport.this, "", "loading..");
        }

        // Result codes: 0 posted, -1 error, -2 saved offline, -3 rejected by server
        @Override
        protected Integer doInBackground(Void... arg0) {
            // Starting at -2 lets the offline branch return the "saved offline" code without
            // setting x again.
            int x = -2;
            // Offline, the photo path is kept as the image link and the report is saved with its
            // update flag still false.
            if (!AppData.isConnectingToInternet(FlightReport.this)) {
                progressDialog.dismiss();
                if (Path != null && !Path.isEmpty())
                    report.setImageLink(Path);
                DBController.getInstant().updateReport(FlightReport.this, report);
            } else

                try {
                    // A report already marked updated skips the upload and goes straight to the
                    // tweet.
                    if (!report.isUpdate()) {
                        String url = "";
                        // A photo is uploaded first and its returned URL stored as the image link;
                        // without a photo the link is set to "".
                        if (Path != null) {
                            File file = new File(Path);
                            Log.d("file", "path:" + file.getPath());
                            Log.d("file", "is file:" + file.isFile());
                            url = WebServices.getInstance().uploadImageMedia(file);
                        }
                        report.setImageLink(url);

                        // The server's answer becomes the report's update flag: true gives 0 and
                        // the tweet path, false gives -3.
                        boolean b = WebServices.getInstance()
                                .updateReport(AppData.myData.getId(), report);
                        report.setUpdate(b);

                        if (b) {
                            twAcount = flightAfter.getTwitterAcount();
                            x = 0;
                        } else
                            x = -3;
                    } else {
                        twAcount = flightAfter.getTwitterAcount();
                        x = 0;
                    }
                    Log.d("twitter", "acount:" + twAcount);
                    // Returning inside try still runs the finally block, so the progress dialog is
                    // dismissed on success as well.
                    return x;
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    x = -1;
                } catch (JSONException e) {
                    e.printStackTrace();
                    x = -1;
                } catch (IOException e) {
                    e.printStackTrace();
                    x = -1;
                } finally {
                    progressDialog.dismiss();
                }

            // Reached after the offline branch, with -2, or after a caught exception, with -1.
            return x;
        }

        @Override
        protected void onPostExecute(Integer x) {
            super.onPostExecute(x);
            if (x == -2)
                Toast.makeText(
                        FlightReport.this,
                        "No internet connection at the moment.... Your feedback is now saved and will be automatically submitted once your data connection is back",
                        Toast.LENGTH_LONG).show();
            else if (x == -1) {
                Toast.makeText(FlightReport.this, "Error please try again", Toast.LENGTH_LONG).show();
            } else if (x == 0) {
                if (twAcount == null || twAcount.length() == 0)
                    getTwitterAcountDialog();
                else {
                    progressDialog = ProgressDialog.show(FlightReport.this, "", "loading..");
                    DBController.getInstant().updateReport(FlightReport.this, report);
                    status = share + "\n" + editText.getHint();
                    Log.d("link", status + "\nsize:" + share.length());

                    if (Twitter.getSessionManager().getActiveSession() == null) {
                        authorizeTwitter();
                    } else {
                        updateStatus();
                    }
                }
                // The list is rebuilt from the database right away, before the tweet result
                // arrives.
                feebBackAdapter = new FeedBackAdapter(FlightReport.this, DBController.getInstant().getFlightReports(FlightReport.this, flightAfter.getId()));
                reportListView.setAdapter(feebBackAdapter);

            } else if (x == -3) {
                Toast.makeText(FlightReport.this, "Error please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    class loadReports extends AsyncTask<Void, Void, Void> {

        List<Report> reports = null;

        @Override
        protected Void doInBackground(Void... params) {
            if (AppData.isConnectingToInternet(FlightReport.this)) {
                // When online, the local rows for this flight are replaced only after a fetch that
                // returns reports, and unsent local reports are kept. With a null result the list
                // view keeps whatever adapter it had.
                try {

                    // An IOException or JSONException leaves reports null, which skips the
                    // replacement below.
                    reports = WebServices.getInstance().getAllReports(FlightReport.this, AppData.myData.getId(), flightAfter);

                } catch (IOException e) {
                    e.printStackTrace();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (reports != null && !reports.isEmpty()) {
                    // Local reports whose update flag is false are collected before the flight's
                    // rows are removed, then inserted again after the fetched ones. With 3 local
                    // rows, 1 of them unsent, and 2 fetched, the table ends with 3 rows, though
                    // the adapter receives only the 2 fetched reports.
                    List<Report> unsent = new ArrayList<Report>();
                    List<Report> local = DBController.getInstant().getFlightReports(FlightReport.this, flightAfter.getId());
                    if (local != null)
                        for (Report r : local)
                            if (!r.isUpdate())
                                unsent.add(r);
                    DBController.getInstant().removeFlightReport(FlightReport.this, flightAfter.getId());
                    DBController.getInstant().insertReport(FlightReport.this, reports);
                    if (!unsent.isEmpty())
                        DBController.getInstant().insertReport(FlightReport.this, unsent);
                }
            } else {
                // Offline, the list comes only from the local database.
                reports = DBController.getInstant().getFlightReports(FlightReport.this, flightAfter.getId());

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is replaced only when a list was obtained, so a failed fetch leaves the
            // current list on screen.
            if (reports != null) {
                feebBackAdapter = new FeedBackAdapter(FlightReport.this, reports);
                reportListView.setAdapter(feebBackAdapter);
            }
        }
    }
}
