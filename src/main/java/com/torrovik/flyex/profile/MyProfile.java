/*
 * Shows the signed-in passenger's profile: name, rank shield, gender, flag, flight figures,
 * picture, chosen preferences and up to three special programs, all read from AppData.myData after
 * AppData.loadMydata. onCreateView binds every view, fills it from the loaded data, then runs one
 * fill method per preference group; each splits a comma list and switches the matching icons to
 * their selected drawables. UpdateProfile refreshes the data from the server in the background and
 * redraws the counters and rank once it ends. Logout asks for confirmation, calls the server and,
 * on a result of 1, moves to the login screen. onActivityResult takes a picked gallery image,
 * shows it and starts an upload.
 */
package com.torrovik.flyex.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.registeration.SpecialProgram;
import com.torrovik.flyex.tasks.GetLogo;
import com.torrovik.flyex.tasks.UploadImage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Fragment whose views are looked up once in onCreateView and afterwards only get their drawable,
 * text or visibility changed. The fill methods only ever set selected drawables and never reset
 * one, so the unselected look of every icon comes from the layout itself.
 */
public class MyProfile extends Fragment implements View.OnClickListener {
    TextView textViewReview;
    /**
     * Icon views for the onboard upgrade group (meal, seat, none) and the onboard duty-free group;
     * onboardUpgrades and onboardDuty switch them on.
     */
    ImageView imageViewNoneOnboardUpgrade, imageViewaccessories,
            imageViewcosmetics, imageViewgadgets, imageViewperfumes,
            imageViewtoys, imageViewSouvenir, imageViewMisc, imageViewmeal,
            imageViewseat, imageNoneOnBoardDutyFree;
    /**
     * Three of the five ranked interest slots; updateAreaOfInterset puts rank 0 into
     * imageViewConnectivity, rank 1 into imageViewUtilities and rank 4 into imageViewFood,
     * whatever interest each entry names.
     */
    ImageView imageViewFood, imageViewUtilities, imageViewConnectivity;
    /**
     * Round profile picture, set either by the Picasso target built in onCreateView or directly
     * from a picked gallery image in onActivityResult.
     */
    RoundedImageView imageView;
    /**
     * Rank shield, chosen from the passenger's rank text both when the view is created and again
     * after the background refresh.
     */
    ImageView imageViewRank;
    private ImageButton mlogout;
    TextView textViewFlightCount,textViewFlightHours;
    /**
     * Passenger name and the airline and program id labels of the three special program rows;
     * speacialProgram fills the rows by list position.
     */
    TextView textViewPassName,firstSpAirLine,secondSpAirLine,thirdSpAirLine,firstSpProgId,secondSpProgId,thirdSpProgId;

    /**
     * Icon views for medical conditions, seat, meal, special meal and info preferences, plus two
     * more ranked interest slots (imageViewSmoothness for rank 2, imageViewHospitality for rank
     * 3); each is looked up in onCreateView and only ever switched to a selected drawable.
     */
    ImageView imageViewHospitality, imageViewSmoothness,
            imageViewWindow, imageViewMedile, imageViewAisle, imageViewNoneSeatPref,
            imageViewMeat, imageViewFish, imageViewChicken, imageViewNoneMealPref,
            imageViewGluten_free, imageViewHindu, imageViewKosher, imageViewlactose_free,
            imageViewlow_calorie, imageViewlow_salt, imageViewmuslim,
            imageViewpeanuts_allergy, imageViewvegetarian_asian,
            imageViewvegetarian_lacto_ovo, imageViewvegetarian_vegan,
            imageViewNoneMealSpecial, imageViewhard_copies, imageViewpaperless,
            imageViewNoneInfoPref, imageViewDiabetic, imageViewCardiovascular,
            imageViewHypertension, imageViewPulmonary, imageViewGastrointestinal,
            imageViewAllergic, imageViewNoneMediacl, imageViewDiabeticM;
    /**
     * Logo views of the three special program rows, filled asynchronously by GetLogo, and the
     * gender icon.
     */
    ImageView firstSp,secondSp,thirdSp,genderType;
    private ImageView flagImageView;
    /**
     * Kept in a field because Picasso holds targets only weakly; a Target referenced only by a
     * local could be collected before the picture arrives, and its callbacks would then never run.
     */
    private Target target;
    /**
     * Container of the special program rows, hidden when the passenger has no programs.
     */
    LinearLayout specialProg;



