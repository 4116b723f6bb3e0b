/*
 * Lists ranked airlines with paging and a two-stage search. The list source, page counter and view
 * references are static so the static update() can rebuild the list. update() therefore needs
 * onCreateView to have run first. The search key first filters the rows already loaded, and asks
 * the server only when nothing matches; that switches to search mode, where "Load more" fetches
 * further search pages. Clearing the text returns to the ranked list. Tapping a row opens
 * AirlineProfileActivity with that row's RankData.
 */
package com.torrovik.flyex.ranking;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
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

public class AirlinesFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout linlaHeaderProgress;
    private TextView whatIsThis;
    /**
     * Holds a reference to whichever AppData list is active, not a copy. filter and update read
     * it, and LoadMoreRank grows the same list through AppData.
     */
    static List<RankData> ailine = null;

    /**
     * Number of ranked pages already loaded. LoadMoreRank asks for current_page + 1. onCreateView
     * and startFromFirstPage reset it to 1.
     */
    static int current_page = 1;

    private static ListView airlineListView;
    static Activity activity;
    private static TextView filterBy;
    static EditText editText;
    private static LinearLayout linlaEmptySearch;
    private static Button loadmore;
    /**
     * Accumulates every server search page for the current query. search_current_page is the next
     * page to request, unlike current_page, and isSearch decides which task "Load more" runs.
     */
    List<RankData> searchAirline = new ArrayList<>();
    int search_current_page = 1;
    private boolean isSearch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container the fragment is not placed in a layout, so no view is built and no
        // static state is set.
        if (container == null) {
            return null;
        }

        activity = getActivity();

        View mMainView = inflater.inflate(R.layout.tab_fag_airline, container, false);
        current_page = 1;
        editText = (EditText) mMainView.findViewById(R.id.editTextAirLineSearch);
        whatIsThis = (TextView) mMainView.findViewById(R.id.rankWhatIsTextView);
        filterBy = (TextView) mMainView.findViewById(R.id.mFilterByTextView);
        whatIsThis.setOnClickListener(this);
        airlineListView = (ListView) mMainView.findViewById(R.id.listViewRankAirLine);
        airlineListView.setDivider(getResources().getDrawable(android.R.color.white));
        airlineListView.setDividerHeight(2);

        airlineListView.setEmptyView(mMainView.findViewById(android.R.id.empty));

        linlaHeaderProgress = (LinearLayout) mMainView.findViewById(R.id.linlaHeaderProgress);

        linlaEmptySearch = (LinearLayout) mMainView.findViewById(R.id.linlaEmptySearch);
        // The footer button is built in code. update() removes it and adds it again so it appears
        // exactly once.
        loadmore = new Button(getActivity());
        loadmore.setBackground(null);
        loadmore.setText("Load more");
        loadmore.setTextColor(getResources().getColor(android.R.color.white));
        loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSearch)
                    new LoadMoreRank().execute(editText.getText().toString());
                else
                    new Search().execute(editText.getText().toString());
            }
        });
        airlineListView.addFooterView(loadmore);

        airlineListView.setOnItemClickListener(this);

        update();

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Matches are shown only from rows already loaded. For example, if 35 rows are
                    // loaded and the query matches 3, those 3 are shown and the footer is removed
                    // because 3 < 20. With no matches, search page 1 is requested from the server.
                    if (!filter(editText.getText().toString()).isEmpty()) {
                        airlineListView.setAdapter(new AirlineAdapter(activity, filter(editText.getText().toString()), Rank.isDutyFree));
                        if (filter(editText.getText().toString()).size() < 20) {
                            airlineListView.removeFooterView(loadmore);
                        }
                    } else {
                        search_current_page = 1;
                        isSearch = true;
                        new Search().execute(editText.getText().toString());
                    }
                }
                // Returning false lets the editor's default handling of the action run as well.
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field leaves search mode and restores the full ranked list.
                // Non-empty edits do nothing until the search key is pressed.
                if (s.length() == 0) {
                    isSearch = false;
                    update();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return mMainView;
    }


    /**
     * Update listview data
     */
    public static void update() {
        // AppData.allAspect picks between the overall ranking and the ranking for the selected
        // aspect.
        if (AppData.allAspect)
            ailine = AppData.airlineData;
        else
            ailine = AppData.aspectData;
        Log.d("airline", "size:" + (ailine == null ? 0 : ailine.size()));
        if (ailine != null) {
            airlineListView.removeFooterView(loadmore);
            airlineListView.addFooterView(loadmore);
            airlineListView.setAdapter(new AirlineAdapter(activity, ailine, Rank.isDutyFree));
        }
        // With empty text, filter returns ailine itself, so this null check also covers a missing
        // list. Fewer than 20 rows is treated as a short last page: with 15 rows "Load more" is
        // dropped, and the empty-search panel shows only at 0 rows.
        if (filter(editText.getText().toString()) != null) {
            if (filter(editText.getText().toString()).size() < 20) {
                airlineListView.removeFooterView(loadmore);
            }
            if (filter(editText.getText().toString()).isEmpty())
                linlaEmptySearch.setVisibility(View.VISIBLE);
            else
                linlaEmptySearch.setVisibility(View.GONE);
            filterBy.setText("Filter by: " + AppData.aspectName);
        }
    }

    /**
     * Reset the pagination
     */
    public static void startFromFirstPage() {
        current_page = 1;
    }


    private class LoadMoreRank extends AsyncTask<String, Void, List<RankData>> {

        ProgressBar progressBar;

        @Override
        protected void onPreExecute() {
            progressBar = new ProgressBar(getActivity());
            // While loading, the footer is swapped for a spinner. Afterwards the spinner is
            // removed, and update() puts "Load more" back if the list still qualifies.
            airlineListView.removeFooterView(loadmore);
            airlineListView.addFooterView(progressBar);
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println(" clicked ");
                }
            });

            super.onPreExecute();

        }

        @Override
        protected List<RankData> doInBackground(String... params) {

            List<RankData> rankDatas = null;
            try {
                if (AppData.allAspect)
                    rankDatas = WebServices.getInstance().getRankData(activity, current_page + 1, params[0]);
                else
                    rankDatas = WebServices.getInstance().getRankAspectData(AppData.rate_cat_id, current_page + 1, params[0]);
                // The page counter advances only when the request returned, so a failed page is
                // requested again on the next tap.
                current_page++;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rankDatas;
        }

        @Override
        protected void onPostExecute(final List<RankData> rankDatas) {
            super.onPostExecute(rankDatas);
            // If the fragment is no longer attached, the result is dropped without touching the
            // views.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onPostExecute already runs on the UI thread, so this runnable runs at once,
                    // before the spinner is removed below. New rows are merged into the shared
                    // list and re-sorted by rate, so they may interleave with earlier ones. The
                    // list then scrolls to one past the previously first visible row.
                    int currentPosition = airlineListView.getFirstVisiblePosition();
                    if (rankDatas != null && AppData.allAspect) {
                        AppData.airlineData.addAll(rankDatas);
                        Collections.sort(AppData.airlineData, comparator);
                    } else if (rankDatas != null) {
                        AppData.aspectData.addAll(rankDatas);
                        Collections.sort(AppData.aspectData, comparator);
                    }
                    update();
                    airlineListView.setSelectionFromTop(currentPosition + 1, 0);
                }
            });
            airlineListView.removeFooterView(progressBar);
        }
    }

    /**
     * An empty query returns the active list itself, which may be null. Otherwise names are
     * matched case-insensitively by substring, keeping list order. For example, "air" matches "Sky
     * Air" but not "Skyways".
     */
    public static List<RankData> filter(String query) {
        final List<RankData> filteredModelList;
        if (query.length() == 0) {
            filteredModelList = ailine;
        } else {
            filteredModelList = new ArrayList<>();
            for (RankData model : ailine) {
                final String text = model.getName().toLowerCase();
                if (text.contains(query.toLowerCase())) {
                    filteredModelList.add(model);
                }
            }
        }
        return filteredModelList;
    }

    /**
     * Sorts by rate, highest first. Equal rates compare as 0, and since Collections.sort is
     * stable, ties keep their current order.
     */
    Comparator<RankData> comparator = new Comparator<RankData>() {

        @Override
        public int compare(RankData lhs, RankData rhs) {
            return (lhs.getRate() > rhs.getRate() ? -1 : (lhs.getRate() < rhs.getRate() ? 1 : 0));
        }

    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rankWhatIsTextView:
                AppData.showAlertDialog(getActivity(), "What's this?", getActivity().getResources().getString(R.string.what_is_rank).toString(), Boolean.valueOf(true));
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row's RankData is sent as the "airline" extra, which is the branch
        // AirlineProfileActivity reads first.
        Intent airlineProfile = new Intent(activity, AirlineProfileActivity.class);
        airlineProfile.putExtra("airline", (RankData) parent.getItemAtPosition(position));
        activity.startActivity(airlineProfile);

    }

    /**
     * Applies the same footer and empty-panel rules as update(), but over the accumulated search
     * results. Fewer than 20 results hides "Load more", and zero results shows the empty-search
     * panel.
     */
    public void updateSearch() {
        if (searchAirline != null) {
            airlineListView.removeFooterView(loadmore);
            airlineListView.addFooterView(loadmore);
            airlineListView.setAdapter(new AirlineAdapter(activity, searchAirline, Rank.isDutyFree));
        }
        if (searchAirline != null) {
            if (searchAirline.size() < 20) {
                airlineListView.removeFooterView(loadmore);
            }
            if (searchAirline.isEmpty())
                linlaEmptySearch.setVisibility(View.VISIBLE);
            else
                linlaEmptySearch.setVisibility(View.GONE);
        }

    }


    private class Search extends AsyncTask<String, Void, List<RankData>> {
        private ProgressBar progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Page 1 discards earlier results and shows the header progress. Later pages use a
            // footer spinner in the same way LoadMoreRank does.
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
            List<RankData> rankDatas = null;
            try {
                // The current page is requested directly and the counter advances only after the
                // call returns. A failed page keeps the counter, so "Load more" retries that page.
                rankDatas = AppData.allAspect ? WebServices.getInstance().getRankData(activity, search_current_page, params[0])
                        : WebServices.getInstance().getRankAspectData(AppData.rate_cat_id, search_current_page, params[0]);
                search_current_page += 1;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rankDatas;
        }

        @Override
        protected void onPostExecute(final List<RankData> rankDatas) {
            super.onPostExecute(rankDatas);
            if (getActivity() == null) {
                return;
            }

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    linlaHeaderProgress.setVisibility(View.GONE);
                    if (rankDatas != null)
                        searchAirline.addAll(rankDatas);
                    updateSearch();
                }
            });

            // The runnable above has already run, so the spinner is removed after updateSearch
            // rebuilt the footer. On page 1 progressBar is null, because only the header progress
            // was used.
            airlineListView.removeFooterView(progressBar);

        }
    }
}
