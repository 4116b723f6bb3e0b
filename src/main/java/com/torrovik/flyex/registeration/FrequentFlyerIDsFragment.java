/*
 * Lets the user list up to three frequent flyer programs and then submits the whole profile held
 * in AppData.myData, either as a new registration or as an update. Each added program is appended
 * to an in-memory list that is re-serialized into AppData.myData, so the stored string matches
 * what the list view shows. Save starts RegisterationSetup, which can upload a profile picture
 * first and then calls the web service. On success it records the session or login data, and
 * onPostExecute picks the next activity from the returned code. The "reg" argument selects between
 * update and registration, and the fragment arguments must be present.
 */
package com.torrovik.flyex.registeration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Activtion;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.adapter.CustomAdapter;
import com.torrovik.flyex.adapter.SpecialProgramAdapter;
import com.torrovik.flyex.profile.MyProfileFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

public class FrequentFlyerIDsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "frequent_flyer_ids_fragment";
    private ArrayList<SpecialProgram> specialPrograms;
    private AutoCompleteTextView airLine;
    private EditText programID;
    private Button addSpecialProgram;
    private ListView specialProgListView;
    private Button save;
    private ProgressDialog progressDialog;
    /**
     * Opened during setup and kept for the background task, which writes the activated state after
     * a successful registration.
     */
    private SharedPreferences sharedPreferences;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater _inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = _inflater.inflate(R.layout.frequent_flyer_ids_fragment_layout, container, false);
        initialComponent(view);
        return view;
    }

    private void initialComponent(View view) {
        // Points the shared navigation holder at the interests and preferences screen and its tag;
        // AccountDetailsFragment clears the same fields.
        NavigationInfo.fragment = new InterestsAndPreferencesFragment();
        NavigationInfo.tag = "interests_and_preferences_fragment";
        sharedPreferences = this.getActivity().getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
        airLine = (AutoCompleteTextView) view.findViewById(R.id.mAirline);
        programID = (EditText) view.findViewById(R.id.mProgID);
        specialProgListView = (ListView) view.findViewById(R.id.mSpProglistView);
        addSpecialProgram = (Button) view.findViewById(R.id.mAddBtn);
        save = (Button) view.findViewById(R.id.mSaveBtn);
        save.setOnClickListener(this);
        if (getArguments().getString("reg") != null && getArguments().getString("reg").equals("edit")) {
            save.setText("Save");
        }
        // Airline suggestions come from the shared AppData.airlines list, but typed text that
        // matches none is still accepted when a program is added.
        CustomAdapter adapter = new CustomAdapter(getActivity(), R.id.tv_name, AppData.airlines);
        airLine.setAdapter(adapter);
        addSpecialProgram.setOnClickListener(this);
        // Starts empty. In edit mode checkForEditeProfile replaces it with the saved list, so new
        // entries are appended after the stored ones and count towards the limit of three.
        specialPrograms = new ArrayList<>();
        checkForEditeProfile();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mAddBtn:
                if (airLine.getText().length() == 0 || programID.getText().length() == 0) {
                    Toast.makeText(getActivity(), "Please fill airline and program id field's ", Toast.LENGTH_LONG).show();
                } else if (specialPrograms.size() == 3) {
                    Toast.makeText(getActivity(), "You can't add more than three special programs", Toast.LENGTH_LONG).show();
                } else {
                    SpecialProgram specialProgram = new SpecialProgram();
                    specialProgram.setAirlineName(airLine.getText().toString());
                    specialProgram.setProgramId(programID.getText().toString());
                    specialPrograms.add(specialProgram);
                    // The whole list is serialized again on each add, replacing the previous
                    // value, and the adapter is rebuilt so the list view shows the new entry.
                    AppData.myData.setSpecialProgram(AppData.ConvertArrayToGsonString(specialPrograms));
                    airLine.setText("");
                    programID.setText("");
                    specialProgListView.setAdapter(new SpecialProgramAdapter(getActivity(), specialPrograms));
                }
                break;
            case R.id.mSaveBtn:
                if (!AppData.isConnectingToInternet(getActivity())) {
                    AppData.showAlertDialog(getActivity(), "Error", "No internet connection",true);
                } else {
                    new RegisterationSetup().execute();
                }
                break;
        }
    }

    private void checkForEditeProfile() {
        if (getArguments().getString("reg") != null && getArguments().getString("reg").equals("edit")) {
            // A null or empty saved string leaves the empty list from setup in place and the list
            // view without an adapter.
            if (AppData.myData.getSpecialProgram() != null && !AppData.myData.getSpecialProgram().isEmpty()) {
                specialPrograms = AppData.convertGsonStringToList(AppData.myData.getSpecialProgram());
                specialProgListView.setAdapter(new SpecialProgramAdapter(getActivity(), specialPrograms));
            }
        }
    }

    /**
     * Returns a Long code: -1, -2, -3 and 0 are status codes, and any other value is treated as
     * the profile id.
     */
    class RegisterationSetup extends AsyncTask<Void, Void, Long> {
        private String url;
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");
        }

        @Override
        protected Long doInBackground(Void... params) {
            // -2 is kept if there is no connection at the time of the call or if one of the caught
            // exceptions occurs, and onPostExecute shows a network error for it.
            Long myId = -2L;
            try {
                if (AppData.isConnectingToInternet(getActivity())) {
                    // The picture is uploaded first so that the returned URL is stored in myData
                    // before register or updateProfile sends it. A missing "pic" flag reads as
                    // false and skips the upload.
                    if (getArguments().getBoolean("pic")) {
                        File f = new File(AppData.myData.getProfilePicPath());
                        Log.d("file", "path:" + f.getPath());
                        Log.d("file", "is file:" + f.isFile());
                        url = WebServices.getInstance().uploadImage(f);
                        AppData.myData.setProfilePicURL(url);
                    }
                    if (getArguments().getString("reg") != null && getArguments().getString("reg").equals("edit")) {
                        myId = WebServices.getInstance().updateProfile(AppData.myData);
                    } else {
                        myId = WebServices.getInstance().register(AppData.myData);
                    }
                    // Only a real id triggers the session work here, still on the background
                    // thread. Example: register returns 42, which is none of the four codes, so
                    // updateAllDataInLogin runs with 42 and the state becomes activated.
                    if (myId != -1 && myId != -2 && myId != -3 && myId != 0) {
                        if (getArguments().getString("reg") != null && getArguments().getString("reg").equals("edit")) {
                            AppData.createSesionProfile(getActivity(), myId);
                        } else {
                            AppData.updateAllDataInLogin(getActivity(), myId);
                            sharedPreferences.edit().putString("state","activated").apply();
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                myId = -2L;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                myId = -2L;
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                myId = -2L;
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
                myId = -2L;
            } finally {
                progressDialog.dismiss();
                // any other failure is swallowed and the current id is returned
                return myId;
            }
        }

        @Override
        protected void onPostExecute(Long re) {
            if (getActivity() == null) {
                return;
            }
            // re is a Long, so each comparison unboxes it and compares numerically. Code 0 sends
            // the user to the activation screen with the email and picture path, while -2 and -3
            // show the same error alert.
            if (re == -1) {
                AppData.showAlertDialog(getActivity(), "Email Already Exists", "The provided email address is already registered, please make sure you enter your correct email address or use \"Forgot Password\" option in Log In screen if you can't remember your password", true);
            } else if (re == 0) {
                Intent intent = new Intent(getActivity(), Activtion.class);
                intent.putExtra("email",AppData.myData.getEmail());
                intent.putExtra("picPath",AppData.myData.getProfilePicPath());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                getActivity().finish();
            } else if (re == -2) {
                System.out.println("errorMessage" + errorMessage);
                AppData.showAlertDialog(getActivity(), "Error network", "Something went wrong, Please try again\u2026", true);
            }else if (re == -3) {
                AppData.showAlertDialog(getActivity(), "Error network", "Something went wrong, Please try again\u2026", true);
            }else {
                // Any other code is an id. Edit returns to the profile screen; a new account gets
                // the id written into myData and opens Home with it and an empty url. This
                // activity finishes in both cases.
                if (getArguments().getString("reg") != null && getArguments().getString("reg").equals("edit")) {
                    startActivity(new Intent(getActivity(), MyProfileFragmentActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                    getActivity().finish();
                } else {
                    if (getArguments().getString("reg") != null && getArguments().getString("reg").equals("fb")) {
                        // Facebook and Twitter sign-ups are stored with registerationType
                        // "facebook" or "twitter" and that login's flag. AccountDetailsFragment
                        // treats either like any value other than general or guest and hides email
                        // and password in edit mode.
                        getActivity().getSharedPreferences("MyProfile", Context.MODE_PRIVATE).edit().putString("registerationType", AppData.twitter ? "twitter" : "facebook").putString("state","activated").putBoolean(AppData.twitter ? "isTwitterLogin" : "isFacebookLogin", true).apply();
                    }
                    AppData.myData.setId(re);
                    Intent intent = new Intent(getActivity(), Home.class);
                    intent.putExtra("id", re);
                    intent.putExtra("url", "");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                    getActivity().finish();
                }
            }
        }
    }
}
