/*
 * Runs a paged flight-price search against a remote API and shows the itineraries it returns in a
 * list, with sort and filter controls kept in the activity's right drawer. onCreateView builds the
 * views and, unless an earlier search already finished, starts MakeRequestToGetPricing. That
 * method's callback requests the next page with the returned session key until a page comes back
 * with no itineraries, and asks again for the same page on a pending status or a 304 code. Each
 * page goes through createAdapter, which attaches legs and segments to the itineraries, loads
 * carriers on a background thread, fills the stop buckets and re-sorts by price. The list on
 * screen is either itineraries or filterItineraries, and the sort methods and the row click
 * handler choose between them by the filter flag. A LoadDataServices instance is bound in onStart
 * and released in onStop, and is given airline codes so it can fetch their ranks.
 */
package com.torrovik.flyex.bookingFlight;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.torrovik.Utils.ApiClient;
import com.torrovik.Utils.ApiInterface;
import com.torrovik.Utils.AppControl;
import com.torrovik.Utils.AppData;
import com.torrovik.Utils.FragmentUtil;
import com.torrovik.Utils.RecyclerItemClickListener;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.receiver.LoadDataServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both listener interfaces so that one onClick and one onCheckedChanged handle, by view
 * id, the sort button, the airline dialog row, the three sort radio buttons and the three stop
 * check boxes.
 */
