/*
 * Hosts the registration or edit-profile flow. onCreate reads "reg" from the launching intent,
 * which must be present, sets the title and opens AccountDetailsFragment with that value. Four
 * header tabs show progress: backAction highlights the tab given by the static currentFragment (1
 * to 4), which fragments set before moving on. The back button and system back both go through
 * onBackPressed, which pops a step while NavigationInfo.fragment is set, and otherwise leaves for
 * the profile, guest home or login screen and finishes.
 */
package com.torrovik.flyex.registeration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrovik.Utils.FragmentUtil;
import com.torrovik.flyex.GuestHomeActivity;
import com.torrovik.flyex.LoginActivity;
import com.torrovik.flyex.R;
import com.torrovik.flyex.profile.MyProfileFragmentActivity;

public class Registeration extends AppCompatActivity implements View.OnClickListener {
	private TextView title;
	private ImageButton back;
	private TextView account, personal, interstss, finish;
	/**
	 * Shared with the fragments through static access. Values 1 to 4 select a header tab, and any
	 * other value leaves the header unchanged.
	 */
	public static int currentFragment = 0;
	private String registrationType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_layout);

		title = (TextView) findViewById(R.id.mTitle);
		// The intent must carry extras with a non-null "reg", because equals is called on it
		// below.
		registrationType = getIntent().getExtras().getString("reg");

		if (registrationType.equals("edit")) {
			title.setText("Edit Profile");
		} else {
			title.setText("Sign Up");
		}

		back = (ImageButton) findViewById(R.id.mBackBtn);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.mbackText).setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		account = (TextView) findViewById(R.id.accountBtn);
		personal = (TextView) findViewById(R.id.personalBtn);
		interstss = (TextView) findViewById(R.id.interestsBtn);
		finish = (TextView) findViewById(R.id.finishBtn);
		Fragment fragment = new AccountDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("reg", registrationType);
		FragmentUtil.gotoFragment(this, bundle, fragment, "account_details_fragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mBackBtn:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// While a previous step is recorded, back pops one fragment and highlights the tab
		// matching NavigationInfo.tag. An unknown tag keeps the current index.
		if (NavigationInfo.fragment != null) {
			getSupportFragmentManager().popBackStack();
			if (NavigationInfo.tag.equals("account_details_fragment")) {
				currentFragment = 1;
			} else if (NavigationInfo.tag.equals(PersonalInfoFragment.TAG)) {
				currentFragment = 2;
			} else if (NavigationInfo.tag.equals("interests_and_preferences_fragment")) {
				currentFragment = 3;
			}
			backAction();
		} else {

			if (registrationType.equals("edit")) {
				startActivity(new Intent(Registeration.this, MyProfileFragmentActivity.class));
				overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
			} else {

				// A missing "registerationType" defaults to an empty string, which leads to the
				// login screen.
				if (getSharedPreferences("MyProfile", Context.MODE_PRIVATE).getString("registerationType", "").equals("guest")) {

					startActivity(new Intent(Registeration.this, GuestHomeActivity.class));
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
			}
			// Finishes in each leaving branch, so this activity is not left below the screen just
			// started.
			finish();
		}
	}

	public void backAction() {
		switch (currentFragment) {
			case 1:
				changeHeaderHover(account, personal, finish, interstss);
				break;
			case 2:
				changeHeaderHover(personal, account, finish, interstss);
				break;
			case 3:
				changeHeaderHover(interstss, personal, account, finish);
				break;
			case 4:
				changeHeaderHover(finish, interstss, personal, account);
				break;
			default:
				break;
		}
	}

	/**
	 * Highlights the first view and resets the other three, whose order does not matter.
	 */
	private void changeHeaderHover(TextView hover, TextView normal1, TextView normal2,
	                                TextView normal3) {
		hover.setBackgroundColor(getResources().getColor(R.color.reg_header_bg_hover));
		hover.setTextColor(getResources().getColor(android.R.color.white));
		normal1.setBackgroundColor(getResources().getColor(R.color.reg_header_bg));
		normal2.setBackgroundColor(getResources().getColor(R.color.reg_header_bg));
		normal3.setBackgroundColor(getResources().getColor(R.color.reg_header_bg));
		normal1.setTextColor(getResources().getColor(android.R.color.darker_gray));
		normal2.setTextColor(getResources().getColor(android.R.color.darker_gray));
		normal3.setTextColor(getResources().getColor(android.R.color.darker_gray));

	}

}
