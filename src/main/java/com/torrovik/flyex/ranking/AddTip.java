/*
 * Screen for writing a tip about an airline: a title, a body with a 400-character counter, and a
 * category chosen from a spinner. On the save button it checks connectivity and then the three
 * fields in order, showing the first problem it finds. It then sends the tip in SendTip, with the
 * user's id and the airline name passed in by the starting intent. Only a response code of 1
 * closes the screen, returning result 1 to the caller; any other code leaves the screen open.
 */
package com.torrovik.flyex.ranking;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.R;

import java.io.IOException;

import org.json.JSONException;

public class AddTip extends AppCompatActivity implements View.OnClickListener
{
   private EditText title;
   private EditText content;
   private Button save;
   private Spinner categorySpinner;
    private TextView activityTitle;
    private TextView numOfChars;
    /**
     * Base of the content counter, which is shown as remaining/400.
     */
    private int remainChars = 400;
    private int remain = 0;
    /**
     * Airline name read from the "airline" extra; onCreate needs the starting intent to carry
     * extras.
     */
    private String airline;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_tip_layout);
        AppData.changeBackground(this,findViewById(R.id.add_tip));
        activityTitle = (TextView) findViewById(R.id.mTitle);
        activityTitle.setText("Share Experience");
        title = (EditText)findViewById(R.id.titleEditText);
        content = (EditText)findViewById(R.id.contentEditText);
        save = (Button)findViewById(R.id.saveTipBtn);
        categorySpinner = (Spinner)findViewById(R.id.mCategorySpinner);
        // Spinner entries come from the airline_aspects array resource, shown with a custom text
        // layout and the platform drop-down row.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.airline_aspects
                ,R.layout.spinner_text_view);
         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        save.setOnClickListener(this);
        numOfChars = (TextView) findViewById(R.id.charCounterTextView);
        airline = getIntent().getExtras().getString("airline");

        TextWatcher mTextEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 150 characters give "250/400". The label changes only once the
                // content is edited.
                remain = remainChars - s.toString().length();
                numOfChars.setText(remain + "/400");
            }

            public void afterTextChanged(Editable s) {
            }
        };
        content.addTextChangedListener(mTextEditorWatcher);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.saveTipBtn:

                    // Connectivity is checked before the fields, so with no connection only the
                    // toast is shown.
                    if (AppData.isConnectingToInternet(this))
                    {
                        // Title and content are trimmed, so input made only of spaces counts as
                        // missing. Each break leaves the switch right after its alert.
                        if(title.getText().toString().trim().length()==0){
                            AppData.showAlertDialog(this,
                                    "Missing Field(s)...", "Please enter title for your tip…", true);
                            break;
                        }else if(content.getText().toString().trim().length()==0){
                            AppData.showAlertDialog(this,
                                    "Missing Field(s)...", "Please type the content of your tip...", true);
                            break;
                        }else if(categorySpinner.getSelectedItem().toString().length()==0){
                            AppData.showAlertDialog(this,
                                    "Missing Field(s)...", "Please select a category for your tip…", true);
                            break;
                        }else{
                            Tip tip = new Tip();
                            tip.setTitle(title.getText().toString());
                            tip.setContent(content.getText().toString());
                            tip.setCategory(categorySpinner.getSelectedItem().toString());
                            // The fields are copied into the Tip untrimmed.
                            new SendTip().execute(tip);
                        }

                    }else
                    Toast.makeText(this, "can't add Please check internet connection", Toast.LENGTH_SHORT).show();

                break;
        }
    }
    /**
     * Returns false if the title or the content is empty; unlike the checks in onClick, whitespace
     * counts as content here.
     */
    private boolean validation()
    {
        if (title.getText().length() == 0)
        {
            return false;
        }
        if (content.getText().length() == 0)
        {
            return false;
        }
        return true;
    }


    private class SendTip extends AsyncTask<Tip, Void, Integer>
    {
        ProgressDialog progressDialog;
        @Override
        protected Integer doInBackground(Tip... tips)
        {
            // Stays 0 when the request throws a JSON or I/O error, and onPostExecute treats 0 as
            // failure, so the screen stays open.
            int code = 0;
            try
            {
                // Sends the tip with the current user's id from AppData.myData and the airline
                // taken from the intent.
                code = WebServices.getInstance().addTip(tips[0], AppData.myData.getId(), airline);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return code;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(AddTip.this, "", "Sending...");
        }


        @Override
        protected void onPostExecute(Integer value)
        {
            super.onPostExecute(value);
            progressDialog.dismiss();
            // 1 is the only success code. Result 1 tells the calling screen that a tip was added.
            if (value == 1)
            {
                    AddTip.this.setResult(1);
                    AddTip.this.finish();
            }
        }
    }

}