public class FlightPricingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "FlightPricingFragment";
    /**
     * Argument keys read from getArguments(). Most of these values are also used as field names in
     * the request JSON, so changing a value changes what the server receives.
     */
    public static final String OUTBOUND_DATE_KEY = "outbounddate";
    public static final String INBOUND_DATE_KEY = "inbounddate";
    /**
     * The _long keys hold millisecond times used only for the toolbar subtitle. The plain date
     * keys hold the strings that are sent in the request.
     */
    public static final String OUTBOUND_DATE_LONG_KEY = "outbounddate_long";
    public static final String INBOUND_DATE_LONG_KEY = "inbounddate_long";
    public static final String ORIGIN_PLACE_KEY = "originplace";
    public static final String DESTINATION_PLACE_KEY = "destinationplace";
    public static final String ADULTS_KEY = "adults";
    public static final String CHILDREN_KEY = "children";
    public static final String INFANTS_KEY = "infants";
    public static final String CABIN_CLASS_KEY = "cabinclass";
    public static final String CURRENCY_KEY = "currency";
    /**
     * Its value is "stops". The int argument under it is added to the GET part only when the
     * argument is present.
     */
    public static final String DIRECT_ONLY_KEY = "stops";
    /**
     * Static, so it is shared by every instance of this fragment. It must be set before
     * backPressed is called.
     */
    static FirstPageFragmentListener firstPageListener;
    /**
     * The most recent page body, stored by createAdapter.
     */
    ItinerariesResponse itinerariesResponse;
    /**
     * Every itinerary loaded so far, across all pages. It is shown when no filter is active, and
     * the sorts reorder it in place.
     */
    List<Itinerary> itineraries = new ArrayList<>();
    /**
     * Union of the active filter buckets. It is shown instead of itineraries while filter is true.
     */
    List<Itinerary> filterItineraries = new ArrayList<>();
    /**
     * The stop buckets are filled by filter() as each page arrives. They grow with the search and
     * are never cleared in this class.
     */
    List<Itinerary> directFilterItineraries = new ArrayList<>();
    List<Itinerary> oneStopFilterItineraries = new ArrayList<>();
    List<Itinerary> twoStopFilterItineraries = new ArrayList<>();
    /**
     * Matches from the latest airline filter. filterItinerariesByAirlines takes these out of
     * filterItineraries before it rebuilds them.
     */
    List<Itinerary> airlinesFilterItineraries = new ArrayList<>();
    TextView noResultTextView;
    ProgressBar progressBar, searchProgressBar;
    FlightsPricingAdapter flightsPricingAdapter;
    ImageButton sortAndFilter;
    TextView loadingTextView, resultTextView;
    RecyclerView recyclerView;
    /**
     * Index of the next page to request. It is bumped only after a page that passed every code
     * check, so retries ask for the same index again.
     */
    private int pagenation = 0;
    /**
     * Set from mConnection. Because binding is asynchronous, the request callback checks mBound
     * before it uses mService.
     */
    private LoadDataServices mService;
    private boolean mBound;
    private SliderLayout imageSlider;
    private TextView loadingSearchTextView;
    private LinearLayout sliderLinearLayout;

    /**
     * Set to true once a page returns no itineraries. When the view is rebuilt after that,
     * initialComponent redraws the stored totals instead of starting a new search.
     */
    boolean isFinish = false;
    DrawerLayout drawerLayout;
    LinearLayout rightDrawerLayout, airlinesBtn;
    RadioButton sortByPriceRadioButton, sortByRankRadioButton, sortByDurationRadioButton;
    CheckBox filterByDirectOnlyCheckBox, filterByOneStopCheckBox, filterByMoreThanOneStopCheckBox;
    /**
     * Which stop filters are on. They are kept in fields so initialRightDrawer can restore the
     * check boxes, and CheckNoFilter and showDialog read them.
     */
    boolean directOnly, oneStop, twoStops;
    CardView emptySearchCardView;
    /**
     * True while filterItineraries is the list on screen. The sorts and the row click handler pick
     * their list by this flag, so it must match the adapter's list.
     */
    boolean filter;
    TextView filterAirlinesNameTextView;
    private ArrayAdapter<String> choiceAdapter;
    TextView rightDrawerResultTextView;

    /**
     * Airline names ticked at the last OK press in the dialog. They are compared with carrier
     * names on both legs.
     */
    List<String> filterAirLines = new ArrayList<>();
    /**
     * Value for the next step of searchProgressBar. It starts at 10, rises by 10 for each search
     * started in initialComponent and for each page with results, and is set back to 0 when the
     * search ends or fails.
     */
    int progressState = 10;
    /**
     * True while an airline filter is applied. While it is true the stop check boxes refuse to
     * turn on.
     */
    boolean airline;
    /**
     * The request currently in flight. It is kept so it can be cancelled when the view is rebuilt
     * or the fragment is destroyed.
     */
    Call<ItinerariesResponse> call;
    /**
     * Empty until a page with results returns a key. Every later request sends it back, including
     * retries.
     */
    String sessionKey = "";
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LoadDataServices, cast the IBinder and get the service instance
            LoadDataServices.LocalBinder binder = (LoadDataServices.LocalBinder) service;
            // Binding completes asynchronously, so ranks for the airline codes already in the
            // database are requested here and not in onStart.
            mService = binder.getService();
            mBound = true;
            List<String> airlines = DBController.getInstant().getAirlinesCode(getActivity());
            // An empty or null code list is not sent to the service.
            if (airlines != null && airlines.size() != 0) {
                mService.getAirlinesRank(airlines);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared and mService keeps its old reference, so every use of
            // mService must check mBound first.
            mBound = false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view. The fragment machinery attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.flight_pricing_fragment_layout, null, false);
        // Must run before a request is built, because MakeRequestToGetPricing reads AppData.myData
        // for pass_id.
        AppData.loadMydata(getActivity());
        initialComponent(view);
        return view;
    }

    /**
     * Requires firstPageListener to have been set beforehand.
     */
    public void backPressed() {
        firstPageListener.onSwitchToNextFragment();
    }

    /**
     * Runs on every onCreateView. The data lists and flags are fields, so a rebuilt view
     * reattaches the same results and either resumes or redraws the search.
     */
    private void initialComponent(View view) {
        // Reads a static field of SearchFlightPricingFragment, which must be non-null by the time
        // this view is created.
        SearchFlightPricingFragment.fragmentTabHost.clearAllTabs();
        setHasOptionsMenu(true);
        sortAndFilter = (ImageButton) view.findViewById(R.id.mSortAndFilter);
        sortAndFilter.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.mFlightsPriceRV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Chooses the adapter's list by filter, so a view rebuilt while a filter is on still shows
        // the filtered union.
        if (!filter) {
            flightsPricingAdapter = new FlightsPricingAdapter(getActivity(), itineraries);
        } else {
            flightsPricingAdapter = new FlightsPricingAdapter(getActivity(), filterItineraries);
        }
        imageSlider = (SliderLayout) view.findViewById(R.id.slider);
        loadingSearchTextView = (TextView) view.findViewById(R.id.loading_search_text_view);
        recyclerView.setAdapter(flightsPricingAdapter);
        loadingTextView = (TextView) view.findViewById(R.id.mLoadingTextView);
        resultTextView = (TextView) view.findViewById(R.id.mResultTextView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptySearchCardView = (CardView) view.findViewById(R.id.emptySearchCardView);
        searchProgressBar = (ProgressBar) view.findViewById(R.id.searchProgressBar);
        noResultTextView = (TextView) view.findViewById(R.id.noResultTextView);
        // The toolbar and the drawer belong to the hosting activity, not to this fragment's
        // layout, so they are looked up through getActivity().
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.mTopTxt);
        // getArguments() must be non-null. The title reads origin and destination from it.
        title.setText((getArguments().getString(ORIGIN_PLACE_KEY) + " - " + getArguments().getString(DESTINATION_PLACE_KEY)));
        title.setGravity(Gravity.LEFT);
        toolbar.findViewById(R.id.mbottomTxt).setVisibility(View.VISIBLE);
        // Runs before the search branch below, because the finished-search path writes to
        // rightDrawerResultTextView, which this call looks up.
        initialRightDrawer();
        // The presence of the inbound long key marks a return trip. The subtitle then shows both
        // dates in the d MMM pattern, for example "3 Mar - 10 Mar" in an English locale, and
        // otherwise only the outbound date.
        if (getArguments().get(INBOUND_DATE_LONG_KEY) != null) {
            ((TextView) toolbar.findViewById(R.id.mbottomTxt)).setText(simpleDateFormatDisplay.format(getArguments().getLong(OUTBOUND_DATE_LONG_KEY)) + " - " + simpleDateFormatDisplay.format(getArguments().getLong(INBOUND_DATE_LONG_KEY)));
        } else {
            ((TextView) toolbar.findViewById(R.id.mbottomTxt)).setText(simpleDateFormatDisplay.format(getArguments().getLong(OUTBOUND_DATE_LONG_KEY)));
        }
        try {
            if (!isFinish) {
                // The slider is filled only when nothing is loaded yet, so resuming a partly
                // loaded search does not add the images again.
                if (itineraries == null || itineraries.isEmpty()) {
                    showImageSlider();
                }
                // Sorting and filtering stay disabled until a page with results arrives or the
                // search ends with results.
                sortAndFilter.setEnabled(false);
                searchProgressBar.setProgress(progressState);
                progressState += 10;
                // A call started by an earlier view may still be pending. Cancelling it makes its
                // onFailure return early, so it cannot update views that are no longer shown.
                if (call != null) {
                    call.cancel();
                }
                // Resumes from the stored page index and session key, so a rebuilt view carries on
                // the same search instead of starting over.
                MakeRequestToGetPricing(pagenation, sessionKey);
            } else {
                // When a finished search found nothing, neither text nor progress views are
                // changed here.
                if (itineraries.size() != 0) {
                    resultTextView.setVisibility(View.VISIBLE);
                    resultTextView.setText(itineraries.size() + " " + "Results");
                    if (filter) {
                        rightDrawerResultTextView.setText(filterItineraries.size() + " " + "Results");
                    } else {
                        rightDrawerResultTextView.setText(itineraries.size() + " " + "Results");
                    }
                    progressBar.setVisibility(View.GONE);
                    loadingTextView.setVisibility(View.GONE);
                    sortAndFilter.setEnabled(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The position indexes whichever list filter selects, which is the list the current
        // adapter holds.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A position of -1 is ignored.
                        if (position != -1) {
                            Itinerary itinerary = null;
                            if (filter) {
                                itinerary = filterItineraries.get(position);
                            } else {
                                itinerary = itineraries.get(position);
                            }
                            Fragment fragment = new FlightSummaryFragment();
                            Bundle bundle = new Bundle();
                            // The chosen itinerary is passed as Serializable under
                            // "itinerary_key", so everything it holds must serialize along with
                            // it.
                            bundle.putSerializable("itinerary_key", itinerary);
                            FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle, fragment, "FlightSummaryFragment");
                        }
                    }
                })
        );

        // Looked up after the request is started. The callback that hides it arrives later through
        // Retrofit's main-thread callback, so this field is already set when it is used.
        sliderLinearLayout = (LinearLayout) view.findViewById(R.id.slider_linear_layout);
    }


    /**
     * Showing images for slider
     */
    private void showImageSlider() {
        AppData.add();
        // Each Integer in slideImagesIDsList is given to image() as an image resource and shown
        // scaled by FitCenterCrop.
        for (Integer name : AppData.slideImagesIDsList) {
            DefaultSliderView textSliderView = new DefaultSliderView(getActivity());

            textSliderView
                    .image(name)
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            imageSlider.addSlider(textSliderView);
        }
        imageSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOutSlide);
        imageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        imageSlider.setCustomAnimation(new DescriptionAnimation());
        imageSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        // 2000 ms between automatic slide changes.
        imageSlider.setDuration(2000);
        // The slider stays visible until the first page with results hides sliderLinearLayout, or
        // until the search ends and the callback stops and hides the slider.
        loadingSearchTextView.setVisibility(View.VISIBLE);
    }

    /***
     * this function to initial the right drawer components
     */
    private void initialRightDrawer() {
        System.out.println("in drawer");
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        rightDrawerLayout = (LinearLayout) getActivity().findViewById(R.id.right_drawer);
        sortByPriceRadioButton = (RadioButton) getActivity().findViewById(R.id.mSortByPriceRadioButton);
        sortByDurationRadioButton = (RadioButton) getActivity().findViewById(R.id.mSortByDurationRadioButton);
        sortByRankRadioButton = (RadioButton) getActivity().findViewById(R.id.mSortByRatingRadioButton);
        filterByDirectOnlyCheckBox = (CheckBox) getActivity().findViewById(R.id.mFilterByDirectOnlyCheckBox);
        filterByOneStopCheckBox = (CheckBox) getActivity().findViewById(R.id.mFilterByOneStopsCheckBox);
        filterByMoreThanOneStopCheckBox = (CheckBox) getActivity().findViewById(R.id.mFilterByMoreThanOneStopCheckBox);
        rightDrawerResultTextView = (TextView) getActivity().findViewById(R.id.mSearchResult);
        airlinesBtn = (LinearLayout) getActivity().findViewById(R.id.mAirlinesDialog);
        filterAirlinesNameTextView = (TextView) getActivity().findViewById(R.id.airlinesNameTextView);
        sortByPriceRadioButton.setOnCheckedChangeListener(this);
        sortByDurationRadioButton.setOnCheckedChangeListener(this);
        sortByRankRadioButton.setOnCheckedChangeListener(this);
        filterByDirectOnlyCheckBox.setOnCheckedChangeListener(this);
        filterByOneStopCheckBox.setOnCheckedChangeListener(this);
        filterByMoreThanOneStopCheckBox.setOnCheckedChangeListener(this);
        airlinesBtn.setOnClickListener(this);
        // The listeners are already attached, so setChecked calls onCheckedChanged whenever it
        // changes a box's state. Restoring a true flag onto an unchecked box therefore applies
        // that filter again.
        filterByOneStopCheckBox.setChecked(oneStop);
        filterByDirectOnlyCheckBox.setChecked(directOnly);
        filterByMoreThanOneStopCheckBox.setChecked(twoStops);
        // With no airline matches stored, the drawer shows ALL as the airline choice.
        if (airlinesFilterItineraries.size() == 0) {
            filterAirlinesNameTextView.setText("ALL");
        }
        // Only a fresh search resets the sort to price. Checking that button fires
        // sortItinerariesByPrice, which at this point sorts an empty list.
        if (itineraries.isEmpty()) {
            sortByRankRadioButton.setChecked(false);
            sortByDurationRadioButton.setChecked(false);
            sortByPriceRadioButton.setChecked(true);
        }
    }

    private int count = 0;

    /**
     * Builds one JSON envelope with a POST part (search criteria and session key), a GET part
     * (price sort, page index, page size 100 and lookup skips) and a search part, then sends it
     * asynchronously. The callback starts the next request itself, so pages are fetched one after
     * another. The pagenation parameter shadows the field, so the retries in the callback pass the
     * field value explicitly.
     */
    private void MakeRequestToGetPricing(int pagenation, final String sessionKey) throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject postJsonObject = new JSONObject();
        postJsonObject.put("country", "UK");
        postJsonObject.put("currency", getArguments().getString(CURRENCY_KEY));
        postJsonObject.put("locale", "en-GB");
        postJsonObject.put("GroupPricing", true);
        postJsonObject.put(ORIGIN_PLACE_KEY, getArguments().getString(ORIGIN_PLACE_KEY));
        postJsonObject.put(DESTINATION_PLACE_KEY, getArguments().getString(DESTINATION_PLACE_KEY));
        postJsonObject.put(OUTBOUND_DATE_KEY, getArguments().getString(OUTBOUND_DATE_KEY));
        // Left out when no inbound date was given, which makes the search one-way.
        if (getArguments().get(INBOUND_DATE_KEY) != null) {
            postJsonObject.put(INBOUND_DATE_KEY, getArguments().getString(INBOUND_DATE_KEY));
        }
        // Bundle.getInt returns 0 for a missing key, so an absent passenger count is sent as 0.
        postJsonObject.put(ADULTS_KEY, getArguments().getInt(ADULTS_KEY));
        postJsonObject.put(CHILDREN_KEY, getArguments().getInt(CHILDREN_KEY));
        postJsonObject.put(INFANTS_KEY, getArguments().getInt(INFANTS_KEY));
        System.out.println("ADULTS_KEY  " + getArguments().getInt(ADULTS_KEY));
        System.out.println("CHILDREN_KEY  " + getArguments().getInt(CHILDREN_KEY));
        System.out.println("INFANTS_KEY  " + getArguments().getInt(INFANTS_KEY));
        postJsonObject.put(CABIN_CLASS_KEY, getArguments().getString(CABIN_CLASS_KEY));
        postJsonObject.put("locationschema", "Iata");
        // Empty on the first request. Afterwards it is the key returned by the previous page with
        // results.
        postJsonObject.put("SessionKey", sessionKey);
        json.put("POST", postJsonObject);
        JSONObject getJsonObject = new JSONObject();
        getJsonObject.put("sorttype", "price");
        // Page size is fixed at 100, and pageindex counts pages that have already been accepted.
        getJsonObject.put("pageindex", pagenation);
        getJsonObject.put("pagesize", 100);
        getJsonObject.put("includeCurrencyLookup", false);
        getJsonObject.put("GroupPricing", false);

        JSONObject searchObject = new JSONObject();
        searchObject.put("pass_id", AppData.myData.getId());
        // The last character of each id string is cut off, so "a,b," becomes "a,b". The string
        // must not be empty, because substring(0, -1) throws. Each helper is called three times
        // here, once for the check and twice for the trim.
        if (DBController.getInstant().getCarrierIds(getActivity()) != null) {
            getJsonObject.put("skipCarrierLookup", DBController.getInstant().getCarrierIds(getActivity()).substring(0, DBController.getInstant().getCarrierIds(getActivity()).length() - 1));
        }
        if (DBController.getInstant().getPlaceIds(getActivity()) != null) {
            getJsonObject.put("skipPlaceLookup", DBController.getInstant().getPlaceIds(getActivity()).substring(0, DBController.getInstant().getPlaceIds(getActivity()).length() - 1));
        }
        // Same key as DIRECT_ONLY_KEY. The int is sent only when the caller supplied it.
        if (getArguments().get("stops") != null) {
            getJsonObject.put(DIRECT_ONLY_KEY, getArguments().getInt(DIRECT_ONLY_KEY));
        }
        json.put("GET", getJsonObject);
        json.put("search", searchObject);

        Log.d("get flights price ", json.toString());
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // Stored in the field before enqueue, so initialComponent and onDestroy can cancel it.
        call = apiService.ITINERARIES_RESPONSE_CALL(json.toString());
        call.enqueue(new Callback<ItinerariesResponse>() {
            @Override
            public void onResponse(Call<ItinerariesResponse> call, Response<ItinerariesResponse> response) {
                // With no body, the reply goes to onFailure with its HTTP code, so the same
                // end-of-search views are shown as for a network error.
                if (response.body() == null) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }
                Log.d("response", " response code: " + response.body().getCode());
                // The server is still collecting prices. The same page and session key are
                // requested again at once, with no delay and without advancing pagenation.
                if (response.body().getStatus() != null && response.body().getStatus().equals("UpdatesPending")) {
                    try {
                        MakeRequestToGetPricing(FlightPricingFragment.this.pagenation, FlightPricingFragment.this.sessionKey);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // count is never reset, so the limit applies over the whole life of the fragment.
                // The sixth 304 reply ends the search with the service-unavailable message, and
                // the first five each request the same page again.
                if (response.body().getCode() == 304) {
                    count++;
                    // Give up after too many "not modified" answers
                    if (count > 5) {
                        resultTextView.setVisibility(View.VISIBLE);
                        resultTextView.setText("No Results");
                        recyclerView.setVisibility(View.GONE);
                        noResultTextView.setText("Unfortunately, the service is currently unavailable. Please try again in few minutes...");
                        progressBar.setVisibility(View.GONE);
                        loadingTextView.setVisibility(View.GONE);
                        searchProgressBar.setProgress(100);
                        searchProgressBar.setVisibility(View.GONE);
                        imageSlider.stopAutoCycle();
                        imageSlider.setVisibility(View.GONE);
                        loadingSearchTextView.setVisibility(View.GONE);
                        return;
                    }
                    try {
                        MakeRequestToGetPricing(FlightPricingFragment.this.pagenation, FlightPricingFragment.this.sessionKey);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.body().getCode() == 500 || response.body().getCode() == 429) {
                    resultTextView.setVisibility(View.VISIBLE);
                    resultTextView.setText("No Results");
                    recyclerView.setVisibility(View.GONE);
                    noResultTextView.setText("Unfortunately, the service is currently unavailable. Please try again in few minutes...");
                    progressBar.setVisibility(View.GONE);
                    loadingTextView.setVisibility(View.GONE);
                    searchProgressBar.setProgress(100);
                    searchProgressBar.setVisibility(View.GONE);
                    imageSlider.stopAutoCycle();
                    imageSlider.setVisibility(View.GONE);
                    loadingSearchTextView.setVisibility(View.GONE);
                    return;
                } else if (response.body().getCode() == 400) {
                    System.out.println("here");
                    resultTextView.setVisibility(View.VISIBLE);
                    resultTextView.setText("No Results");
                    recyclerView.setVisibility(View.GONE);
                    noResultTextView.setText("The provided searching criteria is incorrect! Please check the selected Airports/Dates and try again...");
                    progressBar.setVisibility(View.GONE);
                    loadingTextView.setVisibility(View.GONE);
                    searchProgressBar.setProgress(100);
                    searchProgressBar.setVisibility(View.GONE);
                    imageSlider.stopAutoCycle();
                    imageSlider.setVisibility(View.GONE);
                    loadingSearchTextView.setVisibility(View.GONE);
                    return;
                } else if (response.body().getCode() > 0) {
                    progressBar.setVisibility(View.GONE);
                    loadingTextView.setVisibility(View.GONE);
                    searchProgressBar.setProgress(100);
                    searchProgressBar.setVisibility(View.GONE);
                    return;
                }
                // Only a body code of zero or below reaches this point. The page index advances
                // before the next request is built.
                FlightPricingFragment.this.pagenation++;
                AppControl.query = response.body().getQuery();
                // Agents, carriers and places are written to the database before createAdapter
                // runs, because the getCarriers task it starts reads carriers back from the
                // database.
                if (response.body().getAgents() != null)
                    DBController.getInstant().insertAgents(getActivity(), response.body().getAgents());
                if (response.body().getCarriers() != null) {
                    DBController.getInstant().insertCarriers(getActivity(), response.body().getCarriers());
                    List<String> airlines = getAirlinesCode(response.body().getCarriers());
                    if (airlines != null && airlines.size() != 0) {
                        // The service may not be bound yet or may already be unbound after onStop.
                        // In those cases ranks for this page's carriers are not requested.
                        if (mBound) {
                            mService.getAirlinesRank(airlines);
                        }
                    }
                }
                if (response.body().getPlaces() != null)
                    DBController.getInstant().insertPlaces(getActivity(), response.body().getPlaces());
                createAdapter(response.body());
                // A page with itineraries means more may follow: progress advances and the next
                // page is requested with this page's session key.
                if (response.body().getItineraries() != null && response.body().getItineraries().size() != 0) {
                    sliderLinearLayout.setVisibility(View.GONE);
                    searchProgressBar.setProgress(progressState);
                    progressState += 10;
                    resultTextView.setVisibility(View.VISIBLE);
                    resultTextView.setText(itineraries.size() + " " + "Results");
                    rightDrawerResultTextView.setText(itineraries.size() + " " + "Results");
                    try {
                        // Stored so that a rebuilt view, or a pending or 304 retry, continues the
                        // same search session.
                        FlightPricingFragment.this.sessionKey = response.body().getSessionKey();
                        MakeRequestToGetPricing(FlightPricingFragment.this.pagenation, response.body().getSessionKey());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty page ends paging. progressState goes back to 0, and the result
                    // count or the No Results state is shown.
                    isFinish = true;
                    searchProgressBar.setProgress(100);
                    progressState = 0;
                    searchProgressBar.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    loadingTextView.setVisibility(View.GONE);
                    loadingSearchTextView.setVisibility(View.GONE);
                    if (itineraries.size() == 0) {
                        resultTextView.setVisibility(View.VISIBLE);
                        sortAndFilter.setEnabled(false);
                        resultTextView.setText("No Results");
                        rightDrawerResultTextView.setText("No Results");
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        sortAndFilter.setEnabled(true);
                    }

                }
                // Runs after every page that passes the code checks, so the slider stops as soon
                // as the first page is processed.
                imageSlider.stopAutoCycle();
                imageSlider.setVisibility(View.GONE);


            }

            @Override
            public void onFailure(Call<ItinerariesResponse> call, Throwable t) {
                // A cancelled call belongs to an older view or a destroyed fragment, so it must
                // not touch the UI.
                if (call.isCanceled()) {
                    return;
                }
                // Log error here since request failed
                Log.e("onFailure", t.toString());
                progressBar.setVisibility(View.GONE);
                loadingTextView.setVisibility(View.GONE);
                searchProgressBar.setProgress(100);
                searchProgressBar.setVisibility(View.GONE);
                progressState = 0;
                imageSlider.stopAutoCycle();
                imageSlider.setVisibility(View.GONE);
                loadingSearchTextView.setVisibility(View.GONE);
                // The error text depends on whether earlier pages had loaded. If they had, their
                // count is kept on screen and sorting is enabled.
                if (itineraries.size() == 0) {
                    resultTextView.setVisibility(View.VISIBLE);
                    sortAndFilter.setEnabled(false);
                    resultTextView.setText("No Results");
                    rightDrawerResultTextView.setText("No Results");
                    recyclerView.setVisibility(View.GONE);
                } else {
                    resultTextView.setVisibility(View.VISIBLE);
                    sortAndFilter.setEnabled(true);
                    resultTextView.setText(itineraries.size() + " " + "Results");
                    rightDrawerResultTextView.setText(itineraries.size() + " " + "Results");
                }
            }
        });
    }


    /**
     * Day and short month, for example "3 Mar". Instance fields are initialised before any
     * lifecycle callback, so this is ready when initialComponent uses it.
     */
    private SimpleDateFormat simpleDateFormatDisplay = new SimpleDateFormat("d MMM");

    /**
     * Creating the recyclerAdapter
     *
     * @param itinerariesResponse the response of the current feed
     */
    private void createAdapter(ItinerariesResponse itinerariesResponse) {
        this.itinerariesResponse = itinerariesResponse;
        if (itinerariesResponse.getItineraries() != null) {
            itineraries.addAll(itinerariesResponse.getItineraries());
            Leg outBoundLeg, inBoundLeg;
            for (int i = 0; i < itineraries.size(); i++) {
                outBoundLeg = getLeg(itinerariesResponse.getLegs(), itineraries.get(i).getOutboundLegId());
                inBoundLeg = getLeg(itinerariesResponse.getLegs(), itineraries.get(i).getInboundLegId());
                if (outBoundLeg != null) {
                    outBoundLeg.setSegments(getSegment(itinerariesResponse.getSegments(), outBoundLeg.getSegmentsId()));
                    itineraries.get(i).setOutboundLeg(outBoundLeg);
                }
                if (inBoundLeg != null) {
                    inBoundLeg.setSegments(getSegment(itinerariesResponse.getSegments(), inBoundLeg.getSegmentsId()));
                    itineraries.get(i).setInboundLeg(inBoundLeg);
                }
            }
            // Carrier lookup runs on a background thread over this page's itineraries only and
            // fills the same Leg objects in place. The price sort and the stop buckets that follow
            // do not use carriers.
            new getCarriers(getActivity()).execute(itinerariesResponse.getItineraries());
            // Only the new page is bucketed, so each itinerary lands in a stop bucket once.
            filter(itinerariesResponse.getItineraries());
            // Each page with itineraries re-sorts by price, which is the filtered list when filter
            // is on, whichever sort button is checked. sortItinerariesByPrice also refreshes the
            // adapter.
            sortItinerariesByPrice();

        }
    }

    /**
     * Looks up each leg's carriers by id from the database off the main thread. Every itinerary
     * must already have an outbound leg. There is no onPostExecute, so no adapter refresh follows
     * when it finishes.
     */
    class getCarriers extends AsyncTask<List<Itinerary>, Void, Void> {
        private Context context;

        public getCarriers(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(List<Itinerary>... lists) {
            List<Itinerary> itineraries = lists[0];
            if (itineraries != null) {
                for (int i = 0; i < itineraries.size(); i++) {
                    itineraries.get(i).getOutboundLeg().setCarriers(DBController.getInstant().getCarriers(context, itineraries.get(i).getOutboundLeg().getCarriersId()));
                    if (itineraries.get(i).getInboundLeg() != null) {
                        itineraries.get(i).getInboundLeg().setCarriers(DBController.getInstant().getCarriers(context, itineraries.get(i).getInboundLeg().getCarriersId()));
                    }
                }
            }
            return null;
        }
    }

    /***
     * This function to match the legs with its leg id
     *
     * @param legs  legs
     * @param legId id
     * @return the matching leg
     */
    private Leg getLeg(List<Leg> legs, String legId) {
        Leg leg;
        for (Leg l : legs) {
            if (l.getId().equals(legId)) {
                leg = l;
                return leg;
            }
        }
        return null;
    }

    /**
     * When getting new feed of data this function to get the segments from the list that we have received
     *
     * @param allSegments list of the segments of the current feed
     * @param segmentsId  the id of the segments of the current leg
     * @return list of the segments of the current leg
     */
    private List<Segment> getSegment(List<Segment> allSegments, List<Integer> segmentsId) {
        List<Segment> segments = new ArrayList<>();
        Segment segment;
        for (int i = 0; i < segmentsId.size(); i++) {
            segment = allSegments.get(segmentsId.get(i));
            segments.add(segment);
        }
        return segments;
    }


    /**
     * One name per carrier, in the same order, with duplicates kept.
     */
    public List<String> getAirlinesName(List<Carrier> carriers) {
        List<String> airlines = new ArrayList<>();
        for (Carrier c : carriers) {
            airlines.add(c.getName());
        }
        return airlines;
    }

    /**
     * One code per carrier, in order. The callback passes these to the bound service so it can
     * fetch ranks.
     */
    public List<String> getAirlinesCode(List<Carrier> carriers) {
        List<String> airlines = new ArrayList<>();
        for (Carrier c : carriers) {
            airlines.add(c.getCode());
        }
        return airlines;
    }

    /**
     * Creating the options menu
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pricing_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * action_settings is consumed with no action. action_search triggers the activity's back
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == R.id.action_search) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("destroy");
        // Stops the request chain so no further pages are requested after the fragment is gone.
        call.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding uses BIND_AUTO_CREATE, so the service is created if it is not already running.
        Intent intent = new Intent(getActivity(), LoadDataServices.class);
        // Bound in onStart and unbound in onStop.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // mBound is cleared here as well, because unbinding does not call onServiceDisconnected.
        getActivity().unbindService(mConnection);
        mBound = false;
    }

    /**
     * Ascending by the price of the first pricing option, so each itinerary needs at least one
     * pricing option. The price type's own compareTo decides the order.
     */
    private void sortItinerariesByPrice() {
        if (filter) {
            Collections.sort(filterItineraries, new Comparator<Itinerary>() {
                @Override
                public int compare(Itinerary itinerary, Itinerary t1) {
                    return itinerary.getPricingOptions().get(0).getPrice().compareTo(t1.getPricingOptions().get(0).getPrice());
                }
            });
        } else {
            Collections.sort(itineraries, new Comparator<Itinerary>() {
                @Override
                public int compare(Itinerary itinerary, Itinerary t1) {
                    return itinerary.getPricingOptions().get(0).getPrice().compareTo(t1.getPricingOptions().get(0).getPrice());
                }
            });
        }
        // Sorting happens in place, so the current adapter shows the new order once notified.
        flightsPricingAdapter.notifyDataSetChanged();
    }

    /**
     * Total time is the outbound duration plus the inbound duration when there is one. For
     * example, a round trip of 120 + 95 = 215 comes before a one-way trip of 300. Shortest comes
     * first.
     */
    private void sortItinerariesByDuration() {
        if (filter) {
            Collections.sort(filterItineraries, new Comparator<Itinerary>() {
                @Override
                public int compare(Itinerary itinerary, Itinerary t1) {
                    Long lhfDuration = itinerary.getOutboundLeg().getDuration();
                    Long rhfDuration = t1.getOutboundLeg().getDuration();
                    if (itinerary.getInboundLeg() != null) {
                        lhfDuration = lhfDuration + itinerary.getInboundLeg().getDuration();
                    }
                    if (t1.getInboundLeg() != null) {
                        rhfDuration = rhfDuration + t1.getInboundLeg().getDuration();
                    }
                    return lhfDuration.compareTo(rhfDuration);
                }
            });
        } else {
            Collections.sort(itineraries, new Comparator<Itinerary>() {
                @Override
                public int compare(Itinerary itinerary, Itinerary t1) {
                    Long lhfDuration = itinerary.getOutboundLeg().getDuration();
                    Long rhfDuration = t1.getOutboundLeg().getDuration();
                    if (itinerary.getInboundLeg() != null) {
                        lhfDuration = lhfDuration + itinerary.getInboundLeg().getDuration();
                    }
                    if (t1.getInboundLeg() != null) {
                        rhfDuration = rhfDuration + t1.getInboundLeg().getDuration();
                    }
                    return lhfDuration.compareTo(rhfDuration);
                }
            });
        }
        flightsPricingAdapter.notifyDataSetChanged();
    }

    /**
     * Scores each itinerary by the average of its non-zero carrier ranks over both legs,
     * multiplied by 2. Ranks of 4.0, 0.0 and 3.0 give (7.0 / 2) * 2.0 = 7.0, and an itinerary with
     * no ranked carrier scores 0. Every leg's carriers must already be filled by getCarriers.
     */
    private void sortItinerariesByRank() {
        if (filter) {
            Collections.sort(filterItineraries, new Comparator<Itinerary>() {
                @Override
                public int compare(Itinerary itinerary, Itinerary t1) {
                    Double lhfRank = 0.0d;
                    Double rhfRank = 0.0d;
                    int lhfCount = 0, rhfCount = 0;
                    for (int lfh = 0; lfh < itinerary.getOutboundLeg().getCarriers().size(); lfh++) {
                        if (itinerary.getOutboundLeg().getCarriers().get(lfh).getRank() != 0.0d) {
                            lhfCount++;
                            lhfRank += itinerary.getOutboundLeg().getCarriers().get(lfh).getRank();
                        }
                    }
                    for (int rfh = 0; rfh < t1.getOutboundLeg().getCarriers().size(); rfh++) {
                        if (t1.getOutboundLeg().getCarriers().get(rfh).getRank() != 0.0d) {
                            rhfCount++;
                            rhfRank += t1.getOutboundLeg().getCarriers().get(rfh).getRank();
                        }
                    }
                    if (itinerary.getInboundLeg() != null) {
                        for (int lfh = 0; lfh < itinerary.getInboundLeg().getCarriers().size(); lfh++) {
                            if (itinerary.getInboundLeg().getCarriers().get(lfh).getRank() != 0.0d) {
                                lhfCount++;
                                lhfRank += itinerary.getInboundLeg().getCarriers().get(lfh).getRank();
                            }
                        }
                    }
                    if (t1.getInboundLeg() != null) {
                        for (int rfh = 0; rfh < t1.getInboundLeg().getCarriers().size(); rfh++) {
                            if (t1.getInboundLeg().getCarriers().get(rfh).getRank() != 0.0d) {
                                rhfCount++;
                                rhfRank += t1.getInboundLeg().getCarriers().get(rfh).getRank();
                            }
                        }
                    }
                    // Dividing only when the sum is non-zero avoids 0 / 0, which would give NaN.
                    if (rhfRank != 0.0) {
                        rhfRank = (rhfRank / rhfCount) * 2.0;
                    }
                    if (lhfRank != 0.0) {
                        lhfRank = (lhfRank / lhfCount) * 2.0;
                    }
                    return lhfRank.compareTo(rhfRank);
                }
            });
            // Reversing the ascending sort puts the highest score first. Equal scores also end up
            // in reverse order.
            Collections.reverse(filterItineraries);
        } else {
            Collections.sort(itineraries, new Comparator<Itinerary>() {
                @Override
                public int compare(Itinerary itinerary, Itinerary t1) {
                    Double lhfRank = 0.0d;
                    Double rhfRank = 0.0d;
                    int lhfCount = 0, rhfCount = 0;
                    for (int lfh = 0; lfh < itinerary.getOutboundLeg().getCarriers().size(); lfh++) {
                        if (itinerary.getOutboundLeg().getCarriers().get(lfh).getRank() != 0.0d) {
                            lhfCount++;
                            lhfRank += itinerary.getOutboundLeg().getCarriers().get(lfh).getRank();
                        }
                    }
                    for (int rfh = 0; rfh < t1.getOutboundLeg().getCarriers().size(); rfh++) {
                        if (t1.getOutboundLeg().getCarriers().get(rfh).getRank() != 0.0d) {
                            rhfCount++;
                            rhfRank += t1.getOutboundLeg().getCarriers().get(rfh).getRank();
                        }
                    }
                    if (itinerary.getInboundLeg() != null) {
                        for (int lfh = 0; lfh < itinerary.getInboundLeg().getCarriers().size(); lfh++) {
                            if (itinerary.getInboundLeg().getCarriers().get(lfh).getRank() != 0.0d) {
                                lhfCount++;
                                lhfRank += itinerary.getInboundLeg().getCarriers().get(lfh).getRank();
                            }
                        }
                    }
                    if (t1.getInboundLeg() != null) {
                        for (int rfh = 0; rfh < t1.getInboundLeg().getCarriers().size(); rfh++) {
                            if (t1.getInboundLeg().getCarriers().get(rfh).getRank() != 0.0d) {
                                rhfCount++;
                                rhfRank += t1.getInboundLeg().getCarriers().get(rfh).getRank();
                            }
                        }
                    }
                    if (rhfRank != 0.0) {
                        rhfRank = (rhfRank / rhfCount) * 2.0;
                    }
                    if (lhfRank != 0.0) {
                        lhfRank = (lhfRank / lhfCount) * 2.0;
                    }
                    return lhfRank.compareTo(rhfRank);
                }
            });
            // The unfiltered list is reversed the same way, so the highest score is at the top.
            Collections.reverse(itineraries);
        }
        flightsPricingAdapter.notifyDataSetChanged();
    }

    /**
     * Each stop filter adds its bucket to the union. onCheckedChanged removes the bucket again
     * when its box is unchecked.
     */
    private void filterItinerariesByDirectOnly() {
        filter = true;
        filterItineraries.addAll(directFilterItineraries);
    }


    private void filterItinerariesByOneStop() {
        filter = true;
        filterItineraries.addAll(oneStopFilterItineraries);
    }

    private void filterItinerariesByMoreThanOneStop() {
        filter = true;
        filterItineraries.addAll(twoStopFilterItineraries);
    }

    /**
     * Previous airline matches are taken out before rebuilding from every loaded itinerary. An
     * itinerary matches when any carrier name on either leg is one of the chosen filterAirLines.
     */
    private void filterItinerariesByAirlines() {
        // Removing by equality before clearing keeps itineraries that came from other filters in
        // filterItineraries.
        filterItineraries.removeAll(airlinesFilterItineraries);
        airlinesFilterItineraries.clear();
        filter = true;
        for (Itinerary itinerary : itineraries) {
            for (int i = 0; i < itinerary.getOutboundLeg().getCarriers().size(); i++) {
                if (filterAirLines.contains(itinerary.getOutboundLeg().getCarriers().get(i).getName())) {
                    airlinesFilterItineraries.add(itinerary);
                    break;
                }
            }
            if (itinerary.getInboundLeg() != null) {
                for (int i = 0; i < itinerary.getInboundLeg().getCarriers().size(); i++) {
                    if (filterAirLines.contains(itinerary.getInboundLeg().getCarriers().get(i).getName())) {
                        airlinesFilterItineraries.add(itinerary);
                        break;
                    }
                }
                // The HashSet removes the second copy added when both legs match, but it also
                // discards the list's order. sortFilter afterwards restores an order. This runs
                // once for each itinerary that has an inbound leg.
                Set<Itinerary> itineraries = new HashSet<>();
                itineraries.addAll(airlinesFilterItineraries);
                airlinesFilterItineraries.clear();
                airlinesFilterItineraries.addAll(itineraries);
            }

        }
        // The matches are added to the union before sorting, so sortFilter orders them within
        // filterItineraries.
        filterItineraries.addAll(airlinesFilterItineraries);
        sortFilter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the drawer holding the sort and filter controls. The button stays disabled
            // until results exist.
            case R.id.mSortAndFilter:
                drawerLayout.openDrawer(rightDrawerLayout);
                break;
            // The airline row opens the multi-choice dialog, which refuses to open while any stop
            // filter is on.
            case R.id.mAirlinesDialog:
                showDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.mSortByPriceRadioButton:
                if (b) {
                    sortItinerariesByPrice();
                }
                break;
            case R.id.mSortByDurationRadioButton:
                if (b) {
                    sortItinerariesByDuration();
                }
                break;
            case R.id.mSortByRatingRadioButton:
                if (b) {
                    sortItinerariesByRank();
                }
                break;
            case R.id.mFilterByOneStopsCheckBox:
                if (b) {
                    // While an airline filter is applied, the box is unchecked again. That
                    // setChecked(false) re-enters this method with b false.
                    if (airline) {
                        AppData.showAlertDialog(getActivity(), "", "You can only use one filter at a time, please reset Filter by Airlines to ‘All’ before using Filter by Stops…", true);
                        filterByOneStopCheckBox.setChecked(false);
                    } else {
                        oneStop = true;
                        filterItinerariesByOneStop();
                        // Sorted before the new adapter is created, so the union is shown in the
                        // current sort order.
                        sortFilter();
                        addFilterToView();
                    }
                } else {
                    // Unchecking removes that bucket's itineraries from the union. CheckNoFilter
                    // then falls back to the full list when no stop box remains on.
                    oneStop = false;
                    filterItineraries.removeAll(oneStopFilterItineraries);
                    CheckNoFilter();
                }
                break;
            case R.id.mFilterByDirectOnlyCheckBox:
                if (b) {
                    if (airline) {
                        AppData.showAlertDialog(getActivity(), "", "You can only use one filter at a time, please reset Filter by Airlines to ‘All’ before using Filter by Stops…", true);
                        filterByDirectOnlyCheckBox.setChecked(false);
                    } else {
                        directOnly = true;
                        filterItinerariesByDirectOnly();
                        sortFilter();
                        addFilterToView();
                    }
                } else {
                    directOnly = false;
                    filterItineraries.removeAll(directFilterItineraries);
                    CheckNoFilter();
                }
                break;
            case R.id.mFilterByMoreThanOneStopCheckBox:
                if (b) {
                    if (airline) {
                        AppData.showAlertDialog(getActivity(), "", "You can only use one filter at a time, please reset Filter by Airlines to ‘All’ before using Filter by Stops…", true);
                        filterByMoreThanOneStopCheckBox.setChecked(false);

                    } else {
                        twoStops = true;
                        filterItinerariesByMoreThanOneStop();
                        sortFilter();
                        addFilterToView();
                    }
                } else {
                    twoStops = false;
                    filterItineraries.removeAll(twoStopFilterItineraries);
                    CheckNoFilter();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops are counted on the leg with more of them (the outbound leg, or the inbound leg when
     * there is one and it has more). 0 stops goes to direct, 1 to one stop, and 2 or more to the
     * third bucket. The three buckets never share an itinerary.
     */
    private void filter(List<Itinerary> itineraries) {
        int stops;
        for (Itinerary itinerary : itineraries) {
            if (itinerary.getInboundLeg() != null) {
                // Uses the larger stop count of the two legs. For example, an outbound leg with 1
                // stop and an inbound leg with 2 gives 2, so the itinerary goes to the third
                // bucket.
                stops = Math.max(itinerary.getInboundLeg().getStopsId().size(), itinerary.getOutboundLeg().getStopsId().size());
                if (stops == 0) {
                    directFilterItineraries.add(itinerary);
                } else if (stops == 1) {
                    oneStopFilterItineraries.add(itinerary);
                } else {
                    twoStopFilterItineraries.add(itinerary);
                }
            } else {
                // One-way itineraries are bucketed by the outbound stop count alone.
                stops = itinerary.getOutboundLeg().getStopsId().size();
                if (stops == 0) {
                    directFilterItineraries.add(itinerary);
                } else if (stops == 1) {
                    oneStopFilterItineraries.add(itinerary);
                } else {
                    twoStopFilterItineraries.add(itinerary);
                }
            }
        }
    }

    /***
     * this function using to check if there is not more filters the result would the all results
     */
    private void CheckNoFilter() {
        // All three operands are plain booleans, so & gives the same result as &&.
        boolean noFltFilter = !directOnly & !oneStop & !twoStops;
        if (noFltFilter) {
            filter = false;
            rightDrawerResultTextView.setText(itineraries.size() + " " + "Results");
            // A new adapter over the full list replaces the filtered one, and filter is already
            // false, so row clicks and sorts use itineraries.
            flightsPricingAdapter = new FlightsPricingAdapter(getContext(), itineraries);
            if (recyclerView != null) {
                recyclerView.setAdapter(flightsPricingAdapter);
            }

        } else {
            rightDrawerResultTextView.setText(filterItineraries.size() + " " + "Results");
        }
    }

    /***
     * this function to make us sure that the data has been filtered by filter type
     */
    private void addFilterToView() {
        rightDrawerResultTextView.setText(filterItineraries.size() + " " + "Results");
        // Always binds filterItineraries. Callers set filter to true first, so row clicks and
        // sorts use the same list.
        flightsPricingAdapter = new FlightsPricingAdapter(getContext(), filterItineraries);
        recyclerView.setAdapter(flightsPricingAdapter);
    }

    /**
     * Comma-joined names from the last OK press, shown in the drawer.
     */
    private String airlinesNames;

    /***
     * this function to show the airlines list and select the airlines that you needs
     */
    private void showDialog() {
        // Airline and stop filters are exclusive, so the dialog opens only when no stop box is on.
        if (!directOnly && !oneStop && !twoStops) {
            // Names come out of a HashSet in no defined order. airlinesMap stores ticks by
            // position, so a saved tick lines up with its name only while the set of names stays
            // the same.
            List<String> airlinesName = getAirlinesNames();
            final String[] airlinesArray = airlinesName.toArray(new String[airlinesName.size()]);
            final Dialog regionDialog = new Dialog(getActivity());
            regionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            regionDialog.setContentView(R.layout.dialogue);
            final Button okBtn = (Button) regionDialog.findViewById(R.id.send_report);
            okBtn.setEnabled(false);
            Button cancelBtn = (Button) regionDialog.findViewById(R.id.cancel_report);
            final Button noneBtn = (Button) regionDialog.findViewById(R.id.none_btn);
            final Button allBtn = (Button) regionDialog.findViewById(R.id.all_btn);
            final ListView regList = (ListView) regionDialog.findViewById(R.id.CatList);
            choiceAdapter = new ArrayAdapter<>(getActivity(), R.layout.check_item, airlinesArray);
            regList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            regList.setAdapter(choiceAdapter);
            boolean state;
            for (int i = 0; i < airlinesArray.length; i++) {
                state = true;
                // While the map holds fewer entries than there are names, every position is set to
                // ticked and recorded. Once it holds at least as many, each position gets its
                // saved state back.
                if (airlinesMap.size() < airlinesArray.length) {
                    airlinesMap.put(i, state);
                } else {
                    state = airlinesMap.get(i);
                }
                regList.setItemChecked(i, state);
            }
            // Shows None while every row is ticked, and All as soon as one row is not. With no
            // names, neither button is changed.
            for (int i = 0; i < airlinesArray.length; i++) {
                if (regList.isItemChecked(i)) {
                    noneBtn.setVisibility(View.VISIBLE);
                    allBtn.setVisibility(View.INVISIBLE);
                } else if (!regList.isItemChecked(i)) {
                    noneBtn.setVisibility(View.INVISIBLE);
                    allBtn.setVisibility(View.VISIBLE);
                    break;
                }
            }
            regList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Any row tap enables OK, including after None had disabled it.
                    okBtn.setEnabled(true);
                    AppCompatCheckedTextView item = (AppCompatCheckedTextView) view;
                    // ListView updates the row's checked state before calling this listener, so
                    // isChecked gives the new state to save.
                    save(position, item.isChecked());
                    for (int i = 0; i < airlinesArray.length; i++) {
                        if (regList.isItemChecked(i)) {
                            noneBtn.setVisibility(View.VISIBLE);
                            allBtn.setVisibility(View.INVISIBLE);
                        } else if (!regList.isItemChecked(i)) {
                            noneBtn.setVisibility(View.INVISIBLE);
                            allBtn.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            });
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilds the selection from the list's checked rows. A name equal to the
                    // text "null" is kept in userSelection but left out of the filter.
                    userSelection.clear();
                    filterAirLines.clear();
                    StringBuilder sb = new StringBuilder();
                    airlinesNames = "";
                    for (int i = 0; i < regList.getCount(); i++) {
                        if (regList.isItemChecked(i)) {
                            String selectedFromList = (String) (regList.getItemAtPosition(i));
                            userSelection.add(selectedFromList);
                            sb.append(selectedFromList);
                            if (selectedFromList != null) {
                                if (!selectedFromList.equals("null")) {
                                    airlinesNames += selectedFromList + ",";
                                    filterAirLines.add(selectedFromList);
                                }
                            }
                        }
                    }
                    // A strict subset applies the filter after the trailing comma is cut, so
                    // "A,B," becomes "A,B". Ticking every name resets the choice to ALL. Ticking
                    // none leaves the filters unchanged and only closes the dialog.
                    if (!airlinesNames.isEmpty() && filterAirLines.size() != airlinesName.size()) {
                        airlinesNames = airlinesNames.substring(0, airlinesNames.length() - 1);
                        filterAirlinesNameTextView.setText(airlinesNames);
                        // Set before filtering, so the stop check boxes refuse to turn on while
                        // this filter is applied.
                        airline = true;
                        filterItinerariesByAirlines();
                        addFilterToView();
                    } else {
                        if (filterAirLines.size() == airlinesName.size()) {
                            filterAirlinesNameTextView.setText("ALL");
                            filter = false;
                            airline = false;
                            if (!airlinesFilterItineraries.isEmpty()) {
                                filterItineraries.removeAll(airlinesFilterItineraries);
                            }
                            // filter was just set to false, and since no stop box can be on here,
                            // CheckNoFilter rebinds the full list.
                            CheckNoFilter();
                        }
                    }
                    regionDialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    regionDialog.dismiss();
                }
            });
            noneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unticks and records every row. OK is disabled until a row is tapped again.
                    for (int i = 0; i < airlinesArray.length; i++) {
                        regList.setItemChecked(i, false);
                        save(i, false);
                    }
                    okBtn.setEnabled(false);
                    noneBtn.setVisibility(View.INVISIBLE);
                    allBtn.setVisibility(View.VISIBLE);
                }
            });
            allBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ticks and records every row and enables OK. Pressing OK then resets the
                    // choice to ALL.
                    for (int i = 0; i < airlinesArray.length; i++) {
                        regList.setItemChecked(i, true);
                        save(i, true);
                    }
                    okBtn.setEnabled(true);
                    noneBtn.setVisibility(View.VISIBLE);
                    allBtn.setVisibility(View.INVISIBLE);
                }
            });
            Window window = regionDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Replaces all window flags with FLAG_DIM_BEHIND, so the screen behind the centred
            // dialog is dimmed.
            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            regionDialog.setCanceledOnTouchOutside(true);
            regionDialog.show();
        } else {
            AppData.showAlertDialog(getActivity(), "", "You can only use one filter at a time, please uncheck all options in Filter by Stops before using Filter by Airlines…", true);
        }
    }

    /**
     * Tick state for each dialog row position, kept across openings of the dialog.
     */
    Map<Integer, Boolean> airlinesMap = new HashMap<Integer, Boolean>();
    /**
     * Names ticked at the last OK press, including the "null" entries the filter skips.
     */
    ArrayList<String> userSelection = new ArrayList<String>();

    private void save(int index, boolean b) {
        airlinesMap.put(index, b);
    }

    /**
     * Distinct carrier names over both legs of every loaded itinerary. The HashSet removes
     * duplicates and leaves no defined order. Each leg's carriers must already be filled by
     * getCarriers.
     */
    private List<String> getAirlinesNames() {
        List<String> airlinesName = new ArrayList<>();
        Set<String> hs = new HashSet<>();
        for (Itinerary itinerary : itineraries) {
            Leg inboundLeg = itinerary.getInboundLeg();
            Leg outboundLeg = itinerary.getOutboundLeg();
            if (inboundLeg != null) {
                for (Carrier carrier : inboundLeg.getCarriers()) {
                    airlinesName.add(carrier.getName());
                }
            }

            for (Carrier carrier : outboundLeg.getCarriers()) {
                airlinesName.add(carrier.getName());
            }
        }
        hs.addAll(airlinesName);
        airlinesName.clear();
        airlinesName.addAll(hs);
        return airlinesName;
    }

    /**
     * Applies whichever sort radio button is checked, with price checked first, then rank, then
     * duration. When none is checked, no sort runs and the adapter is not notified.
     */
    private void sortFilter() {
        if (sortByPriceRadioButton.isChecked()) {
            sortItinerariesByPrice();
        } else {
            if (sortByRankRadioButton.isChecked()) {
                sortItinerariesByRank();
            } else {
                if (sortByDurationRadioButton.isChecked()) {
                    sortItinerariesByDuration();
                }
            }

        }
    }
}
