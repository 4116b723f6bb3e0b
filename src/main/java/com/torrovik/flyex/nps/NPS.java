/*
 * Shows airline Net Promoter Score rows in a list. Rows are fetched page by page through
 * WebServices.getNPS and drawn by NPSHeaderAdaptor. onCreate builds the views, then either runs
 * NPSTask for page one or, with no connection, parses a JSON array cached in shared preferences.
 * The Load more footer runs LoadMoreNPS, which appends the next page to npsHeaders when the search
 * box is empty and to npsHeadersSearch otherwise; the keyboard search action runs Search, which
 * replaces npsHeadersSearch with page one of the query. Both paths end in update, which filters
 * the chosen list by the box's text and sets the adapter, the footer and the empty-search view.
 */
package com.torrovik.flyex.nps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NPS extends Activity{
    ListView listView;
    /**
     * Last page fetched for the unfiltered list; NPSTask loads page 1, and LoadMoreNPS moves this
     * on only after a fetch returns.
     */
    int current_page = 1;
    /**
     * Last page fetched for the current query; it stays 0 until Search sets it to 1, so a load
     * more with text typed but not yet searched asks for page 1.
     */
    int search_page = 0;
    TextView title;
    /**
     * Unfiltered rows; null until a fetch or a cached parse succeeds, so each reader checks for
     * null or replaces it.
     */
    private List<NPSHeader> npsHeaders;
    /**
     * Rows for the current query; starts empty, is replaced by Search and is extended by
     * LoadMoreNPS.
     */
    private List<NPSHeader> npsHeadersSearch = new ArrayList<>();
    private LinearLayout linlaHeaderProgress;
    private LinearLayout linlaEmptySearch;
    private Button loadmore;
    private EditText search;
    private TextView whatIsThis;
    /**
     * Shown by NPSTask before its fetch and dismissed when the fetch ends, whether it succeeded or
     * not.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nps);
        AppData.changeBackground(NPS.this, findViewById(R.id.npsBg));
        title = (TextView)findViewById(R.id.mTitle);
        title.setText("Net Promoter Score");
        listView = (ListView)findViewById(R.id.listViewNPS);
        listView.setEmptyView(findViewById(android.R.id.empty));
        linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
        linlaEmptySearch = (LinearLayout) findViewById(R.id.linlaEmptySearch);
        // Footer button built in code; update removes and re-adds it on each refresh, and
        // LoadMoreNPS swaps it for a spinner while a page loads.
        loadmore = new Button(NPS.this);
        loadmore.setBackground(null);
        loadmore.setText("Load more");
        loadmore.setTextColor(getResources().getColor(android.R.color.white));
        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadMoreNPS().execute();
            }
        });
        listView.addFooterView(loadmore);
        search = (EditText)findViewById(R.id.editTextNPSSearch);
        whatIsThis = (TextView) findViewById(R.id.whatIsTextView);
        whatIsThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppData.showAlertDialog(NPS.this,"What's this?",
                        "Net Promoter Score (NPS) is a loyality indicator showing how attached are the passengers to their Airlines and it's calculated based on passengers' response to a single question about their used airlines: On a scale from 1 to 10, How likely would you recommed specific airline to your friends and family?, this score along with Airline Ranking shall help you choose the best airline to fly with...",
                        true);
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a server search; returning false leaves
                // the action to the default handling as well.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    System.out.println("inside OnEditorActionListener ");
                    new Search().execute(search.getText().toString());
                }
                return false;
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box restores the unfiltered list; typing alone filters nothing
                // until search is pressed.
                if(s.length() == 0)
                    update(npsHeaders);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // With a connection, page one is fetched; otherwise rows come from JSON cached under the
        // nps key, and the empty default means nothing is shown.
        if(AppData.isConnectingToInternet(getApplicationContext()))
            new NPSTask().execute();

        else{
            Toast.makeText(getApplicationContext(),"no internet connection",Toast.LENGTH_LONG).show();
            SharedPreferences shared = getSharedPreferences("MyProfile",MODE_PRIVATE);
            String val = (shared.getString("nps",""));

            if(!val.equalsIgnoreCase("")){
                try{
                    // A malformed cache leaves npsHeaders null, so no adapter is set.
                    npsHeaders = WebServices.getInstance().traceNPS(new JSONArray(val));
                }catch (IllegalStateException e) {
                    npsHeaders= null;
                    e.printStackTrace();
                } catch (JSONException e) {
                    npsHeaders= null;
                    e.printStackTrace();
                }

                if (npsHeaders != null){
                    // The cached rows are shown directly rather than through update, so the footer
                    // stays whatever the row count.
                    listView.setAdapter(new NPSHeaderAdaptor(this,npsHeaders));
                }
            }
        }
    }

    /**
     * Returns to Home with a slide animation and finishes this activity; onBackPressed does the
     * same in place of the default back behavior.
     */
    public void onClickHome(View view){
        startActivity(new Intent(NPS.this, Home.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onBackPressed(){
        startActivity(new Intent(NPS.this, Home.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Persists AppData's state through AppData.saveData; an IOException is only logged.
        super.onSaveInstanceState(savedInstanceState);
        try {
            AppData.saveData(NPS.this);
            Log.d("save", "data saved");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reloads AppData's state; read or class errors are only logged, and the current state is
        // kept.
        super.onRestoreInstanceState(savedInstanceState);
        try {
            AppData.loadData(this);
            Log.d("load", "data load");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the first page of the unfiltered list, with an empty query, behind a progress
     * dialog.
     */
    class NPSTask extends AsyncTask<Void,Void,Void> {
        String errorMessage = "";
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(NPS.this, "", "Loading...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An exception leaves npsHeaders as it was, null on first start, and onPostExecute
                // then sets no adapter.
                npsHeaders = WebServices.getInstance().getNPS(NPS.this,current_page,"");
                if (npsHeaders != null) {
                    for (NPSHeader n : npsHeaders) {
                        Log.d("nps", "company: " + n.getHeader() + "   rate: " + n.getRate());
                    }
                }
            }catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                progressDialog.dismiss();
                return null;
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            // Sets the adapter directly rather than through update, so the empty-search view and
            // the footer are not adjusted here.
            if (npsHeaders != null){
                listView.setAdapter(new NPSHeaderAdaptor(NPS.this,npsHeaders));
            }
        }
    }

    /**
     * Redraws the list from the given rows, filtered by the search box text. Example: 25 rows and
     * an empty box show all 25 with the footer; a query matching 3 of them shows 3 and drops the
     * footer; a query matching none drops the footer and shows linlaEmptySearch.
     */
    public void update(List<NPSHeader> npsHeaders){
        // A null list is treated as empty so filter can iterate it; the parameter shadows the
        // field, so the field itself stays null.
        if (npsHeaders == null)
            npsHeaders = new ArrayList<>();
        // Removing before adding keeps a single copy of the footer, whether or not it was already
        // attached.
        listView.removeFooterView(loadmore);
        listView.addFooterView(loadmore);
        System.out.println("1");
        listView.setAdapter(new NPSHeaderAdaptor(this, filter(search.getText().toString(), npsHeaders)));

        // With fewer than 20 visible rows the footer is dropped, so no further page can be asked
        // for until it is re-added.
        if(filter(search.getText().toString(), npsHeaders).size() < 20){
            listView.removeFooterView(loadmore);
        }

        if(filter(search.getText().toString(), npsHeaders).isEmpty()){
            linlaEmptySearch.setVisibility(View.VISIBLE);
        }else{
            linlaEmptySearch.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the given list itself for an empty query; otherwise returns a new list of the rows
     * whose header contains the query, ignoring case, in their original order. Example: query "AB"
     * keeps a header "xaby" and drops "axb".
     */
    public List<NPSHeader> filter(String query, List<NPSHeader> npsHeaders){
        if(query.length() == 0){
            System.out.println("2");
            return npsHeaders;
        }else{
            System.out.println("3");
            final List<NPSHeader> rankDatas = new ArrayList<>();
            System.out.println("4");
            for(final NPSHeader rankData : npsHeaders){
                System.out.println("5");
                if(rankData.getHeader().toLowerCase().contains(query.toLowerCase())){
                    System.out.println("str  "+query);
                    rankDatas.add(rankData);
                    System.out.println("6");
                }
            }
            return rankDatas;
        }
    }


    /**
     * Fetches the next page of whichever list is on screen and appends it, with a spinner in place
     * of the footer meanwhile.
     */
    private class LoadMoreNPS extends AsyncTask<Void, Void, List<NPSHeader>>{
        ProgressBar progressBar;
        @Override
        protected void onPreExecute() {
            progressBar = new ProgressBar(NPS.this);
            // The button is swapped for the spinner so it cannot be tapped again while this page
            // loads.
            listView.removeFooterView(loadmore);
            listView.addFooterView(progressBar);
            super.onPreExecute();
        }

        @Override
        protected List<NPSHeader> doInBackground(Void... params) {
            List<NPSHeader> npsHeadersLoaded = null;
            // The counter of the list on screen (plain list or search results) advances only when
            // the fetch returns, so a failed page is asked for again on the next tap.
            boolean plain = search.getText().length() == 0;
            int page = plain ? current_page + 1 : search_page + 1;
            try {
                // The search box text is passed as the query; it is empty for the unfiltered list.
                npsHeadersLoaded = WebServices.getInstance().getNPS(NPS.this,page,search.getText().toString());
                if (plain) current_page = page; else search_page = page;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return npsHeadersLoaded;
        }

        @Override
        protected void onPostExecute(final List<NPSHeader> npsHeadersLoaded) {
            super.onPostExecute(npsHeadersLoaded);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Records the first visible row, because replacing the adapter resets the
                    // scroll position.
                    int currentPosition = listView.getFirstVisiblePosition();
                    // The box is read again at this point, so the rows join whichever list matches
                    // its current text; a null result from a failed fetch adds nothing.
                    if (search.getText().length() == 0){
                        if (npsHeaders == null)
                            npsHeaders = new ArrayList<>();
                        if (npsHeadersLoaded != null)
                            npsHeaders.addAll(npsHeadersLoaded);
                        update(npsHeaders);
                    } else{
                        if (npsHeadersLoaded != null)
                            npsHeadersSearch.addAll(npsHeadersLoaded);
                        update(npsHeadersSearch);
                    }
                    // Scrolls back to one row past where the user was before the adapter was
                    // replaced.
                    listView.setSelectionFromTop(currentPosition + 1, 0);
                }
            });
            // onPostExecute already runs on the UI thread, so the Runnable has finished by now and
            // update has re-added the button in place of this spinner.
            listView.removeFooterView(progressBar);
        }
    }

    /**
     * Runs a server-side search for the typed text and replaces the search results with its first
     * page.
     */
    private class Search extends AsyncTask<String, Void, Void> {
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            linlaHeaderProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // A new query resets paging, so the next load more asks for page 2.
                search_page = 1;
                npsHeadersSearch = WebServices.getInstance().getNPS(NPS.this,1,params[0]);
            } catch (IOException e) {
                // A failed request yields an empty result plus a message, so update shows the
                // empty-search view.
                npsHeadersSearch = new ArrayList<>();
                errorMessage = "search failed";
                e.printStackTrace();
            } catch (JSONException e) {
                npsHeadersSearch = new ArrayList<>();
                errorMessage = "search failed";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linlaHeaderProgress.setVisibility(View.GONE);
                    if (!errorMessage.isEmpty())
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                    // update also filters the server's results locally by the same text.
                    update(npsHeadersSearch);
                }
            });

        }
    }

}
