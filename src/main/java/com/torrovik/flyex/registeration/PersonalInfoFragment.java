/*
 * Collects the personal-info step of the sign-up or edit-profile flow: a country chosen from a
 * popup menu built from a string array, a mobile number, a birthday from a date picker, gender
 * radio buttons, medical-condition checkboxes and a profile picture picked from the gallery. When
 * the "reg" argument is "edit", checkForEditeProfile prefills the widgets from AppData.myData and
 * loads the stored picture through Picasso. Skip and next both call fullData to write the form
 * back into AppData.myData, set Registeration.currentFragment to 3, refresh the header and open
 * InterestsAndPreferencesFragment with reg and whether a new picture was chosen. The "none"
 * checkbox and the six condition checkboxes clear each other through their change listeners. The
 * fragment expects an arguments bundle, because getArguments() is dereferenced directly.
 */
package com.torrovik.flyex.registeration;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torrovik.Utils.AndroidBmpUtil;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.FragmentUtil;
import com.torrovik.flyex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PersonalInfoFragment extends Fragment implements View.OnClickListener {
	/**
	 * Registeration.onBackPressed compares NavigationInfo.tag against this value to choose header
	 * tab 2.
	 */
	public final static String TAG = "personal_info_fragment";
	private EditText country, mobileNum, birthDay;
	private RadioButton male, female;
	private CheckBox cardiovascular, diabetic, gastrointestinal, hypertension, pulmonary, servereAllergic, medicalNone;
	private ImageButton sNext, sSkip;
	private RoundedImageView browse;
	/**
	 * Kept in a field so the Picasso load target stays referenced while the image loads.
	 */
	private Target target;
	private PopupMenu popupMenu;
	private String[] countries;
	/**
	 * Set to true only after a gallery pick in onActivityResult, and forwarded to the next step as
	 * "pic".
	 */
	private boolean updatePic = false;
	/**
	 * Initial date for the date picker; updated on each pick, so the picker reopens at the last
	 * chosen date.
	 */
	private int year, month, day;
	private Calendar calendar;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_info_fragment_layout, container, false);

		initialComponent(view);
		return view;
	}

	/**
	 * initial components
	 *
	 * @param view the view that contains components
	 */
	private void initialComponent(View view) {
		// Registeration.onBackPressed reads these: with the tag set to the account step, back pops
		// the fragment stack and highlights header tab 1.
		NavigationInfo.fragment = new AccountDetailsFragment();
		NavigationInfo.tag = "account_details_fragment";

		browse = (RoundedImageView) view.findViewById(R.id.mBrowseBtn);
		browse.setOnClickListener(this);
		country = (EditText) view.findViewById(R.id.mCountry);
		mobileNum = (EditText) view.findViewById(R.id.mPhoneNum);
		birthDay = (EditText) view.findViewById(R.id.mBithday);
		male = (RadioButton) view.findViewById(R.id.mMaleradioBtn);
		female = (RadioButton) view.findViewById(R.id.mFemaleradioBtn);
		sSkip = (ImageButton) view.findViewById(R.id.msSkipBtn);
		sNext = (ImageButton) view.findViewById(R.id.msNextBtn);
		sSkip.setOnClickListener(this);
		sNext.setOnClickListener(this);

		// Without a key listener the field takes no typing, so its value only comes from the popup
		// menu.
		country.setKeyListener(null);
		country.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// popupMenu is assigned a few lines below, but this runs only on a click, after
				// setup has finished.
				popupMenu.show();

			}
		});
		popupMenu = new PopupMenu(getActivity(), country);
		countries = getResources().getStringArray(R.array.countries_array);
		final Menu menu = popupMenu.getMenu();
		// Each item's id and order are its index in countries, so onMenuItemClick maps back
		// through getItemId; for example, the third entry has id 2.
		for (int x = 0; x < countries.length; x++) {
			menu.add(0, x, x, countries[x]);
		}
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int x = item.getItemId();
				country.setText(countries[x]);
				return false;
			}
		});
		// Checking any condition unchecks "none". medicalNone is assigned further down, but these
		// listeners first fire after setup, including when checkForEditeProfile checks boxes.
		cardiovascular = (CheckBox) view.findViewById(R.id.mCardiovascularCheckBox);
		cardiovascular.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					medicalNone.setChecked(false);
			}
		});
		diabetic = (CheckBox) view.findViewById(R.id.mDiabeticCheckBox);
		diabetic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					medicalNone.setChecked(false);
			}
		});
		gastrointestinal = (CheckBox) view.findViewById(R.id.mGastrointestinalCheckBox);
		gastrointestinal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					medicalNone.setChecked(false);
			}
		});
		hypertension = (CheckBox) view.findViewById(R.id.mHypertensionCheckBox);
		hypertension.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					medicalNone.setChecked(false);
			}
		});
		pulmonary = (CheckBox) view.findViewById(R.id.mPulmonaryCheckBox);
		pulmonary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					medicalNone.setChecked(false);
			}
		});
		servereAllergic = (CheckBox) view.findViewById(R.id.mServereAllergicCheckBox);
		servereAllergic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					medicalNone.setChecked(false);
			}
		});
		medicalNone = (CheckBox) view.findViewById(R.id.mNoneCheckBox);
		// Checking "none" clears all six conditions, and unchecking it changes nothing. The two
		// sides do not loop, because unchecking "none" reaches its listener with false.
		medicalNone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cardiovascular.setChecked(false);
					diabetic.setChecked(false);
					gastrointestinal.setChecked(false);
					hypertension.setChecked(false);
					pulmonary.setChecked(false);
					servereAllergic.setChecked(false);
				}
			}
		});

		calendar = Calendar.getInstance();

		// Must run after every view and the calendar exist, because it writes to them and parses
		// the stored birthday into calendar.
		checkForEditeProfile();
		// Runs after the prefill, so the picker's month and day come from the stored birthday (or
		// today) while the year is forced to 1992. For example, a stored "05/03/1988" opens the
		// picker at 5 March 1992.
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.YEAR, 1992);

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		birthDay.setKeyListener(null);
		birthDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						// The month is zero-based, as in Calendar. Picking 2000, 0, 9 shows
						// "09/01/2000", the same dd/MM/yyyy format that checkForEditeProfile
						// parses.
						calendar.set(year, monthOfYear, dayOfMonth);
						day = dayOfMonth;
						// Qualified because the year parameter shadows the field.
						PersonalInfoFragment.this.year = year;
						month = monthOfYear;
						birthDay.setText(new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()));

					}
				}, year, month, day);

				datePickerDialog.show();

			}
		});

		// In edit mode the skip button is hidden, so next is the only way forward.
		if (getArguments().getString("reg") != null) {
			if (getArguments().getString("reg").equals("edit"))
				sSkip.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mBrowseBtn:
			// Request code 0 is the value onActivityResult checks for.
			Intent i =
					new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, 0);
			break;
		// Skip still calls fullData, so whatever has been entered is saved just as with next.
		case R.id.msSkipBtn:
			fullData();
			// Set before backAction so the header highlights the interests tab.
			Registeration.currentFragment = 3;
			((Registeration) getActivity()).backAction();
			Fragment fragment = new InterestsAndPreferencesFragment();
			Bundle bundle = new Bundle();
			// Forwards reg so the next step also knows whether this is sign-up or edit.
			bundle.putString("reg", getArguments().getString("reg"));
			bundle.putBoolean("pic", updatePic);
			FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle, fragment, "interests_and_preferences_fragment");
			break;
		case R.id.msNextBtn:
			fullData();
			Registeration.currentFragment = 3;
			((Registeration) getActivity()).backAction();
			Fragment fragment2 = new InterestsAndPreferencesFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putString("reg", getArguments().getString("reg"));
			bundle1.putBoolean("pic", updatePic);
			FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle1, fragment2, "interests_and_preferences_fragment");
			break;
		default:
			break;
		}

	}

	/**
	 * Copies the form into AppData.myData. Gender becomes "Female" whenever male is unchecked,
	 * including when neither button is checked. Conditions are joined with commas in checkbox
	 * order: diabetic and pulmonary give "diabetic,pulmonary", and nothing checked gives an empty
	 * string.
	 */
	public void fullData() {
		AppData.myData.setMobile(mobileNum.getText().toString());
		AppData.myData.setBirthday(birthDay.getText().toString());
		AppData.myData.setCountry(country.getText().toString());
		AppData.myData.setGender((male.isChecked() ? "Male" : "Female"));

		List<String> medicalCondtion = new ArrayList<>();

		if (cardiovascular.isChecked()) {
			medicalCondtion.add("cardiovascular");
		}
		if (diabetic.isChecked()) {
			medicalCondtion.add("diabetic");
		}
		if (gastrointestinal.isChecked()) {
			medicalCondtion.add("gastrointestinal");
		}
		if (hypertension.isChecked()) {
			medicalCondtion.add("hypertension");
		}
		if (pulmonary.isChecked()) {
			medicalCondtion.add("pulmonary");
		}
		if (servereAllergic.isChecked()) {
			medicalCondtion.add("servereAllergic");
		}
		if (medicalNone.isChecked()) {
			medicalCondtion.add("none");
		}
		StringBuilder medicalCondition = new StringBuilder("");
		// The first item goes in without a separator, and each later item is preceded by a comma,
		// so the string has no leading or trailing comma.
		if (medicalCondtion.size() != 0) {
			medicalCondition = new StringBuilder(medicalCondtion.get(0));
			for (int x = 1; x < medicalCondtion.size(); x++) {
				medicalCondition.append(",");
				medicalCondition.append(medicalCondtion.get(x));
			}
		}
		Log.d("med", medicalCondition.toString());
		AppData.myData.setMedicalCondition(medicalCondition.toString());
	}

	/**
	 * For Edit Profile
	 */
	private void checkForEditeProfile() {
		// The two-level test avoids calling equals on a missing "reg" value.
		if (getArguments().getString("reg") != null) {
			if (getArguments().getString("reg").equals("edit")) {
				country.setText(AppData.myData.getCountry());
				mobileNum.setText(AppData.myData.getMobile());
				// If parsing fails, the calendar keeps the current time and the stack trace is
				// printed, but the field below still shows the raw stored text.
				try {
					calendar.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(AppData.myData.getBirthday()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				birthDay.setText(AppData.myData.getBirthday());
				// A gender other than "Male" or "Female" leaves the radio buttons as the layout
				// set them. getGender must not return null here.
				if (AppData.myData.getGender().equals("Male")) {
					male.setChecked(true);
					female.setChecked(false);
				} else if (AppData.myData.getGender().equals("Female")) {
					female.setChecked(true);
					male.setChecked(false);
				}
				// Each keyword is matched with contains on the stored comma list, independently of
				// the others.
				String medicalCondtion = AppData.myData.getMedicalCondition();
				if (medicalCondtion != null) {
					if (medicalCondtion.contains("cardiovascular")) {
						cardiovascular.setChecked(true);
					}
					if (medicalCondtion.contains("diabetic")) {
						diabetic.setChecked(true);
					}
					if (medicalCondtion.contains("gastrointestinal")) {
						gastrointestinal.setChecked(true);
					}
					if (medicalCondtion.contains("hypertension")) {
						hypertension.setChecked(true);
					}
					if (medicalCondtion.contains("pulmonary")) {
						pulmonary.setChecked(true);
					}
					if (medicalCondtion.contains("servereAllergic")) {
						servereAllergic.setChecked(true);
					}
					if (medicalCondtion.contains("none")) {
						medicalNone.setChecked(true);
					}
				}
				String pic = AppData.myData.getProfilePicURL();
				Log.d("myprofile" , "pic:"+pic);
				// Shows the loaded bitmap, or the uploadpic drawable while loading and on failure.
				target = new Target() {
					private Bitmap icon;

					@Override
					public void onBitmapLoaded (Bitmap bitmap, Picasso.LoadedFrom from){
						browse.setImageBitmap(bitmap);
					}

					@Override
					public void onBitmapFailed (Drawable errorDrawable){
						icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.uploadpic);
						browse.setImageBitmap(icon);
					}

					@Override
					public void onPrepareLoad (Drawable placeHolderDrawable){
						icon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.uploadpic);
						browse.setImageBitmap(icon);

					}
				};
				// With no URL, no load starts and browse keeps its layout image.
				if (pic != null && !pic.isEmpty()) {
					Picasso.with(getActivity()).load(pic).into(target);

				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Bitmap icon = null;
		if (requestCode == 0) {
			if (resultCode == getActivity().RESULT_OK && data != null) {

				Uri selectedImage = data.getData();
				// Asks the media provider for the DATA column, the file path of the picked image.
				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				String picturePath = null;
				if (cursor != null) {
					try {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						// The moveToFirst and column-index checks guard against an empty cursor or
						// a missing column, and finally closes the cursor in every case.
						if (cursor.moveToFirst() && columnIndex >= 0) {
							picturePath = cursor.getString(columnIndex);
						}
					} finally {
						cursor.close();
					}
				}

				// Decodes only an existing file. Any other case falls back to the empty-profile
				// drawable.
				if (picturePath != null && picturePath.length() != 0 && new File(picturePath).isFile()) {
					try {
						icon = BitmapFactory.decodeFile(picturePath);
						System.out.println("icon   " + icon);
					} catch (Exception e) {

						icon = BitmapFactory.decodeResource(getResources(), R.drawable.myprofile_picture_empty);

					}
				} else {
					icon = BitmapFactory.decodeResource(getResources(), R.drawable.myprofile_picture_empty);
				}

				// decodeFile returns null for data it cannot decode, so the placeholder is used
				// then too.
				if (icon == null) {
					icon = BitmapFactory.decodeResource(getResources(), R.drawable.myprofile_picture_empty);
				}
				System.out.println("picturePath   " + picturePath);
				System.out.println("icon   " + icon);
				// Always 128x128, whichever bitmap was chosen above.
				icon = getResizedBitmap(icon, 128, 128);

				browse.setImageBitmap(icon);
				updatePic = true;
				SharedPreferences myInfoPreferences = getActivity().getSharedPreferences("MyProfile", Context.MODE_PRIVATE);

				// Stores the raw gallery path, which may be null, under "picPath" in the
				// "MyProfile" preferences.
				myInfoPreferences.edit().putString("picPath", picturePath).apply();

				File directory = new ContextWrapper(getActivity().getApplicationContext()).getDir("profile", Context.MODE_PRIVATE);

				if (!directory.exists()) {
					directory.mkdir();
				}
				// The same file name is used on every pick, so each new picture overwrites the
				// previous thumbnail.
				File imgpath = new File(directory, "thumbnail.png");
				System.out.println("imgpath   " + imgpath);
				AndroidBmpUtil bmpUtil = new AndroidBmpUtil();
				boolean isSaveResult = bmpUtil.save(icon, imgpath.getAbsolutePath());
				System.out.println("isSaveResult   " + isSaveResult);

				// The profile path points to the saved thumbnail when saving succeeded, otherwise
				// to the original gallery path.
				if (isSaveResult) {
					AppData.myData.setProfilePicPath(imgpath.getAbsolutePath());

				} else {
					AppData.myData.setProfilePicPath(picturePath);
				}
				// The toast appears after the placeholder has already been shown and saved, when
				// no path was found.
				if (picturePath == null || picturePath.equalsIgnoreCase("")) {
					Toast.makeText(getActivity(), "Please choose correct picture", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Each axis is scaled independently, so the aspect ratio is not kept. For example, a 256x512
	 * bitmap resized to 128x128 uses factors 0.5 and 0.25. The argument order is height, then
	 * width. Filtering is off (false).
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(
				bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}
}
