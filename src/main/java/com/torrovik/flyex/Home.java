/*
 * Home screen of the app: onCreate wires each tile to this activity's onClick, which dispatches on
 * the view id, logs a Firebase SELECT_CONTENT event labelled by tile, then opens the matching
 * screen and usually finishes Home. The My flights and Rate tiles first read the local flight
 * table through DBController; when that returns null, getAllFlight downloads current and future
 * flights into it before opening MyFlights. Check-in runs AirlinesTask to fetch check-in data and
 * then shows AirlinesDialogFragment. Logout asks for confirmation, then calls the web service with
 * the stored passenger and registration ids and returns to LoginActivity on success. AppData is
 * saved and reloaded with the instance state.
 */
package com.torrovik.flyex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.bookingFlight.BookFlightActivity;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.flightAfter.MyFlights;
import com.torrovik.flyex.helpfullInfo.HelpfulInfoFragmentActivity;
import com.torrovik.flyex.notification.NotificationCenterActivity;
import com.torrovik.flyex.profile.MyProfileFragmentActivity;
import com.torrovik.flyex.ranking.Rank;
import com.torrovik.flyex.trackFlight.TrackFlightActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Implements View.OnClickListener itself so that one switch on the view id handles every tile
 * registered in onCreate.
 */
public class Home extends Activity implements View.OnClickListener {
    private ImageButton mback, mlogout, mSettings, mNotificationCenter;
    private TextView mtitle,dutyFreeButton;
    private RelativeLayout mMyflights, mNPS, mRanking, mShare, mHelpful,mLocate,mCheckIn,mRate,mTrack;
    /**
     * Activity-level dialog used only by AirlinesTask; getAllFlight and Logout each keep a dialog
     * of their own in a task field.
     */
    private ProgressDialog progressDialog;
    private ImageButton mMyProfile;
    /**
     * Static and public so that code outside this class can log through Home.firebaseAnalytics; it
     * is assigned in onCreate, and the click handlers below read it through the class name.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_new_ux);
        AppData.changeBackground(Home.this, findViewById(R.id.homebg));

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mMyProfile = (ImageButton) findViewById(R.id.mMyProfileBtn);
        mMyflights = (RelativeLayout) findViewById(R.id.organize_layout);
        mNPS = (RelativeLayout) findViewById(R.id.bookFlightLayout);
        mRanking = (RelativeLayout) findViewById(R.id.ranking_layout);
        mShare = (RelativeLayout) findViewById(R.id.share_layout);
        mHelpful = (RelativeLayout) findViewById(R.id.communicate_layout);
        mTrack = (RelativeLayout) findViewById(R.id.track_layout);
        mRate = (RelativeLayout) findViewById(R.id.rate_layout);
        mLocate = (RelativeLayout) findViewById(R.id.locate_layout);
        mCheckIn  = (RelativeLayout) findViewById(R.id.check_in_layout);
        mback = (ImageButton) findViewById(R.id.mBackBtn);
        mlogout = (ImageButton) findViewById(R.id.mLogoutBtn);
        mtitle = (TextView) findViewById(R.id.mTitle);
        mSettings = (ImageButton)findViewById(R.id.mSettings);
        mNotificationCenter = (ImageButton)findViewById(R.id.notificationCenterBtn);

        // Only the views registered here are routed to onClick; each one is matched there by its
        // layout id.
        mNotificationCenter.setOnClickListener(this);
        mMyProfile.setOnClickListener(this);
        mMyflights.setOnClickListener(this);
        mNPS.setOnClickListener(this);
        mRanking.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mHelpful.setOnClickListener(this);
        mTrack.setOnClickListener(this);
        mRate.setOnClickListener(this);
        mLocate.setOnClickListener(this);
        mCheckIn.setOnClickListener(this);

        // A "help" extra equal to "help", ignoring case, forwards straight to the helpful-info
        // screen and finishes Home, so the home UI is never used; a null extra or any other value
        // keeps Home open.
        String id = getIntent().getStringExtra("help");
        Log.d("id", "" + id);
        if (id != null && id.equalsIgnoreCase("help")) {
            startActivity(new Intent(this, HelpfulInfoFragmentActivity.class));
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            finish();
        }

    }
        @Override
    public void onClick(View view) {
        // One Bundle variable serves every case, and each case assigns a fresh Bundle before
        // logging, so no parameters leak from one event into another.
        Bundle bundle;
        switch (view.getId()) {
            case R.id.mMyProfileBtn:
                // To track the click event
                bundle = new Bundle();
                // Tracked tiles log ITEM_NAME "OPEN" with a per-tile CONTENT_TYPE label, so the
                // label is what tells tiles apart in analytics; logout logs "exit" instead.
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"profile");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                startActivity(new Intent(this, MyProfileFragmentActivity.class));
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                // Calling finish() after startActivity drops Home from the back stack, so Back on
                // the new screen does not return here.
                finish();
                break;

            case R.id.notificationCenterBtn:
                // To track the click event
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"notification center");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                 startActivity(new Intent(this, NotificationCenterActivity.class));
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                finish();
                break;

            case R.id.organize_layout:
                // To track the click event
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"My flights");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                // A null result is taken as no local copy yet: the task is started and break
                // leaves Home open while it downloads, and the task then opens MyFlights itself;
                // an empty but non-null list goes straight to MyFlights.
                List<FlightAfter> flightAfters = DBController.getInstant().getAllFlightAfter(Home.this);
                if(flightAfters == null)
                {
                    // Passing false means plain My flights, so the task opens MyFlights without
                    // the isRateSelected extra.
                    new getAllFlight().execute(false);
                    break;
                }
                startActivity(new Intent(this, MyFlights.class));
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                finish();
                break;

            case R.id.check_in_layout:
                // To track the click event
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"Check-In");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                // No screen is opened here; AirlinesTask shows the airlines dialog only after its
                // download finishes without error.
                new AirlinesTask().execute();
                break;

            case R.id.locate_layout:
                // To track the click event
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"Locate");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                // Unlike the other tiles, the map screen opens without a custom animation and
                // without finish(), so Back returns to Home.
                Intent mapIntent = new Intent(Home.this, AirportsMapActivity.class);
                startActivity(mapIntent);
                break;
            case R.id.ranking_layout:
                // To track the click event
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"Ranking");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                startActivity(new Intent(this, Rank.class));
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                finish();
                break;

            case R.id.track_layout:
                // To track the click event
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"track flight");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                startActivity(new Intent(this, TrackFlightActivity.class));
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                finish();
                break;

            case R.id.rate_layout:
                // To track the click event
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"Rate");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                List<FlightAfter> flights = DBController.getInstant().getAllFlightAfter(Home.this);
                if(flights == null)
                {
                    // Passing true makes getAllFlight add isRateSelected after loading, matching
                    // the cached path below.
                    new getAllFlight().execute(true);
                    break;
                }
                Intent intent = new Intent(this, MyFlights.class);
                // This extra is the only difference from the My flights tile, which opens the same
                // MyFlights activity without it.
                intent.putExtra("isRateSelected",true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                finish();
                break;

            case R.id.bookFlightLayout:
                // To track the click event
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"Book");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                startActivity(new Intent(this, BookFlightActivity.class));
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                finish();
                break;
            case R.id.share_layout:
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"Share");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                // Share opens the same Rank activity as the ranking tile, told apart only by the
                // isSharePressed extra.
                startActivity(new Intent(this, Rank.class).putExtra("isSharePressed",true));
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                finish();
                break;
            case R.id.communicate_layout:
                // To track the click event
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"OPEN");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"communicate");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                startActivity(new Intent(this, HelpfulInfoFragmentActivity.class));
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                finish();
                break;
            case R.id.mLogoutBtn:
                bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"exit");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"logout");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                // Logging out is not immediate: onClickLogout shows a confirmation dialog first,
                // and only its Yes button starts the Logout task.
                onClickLogout();

                break;
            case R.id.mBackBtn:
                 // Finishes without the reverse slide animation that onBackPressed applies.
                 finish();
                break;
        }
    }

    /**
     * Builds and shows a Yes/No confirmation; No only dismisses the dialog, so the session and
     * stored profile are left untouched.
     */
    public void onClickLogout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Log Out");
        alertDialogBuilder.setMessage("Are you sure you want to log out?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        new Logout().execute();
                    }
                });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called after finish() so that it applies to this exit,
        // using the reverse of the slides used when opening screens.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Writes AppData alongside the instance state so the shared user data can be restored
            // after the process is recreated; a failed write is only logged.
            AppData.saveData(this);
            Log.d("save", "data saved");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // If reading the saved AppData fails with an I/O or class-loading error, loadMydata is
            // tried as a fallback so the user data is still filled in.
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
     * Downloads current and future flights for AppData.myData's id, stores each non-empty list in
     * the local DB, then opens MyFlights; its single Boolean parameter chooses whether the rate
     * extra is added.
     */
    class getAllFlight extends AsyncTask<Boolean,Void,Void>
    {
        Boolean isRatingPressed;
        boolean failed;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot tap other tiles while the download runs.
            progressDialog = ProgressDialog.show(Home.this,"","Loading..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            // Only the first parameter is read, so execute must be given at least one Boolean or
            // params[0] throws ArrayIndexOutOfBoundsException.
            isRatingPressed = params[0];
            List<FlightAfter> flightAfters = null;
            List<FlightAfter> futureFlightAfters = null;
            try {
                // Both calls share one try block: if the current-flight call throws, the
                // future-flight call is skipped and failed is set.
                flightAfters = WebServices.getInstance().getAllCurrentFlight(Home.this, AppData.myData.getId());
                futureFlightAfters = WebServices.getInstance().getAllFutureFlight(Home.this,AppData.myData.getId());
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }

            // Each list is stored on its own, so if only the second call fails the first list is
            // still saved; null or empty lists are not inserted.
            if(flightAfters != null && !flightAfters.isEmpty())
                DBController.getInstant().insertFlightAfters(Home.this,flightAfters);
            if(futureFlightAfters != null && !futureFlightAfters.isEmpty())
                DBController.getInstant().insertFutrueFlightAfters(Home.this,futureFlightAfters);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // On failure a toast is shown and no screen opens, so Home stays on screen for another
            // try.
            if (failed) {
                Toast.makeText(Home.this, "Something error please try again", Toast.LENGTH_LONG).show();
                return;
            }
            // Uses the application context for the Intent but starts it from the activity so the
            // slide transition and finish() apply to Home.
            Intent intent = new Intent(getApplicationContext(), MyFlights.class);
            if(isRatingPressed)
                intent.putExtra("isRateSelected",true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            finish();
        }
    }

    /**
     * Fetches the passenger for the id in params[0] into AppData.myData and copies its profile
     * fields into the MyProfile preferences, setting state to "activated".
     */
    class createSessionData extends AsyncTask<Long, Void, Void> {
        @Override
        protected Void doInBackground(Long... params) {
            try {
                AppData.myData = WebServices.getInstance().getPassengerData(params[0]);
                // commit() writes synchronously; that blocking happens here on the background
                // thread rather than the UI thread.
                SharedPreferences sharedPreferences = getSharedPreferences("MyProfile", MODE_PRIVATE);
                sharedPreferences
                        .edit()
                        .putString("name", AppData.myData.getUsername())
                        .putString("title", AppData.myData.getTitle())
                        .putString("flag", AppData.myData.getFlag())
                        .putString("birthdate", AppData.myData.getBirthday())
                        .putString("email", AppData.myData.getEmail())
                        .putString("pass_rank", AppData.myData.getPass_rank())
                        .putString("gender", AppData.myData.getGender())
                        .putLong("id", AppData.myData.getId())
                        .putString("medicalCondition", AppData.myData.getMedicalCondition())
                        .putString("mostImportantAtAirline", AppData.myData.getMostImportant())
                        .putString("password", AppData.myData.getPassword())
                        .putString("phone", AppData.myData.getMobile())
                        .putString("country",AppData.myData.getCountry())
                        .putString("picPath",AppData.myData.getProfilePicPath())
                        .putString("state","activated")
                        .commit();
                // Any exception caught below only prints its stack trace; if getPassengerData
                // throws, neither myData nor the preferences are changed.
                Log.d("user id", "" + AppData.myData.getId());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            SharedPreferences sharedPreferences = getSharedPreferences("MyProfile", MODE_PRIVATE);
            // Reads state back only to log it; the default empty string is logged when nothing was
            // committed.
            String state = sharedPreferences.getString("state","");
            Log.d("state",state);
        }
    }

    /**
     * Sends a logout request for the stored passenger and registration ids; a result of 1 counts
     * as success and leads to LoginActivity, anything else shows an error toast.
     */
    class Logout extends AsyncTask<Void,Void,Integer>
    {
        private ProgressDialog progressDialog;
        String regId;
        long passId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(Home.this,"","Logging Out...");
            progressDialog.setCancelable(false);
            SharedPreferences sharedPreferences = getSharedPreferences("MyProfile",MODE_PRIVATE);
            // Read on the UI thread before the background work starts; a missing id defaults to -1
            // and a missing registration id to an empty string.
            passId = sharedPreferences.getLong("id",-1);
            regId = sharedPreferences.getString("registration_id","");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int state = 0;
            // Without a connection the web call is skipped and state stays 0, which onPostExecute
            // reports as an error.
            if(AppData.isConnectingToInternet(Home.this)) {
                try {
                    // Exceptions leave state at 0; only a returned value of 1 counts as success
                    // below.
                    state = WebServices.getInstance().logout(passId,regId);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                }
            }
            return state;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            progressDialog.dismiss();
            if(integer == 1){
                // AppData.signUp runs before LoginActivity starts, and Home then finishes so Back
                // cannot return to the logged-in home screen.
                AppData.signUp(Home.this);
                startActivity(new Intent(Home.this, LoginActivity.class));
                // Uses the platform's built-in slide animations rather than the app's own R.anim
                // set used elsewhere.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
            }
            else{
                Toast.makeText(Home.this,"Something error please try again",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads mobile check-in data, then shows AirlinesDialogFragment; any failure sets
     * errorMessage and a toast is shown instead of the dialog.
     */
    class AirlinesTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Empty means success; every catch below sets the same non-empty text, which onPostExecute
         * tests.
         */
        String errorMessage = "";

        @Override
        protected void onPreExecute(){
            // Assigned to the activity's progressDialog field rather than a task field, so this
            // task shows and dismisses the dialog through Home's field.
            progressDialog = ProgressDialog.show(Home.this, "",
                    "Loading...");
        }

        @Override
        protected Void doInBackground(Void... voids) {
                try {
                    // The return value is not used; only whether the call completes or throws
                    // decides what onPostExecute does.
                    WebServices.getInstance().getMobileCheckInData(Home.this);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    errorMessage = "Something error please try again";
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    errorMessage = "Something error please try again";
                } catch (IOException e) {
                    e.printStackTrace();
                    errorMessage = "Something error please try again";
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMessage = "Something error please try again";
                } finally {
                    progressDialog.dismiss();
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!errorMessage.isEmpty()) {
                Toast.makeText(Home.this, errorMessage, Toast.LENGTH_LONG).show();
                return;
            }

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // An existing fragment tagged "dialog" is removed in the same transaction so repeated
            // taps show one dialog, and addToBackStack lets Back undo showing it.
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            AirlinesDialogFragment.newInstance(8).show(ft, "dialog");
        }
    }
}
