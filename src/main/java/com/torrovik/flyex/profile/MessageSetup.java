/*
 * Lets the user write a message of up to 140 characters, pick Facebook or SMS as the sending
 * method, and choose contacts from a searchable list, then stores those choices. The message and
 * the method live in the "MyProfile" preferences; the method is written as soon as a radio button
 * becomes checked, the message only on save. The contact list comes from AppData each time the
 * view is created and is shared by reference with the adapters, so selections made in a filtered
 * list stay on the same Contacts objects. Saving runs SelectFriend, which replaces the stored
 * friends in the database and then reports in a dialog what was saved.
 */
package com.torrovik.flyex.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.Contacts;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.Friend;

import java.util.ArrayList;
import java.util.List;

public class MessageSetup extends Fragment
{
    EditText editTextMessage;
    RadioButton radioButtonFB;
    RadioButton radioButtonSMS;
    /**
     * Full contact list loaded in onCreateView. The unfiltered adapter sorts this same list, and
     * save passes it to the database.
     */
    List<Contacts> contacts;
    EditText editText;
    ListView listView;
    LinearLayout linearLayout;
    ProgressDialog progressDialog;
    private ImageButton save;

    private TextView mTitle;
    private TextView numOfChars;
    /**
     * Message length limit, used by both the LengthFilter and the counter.
     */
    private int remainChars = 140;
    private int remain = 0;
    private InputFilter filter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        if (container == null)
            return null;

        else
        {
            View view = inflater.inflate(R.layout.message,container,false);
            radioButtonFB = (RadioButton) view.findViewById(R.id.radioFacebook);
            radioButtonSMS = (RadioButton) view.findViewById(R.id.radioSMS);
            editTextMessage = (EditText) view.findViewById(R.id.editTextMessage);
            linearLayout = (LinearLayout) view.findViewById(R.id.ln_message);
            listView = (ListView) view.findViewById(R.id.listViewContacts);
            editText = (EditText) view.findViewById(R.id.searchContactseditText);
            save = (ImageButton) view.findViewById(R.id.mSaveBtn);
            numOfChars = (TextView) view.findViewById(R.id.numofChars);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    onClickSave();
                }
            });
            contacts = AppData.getContacts(getActivity());
            listView.setAdapter(new ContactAdapter(getActivity(), contacts));

            // Mode 0 is private mode. A stored message prefills the field, and the default is an
            // empty string when none is stored.
            SharedPreferences setting = getActivity().getSharedPreferences("MyProfile", 0);

            editTextMessage.setText(setting.getString("message",""));
            filter = new InputFilter.LengthFilter(remainChars);
            editTextMessage.setFilters(new InputFilter[]{filter});
            // The counter starts from 140: a 25-character message shows "*115 characters left",
            // and the filter stops the text at 140 characters, "*0 characters left".
            remain = remainChars - editTextMessage.getText().length();
            numOfChars.setText("*"+remain+" characters left");
            TextWatcher mTextEditorWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // The count is recomputed from the whole current text, so pasting or deleting
                // several characters at once keeps it right; for example, 30 characters give "*110
                // characters left".
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    remain = remainChars - s.toString().length();
                    numOfChars.setText("*"+remain+" characters left");
                }

                public void afterTextChanged(Editable s) {
                }
            };
            editTextMessage.addTextChangedListener(mTextEditorWatcher);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Runs on every change to the search field and rebuilds the adapter each time.
                    updateContact();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Tapping the message area asks the input method to show the keyboard for the message
            // field; SHOW_IMPLICIT marks the request as not made explicitly by the user.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editTextMessage, InputMethodManager.SHOW_IMPLICIT);
                }
            });


            radioButtonFB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                {
                    // Only the button that becomes checked writes the value, so an unchecking
                    // event does not overwrite it. True stands for Facebook, and the SMS button
                    // writes false.
                    if(b){
                        getActivity().getSharedPreferences("MyProfile", 0).edit()
                                .putBoolean("sendingMethod",true).commit();
                    }

                }
            });

            radioButtonSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                {
                    if(b){
                        getActivity().getSharedPreferences("MyProfile", 0).edit()
                                .putBoolean("sendingMethod",false).commit();
                    }
                }
            });
            return view;
        }
    }
    public void updateContact(){
        // An empty query shows the whole list again through a fresh adapter.
        if(editText.getText().length()== 0)
            listView.setAdapter(new ContactAdapter(getActivity(), contacts));
        else
        {
            List<Contacts> contactsFilter = new ArrayList<Contacts>();
            for (Contacts contact : contacts)
            {
                // Case-insensitive substring match on name or number; for example, the query "55"
                // keeps any contact whose number contains 55, and "AN" keeps any name containing
                // "an" in any case.
                if(contact.getName().toLowerCase().contains(editText.getText().toString().
                        toLowerCase()) || contact.getNumber().toLowerCase().contains(editText.
                        getText().toString().toLowerCase()))
                {
                    contactsFilter.add(contact);
                }
            }

            // The filtered list is a new list, so sorting done by this adapter reorders only it.
            // The Contacts objects, and their selected flags, are still shared with the full list.
            listView.setAdapter(new ContactAdapter(getActivity(), contactsFilter));
        }
    }

    public void onClickSave(){
        SelectFriend selectFriend = new SelectFriend();
        // The full list is passed, not the filtered view, so selections hidden by the current
        // search are still saved.
        selectFriend.execute(contacts);
    }

    class SelectFriend extends AsyncTask<List<Contacts>, Void, Void>{

        String errorMessage = "";

        @Override
        protected void onPreExecute() {

            progressDialog = ProgressDialog.show(getActivity(),"", "Loading...");
        }

        @Override
        protected Void doInBackground(List<Contacts>... params) {

            try {
                // Stored friends are removed before inserting from the list, so entries from
                // earlier saves are not merged in.
                DBController.getInstant().removeAllFriends(getActivity());
                DBController.getInstant().insertFriend(getActivity(),params[0]);
            }

            finally {
                progressDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Reads the friends back from the database. A null result counts as no selected
            // contacts in every branch below.
            List<Friend> friends = DBController.getInstant().getAllFriend(getActivity());

            if(friends != null)
                for(Friend f: friends)
                    Log.d("friend","mobile: " + f.getMobile());


            // No text and no friends gives only an error. No text with friends reports that the
            // contacts were saved. Any text is written to "message", and the alert then depends on
            // whether friends came back.
            if(editTextMessage.getText().length() == 0 && friends== null){
                AppData.showAlertDialog(getActivity(), "Error!", "Can't save with blank SMS and no selected contacts! Please compose an assuring SMS text and select contact numbers before saving.", true);
            }
                else if(editTextMessage.getText().length() == 0)
                AppData.showAlertDialog(getActivity(), "No Text...", "Selected contacts have been saved however no SMS text entered, please don't forget to compose your assuring SMS text then click Save again.", true);
            else {
                SharedPreferences setting = getActivity().getSharedPreferences("MyProfile", 0);

                // The message is written only here, so an empty message never replaces a stored
                // one.
                setting.edit().putString("message", editTextMessage.getText().toString()).commit();
                if (friends == null) {
                    AppData.showAlertDialog(getActivity(), "No Contacts...", "SMS text has been saved however no selected contacts to send the SMS to, please don't forget to select contact numbers of your beloved ones then click Save again.", true);
                } else
                    AppData.showAlertDialog(getActivity(), "Done!", "Your Assuring SMS has successfully been saved.", true);
            }

        }
    }

 }