    /**
     * Builds the profile screen. With no container the fragment gets no view and nothing else here
     * runs. Otherwise it inflates the layout, binds views, reloads AppData.myData from storage and
     * fills every section from it. UpdateProfile is started before the sections are filled, but
     * its onPostExecute runs on the main thread and so cannot redraw anything until this method
     * has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview;

        if (container == null) {
            return null;
        }


        // Inflated without attaching to the container, since the fragment framework attaches the
        // returned view itself.
        rootview = inflater.inflate(R.layout.profile, container, false);



        // Every id looked up below must exist in R.layout.profile, because the fill methods later
        // call setImageResource and setText on these fields directly.
        imageView = (RoundedImageView) rootview.findViewById(R.id.imageViewProfileImage);
        imageViewRank = (ImageView) rootview.findViewById(R.id.imageViewProfileRank);

        firstSp = (ImageView) rootview.findViewById(R.id.firstSpImageView);
        secondSp = (ImageView) rootview.findViewById(R.id.secondSpImageView);
        thirdSp =  (ImageView) rootview.findViewById(R.id.thirdSpImageView);

        mlogout = (ImageButton) rootview.findViewById(R.id.mLogoutBtn);
        // Logs a select-content analytics event through the shared Home.firebaseAnalytics before
        // showing the confirmation dialog, so the event is recorded even when the user then
        // answers No.
        mlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "exit");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "logout");
                Home.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                onClickLogout();
            }
        });

        firstSpAirLine = (TextView)rootview.findViewById(R.id.firstSptextView);
        secondSpAirLine = (TextView)rootview.findViewById(R.id.secondSpAirLinetextView);
        thirdSpAirLine = (TextView)rootview.findViewById(R.id.thirdSpAirLinetextView);

        firstSpProgId = (TextView)rootview.findViewById(R.id.firstSpProgIdtextView);
        secondSpProgId = (TextView)rootview.findViewById(R.id.secondSpProgIdtextView);
        thirdSpProgId = (TextView)rootview.findViewById(R.id.thirdSpProgIdtextView);

        specialProg = (LinearLayout)rootview.findViewById(R.id.specialProg);

        genderType = (ImageView) rootview.findViewById(R.id.mGenderMaleimageView);


        textViewPassName = (TextView) rootview.findViewById(R.id.textViewPassName);
        textViewFlightCount = (TextView) rootview.findViewById(R.id.textViewFlightCounts);
        textViewFlightHours = (TextView) rootview.findViewById(R.id.textViewFlightHours);
        textViewReview = (TextView) rootview.findViewById(R.id.textViewReviews);
        imageViewDiabetic = (ImageView) rootview.findViewById(R.id.mDiabeticimageView);
        imageViewCardiovascular = (ImageView) rootview.findViewById(R.id.mCardiovascularImageView);
        imageViewHypertension = (ImageView) rootview.findViewById(R.id.mHypertensionImageView);
        imageViewPulmonary = (ImageView) rootview.findViewById(R.id.mPulmonaryImageView);
        imageViewGastrointestinal = (ImageView) rootview.findViewById(R.id.mGastrointestinalImageView);
        imageViewAllergic = (ImageView) rootview.findViewById(R.id.mAllergicimageView);
        imageViewNoneMediacl = (ImageView) rootview.findViewById(R.id.mNoneMediaclImageView);
        imageViewSmoothness = (ImageView) rootview.findViewById(R.id.mFeatherHeaderimageView);
        imageViewHospitality = (ImageView) rootview.findViewById(R.id.mWaiterimageView);
        imageViewFood = (ImageView) rootview.findViewById(R.id.mFoodMenuImageView);
        imageViewUtilities = (ImageView) rootview.findViewById(R.id.mSeatLargeimageView);
        imageViewConnectivity = (ImageView) rootview.findViewById(R.id.mWifiImageView);

        imageViewAisle = (ImageView) rootview.findViewById(R.id.mAiselimageView);
        imageViewMedile = (ImageView) rootview.findViewById(R.id.mMiddelimageView);
        imageViewWindow = (ImageView) rootview.findViewById(R.id.mFrontimageView);
        imageViewNoneSeatPref = (ImageView) rootview.findViewById(R.id.mNoneSeatPrefImageView);


        imageViewChicken = (ImageView) rootview.findViewById(R.id.mCheckinimageView);
        imageViewFish = (ImageView) rootview.findViewById(R.id.mFishimageView);
        imageViewMeat = (ImageView) rootview.findViewById(R.id.mMeatimageView);
        imageViewNoneMealPref = (ImageView) rootview.findViewById(R.id.mNoMealPrefimageView);
        imageViewGluten_free = (ImageView) rootview.findViewById(R.id.mFeathersimageView);
        imageViewHindu = (ImageView) rootview.findViewById(R.id.mHinduImageView);
        imageViewKosher = (ImageView) rootview.findViewById(R.id.mKosherImageView);
        imageViewlactose_free = (ImageView) rootview.findViewById(R.id.mLacostFreeimageView);
        imageViewlow_calorie = (ImageView) rootview.findViewById(R.id.mLowCalorieimageView);
        imageViewlow_salt = (ImageView) rootview.findViewById(R.id.mLowSaltImageView);
        imageViewmuslim = (ImageView) rootview.findViewById(R.id.mMuslimImageView);
        imageViewvegetarian_lacto_ovo = (ImageView) rootview.findViewById(R.id.mLacotOvoVegimageView);
        imageViewvegetarian_vegan = (ImageView) rootview.findViewById(R.id.mVegetarianVeganimageView);
        imageViewDiabeticM = (ImageView) rootview.findViewById(R.id.mDiabeticMimageView);
        imageViewpeanuts_allergy = (ImageView) rootview.findViewById(R.id.mPeanutsAllergyimageView);
        imageViewvegetarian_asian = (ImageView) rootview.findViewById(R.id.mVegetarianAsianimageView);


        imageViewNoneMealSpecial = (ImageView) rootview.findViewById(R.id.mNoneMealSpecialImageView);
        imageViewhard_copies = (ImageView) rootview.findViewById(R.id.mHardCopiesimageView);
        imageViewpaperless = (ImageView) rootview.findViewById(R.id.mPaperlessImageView);
        imageViewNoneInfoPref = (ImageView) rootview.findViewById(R.id.mNoneInfoPrefimageView);


        imageViewmeal = (ImageView) rootview.findViewById(R.id.mFoodImageView);
        imageViewseat = (ImageView) rootview.findViewById(R.id.mComfortImageView);
        imageViewNoneOnboardUpgrade = (ImageView) rootview.findViewById(R.id.mNoneOnboardUpgradeImageView);

        imageViewaccessories = (ImageView) rootview.findViewById(R.id.mAccessoriesImageView);
        imageViewcosmetics = (ImageView) rootview.findViewById(R.id.mCosmeticsImageView);
        imageViewgadgets = (ImageView) rootview.findViewById(R.id.mGadgetsImageView);
        imageViewperfumes = (ImageView) rootview.findViewById(R.id.mPerfumeImageView);
        imageViewtoys = (ImageView) rootview.findViewById(R.id.mToysImageView);
        imageViewSouvenir = (ImageView) rootview.findViewById(R.id.mSouvenirImageView);
        imageViewMisc = (ImageView) rootview.findViewById(R.id.mMiscellaneousImageView);
        imageNoneOnBoardDutyFree = (ImageView) rootview.findViewById(R.id.mNoneOnboardDutyFreeImageView);

        // Must run before every AppData.myData read below and in the fill methods called at the
        // end, which all use the data loaded here.
        AppData.loadMydata(getActivity());
        // Title and username are joined with a single space.
        textViewPassName.setText(AppData.myData.getTitle() + " " + AppData.myData.getUsername());
        textViewReview.setText(AppData.myData.getNumberOfReview());

        // The first matching substring decides the shield, so the order of the tests matters: a
        // rank text containing both int and sr gets the int shield, and one such as Sr Flyer,
        // lowercased to sr flyer, passes the int, ex and j tests and gets the sr shield. A null
        // rank, or one matching none of the four, keeps the layout's shield.
        if(AppData.myData.getPass_rank()!=null) {
            if (AppData.myData.getPass_rank().toLowerCase().contains("int")) {
                imageViewRank.setImageResource(R.drawable.myprofile_shield_int);
            } else if (AppData.myData.getPass_rank().toLowerCase().contains("ex")) {
                imageViewRank.setImageResource(R.drawable.myprofile_shield_ex);
            } else if (AppData.myData.getPass_rank().toLowerCase().contains("j")){
                imageViewRank.setImageResource(R.drawable.myprofile_shield_jr);
            }else if (AppData.myData.getPass_rank().toLowerCase().contains("sr")) {
                imageViewRank.setImageResource(R.drawable.myprofile_shield_sr);
            }
        }

        // Only the text male, in any letter case, gets the male icon; every other value, including
        // an empty string, gets the female icon.
        if (AppData.myData.getGender().toLowerCase().equalsIgnoreCase("Male".toLowerCase())){
                 genderType.setImageResource(R.drawable.myprofil_gender_man_);
        }
        else {
                    genderType.setImageResource(R.drawable.myprofileicons_gender_female_);
        }

        flagImageView = (ImageView)rootview.findViewById(R.id.mFlagimageView);

        // The flag value is loaded by Picasso as an image URL only when it is non-empty; otherwise
        // the layout's flag image stays.
        if (AppData.myData.getFlag() != null && !AppData.myData.getFlag().isEmpty())
        {
            Picasso.with(getActivity()).load(AppData.myData.getFlag()).into(flagImageView);

        }

        // A missing flight count shows as blank but missing flying hours show as 0; UpdateProfile
        // uses the same defaults when it redraws.
        textViewFlightCount.setText(AppData.myData.getFlightCount() == null ? "" : AppData.myData.getFlightCount());
        textViewFlightHours.setText(AppData.myData.getFlyingHours() == null ? "0" : AppData.myData.getFlyingHours());
        String pic = AppData.myData.getProfilePicURL();
        Log.d("myprofile", "pic:" + pic);

        // Starts the server refresh; its result reaches the screen only through the stored data
        // that UpdateProfile reloads in onPostExecute.
        new UpdateProfile().execute();


        // Receives the downloaded profile picture. A loaded bitmap is cropped by
        // AppData.getCroppedBitmap before display, while both the waiting state and a failed load
        // show the bundled empty-picture drawable scaled to 250 by 250.
        target = new Target() {
            Bitmap icon;

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                icon = AppData.getCroppedBitmap(bitmap);
                imageView.setImageBitmap(icon);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity()
                        .getResources(), R.drawable.myprofile_picture_empty), 250, 250, true);
                imageView.setImageBitmap(icon);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

                icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getActivity()
                        .getResources(), R.drawable.myprofile_picture_empty), 250, 250, true);
                imageView.setImageBitmap(icon);
            }
        };

        // With no stored URL the target is never used, so the picture keeps whatever image the
        // layout set.
        if (pic != null && !pic.isEmpty()) {
            Picasso.with(getActivity()).load(pic).into(target);
        }

        // Each fill method below reads its own field of AppData.myData and touches its own views,
        // so their order does not change the result.
        updateAreaOfInterset();
        updateMedicalCondition();
        seatPreference();
        mealPreference();
        mealSpecial();
        infoPrefrence();
        onboardDuty();
        onboardUpgrades();
        speacialProgram();
        return  rootview;
    }


    /**
     * Confirms before logging out: Yes closes the dialog and starts Logout, No only closes it. The
     * builder uses getContext(), so this must run while the fragment is attached.
     */
    private void onClickLogout() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle("Log Out");
        alertDialogBuilder.setMessage("Are you sure you want to log out?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                new Logout().execute();

            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Lights the medical condition icons from a comma list. Entries are compared ignoring case but
     * are not trimmed: diabetic,Pulmonary lights both icons, while diabetic, pulmonary lights only
     * diabetic because the second entry keeps its leading space. An entry matching nothing is
     * skipped, and an empty stored value splits into one empty entry that matches nothing.
     */
    public void updateMedicalCondition() {
        String[] strings;
        strings = AppData.myData.getMedicalCondition().split(",");

        // Tests the whole stored string with case, not each entry, so none,diabetic lights only
        // diabetic and None lights nothing.
        if (AppData.myData.getMedicalCondition().equals("none")){
            imageViewNoneMediacl.setImageResource(R.drawable.myprofileicons_none_selected);
        }
        for (String string : strings) {

            if (string.toLowerCase().equalsIgnoreCase("diabetic".toLowerCase())) {
                imageViewDiabetic.setImageResource(R.drawable.myprofileicons_diabetic_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("cardiovascular".toLowerCase())) {
                imageViewCardiovascular.setImageResource(R.drawable.myprofileicons_cardiovascular_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("hypertension".toLowerCase())) {
                imageViewHypertension.setImageResource(R.drawable.myprofileicons_hypertension_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("gastrointestinal".toLowerCase())) {
                imageViewGastrointestinal.setImageResource(R.drawable.myprofileicons_gastrointestinal_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("pulmonary".toLowerCase())) {
                imageViewPulmonary.setImageResource(R.drawable.myprofileicons_pulmonary_selected);
            }
            // The entry must read servereAllergic, in any case, for this icon to light.
            if (string.toLowerCase().equalsIgnoreCase("servereAllergic".toLowerCase())) {
                imageViewAllergic.setImageResource(R.drawable.myprofileicons_allergic_selected);
            }
        }

    }

    /**
     * Seat preferences with the same scheme: an exact none selects the none icon, and Aisle,
     * Middle and Window entries in any case and order light their icons, several at once if
     * listed.
     */
    public void seatPreference() {
        String[] strings;
        strings = AppData.myData.getSeatPreference().split(",");
        if (AppData.myData.getSeatPreference().equals("none")){
            imageViewNoneSeatPref.setImageResource(R.drawable.myprofileicons_none_selected);
        }
        for (String string : strings) {
            if (string.toLowerCase().equalsIgnoreCase("Aisle".toLowerCase())) {
                imageViewAisle.setImageResource(R.drawable.myprofileicons_aisle_active);
            }
            if (string.toLowerCase().equalsIgnoreCase("Middle".toLowerCase())) {
                imageViewMedile.setImageResource(R.drawable.myprofileicons_aisle_middle_active);
            }
            if (string.toLowerCase().equalsIgnoreCase("Window".toLowerCase())) {
                imageViewWindow.setImageResource(R.drawable.myprofileicons_window_selected);
            }
        }
    }

    /**
     * Special meals with the same scheme, except that lacto-Ovo Vegetarian only has to appear
     * inside an entry rather than equal it, so lacto-ovo vegetarian meal still lights its icon.
     * The diabetic entry here lights imageViewDiabeticM, not the medical condition icon, and
     * peanuts allergy reuses the allergic drawable.
     */
    public void mealSpecial() {
        String[] strings;
        strings = AppData.myData.getMealSpecial().split(",");
        if (AppData.myData.getMealSpecial().equals("none")){
            imageViewNoneMealSpecial.setImageResource(R.drawable.myprofileicons_none_selected);
        }
        for (String string : strings) {

            if (string.toLowerCase().equalsIgnoreCase("diabetic".toLowerCase())) {
                imageViewDiabeticM.setImageResource(R.drawable.myprofileicons_diabetic_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("gluten-Free".toLowerCase())) {
                imageViewGluten_free.setImageResource(R.drawable.myprofileicons_feather_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("hindu".toLowerCase())) {
                imageViewHindu.setImageResource(R.drawable.myprofileicons_hindu_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("kosher".toLowerCase())) {
                imageViewKosher.setImageResource(R.drawable.myprofileicons_kosher_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("lactose-Free".toLowerCase())) {
                imageViewlactose_free.setImageResource(R.drawable.myprofileicons_lactose_free_selected);
            }
            // The low calorie and low salt entries must use a space, so low-calorie matches
            // nothing.
            if (string.toLowerCase().equalsIgnoreCase("low Calorie".toLowerCase())) {
                imageViewlow_calorie.setImageResource(R.drawable.myprofileicons_low_calorie_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("low Salt".toLowerCase())) {
                imageViewlow_salt.setImageResource(R.drawable.myprofileicons_low_salt_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("muslim".toLowerCase())) {
                imageViewmuslim.setImageResource(R.drawable.myprofileicons_muslim_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("peanuts allergy".toLowerCase())) {
                imageViewpeanuts_allergy.setImageResource(R.drawable.myprofileicons_allergic_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("vegetarian asian".toLowerCase())) {
                // The vegetarian asian icon uses a drawable outside the myprofileicons set.
                imageViewvegetarian_asian.setImageResource(R.drawable.vegetarian_asian);
            }
            if (string.toLowerCase().contains("lacto-Ovo Vegetarian".toLowerCase())) {
                imageViewvegetarian_lacto_ovo.setImageResource(R.drawable.myprofileicons_lacto_ovo_vegetarian_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("vegetarian Vegan".toLowerCase())) {
                imageViewvegetarian_vegan.setImageResource(R.drawable.myprofileicons_vegetarian_vegan_selected);
            }
        }

    }

    /**
     * Info preferences: hard Copies and paperless can both light together; an exact none selects
     * the none icon.
     */
    public void infoPrefrence() {
        String[] strings;
        strings = AppData.myData.getInfoPreference().split(",");
        if (AppData.myData.getInfoPreference().equals("none")){
            imageViewNoneInfoPref.setImageResource(R.drawable.myprofileicons_none_selected);
        }
        for (String string : strings) {
            if (string.toLowerCase().equalsIgnoreCase("hard Copies".toLowerCase())) {
                imageViewhard_copies.setImageResource(R.drawable.myprofileicons_hard_copies_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("paperless".toLowerCase())) {
                imageViewpaperless.setImageResource(R.drawable.myprofileicons_paperless_selected);
            }

        }
    }

    /**
     * Handles only request code 0, the result of an image pick; other codes reach the superclass
     * and nothing more. It resolves the file path through the MediaStore DATA column, decodes the
     * file, stores the path, shows a cropped 250 by 250 copy and starts UploadImage when online. A
     * cancelled pick or null data returns silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri selectedImage;

        switch (requestCode) {
            case 0:
                String picturePath;
                if (resultCode == Activity.RESULT_OK && data != null) {

                    selectedImage = data.getData();
                    // Asks the content resolver for only the DATA column, which holds the file
                    // path of the chosen media Uri.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getActivity().getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    picturePath = null;
                    // A null cursor, an empty result or a missing column all leave picturePath
                    // null and end in the toast below; the cursor is closed whenever one was
                    // returned.
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }

                    if (picturePath == null || picturePath.equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), "Please choose correct picture", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Asks the decoder for a subsampled bitmap, so a large photo is not decoded at
                    // full size only to be scaled down to 250 by 250.
                    options.inSampleSize = 3;

                    Bitmap decoded = BitmapFactory.decodeFile(picturePath, options);
                    // decodeFile returns null for a file it cannot read or decode, which gets the
                    // same toast as a missing path.
                    if (decoded == null) {
                        Toast.makeText(getActivity(), "Please choose correct picture", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The path is written with commit, which finishes writing before returning,
                    // and is set on AppData.myData before UploadImage starts; the task itself is
                    // given no path.
                    SharedPreferences preferences = getActivity().getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
                    preferences.edit().putString("picPath", picturePath).commit();
                    AppData.myData.setProfilePicPath(picturePath);
                    // Scales to 250 by 250 without keeping the aspect ratio, then crops for the
                    // round view; a 1200 by 900 bitmap, for example, is shrunk about 4.8 times
                    // across but only 3.6 times down.
                    Bitmap icon = Bitmap.createScaledBitmap(decoded, 250, 250, true);
                    icon = AppData.getCroppedBitmap(icon);
                    imageView.setImageBitmap(icon);


                    // Offline, the picture is still shown and its path saved, but no upload is
                    // started here.
                    if (AppData.isConnectingToInternet(getActivity())) {
                        new UploadImage(getActivity()).execute();
                    }

                }
        }
    }

    /**
     * Onboard upgrades: meal and seat entries light their icons; an exact none selects the none
     * icon.
     */
    public void onboardUpgrades() {
        String[] strings;
        strings = AppData.myData.getOnboardUpgrade().split(",");
        if (AppData.myData.getOnboardUpgrade().equals("none")){
            imageViewNoneOnboardUpgrade.setImageResource(R.drawable.myprofileicons_none_selected);
        }
        for (String string : strings) {
            if (string.toLowerCase().equalsIgnoreCase("meal".toLowerCase())) {
                imageViewmeal.setImageResource(R.drawable.myprofileicons_food_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("seat".toLowerCase())) {
                imageViewseat.setImageResource(R.drawable.myprofileicons_seatlarge_selected);
            }
        }
    }

    /**
     * Duty-free interests with the same scheme; entries must use the plural spellings such as
     * souvenirs and perfumes, so souvenir matches nothing.
     */
    public void onboardDuty() {
        String[] strings;
        strings = AppData.myData.getOnboardDutyFree().split(",");
        if (AppData.myData.getOnboardDutyFree().equals("none")){
            imageNoneOnBoardDutyFree.setImageResource(R.drawable.myprofileicons_none_selected);
        }
        for (String string : strings) {

            if (string.toLowerCase().equalsIgnoreCase("accessories".toLowerCase())) {
                imageViewaccessories.setImageResource(R.drawable.myprofileicons_accessories_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("cosmetics".toLowerCase())) {
                imageViewcosmetics.setImageResource(R.drawable.myprofileicons_cosmetics_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("gadgets".toLowerCase())) {
                imageViewgadgets.setImageResource(R.drawable.myprofileicons_gadgets_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("perfumes".toLowerCase())) {
                imageViewperfumes.setImageResource(R.drawable.myprofileicons_perfume_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("toys".toLowerCase())) {
                imageViewtoys.setImageResource(R.drawable.myprofileicons_toys_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("souvenirs".toLowerCase())) {
                imageViewSouvenir.setImageResource(R.drawable.myprofileicons_souvenir_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("miscellaneous".toLowerCase())) {
                imageViewMisc.setImageResource(R.drawable.myprofileicons_miscellaneous_selected);
            }

        }
    }

    /**
     * Meal preferences: chicken, fish and meat each light independently; an exact none selects the
     * none icon.
     */
    public void mealPreference(){
        String[] strings;
        strings = AppData.myData.getMealPreference().split(",");
        if (AppData.myData.getMealPreference().equals("none")){
            imageViewNoneMealPref.setImageResource(R.drawable.myprofileicons_none_selected);
        }
        for (String string : strings) {
            if (string.toLowerCase().equalsIgnoreCase("chicken".toLowerCase())) {
                imageViewChicken.setImageResource(R.drawable.myprofileicons_chicken_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("fish".toLowerCase())) {
                imageViewFish.setImageResource(R.drawable.myprofileicons_fish_selected);
            }
            if (string.toLowerCase().equalsIgnoreCase("meat".toLowerCase())) {
                imageViewMeat.setImageResource(R.drawable.myprofileicons_meat_selected);
            }
        }

    }

    // Each position in the ranked list fills its own icon slot, in order.
    public void updateAreaOfInterset() {
        // Slot views by rank: 0 imageViewConnectivity, 1 imageViewUtilities, 2
        // imageViewSmoothness, 3 imageViewHospitality, 4 imageViewFood; entries past the fifth are
        // ignored. Any interest can land in any slot, so Food,Comfort puts the food menu icon in
        // imageViewConnectivity and the seat icon in imageViewUtilities and leaves slots 2 to 4
        // untouched.
        String[] strings;
        strings = AppData.myData.getMostImportant().split(",");
        for (int x = 0; x < strings.length; x++) {
            if (x == 0) {

                // Matching ignores case but not spaces around an entry, so the list must be
                // comma-separated without blanks.
                if (strings[x].toLowerCase().equalsIgnoreCase("Flight Smoothness".toLowerCase())) {
                    imageViewConnectivity.setImageResource(R.drawable.myprofileicons_feather_header_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Hospitality".toLowerCase())) {
                    imageViewConnectivity.setImageResource(R.drawable.myprofileicons_waiter_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Food".toLowerCase())) {
                    imageViewConnectivity.setImageResource(R.drawable.myprofileicons_food_menu_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Comfort".toLowerCase())) {
                    imageViewConnectivity.setImageResource(R.drawable.myprofileicons_seatlarge_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Connectivity".toLowerCase())) {
                    imageViewConnectivity.setImageResource(R.drawable.myprofileicons_wifi_selected);
                }
            }
            // Ranks 1 to 4 are made visible when the list reaches them, even if the entry matches
            // no interest; rank 0 never has its visibility changed, and a shorter list leaves
            // later slots as the layout set them.
            if (x == 1) {
                imageViewUtilities.setVisibility(View.VISIBLE);

                if (strings[x].toLowerCase().equalsIgnoreCase("Flight Smoothness".toLowerCase())) {
                    imageViewUtilities.setImageResource(R.drawable.myprofileicons_feather_header_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Hospitality".toLowerCase())) {
                    imageViewUtilities.setImageResource(R.drawable.myprofileicons_waiter_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Food".toLowerCase())) {
                    imageViewUtilities.setImageResource(R.drawable.myprofileicons_food_menu_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Comfort".toLowerCase())) {
                    imageViewUtilities.setImageResource(R.drawable.myprofileicons_seatlarge_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Connectivity".toLowerCase())) {
                    imageViewUtilities.setImageResource(R.drawable.myprofileicons_wifi_selected);
                }
            }
            if (x == 2) {
                imageViewSmoothness.setVisibility(View.VISIBLE);
                if (strings[x].toLowerCase().equalsIgnoreCase("Flight Smoothness".toLowerCase())) {
                    imageViewSmoothness.setImageResource(R.drawable.myprofileicons_feather_header_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Hospitality".toLowerCase())) {
                    imageViewSmoothness.setImageResource(R.drawable.myprofileicons_waiter_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Food".toLowerCase())) {
                    imageViewSmoothness.setImageResource(R.drawable.myprofileicons_food_menu_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Comfort".toLowerCase())) {
                    imageViewSmoothness.setImageResource(R.drawable.myprofileicons_seatlarge_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Connectivity".toLowerCase())) {
                    imageViewSmoothness.setImageResource(R.drawable.myprofileicons_wifi_selected);
                }
            }
            if (x == 3) {
                imageViewHospitality.setVisibility(View.VISIBLE);
                if (strings[x].toLowerCase().equalsIgnoreCase("Flight Smoothness".toLowerCase())) {
                    imageViewHospitality.setImageResource(R.drawable.myprofileicons_feather_header_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Hospitality".toLowerCase())) {
                    imageViewHospitality.setImageResource(R.drawable.myprofileicons_waiter_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Food".toLowerCase())) {
                    imageViewHospitality.setImageResource(R.drawable.myprofileicons_food_menu_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Comfort".toLowerCase())) {
                    imageViewHospitality.setImageResource(R.drawable.myprofileicons_seatlarge_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Connectivity".toLowerCase())) {
                    imageViewHospitality.setImageResource(R.drawable.myprofileicons_wifi_selected);
                }
            }
            if (x == 4) {
                imageViewFood.setVisibility(View.VISIBLE);
                if (strings[x].toLowerCase().equalsIgnoreCase("Flight Smoothness".toLowerCase())) {
                    imageViewFood.setImageResource(R.drawable.myprofileicons_feather_header_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Hospitality".toLowerCase())) {
                    imageViewFood.setImageResource(R.drawable.myprofileicons_waiter_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Food".toLowerCase())) {
                    imageViewFood.setImageResource(R.drawable.myprofileicons_food_menu_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Comfort".toLowerCase())) {
                    imageViewFood.setImageResource(R.drawable.myprofileicons_seatlarge_selected);
                } else if (strings[x].toLowerCase().equalsIgnoreCase("Connectivity".toLowerCase())) {
                    imageViewFood.setImageResource(R.drawable.myprofileicons_wifi_selected);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Refreshes the passenger data in the background by id into the preferences. Exceptions are
     * only logged, so onPostExecute still runs and redraws from the preferences as they are then.
     */
    class UpdateProfile extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Runs off the main thread yet calls getActivity(), so the fragment should still
                // be attached when this runs; nothing this call returns is used here.
                WebServices.getInstance().getUpdatePassengerData(getActivity(), AppData.myData.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // the refresh wrote the new figures to the preferences only
            AppData.loadMydata(textViewReview.getContext());

            textViewReview.setText(AppData.myData.getNumberOfReview());
            // Same first-match rank chain as in onCreateView; a change to the rank tests belongs
            // in both places.
            if(AppData.myData.getPass_rank()!=null) {
                if (AppData.myData.getPass_rank().toLowerCase().contains("int")) {
                    imageViewRank.setImageResource(R.drawable.myprofile_shield_int);
                } else if (AppData.myData.getPass_rank().toLowerCase().contains("ex")) {
                    imageViewRank.setImageResource(R.drawable.myprofile_shield_ex);
                } else if (AppData.myData.getPass_rank().toLowerCase().contains("j")){
                    imageViewRank.setImageResource(R.drawable.myprofile_shield_jr);
                }else if (AppData.myData.getPass_rank().toLowerCase().contains("sr")) {
                    imageViewRank.setImageResource(R.drawable.myprofile_shield_sr);
                }
            }
            textViewFlightCount.setText(AppData.myData.getFlightCount() == null ? "" : AppData.myData.getFlightCount());
            textViewFlightHours.setText(AppData.myData.getFlyingHours() == null ? "0" : AppData.myData.getFlyingHours());

        }
    }


    /**
     * Logs the passenger out on the server with the stored id and registration id while a
     * non-cancellable progress dialog covers the screen. A result of 1 means success; any other
     * value, including 0 from being offline or from a failed call, shows an error toast and leaves
     * the user here.
     */
    class Logout extends AsyncTask<Void, Void, Integer> {

        private ProgressDialog progressDialog;
        long passId;
        String regId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(getActivity(), "", "Logging Out...");
            progressDialog.setCancelable(false);

            SharedPreferences preferences = getActivity().getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
            // Read on the main thread before the background call; a missing id becomes -1 and a
            // missing registration id an empty string, and both are sent as they are.
            passId = preferences.getLong("id", -1);
            regId = preferences.getString("registration_id", "");

        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Stays 0 unless the server call returns a value, so offline and an exception both
            // count as failure.
            int result = 0;

            if (AppData.isConnectingToInternet(getActivity())) {

                try {
                    result = WebServices.getInstance().logout(passId, regId);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Dismisses the dialog once the call ends; onPostExecute dismisses it again
                    // only if still showing, which covers the offline path where this block never
                    // runs.
                    progressDialog.dismiss();
                }

            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Success calls AppData.signUp with the activity, opens LoginActivity with a slide
            // animation and finishes the host activity, so Back does not return to it.
            if (integer == 1) {
                AppData.signUp(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), "Something error please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Fills the special program rows from a list stored as a string. An empty string, a list that
     * parses to null or an empty list hides the whole section. One, two or three programs fill
     * that many rows by position and hide the unused rows; each filled row gets its program id,
     * airline name and a logo that GetLogo looks up by airline name. Four or more programs match
     * no branch, so the rows keep the layout's content and stay visible.
     */
    public void speacialProgram(){
        if(!(AppData.myData.getSpecialProgram().equals(""))){
            List<SpecialProgram> specialProgramList = null;

                specialProgramList = AppData.convertGsonStringToList(AppData.myData.getSpecialProgram());
            if (specialProgramList == null || specialProgramList.size() == 0) {
                specialProg.setVisibility(View.GONE);
            }else if(specialProgramList.size() ==1){

                firstSpProgId.setText(specialProgramList.get(0).getProgramId());
                firstSpAirLine.setText(specialProgramList.get(0).getAirlineName());
                // Each filled row starts its own GetLogo task with its logo view and airline name,
                // so logos may arrive in any order.
                new GetLogo(getActivity(), firstSp).execute(specialProgramList.get(0).getAirlineName());
                // With one program, the logo, airline and id views of the second and third rows
                // are all hidden.
                secondSp.setVisibility(View.GONE);
                secondSpAirLine.setVisibility(View.GONE);
                secondSpProgId.setVisibility(View.GONE);
                thirdSpProgId.setVisibility(View.GONE);
                thirdSp.setVisibility(View.GONE);
                thirdSpAirLine.setVisibility(View.GONE);

            }else if(specialProgramList.size()==2){

                firstSpProgId.setText(specialProgramList.get(0).getProgramId());
                firstSpAirLine.setText(specialProgramList.get(0).getAirlineName());
                new GetLogo(getActivity(), firstSp).execute(specialProgramList.get(0).getAirlineName());
                secondSpAirLine.setText(specialProgramList.get(1).getAirlineName());
                secondSpProgId.setText(specialProgramList.get(1).getProgramId());
                new GetLogo(getActivity(), secondSp).execute(specialProgramList.get(1).getAirlineName());
                // With two programs only the third row's views are hidden.
                thirdSpProgId.setVisibility(View.GONE);
                thirdSp.setVisibility(View.GONE);
                thirdSpAirLine.setVisibility(View.GONE);
            }else if(specialProgramList.size() == 3){

                firstSpProgId.setText(specialProgramList.get(0).getProgramId());
                firstSpAirLine.setText(specialProgramList.get(0).getAirlineName());
                new GetLogo(getActivity(), firstSp).execute(specialProgramList.get(0).getAirlineName());
                secondSpAirLine.setText(specialProgramList.get(1).getAirlineName());
                secondSpProgId.setText(specialProgramList.get(1).getProgramId());
                new GetLogo(getActivity(), secondSp).execute(specialProgramList.get(1).getAirlineName());
                thirdSpProgId.setText(specialProgramList.get(2).getProgramId());
                thirdSpAirLine.setText(specialProgramList.get(2).getAirlineName());
                new GetLogo(getActivity(), thirdSp).execute(specialProgramList.get(2).getAirlineName());
                }
            }else{
            specialProg.setVisibility(View.GONE);
             }

    }
}
