/*
 * Collects the account part of a registration (display name, title, password entered twice, email,
 * newsletter and terms consent) and then moves on to PersonalInfoFragment. The "reg" string in the
 * fragment arguments picks the mode. Setup uses it to prefill and hide fields. The Next handler
 * uses it to choose between no checks, consent only, full local validation, or full validation
 * followed by a CheckMail server lookup. Values reach the next screen through the shared
 * AppData.myData object, which fullData fills just before each navigation, while the mode string
 * travels on in a new arguments bundle. The arguments bundle must be set before the view is
 * created, because setup and clicks both read it without a null check.
 */
package com.torrovik.flyex.registeration;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.FragmentUtil;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;

public class AccountDetailsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "account_details_fragment";
    private Spinner userTitle;
    private EditText displayName;
    private EditText Pass;
    private EditText rePass;
    private EditText email;
    private ImageButton fNext;
    private CheckBox privacy;
    private CheckBox newsletter;
    /**
     * Created in CheckMail.onPreExecute and dismissed in its doInBackground, so this field carries
     * the dialog between the task's steps.
     */
    private ProgressDialog progressDialog;
    private TextView terms;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater _inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = _inflater.inflate(R.layout.account_details_fragment_layout, container, false);
        initialComponent(view);
        return view;
    }

    private void initialComponent(View view) {
        // Clearing the shared navigation holder leaves no stored follow-on fragment for this
        // screen; FrequentFlyerIDsFragment sets both fields instead.
        NavigationInfo.fragment = null;
        NavigationInfo.tag = null;
        displayName = (EditText) view.findViewById(R.id.muserName);
        Pass = (EditText) view.findViewById(R.id.mpassword);
        rePass = (EditText) view.findViewById(R.id.mretypePassword);
        email = (EditText) view.findViewById(R.id.mEmail);
        privacy = (CheckBox) view.findViewById(R.id.privacyChick);
        newsletter = (CheckBox) view.findViewById(R.id.newsletterChick);
        fNext = (ImageButton) view.findViewById(R.id.mfNextBtn);
        terms = (TextView) view.findViewById(R.id.mTermsTextView);
        terms.setOnClickListener(this);
        fNext.setOnClickListener(this);
        userTitle = (Spinner) view.findViewById(R.id.title);
        // Spinner positions are fixed by this order (Mr is 0, Ms is 1, Mrs is 2), and
        // checkForEditeProfile relies on them when restoring a saved title.
        List<String> data = new ArrayList<String>();
        data.add("Mr");
        data.add("Ms");
        data.add("Mrs");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this.getActivity(), R.layout.view_spinner_item, data);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userTitle.setAdapter(dataAdapter);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Each device account whose name parses as an email overwrites the field, so with several
        // matches the last one in the returned array wins, and with none the field stays empty. In
        // edit or fb mode, checkForEditeProfile runs later and replaces this value.
        Account[] accounts = AccountManager.get(this.getActivity()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                email.setText(possibleEmail);
            }
        }
        //enable to view password
        Pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Pass.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // While a finger is down, the field drops its input type and transformation so the typed
        // text shows in clear; lifting the finger restores the password type. Returning false
        // leaves the touch unconsumed, so the field still gets its normal focus and cursor
        // handling.
        Pass.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // show password
                    Log.d("View", "Action Down");
                    Pass.setInputType(InputType.TYPE_NULL);
                    Pass.setTransformationMethod(null);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("View", "Action up");
                    // hide password
                    Pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                return false;

            }
        });

        rePass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rePass.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Same press-to-reveal behaviour for the confirmation field.
        rePass.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // show password
                    Log.d("View", "Action Down");
                    rePass.setInputType(InputType.TYPE_NULL);
                    rePass.setTransformationMethod(null);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("View", "Action up");
                    // hide password
                    rePass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    rePass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                return false;
            }
        });

        // Runs last so that its prefills and visibility changes override the account-derived email
        // and the defaults set above.
        checkForEditeProfile();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one toast for it
     * and returning false; it returns true only when every check passes. The name is trimmed but
     * the passwords are compared untrimmed, and the newsletter box is never checked. Example: name
     * "Ann" with password "abc12" gives the minimum-length toast because 5 < 6, even if the
     * confirmation matches.
     */
    public boolean isFullAllData() {
        boolean allStatus = false;
        String p1 = Pass.getText().toString();
        String p2 = rePass.getText().toString();
        if(displayName.getText().toString().trim().length()==0){
            showToast("Please enter your display name");
        } else if(Pass.getText().length()==0){
            showToast("Please select a password");
        } else if(Pass.getText().length()<6){
            showToast("Please select a password minimum 6 characters");
        } else if(rePass.getText().length()==0 || !(p1.equals(p2))){
            showToast("Entered passwords don't match, please check");

        } else if(email.getText().length()==0){
            showToast("Please enter your email address");

        } else if(!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
            showToast("Please enter correct email address i.e. ' example@ex.com '");

        } else if (!privacy.isChecked()){
            showToast("Please check mark that you agree to Terms of Use and Privacy Policy ");
        }else {
            allStatus = true;

        }
        return allStatus;
    }

    public void showToast(String msg){
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the form into the shared AppData.myData before navigation so later screens can read
     * it. The title is the spinner's current item, and the newsletter box becomes 1 when checked
     * and 0 otherwise.
     */
    public void fullData() {
        AppData.myData.setUsername(displayName.getText().toString());
        AppData.myData.setPassword(Pass.getText().toString());
        AppData.myData.setEmail(email.getText().toString());
        AppData.myData.setNewsletter((newsletter.isChecked()) ? 1 : 0);
        AppData.myData.setTitle(userTitle.getSelectedItem().toString());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTermsTextView:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://airline-portal.example/new/terms-and-conditions/?type=passenger"));
                startActivity(browserIntent);

                break;
            // The mode decides how much is checked. Edit skips validation; general and guest
            // validate and then ask the server whether the email is free; fb only needs the
            // consent box; any other value, including a missing one, validates locally and moves
            // on without the server check.
            case R.id.mfNextBtn:
                if (getArguments().getString("reg") != null && getArguments().getString("reg").equals("edit")) {
                    // Every path to PersonalInfoFragment repeats this order: step counter,
                    // backAction, fullData, then a fresh bundle that carries the mode on.
                    Registeration.currentFragment = 2;
                    ((Registeration) this.getActivity()).backAction();
                    fullData();
                    Bundle bundle = new Bundle();
                    bundle.putString("reg", getArguments().getString("reg"));
                    Fragment fragment = new PersonalInfoFragment();
                    FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle, fragment, "personal_info_fragment");
                } else if (getArguments().getString("reg") != null && (getArguments().getString("reg").equals("general") || getArguments().getString("reg").equals("guest"))) {
                    if (isFullAllData()) {
                        // Navigation waits for CheckMail, whose onPostExecute opens the confirm
                        // dialog only when the server returns 0.
                        new CheckMail().execute(email.getText().toString());
                    }
                }else if(getArguments().getString("reg") != null && getArguments().getString("reg").equals("fb")) {
                    if (!privacy.isChecked()){
                        showToast("Please check mark that you agree to Terms of Use and Privacy Policy ");
                    }else {
                        Registeration.currentFragment = 2;
                        ((Registeration) this.getActivity()).backAction();
                        fullData();
                        Bundle bundle = new Bundle();
                        bundle.putString("reg", getArguments().getString("reg"));
                        Fragment fragment = new PersonalInfoFragment();
                        FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle, fragment, "personal_info_fragment");
                    }
                } else {
                    if (isFullAllData()) {
                        Registeration.currentFragment = 2;
                        ((Registeration) this.getActivity()).backAction();
                        fullData();
                        Bundle bundle = new Bundle();
                        bundle.putString("reg", getArguments().getString("reg"));
                        Fragment fragment = new PersonalInfoFragment();
                        FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle, fragment, "personal_info_fragment");
                    }
                }
                break;
        }
    }

    /**
     * In edit mode the saved registerationType picks the visible fields. General keeps email and
     * passwords but hides the consent box and terms link; guest shows everything; any other type,
     * including the "null" default when nothing is stored, hides email, passwords, consent and
     * terms.
     */
    private void checkForEditeProfile() {

        if (getArguments().getString("reg") != null && getArguments().getString("reg").equals("edit")) {
            displayName.setText(AppData.myData.getUsername());
            email.setText(AppData.myData.getEmail());
            String registerationType = this.getActivity().getSharedPreferences("MyProfile", Context.MODE_PRIVATE).getString("registerationType", "null");
            if(!registerationType.equals("general")){
                email.setVisibility(View.GONE);
                Pass.setVisibility(View.GONE);
                rePass.setVisibility(View.GONE);
            }
            privacy.setVisibility(View.GONE);
            terms.setVisibility(View.GONE);
            if(registerationType.equals("guest")){
                email.setVisibility(View.VISIBLE);
                Pass.setVisibility(View.VISIBLE);
                rePass.setVisibility(View.VISIBLE);
                privacy.setVisibility(View.VISIBLE);
                terms.setVisibility(View.VISIBLE);
            }
            if (AppData.myData.getNewsletter() == 1){
                newsletter.setChecked(true);
            }else {
                newsletter.setChecked(false);
            }
            // Restores the spinner by the fixed positions above: "Mrs" selects 2, "Mr" keeps the
            // default 0, and any other title, such as "Ms", selects 1.
            if (AppData.myData.getTitle().equals("Mrs")) {
                userTitle.setSelection(2);
            } else if (!AppData.myData.getTitle().equals("Mr")) {
                userTitle.setSelection(1);
            }
        } else if(getArguments().getString("reg") != null && getArguments().getString("reg").equals("fb")){
            displayName.setText(AppData.myData.getUsername());
            email.setText(AppData.myData.getEmail());
            email.setVisibility(View.GONE);
            rePass.setVisibility(View.GONE);
            Pass.setVisibility(View.GONE);
        }
    }

    /**
     * Shown after the server reports the email as free. The dialog cannot be cancelled, so OK is
     * the only way out, and it performs the same move to PersonalInfoFragment as the other
     * branches.
     */
    private void dialogAfterGotoPersonalFragment() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Personalize");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Differentiate yourself and build your FlyEx profile for more personalized experience...");
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Registeration.currentFragment = 2;
                        ((Registeration) AccountDetailsFragment.this.getActivity()).backAction();
                        fullData();
                        Fragment fragment = new PersonalInfoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("reg", getArguments().getString("reg"));
                        FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle, fragment, "personal_info_fragment");
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Runs the email-existence lookup off the main thread; the result is an int code from the web
     * service.
     */
    public class CheckMail extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...");
        }

        @Override
        protected Integer doInBackground(String... params) {
            // -2 stays as the result when a JSONException is caught, and onPostExecute reports it
            // as a verification failure.
            int response = -2;
            try {
                response = WebServices.getInstance().chexkEmailExists(params[0]);

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                progressDialog.dismiss();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // The task can finish after the fragment has left its activity; without this check,
            // the dialog and toast calls below would have no context.
            if (getActivity() == null) {
                return;
            }
            // 0 and 1 get their own reaction, and -2 shows a short message. Any other result
            // leaves the user on this screen with no message.
            if (integer == 0) {
               dialogAfterGotoPersonalFragment();

            } else if (integer == 1) {
                AppData.showAlertDialog( getActivity(),"Email Already Exists","The provided email address is already registered, please make sure you enter your correct email address or use \"Forgot Password\" option in Log In screen if you can't remember your password", true);

            } else if (integer == -2) {
                showToast("Unable to verify your email address, please try again");
            }
        }
    }
}
