/*
 * Shows one airline's profile. The header rating, name and logo come from the launching intent.
 * Hints, passenger reviews, tips, per-category ranks and country are fetched from the web service
 * on a background task and bound to horizontal recyclers and a list. The intent carries either a
 * RankData under "airline" or a Carrier under "carrier", and both are reduced to the same name,
 * code, rate and logo fields before any view is touched. The floating button opens AddTip for
 * registered users and offers guests a route to login. When AddTip returns, the profile is fetched
 * again unless the result asks this screen to close.
 */
package com.torrovik.flyex.ranking;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.UserData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.bookingFlight.Carrier;
import com.torrovik.flyex.dataBase.Report;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class AirlineProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView rankListView;
    private RatingBar ratingBar;
    private TextView airlineTitle, profileTitle;
    private TextView airlineCountry;
    private FloatingActionButton addTipBtn;
    private String airlineName;
    private String airlineLogoUrl;
    private RecyclerView hintsRV, reviewsRV, tipsRV,dutyFreeRV;
    private LinearLayout reviewLayout, hintsLayout,dutyFreeLayout;
    private List<Hint> hints;
    private List<Report> reviews;
    private List<Tip> tips;
    private ImageView airlineLogo;
    private String airlinecode;
    private float airlineRate;
    /**
     * Picasso keeps only a weak reference to a Target, so the target is held in a field to stay
     * reachable until the bitmap arrives. If it were only a local, it could be collected and the
     * logo would never be set.
     */
    private Target logoTarget;
    /**
     * Request code paired with AddTip, and the boolean extra key its result may carry to close
     * this screen as well.
     */
    static final int PICK_TIP_REQUEST = 1;
    static final String FINISH_REQUEST = "finish";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airline_profile_layout);
        AppData.changeBackground(this, findViewById(R.id.airline_profile));
        // The "airline" extra is checked first. When it is absent, a Carrier under "carrier" is
        // expected instead, and its rank is narrowed to float for the rating bar.
        if (getIntent().getExtras().getSerializable("airline") != null) {
            RankData rankData = (RankData) getIntent().getExtras().getSerializable("airline");
            airlineRate = rankData.getRate();
            airlineName = rankData.getName();
            airlinecode = rankData.getCode();
            airlineLogoUrl = rankData.getLogo();
        } else {
            Carrier carrier = (Carrier) getIntent().getExtras().getSerializable("carrier");
            airlineRate = (float) carrier.getRank();
            airlineName = carrier.getName();
            airlinecode = carrier.getCode();
            airlineLogoUrl = carrier.getImageUrl();
        }
        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView at a time. This first one is used by the hints row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rankListView = (ListView) findViewById(R.id.listView);
        reviewLayout = (LinearLayout) findViewById(R.id.passenger_reviews);
        hintsLayout = (LinearLayout) findViewById(R.id.airline_hints);
        dutyFreeLayout = (LinearLayout) findViewById(R.id.duty_frees);
        // The duty-free section starts hidden. It is shown, with its own horizontal layout
        // manager, only when Rank.isDutyFree is set.
        dutyFreeLayout.setVisibility(View.GONE);
        hintsRV = (RecyclerView) findViewById(R.id.hintsRV);
        dutyFreeRV = (RecyclerView) findViewById(R.id.dutyFreeRV);
        reviewsRV = (RecyclerView) findViewById(R.id.reviewsRV);
        tipsRV = (RecyclerView) findViewById(R.id.tipsRV);
        hintsRV.setLayoutManager(layoutManager);
        if(Rank.isDutyFree){
            dutyFreeLayout.setVisibility(View.VISIBLE);
            dutyFreeRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
        airlineLogo = (ImageView) findViewById(R.id.mAirlineLogo);
        airlineTitle = (TextView) findViewById(R.id.mTitleTextView);
        airlineCountry = (TextView) findViewById(R.id.mCountryTextView);
        ratingBar = (RatingBar) findViewById(R.id.ratingBarHeader);
        ratingBar.setRating(airlineRate);
        System.out.println("rankData  "+airlineRate);
        // Makes the header bar display-only: it shows the rate taken from the intent and cannot be
        // changed by touch.
        ratingBar.setIsIndicator(true);
        airlineTitle.setText(airlineName);
        addTipBtn = (FloatingActionButton) findViewById(R.id.fab);
        // Tints the floating button with the flight_bg colour through a one-entry colour state
        // list.
        addTipBtn.setBackgroundTintList(new ColorStateList(new int[][]{new int[]{0}}, new int[]{getResources().getColor(R.color.flight_bg)}));
        addTipBtn.setOnClickListener(this);
        LinearLayoutManager reviewlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        reviewsRV.setLayoutManager(reviewlayoutManager);
        LinearLayoutManager tipslayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tipsRV.setLayoutManager(tipslayoutManager);
        // The profile fetch and the logo load run independently. The progress dialog covers only
        // the profile fetch, and either one may finish first.
        new AirlineProfileData().execute(airlinecode);
        // For a null or empty URL no load is started, and the image view keeps its layout default.
        if (airlineLogoUrl != null && !airlineLogoUrl.isEmpty()) {
            logoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    System.out.println("in target");
                    System.out.println("bitmap " + bitmap);
                    // The bitmap is rounded before display. The failure and placeholder callbacks
                    // do nothing, so a failed load leaves the previous image in place.
                    Bitmap icon = AppData.getRoundedCornerBitmap(bitmap);
                    System.out.println("icon " + icon);
                    airlineLogo.setImageBitmap(icon);

                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            Picasso.with(this).load(airlineLogoUrl).into(logoTarget);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                // A missing registration type reads as an empty string, which is treated like a
                // registered user. Only the exact value "guest" gets the login prompt.
                String reg = getSharedPreferences("MyProfile", MODE_PRIVATE).getString("registerationType", "");
                if (reg.equals("guest")) {
                    showAlertDialog(this, "", "You need to Sign Up/Login in order to add tip and explore more features");
                } else {
                    Intent pickTip = new Intent(this, AddTip.class);
                    pickTip.putExtra("airline", airlineName);
                    // AddTip receives only the airline name. Its outcome comes back through
                    // onActivityResult under PICK_TIP_REQUEST.
                    startActivityForResult(pickTip, PICK_TIP_REQUEST);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_TIP_REQUEST) {
            // The screen closes only when the returned intent holds "finish" set to true. Any
            // other return, including a cancel with no data, reloads the profile so a newly added
            // tip appears.
            if (data != null && data.hasExtra(FINISH_REQUEST) && data.getExtras().getBoolean(FINISH_REQUEST))
                finish();
            else
                new AirlineProfileData().execute(airlinecode);
        }
    }


    /**
     * Loads the full profile by airline code off the UI thread. The dialog opened in onPreExecute
     * is dismissed on both the null and the success path of onPostExecute.
     */
    private class AirlineProfileData extends AsyncTask<String, Void, Airline> {
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(AirlineProfileActivity.this, "", "Loading...");
            super.onPreExecute();
        }

        @Override
        protected Airline doInBackground(String... params) {
            Airline airline = null;
            try {

                // IO and JSON errors are only logged, and the result stays null. onPostExecute
                // treats null as nothing to show.
                airline = WebServices.getInstance().getAirLineProfile(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return airline;
        }

        @Override
        protected void onPostExecute(Airline airline) {
            super.onPostExecute(airline);
            // On a failed load the views keep what onCreate set: header data from the intent and
            // empty sections.
            if (airline == null) {
                progressDialog.dismiss();
                return;
            }
            tips = airline.getTips();
            reviews = airline.getReviews();
            hints = airline.getHints();
            // An empty hint or review list hides its whole section. The tips section is never
            // hidden, so it gets an adapter even for an empty list.
            if (hints.size() == 0)
                hintsLayout.setVisibility(View.GONE);
            else {
                HintsRVAdapter hintsRVAdapter = new HintsRVAdapter(AirlineProfileActivity.this, hints);
                hintsRV.setAdapter(hintsRVAdapter);
                dutyFreeRV.setAdapter(hintsRVAdapter);
            }

            if (reviews.size() == 0)
                reviewLayout.setVisibility(View.GONE);
            else {
                ReviewsRVAdapter reviewsRVAdapter = new ReviewsRVAdapter(AirlineProfileActivity.this, reviews);
                reviewsRV.setAdapter(reviewsRVAdapter);
            }
            TipsRVAdapter tipsRVAdapter = new TipsRVAdapter(AirlineProfileActivity.this, tips, airlineName);
            tipsRV.setAdapter(tipsRVAdapter);

            // Per-category ranks come from the rank data nested in the response, not from the rate
            // passed in the intent.
            rankListView.setAdapter(new AirlineOverAllRankAdapter(AirlineProfileActivity.this, airline.getRankData().getRankItems()));

            airlineCountry.setText(airline.getCountry());

            progressDialog.dismiss();
        }
    }

    /**
     * Show alert dialog
     */
    public void showAlertDialog(Context context, String title, String message) {
        // The dialog cannot be dismissed by back or an outside tap, so the user must pick Proceed
        // or Cancel.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Proceed clears the social-login flags and the stored user data, then
                        // opens LoginActivity with "reg" set to "guest". finishAffinity then
                        // closes this activity and the ones below it in the task.
                        AppData.facebook = false;
                        AppData.twitter = false;
                        AppData.myData = new UserData();
                        Intent loginScreen = new Intent(AirlineProfileActivity.this, LoginActivity.class);
                        loginScreen.putExtra("reg", "guest");
                        loginScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginScreen);
                        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                        finishAffinity();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Follows the same steps as AirlineProfileData, but fetches through getAirLineProfileCode and
     * does not set an adapter on the duty-free row.
     */
    private class AirlineProfileDataCode extends AsyncTask<String, Void, Airline> {
        ProgressDialog progressDialog;


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(AirlineProfileActivity.this, "", "Loading...");
            super.onPreExecute();
        }

        @Override
        protected Airline doInBackground(String... params) {
            Airline airline = null;
            try {

                airline = WebServices.getInstance().getAirLineProfileCode(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return airline;
        }

        @Override
        protected void onPostExecute(Airline airline) {
            super.onPostExecute(airline);
            tips = airline.getTips();
            reviews = airline.getReviews();
            hints = airline.getHints();
            if (hints.size() == 0)
                hintsLayout.setVisibility(View.GONE);
            else {
                HintsRVAdapter hintsRVAdapter = new HintsRVAdapter(AirlineProfileActivity.this, hints);
                hintsRV.setAdapter(hintsRVAdapter);
            }

            if (reviews.size() == 0)
                reviewLayout.setVisibility(View.GONE);
            else {
                ReviewsRVAdapter reviewsRVAdapter = new ReviewsRVAdapter(AirlineProfileActivity.this, reviews);
                reviewsRV.setAdapter(reviewsRVAdapter);
            }
            TipsRVAdapter tipsRVAdapter = new TipsRVAdapter(AirlineProfileActivity.this, tips, airlineName);
            tipsRV.setAdapter(tipsRVAdapter);

            rankListView.setAdapter(new AirlineOverAllRankAdapter(AirlineProfileActivity.this, airline.getRankData().getRankItems()));

            airlineCountry.setText(airline.getCountry());

            progressDialog.dismiss();
        }
    }
}
