/*
 * Shows the user's tracked flights in two expandable lists: upcoming flights (not finished) and
 * landed flights (finished), both read from the local database through DBController. On creation
 * it first marks unfinished flights as finished when they have an actual arrival or are 24 hours
 * past their scheduled arrival, then reloads both lists. Adding a flight runs in a fixed order:
 * onClickNewFlight builds and validates a dialog, the flight is inserted locally, then
 * UpdateCurrentFlight sends it to the server and keeps, updates or deletes that local row by its
 * id. A swipe refresh runs getAllFlight, which stores the server's flights locally and rebuilds
 * both lists. The dialog, progressDialog, popupMenu and classes fields are shared between the
 * dialog code and these tasks.
 */
package com.torrovik.flyex.flightAfter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.Home;
import com.torrovik.flyex.R;
import com.torrovik.flyex.adapter.CustomAdapter;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * The back and add buttons both use this activity as their click listener and are routed through
 * onClick.
 */
public class MyFlights extends AppCompatActivity implements View.OnClickListener {

    private TextView title;
    private ImageButton back;
    private ImageButton addNewFlight;
    ExpandableListView expandableListView;
    ExpandableListView expandableListViewLandedFlights;
    private SwipeRefreshLayout swipeContainer;
    List<FlightAfter> nextFlightAfters;
    /**
     * Set by updatePreviousFlightList to the same sorted list its adapter shows, so the landed
     * list's click handler can index it by group position.
     */
    List<FlightAfter> previousFlightAfters;
    ProgressDialog progressDialog;

    /**
     * Each update call replaces this adapter with a new one built over a fresh list.
     */
    private ExpanedableAdaptorFlight expanedableAdaptorFlight;
    private ExpanedableAdaptorFlight expanedableAdaptorPreviousFlight;

