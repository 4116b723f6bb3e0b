/*
 * Shows a user's flights in an ExpandableListView, one group row per FlightAfter with one details
 * child under it, and lets the user open, expand, edit or delete a flight from its row.
 * getGroupView and getChildView read straight from the shared flightAfters list. Row buttons start
 * CurrentFlightDetails, toggle expansion through the list view, open an edit dialog or ask to
 * confirm a delete. Edits and deletes run as AsyncTasks that call WebServices, then update the
 * local database through DBController and refresh the list. The progressDialog and dialogEdite
 * fields are shared between the row handlers and those tasks, and all dates are shown in
 * Europe/London time.
 */
package com.torrovik.flyex.flightAfter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Adapter that shows one flight per group and a single details child under each. Rows come from
 * flightAfters. getGroup returns the flight of a group; the child row is filled straight from
 * that list, because getChild returns null.
 */
public class ExpanedableAdaptorFlight extends BaseExpandableListAdapter {

    /**
     * The list view this adapter drives. The arrow button, onGroupExpanded and deleteFlight use it
     * to expand and collapse groups by index.
     */
    ExpandableListView expandableListView;
    /**
     * Static, so every adapter instance shares it, and each constructor call sets its time zone
     * again. The leading space separates the month from the day and suffix that getGroupView puts
     * in front of it.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat(" MMMM yyyy - hh:mm a");
    /**
     * Gives only the hour, minute and AM/PM marker; getChildView uses it for the boarding time.
     */
    static SimpleDateFormat dateFormat2 = new SimpleDateFormat("hh:mm aaa");
    /**
     * Holds the holder of the group row being bound right now. intial sets it for a new row, and
     * getGroupView reloads it from the tag of a recycled row.
     */
    private ViewHolder viewHolder = null;
    private ViewHolderChild viewHolderChild = null;
    private Activity context;
    private List<FlightAfter> flightAfters;
    private LayoutInflater inflater;
    /**
     * The last group row built or reused; getGroupView assigns it on every call and returns it.
     */
    private View rowView;
    private View rowViewChild;
    /**
     * Shared by both tasks: each onPreExecute stores a new dialog here, and each doInBackground
     * dismisses whatever dialog the field holds when it finishes.
     */
    ProgressDialog progressDialog;
    /**
     * Starts at 0, so the first expansion of any other group also asks the list to collapse group
     * 0.
     */
    private int lastExpandedGroupPosition;
    /**
     * The edit dialog opened most recently. UpdateCurrentFlight.onPostExecute dismisses it after a
     * successful update.
     */
    Dialog dialogEdite;
    /**
     * The popup and the classes array are rebuilt each time an edit dialog opens, and a menu
     * item's id is its index in classes.
     */
    private PopupMenu popupMenu;
    private String[] classes;

    /**
     * Keeps the caller's list reference and does not copy it, so changes made to those objects
     * show up on the next bind. deleteFlight later swaps this field for a list loaded from the
     * database.
     */
    public ExpanedableAdaptorFlight(Activity context, List<FlightAfter> flightAfters, ExpandableListView list) {
        this.context = context;
        this.flightAfters = flightAfters;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.expandableListView = list;
        // Sets the static formats to London time, so formatted times match the London Calendar
        // used to get the day of month.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        dateFormat2.setTimeZone(TimeZone.getTimeZone("Europe/London"));
    }

    /**
     * Inflates a new group row, finds its views once into a fresh ViewHolder and stores the holder
     * as the row's tag, so a recycled row can get its views back from getTag without searching
     * again.
     */
    public void intial() {
        this.viewHolder = new ViewHolder();
        rowView = inflater.inflate(R.layout.myflightitemlistview, null);
        viewHolder.destination = (TextView) rowView.findViewById(R.id.mdestnationTxt);
        viewHolder.destinationCode = (TextView) rowView.findViewById(R.id.mdestnationCodeTxt);
        viewHolder.origin = (TextView) rowView.findViewById(R.id.moriginTxt);
        viewHolder.originCode = (TextView) rowView.findViewById(R.id.moriginCodeTxt);
        viewHolder.textViewFlightDate = (TextView) rowView.findViewById(R.id.textViewMyflighDate);
        viewHolder.button = (Button) rowView.findViewById(R.id.buttonMyflighPlus);
        viewHolder.relativeLayout = (RelativeLayout) rowView.findViewById(R.id.lnFlight);
        viewHolder.linearLayout = (LinearLayout) rowView.findViewById(R.id.lnFlightt);
        viewHolder.linearLayoutFlightPlus = (LinearLayout) rowView.findViewById(R.id.lnFlightPlus);
        viewHolder.connector = (LinearLayout) rowView.findViewById(R.id.connector);
        viewHolder.edite = (Button) rowView.findViewById(R.id.mEditeBtn);
        viewHolder.delete = (Button) rowView.findViewById(R.id.mCloseBtn);
        rowView.setTag(viewHolder);
    }

