/*
 * Collects the traveller's interests and preferences during registration or profile editing, and
 * stores them as comma-joined strings in AppData.myData. onCreateView inflates the layout and
 * hands it to initialComponent. That method finds each widget, adds listeners that keep each
 * "none" box exclusive of its group's items, and routes button clicks to onClick. In edit mode it
 * then calls checkForEditeProfile to put the stored strings back into the widgets. Skip and Next
 * both call fullData to write every group back before moving to FrequentFlyerIDsFragment.
 * getArguments() is read without a null check, so the fragment must be created with a Bundle.
 */
package com.torrovik.flyex.registeration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.FragmentUtil;
import com.torrovik.flyex.R;
import com.torrovik.flyex.views.ChromeHelpPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that is its own click listener, so onClick receives clicks from the priority buttons,
 * the three help buttons and the two navigation buttons, and tells them apart by view id.
 */
public class InterestsAndPreferencesFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "interests_and_preferences_fragment";

    // Questions btn
    private ImageButton qInfoPref, qOnboardUpgrade, qOnboardDuty;

    // Text view
    private TextView firstPriorityTextView, secondPriorityTextView, thirdPriorityTextView , fourthPriorityTextView, fivethPriorityTextView;

    // List click interests
    private Button flightSmoothness, hospitality, food, comfort, connectivity;

    // RadioButton and CheckBox
    private RadioButton lowCalorie, lowSalt, glutenFree, lactoseFree, muslim, kosher, hindu, lactoOvoVegetarian, vegetarianVegan, mealSPNone;
    /**
     * Single-choice groups for main meal, seat position and how onboard information is received;
     * each holds a "no preference" option that fullData stores as "none".
     */
    private RadioButton meat, chicken, fish, noMealPref, asile, middle, window, noSeatPref;
    private RadioButton paperless, hardCopies, noInfoPref;
    /**
     * Multi-choice groups for onboard upgrades and duty-free items; each group's "none" box and
     * its other boxes clear one another through listeners set in initialComponent.
     */
    private CheckBox meal, seat, noneOnboardUpgrade;
    private CheckBox perfumes, toys, cosmetics, gadgets, accessories, souvenirs, miscellaneous, noneOnboardDutyFree;

    /**
     * Skip and Next image buttons; both run the same save-and-navigate steps in onClick.
     */
    private ImageButton tSkip, tNext;

    /**
     * Scratch list reused by fullData for every group; it is cleared before each group so no
     * labels carry over from the previous group.
     */
    private ArrayList<String> listViewArray = new ArrayList<String>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.interests_preferences_fragment_layout, container, false);
        initialComponent(view);
        return view;
    }

    /**
     * Binds each field to its view, installs the exclusivity listeners and click handlers,
     * restores saved values in edit mode and hides Skip when editing. The order matters: the
     * listeners exist before checkForEditeProfile runs, so restoring checks also fires them.
     */
    private void initialComponent(View view) {
        // for back from other fragment
        NavigationInfo.fragment = new PersonalInfoFragment();
        // These static NavigationInfo fields are overwritten every time this view is built,
        // pointing back to PersonalInfoFragment with its tag.
        NavigationInfo.tag = "personal_info_fragment";

        // initial info and questions btn
        qInfoPref = (ImageButton) view.findViewById(R.id.questionInfoPrefBtn);
        qOnboardUpgrade = (ImageButton) view.findViewById(R.id.questionOnboardUpgradeBtn);
        qOnboardDuty = (ImageButton) view.findViewById(R.id.questionOnboardDutyBtn);

        // initial text view
        firstPriorityTextView = (TextView) view.findViewById(R.id.firstPriorityTextView);
        secondPriorityTextView = (TextView) view.findViewById(R.id.secondPriorityTextView);
        thirdPriorityTextView = (TextView) view.findViewById(R.id.thirdPriorityTextView);
        fourthPriorityTextView = (TextView) view.findViewById(R.id.forthPriorityTextView);
        fivethPriorityTextView = (TextView) view.findViewById(R.id.fivethPriorityTextView);

        // initial List click interests
        flightSmoothness = (Button) view.findViewById(R.id.mFlightSmoothcheckBox);
        hospitality = (Button) view.findViewById(R.id.mHospitalitycheckBox);
        food = (Button) view.findViewById(R.id.mFoodcheckBox);
        comfort = (Button) view.findViewById(R.id.mComfortcheckBox);
        connectivity = (Button) view.findViewById(R.id.mConnectivityCheckBox);

        // initial RadioButton and CheckBox
        lowCalorie = (RadioButton) view.findViewById(R.id.mLowCalorieCheckBox);
        lowSalt = (RadioButton) view.findViewById(R.id.mLowSaltCheckBox);
        glutenFree = (RadioButton) view.findViewById(R.id.mGlutenFreeCheckBox);
        lactoseFree = (RadioButton) view.findViewById(R.id.mLactoseFreeCheckBox);
        muslim = (RadioButton) view.findViewById(R.id.mMuslimCheckBox);
        kosher = (RadioButton) view.findViewById(R.id.mKosherCheckBox);
        hindu = (RadioButton) view.findViewById(R.id.mHinduCheckBox);
        lactoOvoVegetarian = (RadioButton) view.findViewById(R.id.mLactoOvoVegetarianCheckBox);
        vegetarianVegan = (RadioButton) view.findViewById(R.id.mVegetarianVeganCheckBox);
        mealSPNone = (RadioButton) view.findViewById(R.id.mNoneMealSpCheckBox);

        meat = (RadioButton) view.findViewById(R.id.mMeatCheckBox);
        chicken = (RadioButton) view.findViewById(R.id.mChickenCheckBox);
        fish = (RadioButton) view.findViewById(R.id.mFishCheckBox);
        noMealPref = (RadioButton) view.findViewById(R.id.mNoPreferenceCheckBox);

        asile = (RadioButton) view.findViewById(R.id.mAisleCheckBox);
        middle = (RadioButton) view.findViewById(R.id.mMiddleCheckBox);
        window = (RadioButton) view.findViewById(R.id.mWindowCheckBox);
        noSeatPref = (RadioButton) view.findViewById(R.id.mSeatNoPreferenceCheckBox);

        paperless = (RadioButton) view.findViewById(R.id.mPaperlessCheckBox);
        hardCopies = (RadioButton) view.findViewById(R.id.mHardCopiesCheckBox);
        noInfoPref = (RadioButton) view.findViewById(R.id.mInfoNoPreferenceCheckBox);

        meal = (CheckBox) view.findViewById(R.id.mMealRadioButton);
        // The listener reads noneOnboardUpgrade when it fires, not when it is registered. The
        // field is still null here and is assigned a few lines below, before any check change can
        // happen.
        meal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    noneOnboardUpgrade.setChecked(false);
            }
        });

        seat = (CheckBox) view.findViewById(R.id.mSeatRadioButton);
        // Like meal, checking seat clears the "none" box. Unchecking does nothing, so the group
        // may end up with no box checked at all.
        seat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    noneOnboardUpgrade.setChecked(false);
            }
        });
        noneOnboardUpgrade = (CheckBox) view.findViewById(R.id.mNoneRadioButton);
        // Checking "none" clears meal and seat. Their listeners then fire with isChecked false and
        // do nothing, so no loop of callbacks starts.
        noneOnboardUpgrade.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    meal.setChecked(false);
                    seat.setChecked(false);
                }
            }
        });

        perfumes = (CheckBox) view.findViewById(R.id.mPerfumesCheckBox);
        // Each of the seven duty-free item boxes follows the same rule: checking it clears
        // noneOnboardDutyFree. Unchecking it leaves "none" unchanged.
        perfumes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    noneOnboardDutyFree.setChecked(false);
            }
        });

        toys = (CheckBox) view.findViewById(R.id.mToysCheckBox);
        toys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    noneOnboardDutyFree.setChecked(false);
            }
        });

        cosmetics = (CheckBox) view.findViewById(R.id.mCosmeticsCheckBox);
        cosmetics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    noneOnboardDutyFree.setChecked(false);
            }
        });

        gadgets = (CheckBox) view.findViewById(R.id.mGadgetsCheckBox);
        gadgets.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    noneOnboardDutyFree.setChecked(false);
            }
        });

        accessories = (CheckBox) view.findViewById(R.id.mAccessoriesCheckBox);
        accessories.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    noneOnboardDutyFree.setChecked(false);
            }
        });

        souvenirs = (CheckBox) view.findViewById(R.id.mSouvenirsCheckBox);
        souvenirs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    noneOnboardDutyFree.setChecked(false);
            }
        });

        miscellaneous = (CheckBox) view.findViewById(R.id.mMiscellaneousCheckBox);
        miscellaneous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    noneOnboardDutyFree.setChecked(false);
            }
        });

        noneOnboardDutyFree = (CheckBox) view.findViewById(R.id.mNoneDutyFreeCheckBox);
        // Checking "none" unchecks all seven item boxes. Each of their listeners then gets false
        // and takes no action.
        noneOnboardDutyFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    perfumes.setChecked(false);
                    toys.setChecked(false);
                    cosmetics.setChecked(false);
                    gadgets.setChecked(false);
                    accessories.setChecked(false);
                    souvenirs.setChecked(false);
                    miscellaneous.setChecked(false);
                }
            }
        });

        // initial btns
        tSkip = (ImageButton) view.findViewById(R.id.mtSkipBtn);
        tNext = (ImageButton) view.findViewById(R.id.mtNextBtn);

        // Only the click listener is attached to these buttons; what a click does is decided in
        // onClick by the clicked view's id.
        flightSmoothness.setOnClickListener(this);
        hospitality.setOnClickListener(this);
        food.setOnClickListener(this);
        comfort.setOnClickListener(this);
        connectivity.setOnClickListener(this);
        tSkip.setOnClickListener(this);
        tNext.setOnClickListener(this);
        qInfoPref.setOnClickListener(this);
        qOnboardUpgrade.setOnClickListener(this);
        qOnboardDuty.setOnClickListener(this);

        // Runs after every listener is attached. If a stored string contains both an item and
        // "none", restoring "none" last (as checkForEditeProfile does) clears the items that were
        // restored before it.
        checkForEditeProfile();
        
        // Edit mode is signalled by the "reg" argument equal to "edit". In that mode only Next is
        // shown, and it saves the data the same way Skip does.
        if (getArguments().getString("reg")!=null && getArguments().getString("reg").equals("edit"))
            tSkip.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Each priority-button case swaps the texts of two adjacent priority labels. Hospitality
        // swaps slots 1 and 2, food 2 and 3, comfort 3 and 4, connectivity 4 and 5.
        switch (v.getId()) {
            case R.id.mHospitalitycheckBox:
                // The temp copy is needed because the first label is overwritten before the second
                // is set. With labels A,B,C,D,E, tapping hospitality gives B,A,C,D,E.
                String temp = firstPriorityTextView.getText().toString();
                firstPriorityTextView.setText(secondPriorityTextView.getText().toString());
                secondPriorityTextView.setText(temp);
                break;
            case R.id.mFoodcheckBox:
                // With A,B,C,D,E, tapping food gives A,C,B,D,E. Repeated taps keep moving whatever
                // text sits in slot 3 up to slot 2.
                String secondTemp = secondPriorityTextView.getText().toString();
                secondPriorityTextView.setText(thirdPriorityTextView.getText().toString());
                thirdPriorityTextView.setText(secondTemp);
                break;
            case R.id.mComfortcheckBox:
                String thirdTemp = thirdPriorityTextView.getText().toString();
                thirdPriorityTextView.setText(fourthPriorityTextView.getText().toString());
                fourthPriorityTextView.setText(thirdTemp);
                break;
            case R.id.mConnectivityCheckBox:
                String fourthTemp = fourthPriorityTextView.getText().toString();
                fourthPriorityTextView.setText(fivethPriorityTextView.getText().toString());
                fivethPriorityTextView.setText(fourthTemp);
                break;
            // The three help buttons open a popup anchored to the tapped button, each with its own
            // fixed explanatory text.
            case R.id.questionInfoPrefBtn:
                infoPrefPopup(qInfoPref,"This field is to add how you prefer to receive onboard information");
                break;
            case R.id.questionOnboardUpgradeBtn:
                infoPrefPopup(qOnboardUpgrade,"This field is to highlight if you are interested in Onboard Upgrades Options e.g. Premium Meal, Upgrade to Business Class Seat,...etc");
                break;
            case R.id.questionOnboardDutyBtn:
                infoPrefPopup(qOnboardDuty,"This field is to highlight  Onboard Duty Free Items you are interested in");
                break;
            // nav
            case R.id.mtSkipBtn:
                // Saves first, so AppData.myData holds the current selections before this fragment
                // is replaced. Then it sets the registration step to 4, calls the activity's
                // backAction, and opens FrequentFlyerIDsFragment with "reg" and "pic" copied from
                // this fragment's arguments. getActivity() must be a Registeration or the cast
                // throws.
                fullData();
                Registeration.currentFragment = 4;
                ((Registeration) getActivity()).backAction();
                Fragment fragment = new FrequentFlyerIDsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("reg", getArguments().getString("reg"));
                bundle.putBoolean("pic", getArguments().getBoolean("pic"));
                FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle, fragment, "frequent_flyer_ids_fragment");
                break;
            case R.id.mtNextBtn:
                // Same steps as Skip: fullData, step 4, backAction, then FrequentFlyerIDsFragment
                // with the same two arguments passed on.
                fullData();
                Registeration.currentFragment = 4;
                ((Registeration) getActivity()).backAction();
                Fragment fragment4 = new FrequentFlyerIDsFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putString("reg", getArguments().getString("reg"));
                bundle4.putBoolean("pic", getArguments().getBoolean("pic"));
                FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle4, fragment4, "frequent_flyer_ids_fragment");
                break;
        }
    }

    /**
     * Writes seven strings into AppData.myData. Each string lists the labels of the checked
     * options in a fixed order, joined by commas with no trailing comma, and is "" if nothing in
     * the group is checked. The priority string always has five entries, taken in slot order from
     * the labels.
     */
    public void fullData() {

        listViewArray.clear();
        listViewArray.add(firstPriorityTextView.getText().toString());
        listViewArray.add(secondPriorityTextView.getText().toString());
        listViewArray.add(thirdPriorityTextView.getText().toString());
        listViewArray.add(fourthPriorityTextView.getText().toString());
        listViewArray.add(fivethPriorityTextView.getText().toString());
        String most = "";
        // Adds a comma after every entry except the last. For example, five labels A..E give
        // "A,B,C,D,E".
        for (int x = 0; x < listViewArray.size(); x++) {
            most += listViewArray.get(x);
            if (x != listViewArray.size()-1)
                most += ",";
        }
        AppData.myData.setMostImportant(most);

        listViewArray.clear();

        // Labels are added in declaration order, not click order. If lowSalt and kosher are
        // checked the result is "low Salt,kosher", and if none are checked it is "".
        if (lowCalorie.isChecked())
            listViewArray.add("low Calorie");
        if (lowSalt.isChecked())
            listViewArray.add("low Salt");
        if (glutenFree.isChecked())
            listViewArray.add("gluten-Free");
        if (lactoseFree.isChecked())
            listViewArray.add("lactose-Free");
        if (muslim.isChecked())
            listViewArray.add("muslim");
        if (kosher.isChecked())
            listViewArray.add("kosher");
        if (hindu.isChecked())
            listViewArray.add("hindu");
        if (lactoOvoVegetarian.isChecked())
            listViewArray.add("lacto-Ovo Vegetarian");
        if (vegetarianVegan.isChecked())
            listViewArray.add("vegetarian Vegan");
        if (mealSPNone.isChecked())
            listViewArray.add("none");

        // This local named meal hides the CheckBox field of the same name for the rest of the
        // method, which is why the upgrade group below reads this.meal.
        String meal = "";
        for (int x = 0; x < listViewArray.size(); x++) {
            meal += listViewArray.get(x);
            if (x != listViewArray.size()-1)
                meal += ",";
        }
        AppData.myData.setMealSpecial(meal);

        listViewArray.clear();

        // Joined with the same loop as above; with one radio option checked the result is a single
        // label such as "chicken".
        if (meat.isChecked())
            listViewArray.add("meat");
        if (chicken.isChecked())
            listViewArray.add("chicken");
        if (fish.isChecked())
            listViewArray.add("fish");
        if (noMealPref.isChecked())
            listViewArray.add("none");

        String mealPref = "";
        for (int x = 0; x < listViewArray.size(); x++) {
            mealPref += listViewArray.get(x);
            if (x != listViewArray.size()-1)
                mealPref += ",";
        }
        AppData.myData.setMealPreference(mealPref);

        listViewArray.clear();

        // A checked window option yields "window". These exact labels are what
        // checkForEditeProfile compares against when restoring seat choice.
        if (asile.isChecked())
            listViewArray.add("aisle");
        if (middle.isChecked())
            listViewArray.add("middle");
        if (window.isChecked())
            listViewArray.add("window");
        if (noSeatPref.isChecked())
            listViewArray.add("none");

        String seatPref = "";
        for (int x = 0; x < listViewArray.size(); x++) {
            seatPref += listViewArray.get(x);
            if (x != listViewArray.size()-1)
                seatPref += ",";
        }
        AppData.myData.setSeatPreference(seatPref);

        listViewArray.clear();

        // Checking only hardCopies yields "hard Copies". The capitalised word must match the text
        // checkForEditeProfile searches for.
        if (paperless.isChecked())
            listViewArray.add("paperless");
        if (hardCopies.isChecked())
            listViewArray.add("hard Copies");
        if (noInfoPref.isChecked())
            listViewArray.add("none");

        String infoPref = "";
        for (int x = 0; x < listViewArray.size(); x++) {
            infoPref += listViewArray.get(x);
            if (x != listViewArray.size()-1)
                infoPref += ",";
        }
        AppData.myData.setInfoPreference(infoPref);

        listViewArray.clear();

        // this.meal selects the upgrade CheckBox field rather than the local String declared
        // above.
        if (this.meal.isChecked())
            listViewArray.add("meal");
        if (seat.isChecked())
            listViewArray.add("seat");
        if (noneOnboardUpgrade.isChecked())
            listViewArray.add("none");

        String onboardUpgrades = "";
        for (int x = 0; x < listViewArray.size(); x++) {
            onboardUpgrades += listViewArray.get(x);
            if (x != listViewArray.size()-1)
                onboardUpgrades += ",";
        }
        AppData.myData.setOnboardUpgrade(onboardUpgrades);

        listViewArray.clear();

        // Checking perfumes and gadgets gives "perfumes,gadgets". When "none" is checked, the
        // listeners have already cleared the items, so the result is just "none".
        if (perfumes.isChecked())
            listViewArray.add("perfumes");
        if (toys.isChecked())
            listViewArray.add("toys");
        if (cosmetics.isChecked())
            listViewArray.add("cosmetics");
        if (gadgets.isChecked())
            listViewArray.add("gadgets");
        if (accessories.isChecked())
            listViewArray.add("accessories");
        if (souvenirs.isChecked())
            listViewArray.add("souvenirs");
        if (miscellaneous.isChecked())
            listViewArray.add("miscellaneous");
        if (noneOnboardDutyFree.isChecked())
            listViewArray.add("none");

        String onboardDuty = "";
        for (int x = 0; x < listViewArray.size(); x++) {
            onboardDuty += listViewArray.get(x);
            if (x != listViewArray.size()-1)
                onboardDuty += ",";
        }
        AppData.myData.setOnboardDutyFree(onboardDuty);
    }

    /**
     * Builds a ChromeHelpPopup with the activity and the text, then shows it anchored to the
     * tapped view.
     */
    private void infoPrefPopup(View view, String content) {
        ChromeHelpPopup chromeHelpPopup = new ChromeHelpPopup(getActivity(), content);
        chromeHelpPopup.show(view);
    }

    /**
     * Active only when "reg" equals "edit". It reads each stored string from AppData.myData and
     * checks the matching widgets. A null string leaves that group at its layout defaults.
     */
    private void checkForEditeProfile() {

        if (getArguments().getString("reg")!=null && getArguments().getString("reg").equals("edit")) {

            // setFirst(get)
            String mostImportant = AppData.myData.getMostImportant();
            if (mostImportant != null) {
                // Priority labels are replaced only when the list has at least five entries. With
                // fewer, all five slots keep their layout text, so a partial list is never
                // applied.
                List<String> intestetProirety = AppData.convertStringToList(mostImportant);
                if (intestetProirety != null && intestetProirety.size() > 4) {
                    firstPriorityTextView.setText(intestetProirety.get(0));
                    secondPriorityTextView.setText(intestetProirety.get(1));
                    thirdPriorityTextView.setText(intestetProirety.get(2));
                    fourthPriorityTextView.setText(intestetProirety.get(3));
                    fivethPriorityTextView.setText(intestetProirety.get(4));
                }
            }

            // setSecond
            String specialMeal = AppData.myData.getMealSpecial();
            if (specialMeal != null) {
                // Matching is by case-sensitive substring, so the order of entries in the stored
                // string does not matter. For example, "low Salt,kosher" checks both lowSalt and
                // kosher.
                if (specialMeal.contains("low Calorie"))
                    lowCalorie.setChecked(true);
                if (specialMeal.contains("low Salt"))
                    lowSalt.setChecked(true);
                if (specialMeal.contains("gluten-Free"))
                    glutenFree.setChecked(true);
                if (specialMeal.contains("lactose-Free"))
                    lactoseFree.setChecked(true);
                if (specialMeal.contains("muslim"))
                    muslim.setChecked(true);
                if (specialMeal.contains("kosher"))
                    kosher.setChecked(true);
                if (specialMeal.contains("hindu"))
                    hindu.setChecked(true);
                if (specialMeal.contains("lacto-Ovo Vegetarian"))
                    lactoOvoVegetarian.setChecked(true);
                if (specialMeal.contains("vegetarian Vegan"))
                    vegetarianVegan.setChecked(true);
                if (specialMeal.contains("none"))
                    mealSPNone.setChecked(true);
            }

            // setThird
            String MealPref = AppData.myData.getMealPreference();
            if (MealPref != null) {
                // Meal and seat preferences use exact equality, so only a string holding a single
                // label restores a choice. A string such as "meat,fish" matches no branch and
                // leaves the group unchanged.
                if (MealPref.equals("meat"))
                    meat.setChecked(true);
                else if (MealPref.equals("chicken"))
                    chicken.setChecked(true);
                else if (MealPref.equals("fish"))
                    fish.setChecked(true);
                else if (MealPref.equals("none"))
                    noMealPref.setChecked(true);
            }

            // setFourth
            String seatPref = AppData.myData.getSeatPreference();
            if (seatPref != null) {
                if (seatPref.equals("aisle"))
                    asile.setChecked(true);
                else if (seatPref.equals("middle"))
                    middle.setChecked(true);
                else if (seatPref.equals("window"))
                    window.setChecked(true);
                else if (seatPref.equals("none"))
                    noSeatPref.setChecked(true);
            }

            // setFivth
            String infoPref = AppData.myData.getInfoPreference();
            if (infoPref != null) {
                // Substring checks, like the special-meal group; "paperless" restores paperless
                // whether it stands alone or appears among other entries.
                if (infoPref.contains("paperless"))
                    paperless.setChecked(true);
                if (infoPref.contains("hard Copies"))
                    hardCopies.setChecked(true);
                if (infoPref.contains("none"))
                    noInfoPref.setChecked(true);
            }

            // setSixth
            String onBoardUpgrade = AppData.myData.getOnboardUpgrade();
            if (onBoardUpgrade != null) {
                // Because the listeners are active, checking meal or seat here clears "none".
                // Checking "none", done last, then clears meal and seat again.
                if (onBoardUpgrade.contains("meal"))
                    meal.setChecked(true);
                if (onBoardUpgrade.contains("seat"))
                    seat.setChecked(true);
                if (onBoardUpgrade.contains("none"))
                    noneOnboardUpgrade.setChecked(true);
            }

            // sevent
            String onBoardDutyFree = AppData.myData.getOnboardDutyFree();
            if (onBoardDutyFree != null) {
                // Items are restored first and "none" last. So a stored string containing "none"
                // ends with only the "none" box checked, since its listener clears the seven item
                // boxes.
                if (onBoardDutyFree.contains("perfumes"))
                    perfumes.setChecked(true);
                if (onBoardDutyFree.contains("toys"))
                    toys.setChecked(true);
                if (onBoardDutyFree.contains("cosmetics"))
                    cosmetics.setChecked(true);
                if (onBoardDutyFree.contains("gadgets"))
                    gadgets.setChecked(true);
                if (onBoardDutyFree.contains("accessories"))
                    accessories.setChecked(true);
                if (onBoardDutyFree.contains("souvenirs"))
                    souvenirs.setChecked(true);
                if (onBoardDutyFree.contains("miscellaneous"))
                    miscellaneous.setChecked(true);
                if (onBoardDutyFree.contains("none"))
                    noneOnboardDutyFree.setChecked(true);
            }
        }
    }
}
