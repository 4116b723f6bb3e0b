/*
 * Builds the flight search form, which serves one-way trips and, when the fragment argument
 * "ReturnFragment" is 1, return trips. onCreateView inflates the layout and opens the "MyProfile"
 * preferences, then initialComponent wires the views and restores the last search through
 * loadPreviousSearchDataToView. Click handlers and dialogs share fields: the two calendars, the
 * outbound date parts that bound the return picker, passenger counts, currency and cabin class.
 * The search button checks both airports, saves the search, packs a Bundle and opens
 * FlightPricingFragment. When online, GetCurrencyCode looks up a currency for the origin's code
 * off the main thread whenever an origin is picked, swapped or found on resume.
 */
package com.torrovik.flyex.bookingFlight;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.FragmentUtil;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.R;
import com.torrovik.flyex.adapter.CustomAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Serves as the click listener for the form controls and as the item-selected listener for the
 * adults spinner inside the passenger dialog, dispatching in onClick by view id.
 */
public class OneWayFlightFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    TextView currencyTextView;
    RadioGroup cabinClassRadioGroup;
    LinearLayout passInfoLayout,myLinearLayout;
    CheckBox directOnlyCheckBox;
    FloatingActionButton searchFloatingActionButton;
    ImageButton clearOrigin, clearDestination;

    /**
     * Assigned only when passengerInfoDialog builds the dialog, so onItemSelected depends on that
     * method having run first.
     */
    private Spinner adultSpinner, childrenSpinner, infantsSpinner;
    private TextView adultTextView, childrenTextView, infantsTextView;
    AutoCompleteTextView originAutoCompleteTextView, destinationAutoCompleteTextView;
    private TextView cabinClassTextView;
    private Button fromDateBtn, toDateBtn;
    /**
     * outBoundCalendar holds the flying date and inboundCalendar the return date; both are
     * formatted for the search Bundle and written by saveLastSearch.
     */
    private Calendar inboundCalendar, outBoundCalendar;
    /**
     * adults holds the adult choices 1 to 8; infants is rebuilt from it so the infant choices run
     * from 0 up to an adult count.
     */
    private Integer[] adults, infants;
    /**
     * Keys in the "MyProfile" preferences; the origin, destination and currency keys are also
     * written one at a time outside saveLastSearch.
     */
    private static final String ORIGIN_KEY = "origin_search_key";
    private static final String DESTINATION_KEY = "destination_search_key";
    private static final String FLYING_DATE_KEY = "flying_date_search_key";
    private static final String RETURN_DATE_KEY = "return_date_search_key";
    private static final String ADULTS_KEY = "adults_search_key";
    private static final String CHILDREN_KEY = "children_search_key";
    private static final String INFANTS_KEY = "infants_search_key";
    private static final String CLASS_KEY = "class_search_key";
    private static final String DIRECT_ONLY_KEY = "direct_only_search_key";
    private static final String CURRENCY_KEY = "currency_search_key";

    /**
     * The display format shows the short weekday, day and short month name in the default locale;
     * the server format gives a four-digit year, month and day joined by hyphens.
     */
    private SimpleDateFormat simpleDateFormatDisplay = new SimpleDateFormat("EEE d MMM");
    private SimpleDateFormat simpleDateFormatServer = new SimpleDateFormat("yyyy-MM-dd");
    private SharedPreferences sharedPreferences;
    private String cabinClass;
    private AlertDialog alertDialog;
    /**
     * Months here are zero-based, as Calendar.MONTH returns them. currentYear, currentMonth and
     * day hold today and are the outbound picker's minimum; year, month and daty hold the chosen
     * outbound date and are the return picker's minimum; the inbound fields are the return
     * picker's starting date.
     */
    private int year, month, day, currentYear, currentMonth, daty, inboundYear, inboundMonth, inboundDay;

    /**
     * Defaults of one adult and no children or infants; replaced by saved values on restore and by
     * the passenger dialog's Apply button.
     */
    int adultsNum = 1,childrenNum=0,infantsNum=0;
    /**
     * Set from the fragment arguments; it decides whether the return button is shown, whether
     * picking a flying date opens the return picker, and whether return dates go into the Bundle.
     */
    boolean isReturn=false;
    /**
     * Replaced by the saved value on restore, by the currency dialog and by GetCurrencyCode
     * results.
     */
    String currency="GBP";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container does not supply layout parameters for the
        // root view.
        View view = inflater.inflate(R.layout.one_way_flight_search_fragment_layout, null, false);
        // Opened before initialComponent because the restore steps inside it read these
        // preferences.
        sharedPreferences = getActivity().getSharedPreferences("MyProfile", Context.MODE_PRIVATE);
        initialComponent(view);
        return view;
    }

    /**
     * Order matters here: the calendars are created before the restore, today's parts are read
     * before it so the outbound minimum stays today, and the picker fields are read after it so
     * they start at the restored dates.
     */
    private void initialComponent(View view) {

        //initializing toolbar
        setHasOptionsMenu(true);
        // The toolbar belongs to the hosting activity, so it is found through getActivity(); the
        // title is set and its second text line hidden.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        TextView mTopTxt = (TextView) toolbar.findViewById(R.id.mTopTxt);
        mTopTxt.setText("Book");
        mTopTxt.setGravity(Gravity.CENTER_HORIZONTAL);
        toolbar.findViewById(R.id.mbottomTxt).setVisibility(View.GONE);

        clearOrigin = (ImageButton) view.findViewById(R.id.mClearOriginTextBtn);
        clearDestination = (ImageButton) view.findViewById(R.id.mClearDestinationTextBtn);
        clearOrigin.setOnClickListener(this);
        clearDestination.setOnClickListener(this);

        //initializing flight data
        passInfoLayout = (LinearLayout) view.findViewById(R.id.mPassengerInfoLayout);
        adultTextView = (TextView) view.findViewById(R.id.mAdultsTextView);
        childrenTextView = (TextView) view.findViewById(R.id.mChildrenTextView);
        infantsTextView = (TextView) view.findViewById(R.id.mInfantsTextView);
        fromDateBtn = (Button) view.findViewById(R.id.mDateFromButton);
        toDateBtn = (Button) view.findViewById(R.id.mDateToButton);
        searchFloatingActionButton = (FloatingActionButton) view.findViewById(R.id.mSearchFAB);
        originAutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.mOriginAutoCompleteTextView);
        destinationAutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.mDestinationAutoCompleteTextView);
        currencyTextView = (TextView) view.findViewById(R.id.mCurrencyTextView);
        cabinClassTextView = (TextView) view.findViewById(R.id.cabinClassTextView);
        cabinClassRadioGroup = (RadioGroup) view.findViewById(R.id.mCabinClassRadioGroup);
        directOnlyCheckBox = (CheckBox) view.findViewById(R.id.mDirectCheckBox);


        searchFloatingActionButton.setOnClickListener(this);
        fromDateBtn.setOnClickListener(this);
        passInfoLayout.setOnClickListener(this);
        currencyTextView.setOnClickListener(this);
        cabinClassTextView.setOnClickListener(this);

        // One adapter fed from the flight_ticket array serves both fields; getCode later pulls the
        // airport code out of the parentheses in the chosen text.
        CustomAdapter airlineAdapter = new CustomAdapter(getActivity(), R.id.tv_name, getResources().getStringArray(R.array.flight_ticket));
        originAutoCompleteTextView.setAdapter(airlineAdapter);
        destinationAutoCompleteTextView.setAdapter(airlineAdapter);

        // Shows the last saved origin and destination, or an empty field when none was saved.
        originAutoCompleteTextView.setText(getLastSearch(ORIGIN_KEY));
        destinationAutoCompleteTextView.setText(getLastSearch(DESTINATION_KEY));
        originAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // For a choice such as "City (ABC)", getCode passes "ABC" to the currency lookup,
                // which only starts when a connection is reported.
                String location = (String) parent.getItemAtPosition(position);
                if (AppData.isConnectingToInternet(getActivity()))
                    new GetCurrencyCode().execute(getCode(location));

                // Saved at once, so the choice survives even if no search is run.
                saveSearch(ORIGIN_KEY, location);
                // Makes the field non-focusable after a pick; the clear button and onResume turn
                // touch focus back on when the field is empty.
                originAutoCompleteTextView.setFocusable(false);
            }
        });

        // A destination pick is only saved; the currency follows the origin alone.
        destinationAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String location = (String) parent.getItemAtPosition(position);
                saveSearch(DESTINATION_KEY, location);

                destinationAutoCompleteTextView.setFocusable(false);
            }
        });
        // Both calendars start at the current moment.
        outBoundCalendar = Calendar.getInstance();
        inboundCalendar = Calendar.getInstance();
        //return date defaults to five days after today
        inboundCalendar.add(Calendar.DATE, 5);
        // Captured before the restore, so the outbound picker's minimum is today even when a saved
        // flying date is loaded.
        currentYear = outBoundCalendar.get(Calendar.YEAR);
        currentMonth = outBoundCalendar.get(Calendar.MONTH);
        day = outBoundCalendar.get(Calendar.DAY_OF_MONTH);

        // May overwrite both calendars, the currency, the cabin class, the passenger counts and
        // the direct-only box with saved values.
        loadPreviousSearchDataToView();

        // Read after the restore, so both pickers open on the restored dates.
        year = outBoundCalendar.get(Calendar.YEAR);
        inboundYear = inboundCalendar.get(Calendar.YEAR);
        inboundMonth = inboundCalendar.get(Calendar.MONTH);
        inboundDay = inboundCalendar.get(Calendar.DAY_OF_MONTH);

        month = outBoundCalendar.get(Calendar.MONTH);
        daty = outBoundCalendar.get(Calendar.DAY_OF_MONTH);

        // DateFormat.format accepts a Number and treats it as milliseconds, so the boxed time
        // formats as a date.
        fromDateBtn.setText(simpleDateFormatDisplay.format(Long.valueOf(outBoundCalendar.getTimeInMillis())));
        //if is Return
        if (getArguments().getInt("ReturnFragment") == 1) {
            isReturn=true;
            toDateBtn.setVisibility(View.VISIBLE);
            toDateBtn.setText(simpleDateFormatDisplay.format(Long.valueOf(inboundCalendar.getTimeInMillis())));
            // Only in return mode does the return button get a listener.
            toDateBtn.setOnClickListener(this);

        } else {
            isReturn=false;
            toDateBtn.setVisibility(View.GONE);

        }

        myLinearLayout = (LinearLayout) view.findViewById(R.id.myLinearLayout);

        ImageButton mSwapButton = (ImageButton) view.findViewById(R.id.button_swap);
        mSwapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                swapOriginAndDestinationFields();
            }
        });

    }

    /**
     * Exchanges the two texts; only when the new origin is not empty does it start a currency
     * lookup and save both fields. E.g. origin "City (ABC)" with an empty destination leaves the
     * origin empty after the swap, so nothing is saved or looked up.
     */
    private void swapOriginAndDestinationFields() {
        String tempString = "";
        tempString = originAutoCompleteTextView.getText().toString();
        originAutoCompleteTextView.setText(destinationAutoCompleteTextView.getText().toString());
        destinationAutoCompleteTextView.setText(tempString);

        String origin = originAutoCompleteTextView.getText().toString();
        if (!origin.equals("")) {

            if (AppData.isConnectingToInternet(getActivity()))
                new GetCurrencyCode().execute(getCode(origin));

            saveSearch(ORIGIN_KEY, origin);
            saveSearch(DESTINATION_KEY, destinationAutoCompleteTextView.getText().toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (originAutoCompleteTextView.getText().toString().equals("")) {
            originAutoCompleteTextView.requestFocus();
            originAutoCompleteTextView.setFocusableInTouchMode(true);

        } else {
            if (AppData.isConnectingToInternet(getActivity()))
                new GetCurrencyCode().execute(getCode(originAutoCompleteTextView.getText().toString()));
        }

        if (destinationAutoCompleteTextView.getText().toString().equals("")) {
            destinationAutoCompleteTextView.requestFocus();
            destinationAutoCompleteTextView.setFocusableInTouchMode(true);

        }
    }


    @Override
    public void onClick(View view) {
        DatePickerDialog datePickerDialog;
        // DatePickerDialog is declared once for the outbound picker case.
        switch (view.getId()) {

            case R.id.mPassengerInfoLayout:
                passengerInfoDialog();
                break;

            // Clearing also turns touch focus back on, which the pick listener turned off.
            case R.id.mClearOriginTextBtn:
                originAutoCompleteTextView.setText("");
                originAutoCompleteTextView.requestFocus();
                originAutoCompleteTextView.setFocusableInTouchMode(true);
                break;
            case R.id.mClearDestinationTextBtn:
                destinationAutoCompleteTextView.setText("");
                destinationAutoCompleteTextView.requestFocus();
                destinationAutoCompleteTextView.setFocusableInTouchMode(true);
                break;


            case R.id.mDateFromButton:

                // Opens on year, month and daty, the current outbound date.
                datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Copies the pick into year, month and daty, which become the return
                        // picker's lower bound.
                        outBoundCalendar.set(year, monthOfYear, dayOfMonth);
                        fromDateBtn.setText(simpleDateFormatDisplay.format(outBoundCalendar.getTime()));
                        OneWayFlightFragment.this.year = year;
                        OneWayFlightFragment.this.month = monthOfYear;
                        OneWayFlightFragment.this.daty = dayOfMonth;
                        // In return mode the return date is reset to five days after the new
                        // flying date and the return picker opens at once. Calendar is lenient by
                        // default, so day 28 of a 30-day month plus 5 gives day 33, which rolls to
                        // the 3rd of the next month.
                        if (isReturn) {
                            toDateBtn.setEnabled(true);

                            System.out.println("d " + outBoundCalendar.get(Calendar.DAY_OF_MONTH));
                            inboundCalendar.setTimeInMillis(outBoundCalendar.getTimeInMillis());
                            inboundCalendar.set(Calendar.DAY_OF_MONTH, outBoundCalendar.get(Calendar.DAY_OF_MONTH) + 5);

                            System.out.println("d i " + inboundCalendar.get(Calendar.DAY_OF_MONTH));
                            toDateBtn.setText(simpleDateFormatDisplay.format(inboundCalendar.getTime()));
                            // The inbound fields are refreshed so the return picker opens on the
                            // new default date.
                            inboundYear = inboundCalendar.get(Calendar.YEAR);
                            // MONTH and DAY_OF_MONTH are static constants, so reading them through
                            // the instance is the same as through Calendar.
                            inboundMonth = inboundCalendar.get(inboundCalendar.MONTH);
                            inboundDay = inboundCalendar.get(inboundCalendar.DAY_OF_MONTH);
                            inboundDateDialog();

                        }
                    }
                }, year, month, daty) {
                    // Forces any date before today back to today, checking year, then month within
                    // the same year, then day within the same month. E.g. with today as day 10 of
                    // month 5, scrolling to day 7 of month 5 in the same year resets the picker to
                    // day 10.
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        if (year < currentYear) {
                            view.updateDate(currentYear, currentMonth, day);
                        }

                        if (monthOfYear < currentMonth && year == currentYear) {
                            view.updateDate(currentYear, currentMonth, day);
                        }

                        if (dayOfMonth < day && year == currentYear && monthOfYear == currentMonth) {
                            view.updateDate(currentYear, currentMonth, day);
                        }

                    }

                    // The dialog may retitle itself with the date as it changes; this override
                    // keeps the fixed title.
                    @Override
                    public void setTitle(CharSequence title) {
                        super.setTitle("Flying Date");
                    }
                };

                datePickerDialog.setTitle("Flying Date");
                datePickerDialog.show();

                break;

            case R.id.mDateToButton:
                inboundDateDialog();
                break;

            case R.id.mCurrencyTextView:
                // Currency entries carry their code in parentheses, which currencyDialog pulls out
                // with getCode.
                List<String> currencies = Arrays.asList(getActivity().getResources().getStringArray(R.array.country_currency_code));
                currencyDialog(currencies);
                break;

            case R.id.cabinClassTextView:
                List<String> cabinClasses = Arrays.asList(getActivity().getResources().getStringArray(R.array.cabin_class));
                cabinClassDialog(cabinClasses);
                break;
            case R.id.mSearchFAB:

                // Both dates are formatted before the checks; the return date is only used in
                // return mode.
                String outboundDate = simpleDateFormatServer.format(Long.valueOf(outBoundCalendar.getTimeInMillis()));
                String inboundDate = simpleDateFormatServer.format(Long.valueOf(inboundCalendar.getTimeInMillis()));
                Long outboundDateLong = outBoundCalendar.getTimeInMillis();
                Long inboundDateLong = inboundCalendar.getTimeInMillis();
                // getCode returns null for text with no parenthesised part.
                String destinationPlace = getCode(destinationAutoCompleteTextView.getText().toString());
                String originPlace = getCode(originAutoCompleteTextView.getText().toString());


                // Checked in order: both airports empty, then origin, then destination; trim makes
                // text of spaces count as empty, and break leaves the switch without searching.
                if (destinationAutoCompleteTextView.getText().toString().trim().isEmpty() && originAutoCompleteTextView.getText().toString().trim().isEmpty()) {
                    AppData.showAlertDialog(getActivity(), "Missing Field(s)", "Can't search! Please specify Departure/Arrival airports...", true);
                    break;
                } else if (originAutoCompleteTextView.getText().toString().trim().isEmpty()) {
                    AppData.showAlertDialog(getActivity(), "Missing Field(s)", "Can't search! Please specify Departure airport...", true);
                    break;
                } else if (destinationAutoCompleteTextView.getText().toString().trim().isEmpty()) {

                    AppData.showAlertDialog(getActivity(), "Missing Field(s)", "Can't search! Please specify Arrival airport...", true);
                    break;

                }

                // Spaces are removed from the shown class, e.g. "Premium Economy" becomes
                // "PremiumEconomy", the form loadPreviousSearchDataToView matches on restore.
                cabinClass=cabinClassTextView.getText().toString();
                cabinClass=cabinClass.replaceAll("\\s","");
                System.out.println("cabin class : " + cabinClass);
                // Saved before the connectivity check, so the search is kept even when offline.
                saveLastSearch();
                if (AppData.isConnectingToInternet(getActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("destinationplace", destinationPlace);
                    bundle.putString("originplace", originPlace);
                    bundle.putString("outbounddate", outboundDate);

                    // Return dates go in only for return trips; "stops" is set to 0 only when
                    // direct-only is checked and left out otherwise.
                    if (isReturn) {
                        bundle.putLong("inbounddate_long",inboundDateLong);
                        bundle.putString("inbounddate", inboundDate);
                    }
                    if (directOnlyCheckBox.isChecked()) bundle.putInt("stops", 0);

                    bundle.putString("cabinclass", cabinClass);
                    bundle.putString("currency", currency);
                    bundle.putInt("adults", adultsNum);
                    bundle.putInt("children", childrenNum);
                    bundle.putInt("infants", infantsNum);
                    bundle.putLong("outbounddate_long",outboundDateLong);

                    // Dates are passed both formatted and as milliseconds.
                    FragmentUtil.gotoFragment((AppCompatActivity) getActivity(), bundle, new FlightPricingFragment(), "FlightPricingFragment");
                    // Hides the static tab layout of BookFlightActivity while the pricing screen
                    // shows.
                    BookFlightActivity.tabLayout.setVisibility(View.GONE);

                } else {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the text inside the first pair of parentheses with at least one character: "City
     * (ABC)" gives "ABC", while "City" or "City ()" gives null.
     */
    String getCode(String location) {
        Pattern codePattern = Pattern.compile("\\(([^)]+)\\)");
        Matcher m = codePattern.matcher(location);
        return m.find() ? m.group(1) : null;
    }


    /**
     * Opens on the inbound fields and allows no date before the chosen flying date held in year,
     * month and daty; a pick updates inboundCalendar and the return button.
     */
    private void inboundDateDialog() {
        DatePickerDialog inboundDatePickerDialog;
        inboundDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                inboundCalendar.set(year, monthOfYear, dayOfMonth);
                toDateBtn.setText(simpleDateFormatDisplay.format(inboundCalendar.getTime()));

            }
        }, inboundYear, inboundMonth, inboundDay) {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Same clamp as the outbound picker, measured from the flying date: with flying
                // day 12 of month 3, scrolling to day 9 of month 3 in the same year resets to day
                // 12.
                if (year < OneWayFlightFragment.this.year) {
                    view.updateDate(OneWayFlightFragment.this.year, OneWayFlightFragment.this.month, OneWayFlightFragment.this.daty);
                }

                if (monthOfYear < OneWayFlightFragment.this.month && year == OneWayFlightFragment.this.year) {
                    view.updateDate(OneWayFlightFragment.this.year, OneWayFlightFragment.this.month, OneWayFlightFragment.this.daty);

                }

                if (dayOfMonth < OneWayFlightFragment.this.daty && year == OneWayFlightFragment.this.year && monthOfYear == OneWayFlightFragment.this.month) {
                    view.updateDate(OneWayFlightFragment.this.year, OneWayFlightFragment.this.month, OneWayFlightFragment.this.daty);

                }

            }

            // Keeps the fixed title when the dialog retitles itself.
            @Override
            public void setTitle(CharSequence title) {
                super.setTitle("Return Date");
            }
        };

        inboundDatePickerDialog.setTitle("Return Date");
        inboundDatePickerDialog.show();
    }

    /**
     * Shows the codes with the first item checked; a tap sets the field and the label to the code
     * in parentheses and sets the app-wide currency through AppData. The preferences get this
     * value only when saveLastSearch runs.
     */
    private void currencyDialog(final List<String> codes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select currency");

        builder.setSingleChoiceItems(codes.toArray(new CharSequence[codes.size()]), 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                currency = getCode(codes.get(item));
                currencyTextView.setText(getCode(codes.get(item)));
                AppData.setCurrentCurrency(getActivity(), currency);
                dialog.dismiss();
            }
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only changes the label; the search reads the class from this label.
     */
    private void cabinClassDialog(final List<String> codes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select cabin class");

        builder.setSingleChoiceItems(codes.toArray(new CharSequence[codes.size()]), 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

                cabinClassTextView.setText(codes.get(item));
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Called for the adults spinner with i as its position, where adults[i] is i + 1 adults.
     * Copying adults[i] + 1 values and setting the last to 0 gives, after sorting, 0 up to the
     * adult count. E.g. i = 2 copies [1,2,3,4], sets index 3 to 0 and sorts to [0,1,2,3]. The
     * infant count read first is kept when it is not above the adult count and lowered to that
     * count otherwise; each position equals its value.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
//get spinners values
        int infantsNum = (Integer) infantsSpinner.getSelectedItem();

        //setting the infants spinner values according to selected adults spinner values
        infants = Arrays.copyOf(adults, adults[i] + 1);
        infants[adults[i]] = 0;
        Arrays.sort(infants);
        // A new adapter holding the rebuilt list replaces the infants spinner's list.
        ArrayAdapter<Integer> infantsDataAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, infants);
        infantsDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        infantsSpinner.setAdapter(infantsDataAdapter);

        if (infantsNum > (Integer) adultSpinner.getSelectedItem()) {
            infantsSpinner.setSelection((Integer) adultSpinner.getSelectedItem());
        } else infantsSpinner.setSelection(infantsNum);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    //save search data to shared preferences before moving on to the pricing screen
    private boolean saveLastSearch() {

        return sharedPreferences.edit().putString(ORIGIN_KEY, originAutoCompleteTextView.getText().toString())
                .putString(DESTINATION_KEY, destinationAutoCompleteTextView.getText().toString())
                .putLong(FLYING_DATE_KEY, outBoundCalendar.getTimeInMillis())
                .putLong(RETURN_DATE_KEY, inboundCalendar.getTimeInMillis())
                .putInt(ADULTS_KEY, adultsNum)
                .putInt(CHILDREN_KEY, childrenNum)
                .putInt(INFANTS_KEY, infantsNum)
                .putString(CLASS_KEY, cabinClass)
                .putString(CURRENCY_KEY, currency)
                .putBoolean(DIRECT_ONLY_KEY, directOnlyCheckBox.isChecked()).commit();
    }

    //get the last saved origin or destination
    private String getLastSearch(String key) {
        // Returns an empty string when nothing was saved under the key.
        return sharedPreferences.getString(key, "");
    }

    /**
     * Writes one key right away, used for picks, swaps and currency results.
     */
    private boolean saveSearch(String key, String place) {
        return sharedPreferences.edit().putString(key, place).commit();
    }

    //load saved search data from SharedPref and display it in this fragment's views
    private void loadPreviousSearchDataToView() {

        long flyingDate = sharedPreferences.getLong(FLYING_DATE_KEY, 0);
        long returningDate = sharedPreferences.getLong(RETURN_DATE_KEY, 0);
        String cClass = sharedPreferences.getString(CLASS_KEY, "Economy");
        currency = sharedPreferences.getString(CURRENCY_KEY, "GBP");

        currencyTextView.setText(currency);
        if (flyingDate != 0) outBoundCalendar.setTimeInMillis(flyingDate);
        if (returningDate != 0) inboundCalendar.setTimeInMillis(returningDate);

        switch (cClass) {
            case "Economy":
                cabinClassRadioGroup.check(R.id.mEconomyRadioButton);
                cabinClassTextView.setText("Economy");
                break;
            case "PremiumEconomy":
                cabinClassRadioGroup.check(R.id.mPremiumEconomyRadioButton);
                cabinClassTextView.setText("Premium Economy");
                break;
            case "Business":
                cabinClassRadioGroup.check(R.id.mBusinessRadioButton);
                cabinClassTextView.setText("Business");
                break;

            case "First":
                cabinClassRadioGroup.check(R.id.mFirstRadioButton);
                cabinClassTextView.setText("First");
                break;
        }

        adultsNum = sharedPreferences.getInt(ADULTS_KEY, 1);
        childrenNum = sharedPreferences.getInt(CHILDREN_KEY, 0);
        infantsNum = sharedPreferences.getInt(INFANTS_KEY, 0);
        adultTextView.setText(adultsNum + "");
        childrenTextView.setText(childrenNum + "");
        infantsTextView.setText(infantsNum + "");

        directOnlyCheckBox.setChecked(sharedPreferences.getBoolean(DIRECT_ONLY_KEY, false));

    }

    /**
     * Builds a new dialog on each open. The adults spinner starts at position adultsNum - 1
     * because its values begin at 1; children and infants start at their counts because their
     * values begin at 0. Apply copies the chosen counts to the labels and fields, while Cancel
     * leaves them unchanged.
     */
    private void passengerInfoDialog() {
        //Adults spinner values
        adults = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8};

        //Children spinner values
        Integer[] children = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8};

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.passenger_info_dialog_layout, null);
        alertDialogBuilder.setView(dialogView);

        // Listener set before any selection so onItemSelected can rebuild the infant choices.
        adultSpinner = (Spinner) dialogView.findViewById(R.id.mAdultsSpinner);
        //setting on item listener for Adult
        adultSpinner.setOnItemSelectedListener(this);
        childrenSpinner = (Spinner) dialogView.findViewById(R.id.mChildrenSpinner);
        infantsSpinner = (Spinner) dialogView.findViewById(R.id.mInfantsSpinner);


        //Adult spinner
        ArrayAdapter<Integer> adultDataAdapter;
        adultDataAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, adults);
        adultDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adultSpinner.setAdapter(adultDataAdapter);
        adultSpinner.setSelection(adultsNum - 1);

        //Children spinner
        ArrayAdapter<Integer> childrenDataAdapter;
        childrenDataAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, children);
        childrenDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        childrenSpinner.setAdapter(childrenDataAdapter);
        childrenSpinner.setSelection(childrenNum);
        //Infants spinner
        ArrayAdapter<Integer> infantsDataAdapter;
        // Copies all eight adult values into nine slots, puts 0 in the last slot and sorts, giving
        // 0 to 8.
        infants = Arrays.copyOf(adults, adults.length + 1);
        infants[adults.length] = 0;
        Arrays.sort(infants);
        infantsDataAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, infants);
        infantsDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        infantsSpinner.setAdapter(infantsDataAdapter);
        infantsSpinner.setSelection(infantsNum);

        alertDialogBuilder.setTitle("Passenger(s) Information");
        alertDialogBuilder.setPositiveButton("Apply", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // The counts are read back from the spinner items' text.
                adultTextView.setText(adultSpinner.getSelectedItem().toString());
                childrenTextView.setText(childrenSpinner.getSelectedItem().toString());
                infantsTextView.setText(infantsSpinner.getSelectedItem().toString());
                adultsNum = Integer.parseInt(adultSpinner.getSelectedItem().toString());
                childrenNum = Integer.parseInt(childrenSpinner.getSelectedItem().toString());
                infantsNum = Integer.parseInt(infantsSpinner.getSelectedItem().toString());
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // The created dialog is kept in a field.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    //fetches the currency code for the given location code, falling back to GBP on failure
    public class GetCurrencyCode extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... code) {

            String currencyCode = "GBP";
            try {
                // code[0] is the first argument given to execute.
                currencyCode = WebServices.getInstance().getCountry(code[0]);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return currencyCode;
        }

        @Override
        protected void onPostExecute(String code) {
            super.onPostExecute(code);

            currency = code;
            currencyTextView.setText(code);

            saveSearch(CURRENCY_KEY, currency);

            // getActivity() returns null once the fragment is detached, so the app-wide currency
            // is only set while attached.
            if (getActivity() != null) {
                AppData.setCurrentCurrency(getActivity(), currency);
            }

        }
    }


}
