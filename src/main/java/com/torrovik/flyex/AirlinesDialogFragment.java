/*
 * A dialog lists airlines from AppData.airlineData with a "Load more" footer, filters them by name
 * and opens MyFlights for the tapped airline. Typing a search first filters the loaded list
 * locally and falls back to a paged server search that fills searchAirline. The isSearch flag
 * sends footer taps to LoadMoreRank (global paging via the static current_page) or to Search
 * (search_current_page). The list view, footer button, edit text and host activity sit in static
 * fields set by onCreateView, so update(), filter() and the tasks need onCreateView to run first.
 * Tapping an airline either opens MyFlights at once or first downloads the user's flights into the
 * local database through getAllFlight.
 */
package com.torrovik.flyex;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.flightAfter.MyFlights;
import com.torrovik.flyex.ranking.AirlineAdapter;
import com.torrovik.flyex.ranking.RankData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class AirlinesDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Argument from newInstance that picks the dialog style and theme in onCreate.
     */
    private int mNum;
    /**
     * Last page fetched in the unfiltered list; page 1 is the data already in AppData.airlineData,
     * and LoadMoreRank increments it before each request.
     */
    static int current_page = 1;
    /**
     * Create a new instance of AirlinesDialogFragment, providing "num"
     * as an argument.
     */
    static AirlinesDialogFragment newInstance(int num) {
        AirlinesDialogFragment f = new AirlinesDialogFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }
    private Dialog dialog;
    private LinearLayout linlaHeaderProgress;
    /**
     * These views are static so the static update() can reach them; they hold whatever the latest
     * onCreateView inflated.
     */
    private static LinearLayout linlaEmptySearch;
    private static TextView filterBy;
    private static Button loadmore;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment came from newInstance, which always sets
        // "num".
        mNum = getArguments().getInt("num");

        // Pick a style based on the num.
        int style = DialogFragment.STYLE_NORMAL, theme = 0;
        // For example, num 3 gives (3-1)%6 = 2, so STYLE_NO_FRAME with theme 0; num 5 gives 4, so
        // STYLE_NORMAL with Theme_Holo; num 1 gives 0, which matches no case and keeps
        // STYLE_NORMAL and theme 0.
        switch ((mNum-1)%6) {
            case 1: style = DialogFragment.STYLE_NO_TITLE; break;
            case 2: style = DialogFragment.STYLE_NO_FRAME; break;
            case 3: style = DialogFragment.STYLE_NO_INPUT; break;
            case 4: style = DialogFragment.STYLE_NORMAL; break;
            case 5: style = DialogFragment.STYLE_NORMAL; break;
            case 6: style = DialogFragment.STYLE_NO_TITLE; break;
            case 7: style = DialogFragment.STYLE_NO_FRAME; break;
            case 8: style = DialogFragment.STYLE_NORMAL; break;
        }
        switch ((mNum-1)%6) {
            case 4: theme = android.R.style.Theme_Holo; break;
            case 5: theme = android.R.style.Theme_Holo_Light_Dialog; break;
            case 6: theme = android.R.style.Theme_Holo_Light; break;
            case 7: theme = android.R.style.Theme_Holo_Light_Panel; break;
            case 8: theme = android.R.style.Theme_Holo_Light; break;
        }
        setStyle(style, theme);
    }

    public void onResume() {
        super.onResume();
        dialog = this.getDialog();
        // The dialog window is sized here rather than in onCreateView because getDialog() has its
        // window ready only once the fragment is showing.
        int width = (int)this.getResources().getDimensionPixelSize(R.dimen.mr_dialog_fixed_width_major);
        int height = (int)this.getResources().getDimensionPixelSize(R.dimen.mr_dialog_fixed_width_major);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ranking_hover_bg));
        // Back presses and outside taps no longer close the dialog, so the cancel button and item
        // taps are the only ways out.
        dialog.setCancelable(false);
    }

    static Activity activity;
    private TextView whatIsThis;
    /**
     * Holds the same list object as AppData.airlineData, so filter() and the adapter see pages
     * appended to that list later.
     */
    static List<RankData> ailine = null;
    private static ListView airlineListView;
    static EditText editText;
    /**
     * Server search results, cleared when a search starts at page 1 and grown by each later page.
     */
    List<RankData> searchAirline = new ArrayList<>();
    int search_current_page = 1;
    /**
     * True while search results are shown; the footer button and the text watcher use it to choose
     * the data source.
     */
    private boolean isSearch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept in a static field so the tasks can still reach the host after this dialog is
        // dismissed.
        activity = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.tab_fag_airline, container,
                false);

        view.findViewById(R.id.main_relative_layout).setBackgroundResource(R.drawable.boarder);
        // The filter label and search box are hidden in this dialog although the layout is shared.
        view.findViewById(R.id.mFilterByTextView).setVisibility(View.GONE);
        view.findViewById(R.id.editTextAirLineSearch).setVisibility(View.GONE);

        TextView textView = (TextView) view.findViewById(R.id.dialog_title_text_view);
        textView.setVisibility(View.VISIBLE);
        textView.setText("Available Airlines");

        ImageButton imageButton = (ImageButton) view.findViewById(R.id.mCancelBtn);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each new view restarts global paging, since update() shows the list from its start.
        current_page            = 1;
        editText                = (EditText) view.findViewById(R.id.editTextAirLineSearch);
        whatIsThis              = (TextView) view.findViewById(R.id.rankWhatIsTextView);
        filterBy                = (TextView) view.findViewById(R.id.mFilterByTextView);
        whatIsThis.setOnClickListener(this);
        airlineListView         = (ListView) view.findViewById(R.id.listViewRankAirLine);
        airlineListView.setDivider(getResources().getDrawable(android.R.color.white));
        airlineListView.setDividerHeight(2);
        airlineListView.setEmptyView(view.findViewById(android.R.id.empty));

        linlaHeaderProgress     = (LinearLayout) view.findViewById(R.id.linlaHeaderProgress);
        linlaEmptySearch        = (LinearLayout) view.findViewById(R.id.linlaEmptySearch);
        // Footer button built in code so it can be removed and re-added as the result count
        // changes.
        loadmore = new Button(getActivity());
        loadmore.setBackground(null);
        loadmore.setText("Load more");
        loadmore.setTextColor(getResources().getColor(android.R.color.white));
        loadmore.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!isSearch) {
                    new LoadMoreRank().execute(editText.getText().toString());
                } else {
                    new Search().execute(editText.getText().toString());
                }
            }
        });
        airlineListView.addFooterView(loadmore);
        airlineListView.setOnItemClickListener(this);
        update();
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key.
                if (actionId == 3) {
                    // Local matches are shown without a request; only when none of the loaded
                    // airlines match does a server search start from page 1.
                    if (!filter(editText.getText().toString()).isEmpty()) {
                        airlineListView.setAdapter(new AirlineAdapter(activity, filter(editText.getText().toString()), true));
                        // Fewer than 20 matches means no further page is offered, so the footer
                        // goes.
                        if (filter(editText.getText().toString()).size() < 20) {
                            airlineListView.removeFooterView(loadmore);
                        }
                    } else {
                        search_current_page = 1;
                        isSearch = true;
                        new Search().execute(editText.getText().toString());
                    }
                }
                // Returning false lets the default editor action handling continue.
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box leaves search mode and restores the full loaded list.
                if (s.length() == 0) {
                    isSearch = false;
                    update();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    /**
     * Rebinds the list to AppData.airlineData and sets the footer and empty view from how many
     * entries match the current search text.
     */
    public static void update() {
        // The check-in airlines that getMobileCheckInData loaded, whatever aspect Rank last showed.
        ailine = AppData.airlineData;
        Log.d("airline", "size:" + ailine.size());
        if (ailine != null && !ailine.isEmpty()) {
            // Removing before adding keeps a single footer, since repeated calls would otherwise
            // stack copies.
            airlineListView.removeFooterView(loadmore);

            airlineListView.addFooterView(loadmore);
            airlineListView.setAdapter(new AirlineAdapter(activity, ailine, true));
        }
        if (filter(editText.getText().toString()) != null) {
            // With an empty search box filter returns the whole list, so for example 13 loaded
            // airlines hide the footer and 25 keep it.
            if (filter(editText.getText().toString()).size() < 20) {
                airlineListView.removeFooterView(loadmore);
            }
            if (filter(editText.getText().toString()).isEmpty()) {
                linlaEmptySearch.setVisibility(View.VISIBLE);
            } else {
                linlaEmptySearch.setVisibility(View.GONE);
            }
            filterBy.setText("Filter by: " + AppData.aspectName);
        }
    }

    public static void startFromFirstPage() {
        current_page = 1;
    }

    /**
     * Case-insensitive substring match on the airline name: "sky" matches "Blue Sky Air"; an empty
     * string returns the ailine list itself, not a copy.
     */
    public static List<RankData> filter(String str) {
        List<RankData> result;
        if (str.length() == 0) {
            result = ailine;
        }else{
            result = new ArrayList<RankData>();
            for (RankData list : ailine) {
                if (list.getName().toLowerCase().contains(str.toLowerCase())) {
                    result.add(list);
                }
            }
        }
        return result;
    }

    /**
     * Sorts by rate from highest to lowest, so 4.5 comes before 3.2; equal rates return 0 and
     * Collections.sort, being stable, keeps their order.
     */
    Comparator<RankData> comparator = new Comparator<RankData>() {
        @Override
        public int compare(RankData lhs, RankData rhs) {
            return (lhs.getRate() > rhs.getRate()) ? -1 : (lhs.getRate() < rhs.getRate() ) ? 1 : 0;
        }
    };

    /**
     * Fetches the next page of the unfiltered list, appends it to the shared AppData list and
     * redraws through update().
     */
    private class LoadMoreRank extends AsyncTask<String, Void, List<RankData>> {
        ProgressBar progressBar;
        @Override
        protected void onPreExecute() {
            // The spinner takes the footer's place while the page loads.
            progressBar = new ProgressBar(getActivity());
            airlineListView.removeFooterView(loadmore);
            airlineListView.addFooterView(progressBar);
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println(" clicked ");
                }
            });
            super.onPreExecute();
        }

        @Override
        protected List<RankData> doInBackground(String... params) {
            List<RankData> data = null;
            // Incremented before the request, so the first tap asks for page 2.
            current_page++;
            try {
                // AppData.allAspect picks the overall ranking request or the one for
                // AppData.rate_cat_id.
                if (AppData.allAspect) {
                    data = WebServices.getInstance().getRankData(activity, current_page, params[0]);
                } else {
                    data = WebServices.getInstance().getRankAspectData(AppData.rate_cat_id, current_page, params[0]);
                }
            } catch (IOException e) {
                // On either exception data stays null and onPostExecute appends nothing.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(final List<RankData> data) {
            super.onPostExecute(data);

            // onPostExecute already runs on the UI thread, where runOnUiThread runs the block at
            // once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Remembering the first visible row keeps the user near where they were after
                    // update() swaps in a new adapter.
                    int currentPosition = airlineListView.getFirstVisiblePosition();
                    if (AppData.allAspect) {
                        // data is null when the request failed
                        if (data != null) {
                            AppData.airlineData.addAll(data);
                        }
                        // The whole merged list is re-sorted, so entries from the new page can
                        // land among earlier ones by rate.
                        Collections.sort(AppData.airlineData, comparator);
                    } else {
                        if (data != null) {
                            AppData.aspectData.addAll(data);
                        }
                        Collections.sort(AppData.aspectData, comparator);
                    }
                    update();
                    airlineListView.setSelectionFromTop(currentPosition + 1, 0);
                }
            });
            // Runs after the block above, which update() leaves with the footer chosen by count.
            airlineListView.removeFooterView(progressBar);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rankWhatIsTextView:
                AppData.showAlertDialog(getActivity(), "What's this?", getActivity().getResources().getString(R.string.what_is_rank).toString(), true);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // A non-null result from the local database means flights were stored before, so MyFlights
        // opens without a download.
        if(DBController.getInstant().getAllFlightAfter(getActivity()) != null){
            startActivity(new Intent(activity,MyFlights.class)
                    .putExtra("airlineName", ((RankData) parent.getItemAtPosition(position)).getName())
                    .putExtra("airlineCode",((RankData) parent.getItemAtPosition(position)).getCode()));
            activity.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            dismiss();
        }
        else {
            // onPreExecute runs inside execute(), before the dismiss below, so its getActivity()
            // call still finds the host.
            new getAllFlight().execute(((RankData) parent.getItemAtPosition(position)).getName(),
                    ((RankData)parent.getItemAtPosition(position)).getCode());
        }
        dismiss();

    }

    /**
     * Downloads the user's current and future flights into the local database, then opens
     * MyFlights for the chosen airline and finishes the host activity.
     */
    class getAllFlight extends AsyncTask<String, Void, Void>{
        ProgressDialog progressDialog;
        String airlineName = "";
        String airlineCode = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits for both downloads before MyFlights opens.
            progressDialog = ProgressDialog.show(AirlinesDialogFragment.this.getActivity(), "", "Loading..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... params) {
            List<FlightAfter> flightAfters = null, futureFlightAfters = null;
            // Stored in fields because onPostExecute receives no parameters to build the intent
            // from.
            airlineName = params[0];
            airlineCode = params[1];
            try {
                // Both lists are requested for AppData.myData's id; a failure leaves the affected
                // list null.
                flightAfters =       WebServices.getInstance().getAllCurrentFlight(activity, AppData.myData.getId());
                futureFlightAfters = WebServices.getInstance().getAllFutureFlight(activity, AppData.myData.getId());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only non-empty lists are written, and MyFlights still opens when both downloads
            // failed.
            if (flightAfters != null && !flightAfters.isEmpty()){
                DBController.getInstant().insertFlightAfters(activity, flightAfters);
            }
            if (futureFlightAfters != null && !futureFlightAfters.isEmpty()){
                DBController.getInstant().insertFutrueFlightAfters(activity, futureFlightAfters);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            Intent intent = new Intent(activity, MyFlights.class);
            intent.putExtra("airlineName", airlineName);
            intent.putExtra("airlineCode", airlineCode);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            dismiss();
            // Uses the static activity because the dialog was already dismissed in onItemClick and
            // may be detached.
            activity.finish();
        }
    }
    /**
     * Pages through server search results for the typed text, always using the overall ranking
     * request whatever the aspect setting.
     */
    private class Search extends AsyncTask<String, Void, List<RankData>> {
        private ProgressBar progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first page clears old results and shows the header spinner; later pages swap the
            // footer for a small spinner.
            if (search_current_page == 1) {
                searchAirline.clear();
                linlaHeaderProgress.setVisibility(View.VISIBLE);
            } else {
                progressBar = new ProgressBar(getActivity());
                airlineListView.removeFooterView(loadmore);
                airlineListView.addFooterView(progressBar);
            }
        }

        @Override
        protected List<RankData> doInBackground(String... params) {
            List<RankData> data = null;
            try {
                data = WebServices.getInstance().getRankData(activity, search_current_page, params[0]);
                // Advanced only after a request that returns without an exception, so a failed
                // page is asked for again on the next tap.
                search_current_page++;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(final List<RankData> data) {
            super.onPostExecute(data);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linlaHeaderProgress.setVisibility(View.GONE);
                    // data is null when the request failed
                    if (data != null) {
                        // Results accumulate, so page 2 follows page 1 in the order the server
                        // returned them.
                        searchAirline.addAll(data);
                    }
                    updateSearch();
                }
            });
            airlineListView.removeFooterView(progressBar);
        }
    }


    /**
     * Counterpart of update() for searchAirline: rebinds the adapter, drops the footer below 20
     * results and shows the empty view when nothing matched.
     */
    public void updateSearch() {
        if (searchAirline != null && !searchAirline.isEmpty()) {
            airlineListView.removeFooterView(loadmore);
            airlineListView.addFooterView(loadmore);
            airlineListView.setAdapter(new AirlineAdapter(activity, searchAirline, true));
        }
        if (searchAirline != null) {
            if (searchAirline.size() < 20) {
                airlineListView.removeFooterView(loadmore);
            }
            if (searchAirline.isEmpty()) {
                linlaEmptySearch.setVisibility(View.VISIBLE);
            } else {
                linlaEmptySearch.setVisibility(View.GONE);
            }
        }
    }

}