    private String[] classes;
    private PopupMenu popupMenu;
    /**
     * The add-flight dialog; UpdateCurrentFlight dismisses it on success or status 5, and
     * otherwise leaves it open so the user can edit and try again.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addflightafter);
        AppData.changeBackground(this, findViewById(R.id.myflightsbg));
        title = (TextView) findViewById(R.id.mTitle);
        title.setText("My Flights");

        back = (ImageButton) findViewById(R.id.mBackBtn);
        back.setOnClickListener(this);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListViewMyFlights);
        // The empty view appears whenever the list's adapter has no groups, and also when no
        // adapter has been set.
        expandableListView.setEmptyView(findViewById(android.R.id.empty));
        expandableListViewLandedFlights = (ExpandableListView) findViewById(R.id.expandableListViewMyFlightsLanded);
        expandableListViewLandedFlights.setEmptyView(findViewById(R.id.empty2));
        addNewFlight = (ImageButton) findViewById(R.id.mAddFlightBtn);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new task runs on each swipe; its onPostExecute stops the spinner.
                new getAllFlight().execute();
            }
        });
        addNewFlight.setOnClickListener(this);

        // Both indicator bounds are set to 100000, which places the group indicator far outside
        // any visible row.
        expandableListView.setIndicatorBounds(100000, 100000);
        expandableListViewLandedFlights.setIndicatorBounds(100000, 100000);
        // getting all not finished flightAfter

        nextFlightAfters = DBController.getInstant().getNotFinishedFlightAfter(getApplicationContext());
        // On a null or empty result no adapter is set on the upcoming list here, so only its empty
        // view shows.
        if (nextFlightAfters != null && !nextFlightAfters.isEmpty()) {
            for (FlightAfter flightAfter : nextFlightAfters) {
                // flight is finished
                if (flightAfter.getActualArrival() != 0 && flightAfter.getActualArrival() != -1) {
                    flightAfter.setFinished(true);
                    DBController.getInstant().updateFlightAfter(this, flightAfter);
                }

                // 24 hours is 86,400,000 ms.
                long MAX_DURATION = TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
                // Appending "000" to the value's decimal text multiplies seconds by 1000, e.g.
                // 1700000000 becomes 1700000000000 ms; parseLong throws NumberFormatException if
                // the text is not a plain integer.
                long correctScheduleTime = Long.parseLong(flightAfter.getScheduledArrival() + "000");
                long duration = System.currentTimeMillis() - correctScheduleTime;

                System.out.println(flightAfter.getDestination() + " schedule arrival is : " + correctScheduleTime);
                System.out.println("Duration : " + duration);
                //flight is 24 hours passed from its scheduled time
                if (duration >= MAX_DURATION && !flightAfter.isFuture()) {
                    flightAfter.setFinished(true);
                    DBController.getInstant().updateFlightAfter(this, flightAfter);
                }

            }

            // re-getting all not finished flightAfter

            nextFlightAfters = DBController.getInstant().getNotFinishedFlightAfter(getApplicationContext());
            updateFlightList(nextFlightAfters);

        }

        // The landed list is built whether or not any upcoming flights existed.
        previousFlightAfters = DBController.getInstant().getFinishedFlightAfter(getApplicationContext());
        updatePreviousFlightList(previousFlightAfters);


        // on item click
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                Intent intent = new Intent(MyFlights.this, CurrentFlightDetails.class);
                // The flight comes from the adapter, whose list a delete or refresh replaces.
                FlightAfter flightAfter = (FlightAfter) parent.getExpandableListAdapter().getGroup(groupPosition);
                intent.putExtra("flight_id", flightAfter.getId());
                intent.putExtra("flight_after", flightAfter);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                // This activity closes after opening the details screen; returning false reports
                // the click as not consumed.
                finish();

                return false;
            }
        });

        // on item click
        expandableListViewLandedFlights.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                Intent intent = new Intent(MyFlights.this, CurrentFlightDetails.class);
                // This relies on previousFlightAfters matching the adapter's order, which
                // updatePreviousFlightList keeps by storing the same sorted list.
                intent.putExtra("flight_id", previousFlightAfters.get(groupPosition).getId());
                intent.putExtra("flight_after", previousFlightAfters.get(groupPosition));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                finish();

                return false;
            }
        });


        boolean isRateSelected = getIntent().getBooleanExtra("isRateSelected", false);

        // This extra only shows a prompt; the user then picks or adds a flight as usual.
        if (isRateSelected) {
            AppData.showAlertDialog(this, "Rate Flight",
                    "Please Add/Select flight that you wish to rate\u2026", true);
        }


        // In the check-in flow, pressing OK opens the add dialog with airlineCode (not the name)
        // passed in, which prefills and locks the airline field.
        if (getIntent().getStringExtra("airlineName") != null) {
            String airlineName = getIntent().getStringExtra("airlineName");
            final String airlineCode = getIntent().getStringExtra("airlineCode");

            AppData.showAlertDialog(this, "Check-In", "Please Add/Select " + airlineName + " flight that you need to check-in", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onClickNewFlight(airlineCode);
                }
            });
        }

    }

    /**
     * Multiplies the argument by the display density and rounds half up, e.g. 10 at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * A null list leaves the current adapter in place; nextFlightAfters is not updated here, so
     * the upcoming list's click handler reads flights from the adapter instead.
     */
    public void updateFlightList(List<FlightAfter> flightAfters) {

        if (flightAfters != null) {
            System.out.println("flightAfters.size() " + flightAfters.size());
            // The return value is not used; the adapter is built over the same list object that
            // sortFlightAfter was given.
            AppData.sortFlightAfter(flightAfters);
            expanedableAdaptorFlight = new ExpanedableAdaptorFlight(this, flightAfters, expandableListView);
            expandableListView.setAdapter(expanedableAdaptorFlight);
            expandableListView.setGroupIndicator(null);
        }

    }


    public void updatePreviousFlightList(List<FlightAfter> flightAfters) {

        if (flightAfters != null) {
            AppData.sortFlightAfter(flightAfters);
            previousFlightAfters = flightAfters;
            expanedableAdaptorPreviousFlight = new ExpanedableAdaptorFlight(this, flightAfters, expandableListViewLandedFlights);
            expandableListViewLandedFlights.setAdapter(expanedableAdaptorPreviousFlight);
            expandableListViewLandedFlights.setGroupIndicator(null);
        }

    }

    /**
     * Re-reads unfinished flights from the database and rebuilds the upcoming list from them.
     */
    public void updateFlightList() {
        List<FlightAfter> flightAfters = DBController.getInstant().getNotFinishedFlightAfter(this);
        if (flightAfters != null) {

            AppData.sortFlightAfter(flightAfters);
            updateFlightList(flightAfters);

        }

    }

