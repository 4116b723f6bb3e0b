/*
 * Lists booking options as rows with an agent name, a price and a booking button, and each row is
 * built from the first BookingItem of its BookingItems entry. getView inflates a row and caches
 * its views in a ViewHolder only when no recycled row is given, and the button's single click
 * listener is attached at that point. That listener looks up its entry through the position tag
 * that is refreshed on every bind, then passes the item's deep link in a Bundle to a new
 * ShowBookingFragment through FragmentUtil.
 */
package com.torrovik.flyex.bookingFlight;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torrovik.Utils.FragmentUtil;
import com.torrovik.flyex.R;

import java.util.List;

public class BookingOptionsAdapter extends ArrayAdapter<BookingItems> {

    LayoutInflater layoutInflater;

    public BookingOptionsAdapter(Context context, List<BookingItems> list) {
        super(context, R.layout.price_option_row_layout, list);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Overwritten on every getView call, so it holds only the holder of the row currently being
     * bound.
     */
    ViewHolder viewHolder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get(0) needs each entry to hold at least one BookingItem; an empty list throws
        // IndexOutOfBoundsException.
        final BookingItem bookingItem = getItem(position).getBookingItems().get(0);


        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.price_option_row_layout, null, false);
            viewHolder = new ViewHolder();
            viewHolder.agentNameTextView = (TextView) convertView.findViewById(R.id.mAgentNameTextView);
            viewHolder.priceValueTextView = (TextView) convertView.findViewById(R.id.mPriceValueTextView);
            viewHolder.optimisedForMobileTextView = (TextView) convertView.findViewById(R.id.mOptimisedForMobileTextView);
            viewHolder.bookingBtn = (Button) convertView.findViewById(R.id.mBookingButton);
            viewHolder.bookingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle=new Bundle();
                    // the row may have been recycled, so read the bound position from the tag
                    bundle.putString("deep_link",getItem((Integer) v.getTag()).getBookingItems().get(0).getDeepLink());
                    // getContext is cast to AppCompatActivity, so the adapter must be constructed
                    // with a context of that type.
                    FragmentUtil.gotoFragment((AppCompatActivity) getContext(),bundle,new ShowBookingFragment(),"ShowBookingFragment");

                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Refreshed on every bind, including for reused rows, so the click listener always reads
        // the position currently shown.
        viewHolder.bookingBtn.setTag(position);
        // A missing agent clears the name view.
        if (bookingItem.getAgent() != null) {
            viewHolder.agentNameTextView.setText(bookingItem.getAgent().getName());
        } else {
            viewHolder.agentNameTextView.setText("");
        }


        // Concatenating with "" turns the price into its string form before it is set as text.
        viewHolder.priceValueTextView.setText("" + bookingItem.getPrice());


        return convertView;
    }


    class ViewHolder {
        TextView agentNameTextView, priceValueTextView, optimisedForMobileTextView;
        Button bookingBtn;
    }
}
