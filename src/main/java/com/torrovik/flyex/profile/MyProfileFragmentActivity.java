/*
 * Builds a three-page pager bound to a tab strip, sends the picture pick through the profile page
 * itself, and leaves either to Home or to the profile editor, finishing itself each time.
 * AppData's state is written to its own storage when the system saves this screen and read back
 * when it restores it. The Bundle itself carries none of it. Tabs and pages are linked only by
 * index, so the order of TITLES and the order of the fragment list must stay in step.
 */
package com.torrovik.flyex.profile;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torrovik.Utils.AppData;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.ranking.PagerAdapter;
import com.torrovik.flyex.registeration.Registeration;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * My profile: tabs Profile (MyProfile), Assuring SMS (MessageSetup) and Invite Friends
 * (InviteFreinds) over a ViewPager, with "edit profile" (Registeration with "reg"="edit") and a
 * gallery pick for the picture, whose result (request 0) MyProfile handles.
 */
public class MyProfileFragmentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index i titles page i of intialiseViewPager, so a new page needs its title at the same
     * position here.
     */
    private static final String[] TITLES = {"Profile", "Assuring SMS", "Invite Friends"};
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private Button back, edit, changePicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_tabs);
        AppData.changeBackground(this, findViewById(R.id.myProfileTabsBg));
        // MyProfile logs its logout through Home's instance, and this screen can be reached
        // without Home (back from editing the profile).
        if (Home.firebaseAnalytics == null) {
            Home.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        back = (Button) findViewById(R.id.myProfileBackBtn);
        edit = (Button) findViewById(R.id.editProfileBtn);
        changePicture = (Button) findViewById(R.id.changePictureBtn);
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        changePicture.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.myProfileTabs);
        mViewPager = (ViewPager) findViewById(R.id.myProfileViewPager);
        // Runs on every onCreate, including after recreation; setContentView has just inflated a
        // fresh, empty TabLayout, so the tabs are not doubled.
        intialiseViewPager();
    }

    /**
     * Page i belongs to tab i.
     */
    private void intialiseViewPager() {
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(this, MyProfile.class.getName()));
        fragments.add(Fragment.instantiate(this, MessageSetup.class.getName()));
        fragments.add(Fragment.instantiate(this, InviteFreinds.class.getName()));
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        // Tabs are added after the adapter is set, one per title; a title without a matching
        // fragment would make a tab whose page does not exist.
        for (String title : TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The two listeners keep swipes and tab taps in step; with only one of them the
        // highlighted tab and the shown page can drift apart.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myProfileBackBtn:
                onBackPressed();
                break;
            case R.id.editProfileBtn:
                startActivity(new Intent(this, Registeration.class).putExtra("reg", "edit"));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // This screen is finished rather than kept under the editor, so the way back is a
                // new instance started from elsewhere.
                finish();
                break;
            case R.id.changePictureBtn:
                pickPicture();
                break;
        }
    }

    /**
     * Started through the profile page itself, so that its onActivityResult gets the picked
     * picture. The page is brought forward first, so that it is added and has its views.
     */
    private void pickPicture() {
        // Passing false jumps straight to page 0 without the scroll animation.
        mViewPager.setCurrentItem(0, false);
        Fragment profile = null;
        // Looks in the FragmentManager rather than the local list, because after recreation the
        // manager restores its own MyProfile instances and the freshly instantiated ones may never
        // be added. isAdded skips instances that are not attached; if several match, the last one
        // wins.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyProfile && fragment.isAdded()) {
                profile = fragment;
            }
        }
        if (profile == null) {
            // With no added profile page the tap does nothing, since a fragment that is not added
            // cannot start an activity.
            return;
        }
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        profile.startActivityForResult(pick, 0);
    }

    @Override
    public void onBackPressed() {
        // Back always starts Home anew rather than returning to whatever screen opened this one.
        startActivity(new Intent(this, Home.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Failures are only logged; the screen still goes on to be saved by the system.
            AppData.saveData(this);
            Log.d("save", "data saved");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this only when a saved Bundle exists, after onStart, so it pairs with
        // saveData above. If reading fails for either reason, loadMydata is called in its place.
        super.onRestoreInstanceState(savedInstanceState);
        try {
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
}