    @SuppressWarnings("deprecation")
    public void onClickNewFlight(final String airlineName) {

        // The limit applies only when more than 10 unfinished flights are stored, so the dialog
        // still opens at exactly 10; the server's status -1 reports its own limit.
        if (DBController.getInstant().getNotFinishedFlightAfterCount(getApplicationContext()) > 10) {
            Toast.makeText(getApplicationContext(), "at most you can only added 10 flight", Toast.LENGTH_LONG).show();
        } else {
            dialog = new Dialog(this);
            // The dialog can then close only through its cancel button or through
            // UpdateCurrentFlight.
            dialog.setCancelable(false);// for disable back button

            // One calendar is shared by the date picker and the create button: it starts at now
            // with seconds zeroed, the picker changes its date, and create sets the time.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.SECOND, 0);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int daty = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.get(Calendar.HOUR);
            calendar.get(Calendar.MINUTE);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.addflightcurrentdialog);
            final EditText editTextFlightNo = (EditText) dialog.findViewById(R.id.editTextCurrrentFlightNo);
            final AutoCompleteTextView editTextAirline = (AutoCompleteTextView) dialog
                    .findViewById(R.id.editTextCurrrentAirline);
            // A non-empty argument prefills the airline field and disables it, which is how the
            // check-in flow locks the airline.
            if (!airlineName.equals("")) {
                editTextAirline.setText(airlineName);
                editTextAirline.setEnabled(false);
            }
            final EditText editTextSeatNo = (EditText) dialog.findViewById(R.id.editTextCurrentSeatNo);
            final EditText editTextClass = (EditText) dialog.findViewById(R.id.editTextClass);
            final EditText buttonDatePicker = (EditText) dialog.findViewById(R.id.buttonAddCurrentDate);

            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ranking_hover_bg));
            // With no key listener these fields cannot be typed into; their text comes only from
            // the date picker and the class popup.
            buttonDatePicker.setKeyListener(null);
            editTextClass.setKeyListener(null);

            editTextClass.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // popupMenu is assigned below, before the dialog is shown, so it is set by the
                    // time this click can happen.
                    popupMenu.show();

                }
            });

            popupMenu = new PopupMenu(this, editTextClass);

            classes = getResources().getStringArray(R.array.classes);
            Menu menu = popupMenu.getMenu();
            for (int x = 0; x < classes.length; x++) {
                // Each item's id is its index in classes, so the click handler can map it back to
                // the string.
                menu.add(0, x, x, classes[x]);
            }

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int x = item.getItemId();
                    // classes is a field that is reloaded each time the dialog opens, so the index
                    // matches the current menu.
                    editTextClass.setText(classes[x]);
                    return false;
                }
            });


            // Airline suggestions for the auto-complete field come from AppData.airlines.
            CustomAdapter adapter = new CustomAdapter(this, R.id.tv_name, AppData.airlines);

            editTextAirline.setAdapter(adapter);

            Button buttonYes = (Button) dialog.findViewById(R.id.buttonCurrentCreat);
            ImageButton cancel = (ImageButton) dialog.findViewById(R.id.mCancelBtn);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            buttonYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checks run in order and the first failing one shows its toast and stops;
                    // the airline must be non-empty and also accepted by AppData.AirlineCheck.
                    if (editTextFlightNo.getText().toString().length() == 0)
                        Toast.makeText(MyFlights.this, "Please fill in flight No", Toast.LENGTH_SHORT).show();
                    else if (editTextAirline.getText().toString().length() == 0)
                        Toast.makeText(MyFlights.this, "Please fill in airline", Toast.LENGTH_SHORT).show();

                    else if (AppData.AirlineCheck(editTextAirline.getText().toString()) == false)
                        Toast.makeText(MyFlights.this, "Please fill in airline ", Toast.LENGTH_SHORT).show();
                    else if (AppData.isConnectingToInternet(getApplicationContext()) == false)
                        Toast.makeText(MyFlights.this, "can't add Please check internet connection",
                                Toast.LENGTH_SHORT).show();
                    else {
                        String seatNo = editTextSeatNo.getText().toString();


                        String classe = editTextClass.getText().toString();

                        FlightAfter flightAfter = new FlightAfter();
                        //default time is 13:00
                        calendar.set(Calendar.HOUR_OF_DAY, 13);
                        // The stored time is 13:00 local time on the chosen day; dividing by 1000
                        // gives Unix seconds and drops the milliseconds left over from
                        // Calendar.getInstance().
                        calendar.set(Calendar.MINUTE, 0);

                        flightAfter.setSeatNo(seatNo);
                        flightAfter.setClasse(classe);
                        // Only emptiness was checked, so text that is not an int, such as "12A",
                        // makes parseInt throw NumberFormatException.
                        flightAfter.setFlightNO(Integer.parseInt(editTextFlightNo.getText().toString()));
                        flightAfter.setAirline(editTextAirline.getText().toString());
                        flightAfter.setDateUnix(calendar.getTimeInMillis() / 1000);
                        flightAfter.setUpdate(true);

                        // A duplicate already in the local database is refused here, before any
                        // server call.
                        if (DBController.getInstant().isFlightAfterAddBefore(MyFlights.this, flightAfter)) {
                            Toast.makeText(MyFlights.this, "This flight is already added to your list!",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // Connectivity is checked again; if it has dropped, nothing happens
                            // and no message appears.
                            if (AppData.isConnectingToInternet(MyFlights.this)) {
                                // The row is inserted locally before the server call so that
                                // UpdateCurrentFlight has an id to delete on failure or update on
                                // success.
                                long id = DBController.getInstant().insertFlightAfter(MyFlights.this, flightAfter);
                                Log.d("Flight after id", id + "");
                                // Reading the row back gives the task a flight that carries its
                                // database id.
                                FlightAfter after = DBController.getInstant().getFlightAfter(MyFlights.this, id);

                                UpdateCurrentFlight updateCurrentFlight = new UpdateCurrentFlight();
                                updateCurrentFlight.execute(after);
                            }
                        }
                    }
                }
            });

            buttonDatePicker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    DatePickerDialog datePickerDialog = new DatePickerDialog(dialog.getContext(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                    // Only year, month (zero-based) and day change; the hour is
                                    // set to 13:00 later, when create is pressed.
                                    calendar.set(year, monthOfYear, dayOfMonth);
                                    // The day number gets its suffix from getDayOfMonthSuffix,
                                    // followed by a space, the full month name and the four-digit
                                    // year in the default locale.
                                    buttonDatePicker.setText(dayOfMonth + AppData.getDayOfMonthSuffix(dayOfMonth)
                                            + new SimpleDateFormat(" MMMM yyyy").format(calendar.getTime()));

                                }
                            }, year, month, daty);
                    datePickerDialog.show();

                }
            });

            dialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBackBtn:
                onClickHome();
                break;
            case R.id.mAddFlightBtn:
                onClickNewFlight("");
                break;
            default:
                break;
        }

    }

    public void onClickHome() {
        Intent flightAfter = new Intent(this, Home.class);
        startActivity(flightAfter);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the activity was opened for check-in (the airlineName extra is set), back only
        // closes it; otherwise it returns to Home.
        if (getIntent().getStringExtra("airlineName") == null) {
            Intent rateFlightAfter = new Intent(this, Home.class);
            startActivity(rateFlightAfter);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // An IOException from saving is only logged, and the state is still saved by the super
            // call.
            AppData.saveData(this);
            Log.d("save", "data saved");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Reloads the app data written in onSaveInstanceState; on read or class errors the
            // user is read back from the preferences.
            AppData.loadData(this);
            Log.d("load", "data load");
        } catch (IOException e) {
            e.printStackTrace();
            AppData.loadMydata(this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AppData.loadMydata(this);
        }

    }

    /**
     * Swipe-refresh task. It fetches current and future flights from the server, stores them, and
     * then rebuilds both lists.
     */
    class getAllFlight extends AsyncTask<Void, Void, Void> {

        /**
         * Both lists start as server results and are later reused to hold the database lists in
         * onPostExecute.
         */
        List<FlightAfter> flightAfters = null;
        List<FlightAfter> futureFlightAfters = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both requests sit in one try block, so if the first throws, the second is
                // skipped and both lists stay null.
                flightAfters = WebServices.getInstance().getAllCurrentFlight(MyFlights.this, AppData.myData.getId());
                futureFlightAfters = WebServices.getInstance().getAllFutureFlight(MyFlights.this, AppData.myData.getId());

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The local flights are cleared and replaced only when the server returned at least
            // one current flight; an empty or failed response keeps the local data.
            if (flightAfters != null && !flightAfters.isEmpty()) {

                DBController.getInstant().removeAllFlightAfter(MyFlights.this);
                DBController.getInstant().insertFlightAfters(MyFlights.this, flightAfters);

            }

            if (futureFlightAfters != null && !futureFlightAfters.isEmpty()) {
                // Future flights are inserted with no removal step before them.
                DBController.getInstant().insertFutrueFlightAfters(MyFlights.this, futureFlightAfters);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Both lists are rebuilt from the database rather than from the server results, so
            // flights marked locally show too.
            flightAfters = DBController.getInstant().getFinishedFlightAfter(getApplicationContext());
            updatePreviousFlightList(flightAfters);

            futureFlightAfters = DBController.getInstant().getNotFinishedFlightAfter(getApplicationContext());
            updateFlightList(futureFlightAfters);

            // Stops the swipe spinner after both lists are rebuilt.
            MyFlights.this.swipeContainer.setRefreshing(false);

        }
    }

    class UpdateCurrentFlight extends AsyncTask<FlightAfter, Void, FlightAfter> {
        /**
         * The local database id of the flight being added; used to delete that row when the server
         * call fails or reports an error.
         */
        long flight_id;
        FlightAfter flightAfter;
        /**
         * Holds the flight as first passed in, because flightAfter is overwritten by the server's
         * result.
         */
        FlightAfter futureFlightAfter;
        /**
         * Stays empty on success; any caught exception sets it, which onPostExecute treats as a
         * server error.
         */
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so progressDialog is set before it is
            // used there.
            progressDialog = ProgressDialog.show(MyFlights.this, "", "Loading...");
        }

        @Override
        protected FlightAfter doInBackground(FlightAfter... params) {
            progressDialog.setCancelable(false);

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    cancel(true);
                    DBController.getInstant().removeFlightAfter(MyFlights.this, flight_id);
                }
            });

            flightAfter = params[0];
            futureFlightAfter = params[0];
            try {
                Log.d("useer data id flight", AppData.myData.getId() + "");
                // The id is taken before the server call, so it is known even if that call throws.
                flight_id = flightAfter.getId();
                // The server may return null; onPostExecute then reads the outcome from a stored
                // status code.
                flightAfter = WebServices.getInstance().addFlightAfter(MyFlights.this, AppData.myData.getId(),
                        params[0]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                errorMessage = "UnsupportedEncodingException" + e.toString();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                errorMessage = "IllegalStateException" + e.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                errorMessage = "JSONException" + e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                errorMessage = "IOException" + e.toString();
            } catch (RuntimeException e) {
                e.printStackTrace();
                errorMessage = "RuntimeException" + e.toString();
            } finally {
                // The progress dialog is dismissed whether the call succeeds or throws.
                progressDialog.dismiss();
            }
            return flightAfter;
        }

        @Override
        protected void onPostExecute(FlightAfter result) {

            if (errorMessage.length() != 0) {
                AppData.showAlertDialog(MyFlights.this, "Server Error", "Please try again later ", true);
                // After any exception the locally inserted row is removed.
                DBController.getInstant().removeFlightAfter(MyFlights.this, flight_id);

            } else if (result == null) {
                // The status is the "addflightstatus" int in "MyProfile" preferences, 0 when
                // absent.
                int status = getSharedPreferences("MyProfile", MODE_PRIVATE).getInt("addflightstatus", 0);


                // Statuses -1, -3, -4 and 0 delete the local row; -2 keeps it with a note; 5 keeps
                // it as a future flight; any other value keeps it with no message.
                switch (status) {
                    case -1:
                        AppData.showAlertDialog(MyFlights.this, "Error",
                                "Sorry, at most you can only added 10 flights", true);
                        DBController.getInstant().removeFlightAfter(MyFlights.this, flight_id);
                        break;
                    case -2:
                        AppData.showAlertDialog(MyFlights.this, "Note", "This Flight is landed", true);
                        break;
                    case -3:
                        AppData.showAlertDialog(MyFlights.this, "Error", "This flight is already added to your list!", true);
                        DBController.getInstant().removeFlightAfter(MyFlights.this, flight_id);
                        break;
                    case -4:
                        AppData.showAlertDialog(MyFlights.this, "Flight Not Found...", "Sorry, This Flight couldn't be found on our system! Please check entered flight details and try again.", true);
                        DBController.getInstant().removeFlightAfter(MyFlights.this, flight_id);
                        break;
                    case 5:
                        // Not Scheduled flight
                        dialog.dismiss();
                        AppData.showAlertDialog(MyFlights.this, "Flight Not Scheduled", "This flight is not scheduled yet! It will be added to your list for now and you will be notified once scheduled.", true);
                        // futureFlightAfter is the row read back from the database, so this update
                        // rewrites that same row with the future flag set.
                        futureFlightAfter.setFuture(true);
                        DBController.getInstant().updateFlightAfter(MyFlights.this, futureFlightAfter);
                        updateFlightList();
                        break;
                    case 0:
                        AppData.showAlertDialog(MyFlights.this, "Flight Not Found...", "Sorry, This Flight couldn't be found on our system! Please check entered flight details and try again.", true);
                        DBController.getInstant().removeFlightAfter(MyFlights.this, flight_id);
                        break;
                    default:
                        break;
                }
            } else {
                // The server's version of the flight is written through updateFlightAfter, then
                // both lists are rebuilt below.
                DBController.getInstant().updateFlightAfter(MyFlights.this, result);
                dialog.dismiss();
                AppData.showAlertDialog(MyFlights.this, "Done!", result.getAirlineName() + " Flight No. " + result.getAirlineIata() + " " + result.getFlightNO() + " has been successfully added to your list!", true);
                updateFlightList();
                updatePreviousFlightList(DBController.getInstant().getFinishedFlightAfter(getApplicationContext()));
            }
        }
    }

}
