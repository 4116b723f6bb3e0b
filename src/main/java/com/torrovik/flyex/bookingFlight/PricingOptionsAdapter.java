/*
 * Fills a list with pricing options, one row per option, showing the agent's name, the price
 * rounded up to a whole number and the current currency symbol. Rows are reused through a view
 * holder stored as the row's tag. Each row's booking button carries the position it was last bound
 * to, so a tap opens ShowBookingFragment with that option's deep link URL in its arguments.
 */
package com.torrovik.flyex.bookingFlight;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.FragmentUtil;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;

import java.util.List;

public class PricingOptionsAdapter extends ArrayAdapter<PricingOption> {

    /**
     * Obtained once from the context's system service in the constructor and used to inflate every
     * new row.
     */
    LayoutInflater layoutInflater;

    public PricingOptionsAdapter(@NonNull Context context, @NonNull List<PricingOption> objects) {
        super(context, R.layout.price_option_row_layout, objects);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.price_option_row_layout,null,false);
            // A fresh row gets its holder and its button listener only once; the listener is not
            // attached again on later binds.
            viewHolder = new ViewHolder();
            viewHolder.agentNameTextView = (TextView)
                    convertView.findViewById(R.id.mAgentNameTextView);
            viewHolder.priceValueTextView = (TextView)
                    convertView.findViewById(R.id.mPriceValueTextView);
            viewHolder.currencySymbolTextView = (TextView)
                    convertView.findViewById(R.id.mCurrencySymbolTextView);
            viewHolder.optimisedForMobileTextView = (TextView)
                    convertView.findViewById(R.id.mOptimisedForMobileTextView);
            viewHolder.bookingBtn = (Button)
                    convertView.findViewById(R.id.mBookingButton);
            viewHolder.bookingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // the row may have been recycled, so read the bound position from the tag
                    bundle.putString(ShowBookingFragment.DEEPLINKURL_KEY,
                        getItem((Integer) v.getTag()).getDeepLinkUrl());
                    FragmentUtil.gotoFragment((AppCompatActivity) getContext(), bundle,
                            new ShowBookingFragment(), ShowBookingFragment.TAG);
                }
            });
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, recycled rows included, so the listener attached when the row was
        // first created sees the position now shown.
        viewHolder.bookingBtn.setTag(position);

        // The agent is looked up in the local database by the option's first agent id, so each
        // option is expected to carry at least one id.
        viewHolder.agentNameTextView.setText(DBController.getInstant()
                .getAgent(getContext(),getItem(position).getAgentsId().get(0)).getName());
        // Math.ceil rounds up before the int cast drops the fraction, e.g. a price of 123.2 shows
        // as 124 while 123.0 stays 123.
        viewHolder.priceValueTextView.setText(""+(int)Math.ceil(getItem(position).getPrice()));
        viewHolder.currencySymbolTextView.setText(AppData.getCurrentCurrency(getContext()));
        return convertView;
    }

    /**
     * Shared by all getView calls; it only holds the holder of the row currently being bound.
     */
    ViewHolder viewHolder;

    class ViewHolder{
        TextView agentNameTextView;
        TextView priceValueTextView;
        TextView currencySymbolTextView;
        TextView optimisedForMobileTextView;
        Button bookingBtn;
    }
}
