/*
 * Supplies autocomplete rows from a private copy of the given strings and narrows them with a
 * substring filter. The constructor fills allItems and points shownItems at it, and getCount and
 * getItem read only shownItems, which is what rows and clicks see. Typing runs
 * ContainsFilter.performFiltering, which builds a fresh list from allItems, and publishResults
 * then swaps that list into shownItems and notifies the view.
 */
package com.torrovik.flyex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.torrovik.flyex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for the airline and airport AutoCompleteTextViews. Rows are the adapter's own
 * layout; textViewResourceId is the id of the TextView in it (R.id.tv_name). An entry matches
 * when it contains the typed text anywhere, ignoring case, so "lhr" finds "London (LHR)".
 */
public class CustomAdapter extends ArrayAdapter<String> {
    /**
     * Never changes after construction, so each filter pass starts again from the full list.
     */
    private final List<String> allItems;
    private List<String> shownItems;
    private Filter filter;

    public CustomAdapter(Context context, int textViewResourceId, String[] items) {
        // No items go to ArrayAdapter's own list, so its storage stays empty and the getCount and
        // getItem overrides are what feed the rows.
        super(context, R.layout.custom_adapter_row, textViewResourceId);
        allItems = items == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(items));
        shownItems = allItems;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public String getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContainsFilter();
        }
        return filter;
    }

    private class ContainsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> matches = new ArrayList<String>();
            if (constraint == null || constraint.length() == 0) {
                matches.addAll(allItems);
            } else {
                // Only the typed text is trimmed, so " LHR " becomes "lhr", and blank input such
                // as "  " trims to "", which every non-null item contains.
                String typed = constraint.toString().trim().toLowerCase(Locale.US);
                for (String item : allItems) {
                    if (item != null && item.toLowerCase(Locale.US).contains(typed)) {
                        matches.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shownItems = (List<String>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                // Reached when nothing matches, when shownItems is left empty.
                notifyDataSetInvalidated();
            }
        }
    }
}