    /**
     * Does the same as intial for the details child: inflates the layout, fills a ViewHolderChild
     * and tags the row with it.
     */
    public void intialChiled() {
        this.viewHolderChild = new ViewHolderChild();
        rowViewChild = inflater.inflate(R.layout.item_expand_details_flight_after, null);
        viewHolderChild.textViewFlightNo = (TextView) rowViewChild.findViewById(R.id.textViewFlighNo);
        viewHolderChild.textViewDestination = (TextView) rowViewChild.findViewById(R.id.textViewDestination);
        viewHolderChild.textViewOrigin = (TextView) rowViewChild.findViewById(R.id.textViewOrigin);
        viewHolderChild.textViewBoards = (TextView) rowViewChild.findViewById(R.id.textViewFlightBoards);
        viewHolderChild.textViewSeat = (TextView) rowViewChild.findViewById(R.id.textViewSeat);
        viewHolderChild.textViewClass = (TextView) rowViewChild.findViewById(R.id.textViewClass);
        viewHolderChild.textViewAirline = (TextView) rowViewChild.findViewById(R.id.textViewCurrnetAirline);
        viewHolderChild.textViewAircraft = (TextView) rowViewChild.findViewById(R.id.textViewCurrnetAircraft);
        viewHolderChild.originRatingBar = (RatingBar) rowViewChild.findViewById(R.id.originRating);
        viewHolderChild.destinationRatingBar = (RatingBar) rowViewChild.findViewById(R.id.destinationRating);
        rowViewChild.setTag(viewHolderChild);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return flightAfters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Reads the size of whichever list the field holds now, so after a delete the count comes
        // from the reloaded list.
        return flightAfters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group uses id 0. hasStableIds returns false, so the list view does not treat these
        // ids as stable across data changes.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int position, boolean isExpanded, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row whose tag already holds its ViewHolder. A null
        // one makes intial build a new row.
        rowView = convertView;
        if (rowView == null) {
            intial();
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        String date;
        // The stored times are Unix seconds, so they are multiplied by 1000L to get milliseconds
        // as a long; for example 1,700,000,000 becomes 1,700,000,000,000. Future flights take
        // getDateUnix in place of the scheduled departure.
        Calendar calendarDate = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
        calendarDate.setTimeInMillis(flightAfters.get(position).getScheduledDeparture() * 1000L);
        if (flightAfters.get(position).isFuture()) {
            calendarDate.setTimeInMillis(flightAfters.get(position).getDateUnix() * 1000L);

        }
        // The day of month is read in London time on its own, because AppData.getDayOfMonthSuffix
        // adds the suffix before dateFormat supplies the month, year and time.
        int daty = calendarDate.get(Calendar.DAY_OF_MONTH);

        // When the airline IATA code is null, the text starts with a single space in place of the
        // code, giving " <flightNo> <day><suffix> <month year - time>".
        if (flightAfters.get(position).getAirlineIata() != null) {
            date = flightAfters.get(position).getAirlineIata() + " " + flightAfters.get(position).getFlightNO() + " "
                    + daty + AppData.getDayOfMonthSuffix(daty) + dateFormat.format(calendarDate.getTime());
        } else {
            date = " " + flightAfters.get(position).getFlightNO() + " "
                    + daty + AppData.getDayOfMonthSuffix(daty) + dateFormat.format(calendarDate.getTime());

        }

        // Future-flight layout: the row cannot be clicked, the edit and expand buttons and the
        // place names are hidden, the airline name goes in the origin-code view and the flight
        // number goes in the destination-code view.
        if (flightAfters.get(position).isFuture()) {

            viewHolder.textViewFlightDate.setText(date);
            viewHolder.relativeLayout.setClickable(false);
            viewHolder.relativeLayout.setEnabled(false);
            viewHolder.edite.setVisibility(View.GONE);
            viewHolder.button.setVisibility(View.GONE);
            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.connector.setVisibility(View.GONE);
            viewHolder.origin.setVisibility(View.GONE);
            viewHolder.destination.setVisibility(View.GONE);
            viewHolder.originCode.setText(flightAfters.get(position).getAirline());
            viewHolder.destinationCode.setText("  " + flightAfters.get(position).getFlightNO());
            // The finished check runs again at click time, so a flight that became finished after
            // the row was bound shows a toast and no dialog.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (flightAfters.get(position).isFinished()) {

                        Toast.makeText(context, "Can't delete. this flight is already finished", Toast.LENGTH_LONG).show();
                    } else {
                        deleteDialog(position);
                    }

                }
            });

        } else {
            // A recycled row may come from either branch, so each view whose visibility or click
            // state the future branch changed is set again here.
            viewHolder.edite.setVisibility(View.VISIBLE);
            viewHolder.button.setVisibility(View.VISIBLE);

            // Finished flights keep the expand arrow but lose their edit and delete buttons.
            if (flightAfters.get(position).isFinished() == true) {
                viewHolder.edite.setVisibility(View.GONE);
                viewHolder.delete.setVisibility(View.GONE);

            } else {

                viewHolder.edite.setVisibility(View.VISIBLE);
                viewHolder.delete.setVisibility(View.VISIBLE);

            }
            viewHolder.relativeLayout.setClickable(true);
            viewHolder.relativeLayout.setEnabled(true);
            viewHolder.textViewFlightDate.setVisibility(View.VISIBLE);
            viewHolder.connector.setVisibility(View.VISIBLE);
            viewHolder.origin.setVisibility(View.VISIBLE);
            viewHolder.destination.setVisibility(View.VISIBLE);
            viewHolder.destination.setText(flightAfters.get(position).getDestination());
            viewHolder.destinationCode.setText(flightAfters.get(position).getDestinationCode());
            viewHolder.origin.setText(flightAfters.get(position).getOrigin());
            viewHolder.originCode.setText(flightAfters.get(position).getOriginCode());
            viewHolder.textViewFlightDate.setText(date);
            // Sets the arrow and background from the flight's stored isExpanded flag. The block
            // below then sets them again from the isExpanded argument, so the list view's own
            // expansion state is what finally shows.
            if(!flightAfters.get(position).isExpanded()) {
                viewHolder.button.setBackground(context.getResources().getDrawable(R.drawable.arrowleft));
                viewHolder.linearLayout.setBackgroundResource(android.R.color.transparent);

            }
            else {

                viewHolder.button.setBackground(context.getResources().getDrawable(R.drawable.arrowdown));
                viewHolder.linearLayout.setBackgroundResource(R.color.flight_bg);

            }

            if (isExpanded == false) {
                viewHolder.button.setBackground(context.getResources().getDrawable(R.drawable.arrowleft));
                viewHolder.linearLayout.setBackgroundResource(android.R.color.transparent);

            } else {

                viewHolder.button.setBackground(context.getResources().getDrawable(R.drawable.arrowdown));
                viewHolder.linearLayout.setBackgroundResource(R.color.flight_bg);

            }

            // Opens CurrentFlightDetails with the flight's id and the FlightAfter object as
            // extras, plays a slide animation and then finishes the hosting activity.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Log.d("linearLayout", "expandedListView position:" + position);
                        Intent intent = new Intent(context, CurrentFlightDetails.class);
                        intent.putExtra("flight_id", flightAfters.get(position).getId());
                        intent.putExtra("flight_after", flightAfters.get(position));
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                        context.finish();


                }
            });

            // The plus area behaves exactly like a tap on the row itself.
            viewHolder.linearLayoutFlightPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(context, CurrentFlightDetails.class);
                        intent.putExtra("flight_id", flightAfters.get(position).getId());
                        intent.putExtra("flight_after", flightAfters.get(position));
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                        context.finish();


                }
            });
            // Toggles by asking the list view whether the group is expanded now and does not read
            // the stored flag. Expanding goes through onGroupExpanded, which collapses the group
            // that was open before. The model flag is updated so a later bind sees the same state.
            viewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expandableListView.isGroupExpanded(position)) {
                        expandableListView.collapseGroup(position);
                        v.setBackground(context.getResources().getDrawable(R.drawable.arrowleft));
                        flightAfters.get(position).setIsExpanded(false);
                    } else {
                        v.setBackground(context.getResources().getDrawable(R.drawable.arrowdown));
                        expandableListView.expandGroup(position, true);
                        flightAfters.get(position).setIsExpanded(true);
                    }

                }
            });

            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flightAfters.get(position).isFinished()) {

                        Toast.makeText(context, "Can't delete. this flight is already finished", Toast.LENGTH_LONG).show();
                    } else {
                        deleteDialog(position);
                    }
                }
            });
            //edite dialog
            viewHolder.edite.setOnClickListener(new View.OnClickListener() {
                // Builds a new dialog on each click. The flight number, airline and date fields
                // have their key listeners removed so they only display values, which leaves the
                // seat number as the only field typed into. The class is chosen from a popup.
                @Override
                public void onClick(View v) {

                    if (flightAfters.get(position).isFinished()) {
                        Toast.makeText(context, "Can't Edit. this flight is already finished", Toast.LENGTH_LONG).show();
                    } else {
                        dialogEdite = new Dialog(context);
                        dialogEdite.setCancelable(false);
                        dialogEdite.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogEdite.setContentView(R.layout.addflightcurrentdialog);
                        dialogEdite.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ranking_hover_bg));
                        final EditText editTextFlightNo = (EditText) dialogEdite.findViewById(R.id.editTextCurrrentFlightNo);
                        final EditText editTextSeatNo = (EditText) dialogEdite.findViewById(R.id.editTextCurrentSeatNo);
                        final AutoCompleteTextView editTextAirline = (AutoCompleteTextView) dialogEdite.findViewById(R.id.editTextCurrrentAirline);
                        final EditText editTextClass = (EditText) dialogEdite.findViewById(R.id.editTextClass);
                        final EditText buttonDatePicker = (EditText) dialogEdite.findViewById(R.id.buttonAddCurrentDate);
                        buttonDatePicker.setKeyListener(null);
                        editTextClass.setKeyListener(null);
                        // This listener is attached before popupMenu is assigned, but it reads the
                        // field only when tapped, and by then the field holds the popup built just
                        // below.
                        editTextClass.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupMenu.show();
                            }
                        });
                        popupMenu = new PopupMenu(context, editTextClass);
                        classes = context.getResources().getStringArray(R.array.classes);
                        Menu menu1 = popupMenu.getMenu();
                        // Each item gets its array index as both id and order, so the click
                        // handler can map the id back to the text; for example the third class has
                        // id 2 and shows classes[2].
                        for (int x = 0; x < classes.length; x++) {
                            menu1.add(0, x, x, classes[x]);
                        }

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int x = item.getItemId();
                                editTextClass.setText(classes[x]);
                                return false;
                            }
                        });
                        TextView textViewDialogTitel = (TextView) dialogEdite.findViewById(R.id.mDialogTitle);
                        textViewDialogTitel.setText("Edit Flight");
                        editTextFlightNo.setText("" + flightAfters.get(position).getFlightNO());
                        editTextClass.setText(flightAfters.get(position).getClasse());
                        editTextFlightNo.setKeyListener(null);
                        editTextAirline.setText(flightAfters.get(position).getAirline());
                        editTextAirline.setKeyListener(null);
                        // This Calendar and the format below use Europe/London, like the list row.
                        Calendar calendarDate = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
                        // The dialog always shows the date from getDateUnix, even for a non-future
                        // flight, whose row shows the scheduled departure.
                        calendarDate.setTimeInMillis(flightAfters.get(position).getDateUnix() * 1000L);
                        int daty = calendarDate.get(Calendar.DAY_OF_MONTH);
                        editTextSeatNo.setText(flightAfters.get(position).getSeatNo());
                        // This format leaves out the time, so the field shows only the day,
                        // suffix, month and year.
                        SimpleDateFormat editDateFormat = new SimpleDateFormat(" MMMM yyyy");
                        editDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
                        buttonDatePicker.setText(daty + AppData.getDayOfMonthSuffix(daty) + editDateFormat.format(calendarDate.getTime()));

                        Button buttonYes = (Button) dialogEdite.findViewById(R.id.buttonCurrentCreat);
                        ImageButton buttonNo = (ImageButton) dialogEdite.findViewById(R.id.mCancelBtn);
                        buttonYes.setText("Edit");
                        buttonNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogEdite.dismiss();
                            }
                        });

                        buttonYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Writes the new seat and class into the list's own FlightAfter
                                // before the request is sent, and first hands the old values to
                                // the task so onPostExecute can put them back if the update fails.
                                if (!AppData.isConnectingToInternet(context)) {
                                    Toast.makeText(context, "can't edit Please check internet connection", Toast.LENGTH_SHORT).show();
                                } else {
                                    String seatNo = editTextSeatNo.getText().toString();
                                    String classs = editTextClass.getText().toString();
                                    FlightAfter flightAfter = flightAfters.get(position);
                                    UpdateCurrentFlight updateTask = new UpdateCurrentFlight();
                                    updateTask.previousSeatNo = flightAfter.getSeatNo();
                                    updateTask.previousClasse = flightAfter.getClasse();
                                    flightAfter.setSeatNo(seatNo);
                                    flightAfter.setClasse(classs);
                                    updateTask.execute(flightAfter);
                                }

                            }
                        });
                        dialogEdite.show();
                    }
                }
            });

        }
        return rowView;
    }

    /**
     * Fills the single details child of a group straight from flightAfters[groupPosition].
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        rowViewChild = convertView;
        if (rowViewChild == null) {
            intialChiled();
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
        // Reads the holder from the tag again whichever branch ran above, so both new and recycled
        // rows end up with the right holder.
        viewHolderChild = (ViewHolderChild) rowViewChild.getTag();
        viewHolderChild.textViewFlightNo.setText("" + flightAfters.get(groupPosition).getFlightNO());
        viewHolderChild.textViewDestination.setText("(" + flightAfters.get(groupPosition).getDestinationCode() + ")- "
                + flightAfters.get(groupPosition).getDestination() + ", " + flightAfters.get(groupPosition).getDestinationcountry());

        // The boarding time is the scheduled departure in London time, formatted as hour and
        // minute only.
        Calendar calendarDate = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
        calendarDate.setTimeInMillis(flightAfters.get(groupPosition).getScheduledDeparture() * 1000L);
        viewHolderChild.textViewOrigin.setText("(" + flightAfters.get(groupPosition).getOriginCode() + ")- "
                + flightAfters.get(groupPosition).getOrigin() + ", " + flightAfters.get(groupPosition).getOrigincountry());
        viewHolderChild.textViewBoards.setText(dateFormat2.format(calendarDate.getTime()));
        viewHolderChild.textViewSeat.setText(flightAfters.get(groupPosition).getSeatNo());
        viewHolderChild.textViewClass.setText(flightAfters.get(groupPosition).getClasse());
        // Html.fromHtml turns the u tags into underlined text for the airline and aircraft names.
        viewHolderChild.textViewAirline.setText(Html.fromHtml("<u>" + flightAfters.get(groupPosition).getAirlineName() + "</u>"));
        viewHolderChild.textViewAircraft.setText(Html.fromHtml("<u>" + flightAfters.get(groupPosition).getAircraftTypeFullName() + "</u>"));
        // The view named originRatingBar shows the airline rank, and destinationRatingBar, below,
        // shows the aircraft rank. Both are set as indicators, so the user cannot change them.
        viewHolderChild.originRatingBar.setRating(Float.parseFloat(flightAfters.get(groupPosition).getAirlineRank()));
        viewHolderChild.originRatingBar.setIsIndicator(true);
        // The aircraft rank is parsed only when it is not null and not the literal text "null".
        // Otherwise the bar shows no rating.
        if (flightAfters.get(groupPosition).getAircraftRank() != null && !flightAfters.get(groupPosition).getAircraftRank().equals("null")) {
            viewHolderChild.destinationRatingBar.setRating(Float.parseFloat(flightAfters.get(groupPosition).getAircraftRank()));
        } else {
            viewHolderChild.destinationRatingBar.setRating(0);
        }
        viewHolderChild.destinationRatingBar.setIsIndicator(true);
        return rowViewChild;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, the details row.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // keeps only one group expanded at a time
    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapses the group that was open before the base class is told about the new one, then
        // records the new index. For example, if group 2 is open and group 5 is expanded, group 2
        // collapses and the field becomes 5. Expanding the same group again collapses nothing.
        if (groupPosition != lastExpandedGroupPosition) {
            expandableListView.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }

    /**
     * Asks the user to confirm. On Yes it checks connectivity and starts deleteFlight with the
     * flight at this position at the moment of the tap; otherwise it only shows a toast. The
     * dialog is dismissed after either button.
     */
    private void deleteDialog(final int position) {
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle("Confirm");
        ad.setMessage("Are you sure you want to delete this flight ?");
        ad.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(AppData.isConnectingToInternet(context)) {
                    new deleteFlight(flightAfters.get(position)).execute();
                }else{
                    Toast.makeText(context, "No internet connection ", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        ad.show();

    }

    /**
     * Caches the group row's views so recycled rows skip findViewById. intial fills it and stores
     * it as the row tag.
     */
    private class ViewHolder {
        Button button;
        ImageView imageView;
        TextView textViewFlightDate;
        TextView destinationCode;
        TextView originCode;
        TextView destination;
        TextView origin;
        RelativeLayout relativeLayout;
        LinearLayout linearLayout;
        LinearLayout linearLayoutFlightPlus;
        LinearLayout connector;
        Button edite;
        Button delete;
    }

    /**
     * Caches the details row's views in the same way; intialChiled fills it.
     */
    private class ViewHolderChild {
        TextView textViewFlightNo;
        TextView textViewDestination;
        TextView textViewOrigin;
        TextView textViewBoards;
        TextView textViewSeat;
        TextView textViewClass;
        TextView textViewAirline;
        TextView textViewAircraft;
        RatingBar originRatingBar;
        RatingBar destinationRatingBar;
    }


    /**
     * Sends an edited flight to the server. On success it saves the returned flight to the
     * database and refreshes the list; on failure it restores the previous seat and class and
     * shows an error.
     */
    class UpdateCurrentFlight extends AsyncTask<FlightAfter, Void, FlightAfter> {
        /**
         * Starts as the edited flight and is replaced by whatever EditCurrentFlight returns, which
         * doInBackground then returns.
         */
        FlightAfter flightAfter;
        /**
         * Always the list's own object, so onPostExecute can roll back its seat and class even
         * when the web call returns a different object or null.
         */
        FlightAfter editedEntry;
        String previousSeatNo;
        String previousClasse;
        String errorMessage = "";
        int status = 0;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected FlightAfter doInBackground(FlightAfter... params) {
            flightAfter = params[0];
            editedEntry = params[0];
            try {
                Log.d("useer data id flight", "" + AppData.myData.getId());
                Log.d("flight", "" + flightAfter.getFlightNO());
                Log.d("flight", "" + flightAfter.getSeatNo());
                Log.d("useer data id flight", "" + AppData.myData.getId());
                // A null return without an exception counts as a rejection, and onPostExecute then
                // reads a status code from the MyProfile preferences to choose the message.
                flightAfter = WebServices.getInstance().EditCurrentFlight(context, AppData.myData.getId(), (FlightAfter) params[0]);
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
            } finally {
                // The finally block dismisses the shared progress dialog whether the call returns
                // or throws.
                progressDialog.dismiss();
            }
            return flightAfter;
        }

        @Override
        protected void onPostExecute(FlightAfter result) {
            // Either a caught exception or a null result puts back the seat and class saved before
            // the edit, so the row does not keep values the server did not accept.
            if (errorMessage.length() != 0 || result == null) {
                editedEntry.setSeatNo(previousSeatNo);
                editedEntry.setClasse(previousClasse);
            }
            // Caught exceptions all show one generic alert. A null result maps status 0, -1 and -2
            // to their own messages, and any other status shows nothing.
            if (errorMessage.length() != 0) {

                AppData.showAlertDialog(context, "Error", "Check your flight data", true);

            } else {
                if (result == null) {
                    status = context.getApplicationContext().getSharedPreferences("MyProfile", 0).getInt("addflightstatus", 0);
                    if (status == 0) {
                        AppData.showAlertDialog(context, "Error", "Flight not update", true);
                    } else if (status == -1) {
                        AppData.showAlertDialog(context, "Error", "Sorry, This flight has landed more than 3 days ago and can't be edited at this stage.", true);
                    } else if (status == -2) {
                        AppData.showAlertDialog(context, "Error", "Sorry, This flight not exists ", true);
                    }

                } else {
                    // On success the returned flight is written to the database, the edit dialog
                    // closes and the list is refreshed. The list still holds the locally edited
                    // object, which already has the new seat and class.
                    DBController.getInstant().updateFlightAfter(context, result);
                    dialogEdite.dismiss();
                    notifyDataSetChanged();
                    AppData.showAlertDialog(context, "Added!", result.getAirlineName() + " " + result.getFlightNO() + " has been updated successfully.", true);

                }
            }

        }
    }


    /**
     * Deletes one flight on the server, calling the future or current endpoint according to
     * isFuture. On success it removes the flight locally and reloads, sorts and refreshes the
     * list; otherwise it shows a message chosen by the result code.
     */
    class deleteFlight extends AsyncTask<Void, Void, Integer> {
        FlightAfter flightAfterDelete;
        /**
         * Stays 0 when any caught exception occurs. Network failures are reported separately
         * through networkFailed.
         */
        int delete = 0;
        /**
         * onPostExecute checks this before looking at the result code, so a network failure always
         * shows the connection message.
         */
        boolean networkFailed = false;

        public deleteFlight(FlightAfter flightAfterD) {
            flightAfterDelete = flightAfterD;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context, "", "loading...");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    cancel(true);
                }
            });
            try {
                // Future flights and current flights use different delete endpoints; both return
                // an integer code.
                if (flightAfterDelete.isFuture()) {
                    delete = WebServices.getInstance().deleteFutureFlight(AppData.myData.getId(), flightAfterDelete);
                } else {
                    delete = WebServices.getInstance().deleteCurrentFlight(AppData.myData.getId(), flightAfterDelete);
                }
                // Code 1 means the server deleted the flight. AppData.deleteFlightAfter runs here
                // on the background thread, and the DBController removal follows later in
                // onPostExecute.
                if (delete == 1) {
                    Log.d("flight delete", "flight delete success");
                    AppData.deleteFlightAfter(context, flightAfterDelete);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                networkFailed = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                networkFailed = true;
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                progressDialog.dismiss();
            }
            return delete;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (networkFailed) {
                AppData.showAlertDialog(context, "Error", "can't delete Please check internet connection", true);
                return;
            }
            // 1 is success, -1 means not removed, 0 means the flight cannot be deleted at this
            // stage, and -2 means it does not exist; any other code shows nothing. A JSONException
            // or IllegalStateException leaves delete at 0, so those errors also show the "at this
            // stage" message.
            if (result == 1) {
                // Future flights name the airline by getAirline, while current flights use the
                // airline name plus the IATA code.
                if (flightAfterDelete.isFuture()) {
                    AppData.showAlertDialog(context, "Deleted!", flightAfterDelete.getAirline() + " " +
                            flightAfterDelete.getFlightNO() + " has successfully been removed from your list.", true);
                } else {
                    AppData.showAlertDialog(context, "Deleted!", flightAfterDelete.getAirlineName() + " " + flightAfterDelete.getAirlineIata() + " " +
                            flightAfterDelete.getFlightNO() + " has successfully been removed from your list.", true);
                }
                boolean c = DBController.getInstant().removeFlightAfter(context, flightAfterDelete.getId());
                System.out.println(" removeFlightAfter  " + c);
                // Replaces the adapter's list with the one DBController.getNotFinishedFlightAfter
                // loads, or with an empty list if that returns null. From then on the adapter no
                // longer shares a list with whoever created it.
                flightAfters = DBController.getInstant().getNotFinishedFlightAfter(context);
                if (flightAfters == null) {
                    flightAfters = new ArrayList<FlightAfter>();
                }
                System.out.println("flightAfters   " + flightAfters.size());
                // Collapses every group index of the new list before sorting, so no expanded state
                // is left on rows that now hold different flights.
                for (int x = 0; x < flightAfters.size(); x++) {
                    expandableListView.collapseGroup(x);
                }
                // The return value of sortFlightAfter is not used, so the new order comes only
                // from changes that call makes to the list passed in. The refresh that follows
                // rebinds every row from the reloaded list.
                AppData.sortFlightAfter(ExpanedableAdaptorFlight.this.flightAfters);
                ExpanedableAdaptorFlight.this.notifyDataSetChanged();
            } else if (result == -1) {
                AppData.showAlertDialog(context, "Error", "Sorry, This flight not removed ", true);

            } else if (result == 0) {
                AppData.showAlertDialog(context, "Error", flightAfterDelete.getAirlineName() + " " + flightAfterDelete.getFlightNO() + "can't be deleted at this stage.", true);

            } else if (result == -2) {
                AppData.showAlertDialog(context, "Error", "Sorry, This flight not exists ", true);

            }
        }
    }

}
