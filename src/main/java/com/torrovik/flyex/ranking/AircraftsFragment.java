/*
 * Shows the aircraft ranking list in one of two modes, chosen by the search box. In browse mode
 * the list shows the shared AppData.airCraftData cache. The footer button runs LoadMoreRank, which
 * fetches the next page, appends it to that cache, re-sorts it by rate and redraws through
 * update(). The keyboard's search action sets isSearch and runs Search, which collects server
 * results page by page into searchAirline and redraws through updateSearch(); the same footer
 * button then fetches further search pages. Clearing the box returns to browse mode, and while
 * either task runs its spinner takes the button's place.
 */
package com.torrovik.flyex.ranking;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class AircraftsFragment extends Fragment {
    /**
     * Set by update() to the same list object as AppData.airCraftData once that cache has entries,
     * so rows appended to the cache also appear here; it stays null until then.
     */
    List<RankData> ailine = null;
    EditText editText;
    private LinearLayout linlaHeaderProgress;
    private LinearLayout linlaEmptySearch;
    ListView listView;
    private Button loadmore;
    /**
     * Last page appended to the shared cache. Page 1 is the initial data, and LoadMoreRank
     * requests the page after it, so the first click requests page 2.
     */
    private int current_page = 1;
    /**
     * Next page to request for the current search; each new search action resets it to 1, and
     * Search advances it after each request that returns without throwing.
     */
    int search_current_page = 1;
    /**
     * Chooses which task the footer button runs: true after a search action, and false again once
     * the box is emptied.
     */
    private boolean isSearch=false;
    /**
     * Orders by rate, highest first: rates 3.0 and 4.5 sort as 4.5, 3.0. Equal rates return 0, and
     * since Collections.sort is stable they keep their existing order.
     */
    Comparator<RankData> comparator = new Comparator<RankData>() {

        @Override
        public int compare(RankData lhs, RankData rhs) {
            return lhs.getRate() > rhs.getRate() ? -1 : (lhs.getRate() < rhs
                    .getRate()) ? 1 : 0;
        }
    };

    /**
     * Accumulates server search results across pages; Search clears it when it starts page 1.
     */
    List<RankData> searchAirline = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a parent container there is nothing to attach a view to, so none is created.
        if (container == null) {
            return null;
        }
        View view = (ViewGroup) inflater.inflate(R.layout.tab_frag_aircraft,
                container, false);
        listView = (ListView) view.findViewById(R.id.listViewRankAirCraft);
        editText = (EditText) view.findViewById(R.id.editTextRankAirCraftSearch);
        listView.setDivider(getResources().getDrawable(android.R.color.white));
        listView.setDividerHeight(2);

        listView.setEmptyView(view.findViewById(android.R.id.empty));

        // The load-more button is built in code and used as the list footer. Both tasks receive
        // the box's current text as their keyword.
        loadmore = new Button(getActivity());
        loadmore.setBackground(null);
        loadmore.setText("Load more");
        loadmore.setTextColor(getResources().getColor(android.R.color.white));

        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSearch) {
                    new LoadMoreRank().execute(editText.getText().toString());
                }else{
                    new Search().execute(editText.getText().toString());
                }
            }
        });


        listView.addFooterView(loadmore);
        linlaHeaderProgress = (LinearLayout) view.findViewById(R.id.linlaHeaderProgress);
        linlaEmptySearch = (LinearLayout) view.findViewById(R.id.linlaEmptySearch);


        // Fills the list from the cache before the search listeners are attached.
        update();




        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a server search. It restarts at page 1,
                // so Search discards earlier results.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){

                    search_current_page = 1;
                     isSearch = true;
                    new Search().execute(editText.getText().toString());

                }

                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs.
                return false;
            }
        });


        editText.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box leaves search mode and redraws the cached browse list. Other
                // edits change nothing until a search action.
                if(s.length() == 0){
                    isSearch=false;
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
     * Rebinds the list to the cache when it has entries. The adapter always gets the whole cache;
     * the keyword-filtered view of it only decides the footer and the empty-search panel.
     */
    public void update() {
        if (AppData.airCraftData != null && !AppData.airCraftData.isEmpty()) {
            ailine = AppData.airCraftData;
            // Removing before adding keeps exactly one load-more footer, however often update()
            // runs.
            listView.removeFooterView(loadmore);
            listView.addFooterView(loadmore);
            listView.setAdapter(new AircraftAdapter(getActivity(), ailine));
        }


        // filter returns null only while no cache is bound, and in that case the footer and the
        // panel are left as they are.
        if(filter(editText.getText().toString()) != null){
            // Fewer than 20 matches hides the load-more footer: 12 matches removes it, while 20 or
            // more keep it.
            if (filter(editText.getText().toString()).size() < 20)
                listView.removeFooterView(loadmore);

            if(filter(editText.getText().toString()).isEmpty()){
                linlaEmptySearch.setVisibility(View.VISIBLE);
            }else{
                linlaEmptySearch.setVisibility(View.GONE);
            }
        }



    }

    /**
     * Filter data
     * @param charText  keyword
     * @return matching entries, or all entries when the keyword is empty
     */
    public List<RankData> filter(String charText) {

        // Matching is a case-insensitive substring test on the name, so "sky" matches "Big Sky
        // 200". With an empty keyword the cached list object itself is returned, not a copy.
        List<RankData> mArrayList = ailine;

        if (charText.length() == 0 || ailine == null) {

            mArrayList = ailine;

        } else {

            mArrayList = new ArrayList<>();

            for (RankData wp : ailine) {

                if (wp.getName().toLowerCase().contains(charText.toLowerCase())) {
                    mArrayList.add(wp);
                }

            }

        }
        return mArrayList;
    }


    /**
     * Update search listView
     */
    public void updateSearch(){
        // Applies the same footer and empty-panel rules as update() to the accumulated search
        // results, which are all shown.
        if (searchAirline != null) {
            listView.removeFooterView(loadmore);
            listView.addFooterView(loadmore);
            listView.setAdapter(new AircraftAdapter(getActivity(), searchAirline));
        }

        if (searchAirline != null) {
            // The count covers every page received so far, so the button stays once 20 or more
            // results have arrived.
            if (searchAirline.size() < 20)
                listView.removeFooterView(loadmore);


            if(searchAirline.isEmpty()){
                linlaEmptySearch.setVisibility(View.VISIBLE);
            }else{
                linlaEmptySearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Load more on server side
     */
    private class LoadMoreRank extends AsyncTask<String, Void, List<RankData>> {

        /**
         * Temporary footer spinner that takes the load-more button's place while a page is
         * fetched.
         */
        ProgressBar progressBar;
        @Override
        protected void onPreExecute() {
            // The button is swapped out for the spinner, so it is not shown while this task runs.
            progressBar = new ProgressBar(getActivity());
            listView.removeFooterView(loadmore);
            listView.addFooterView(progressBar);
            super.onPreExecute();
        }

        @Override
        protected List<RankData> doInBackground(String... params) {


            List<RankData> data = null;
            // The page is advanced only after the request returns, so a request that throws asks
            // for the same page next time.
            try {


                // params[0] is the search-box text passed by the click listener.
                data = WebServices.getInstance().getAircraftRankData(current_page + 1, params[0]);
                current_page += 1;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(final List<RankData> rankData) {
            super.onPostExecute(rankData);
            // If the fragment was detached during the fetch, there is no activity to draw into, so
            // the result is dropped.
            if (getActivity() == null) {
                return;
            }

            // onPostExecute already runs on the UI thread, so runOnUiThread executes this Runnable
            // at once, before the spinner is removed below.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first visible row is read before update() calls setAdapter, which
                    // returns the list to the top. Afterwards the list is scrolled back to one row
                    // below that position.
                    int currentPosition = listView.getFirstVisiblePosition();
                    if (rankData != null) {
                        // New rows go into the shared cache, and the whole cache is re-sorted, so
                        // they end up in rate order rather than at the end. A failed request
                        // leaves the cache unchanged.
                        AppData.airCraftData.addAll(rankData);
                        Collections.sort(AppData.airCraftData, comparator);
                    }
                    update();
                    listView.setSelectionFromTop(currentPosition + 1, 0);
                }
            });

            listView.removeFooterView(progressBar);


        }
    }


    /**
     * Search with keyword
     */
    private class Search extends AsyncTask<String, Void, List<RankData>>{

        /**
         * Footer spinner used only for later pages; the first page uses the header progress panel
         * instead.
         */
        private ProgressBar progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Page 1 starts a fresh search: earlier results are discarded and the header progress
            // panel is shown.
            if(search_current_page == 1) {
                searchAirline.clear();
                linlaHeaderProgress.setVisibility(View.VISIBLE);
            }else{
                progressBar = new ProgressBar(getActivity());
                listView.removeFooterView(loadmore);
                listView.addFooterView(progressBar);
            }
        }

        @Override
        protected List<RankData> doInBackground(String... params) {
            List<RankData> data=null;
            try {
                // Search pages start at 1, and the counter moves on only when the request returns
                // without throwing, so a failure retries the same page.
                data = WebServices.getInstance().getAircraftRankData(search_current_page, params[0]);
                search_current_page++;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(final List<RankData> rankData) {
            super.onPostExecute(rankData);
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The header panel is hidden for any page. Results are appended, and the list
                    // is rebuilt from all pages received so far.
                    linlaHeaderProgress.setVisibility(View.GONE);

                    if(rankData != null){
                        searchAirline.addAll(rankData);
                    }

                    updateSearch();
                }
            });
            listView.removeFooterView(progressBar);
        }
    }
}
