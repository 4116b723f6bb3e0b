/*
 * Binds RankItem entries to rank_item rows that show a name and a read-only rating bar. Recycled
 * rows are reused through a ViewHolder stored in each row's tag, and getView looks items up by
 * position in the list passed to the constructor.
 */
package com.torrovik.flyex.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrovik.flyex.R;

import java.util.List;

public class AirlineOverAllRankAdapter extends ArrayAdapter<RankItem> {
    private LayoutInflater inflater;
    private List<RankItem> rankItems;
    private Context context;
    private View rowView;

    private ViewHolder viewHolder;

    public AirlineOverAllRankAdapter(Context context, List<RankItem> objects) {
        super(context, R.layout.rank_item, objects);
        // This is the same list object handed to the superclass, so ArrayAdapter's count and the
        // lookups in getView use one list.
        rankItems = objects;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void intial() {
        viewHolder = new ViewHolder();
        rowView = inflater.inflate(R.layout.rank_item, null);
        viewHolder.textViewName = (TextView) rowView
                .findViewById(R.id.textViewExItem);
        viewHolder.ratingBar = (RatingBar) rowView
                .findViewById(R.id.ratingBarItem);

        rowView.setTag(viewHolder);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        rowView = convertView;

        if (rowView == null) {

            intial();
        } else {

            viewHolder = (ViewHolder) convertView.getTag();


        }

        // Reading the tag again also covers a freshly built row, because intial() stored its
        // holder there.
        viewHolder = (ViewHolder)rowView.getTag();


        viewHolder.textViewName.setText(rankItems.get(position).getName());

        System.out.println("rank  " + rankItems.get(position).getRate());

        viewHolder.ratingBar.setRating(rankItems.get(position).getRate());
        // Indicator mode keeps the rating display-only.
        viewHolder.ratingBar.setIsIndicator(true);
        return rowView;
    }

    private class ViewHolder {
        TextView textViewName;
        RatingBar ratingBar;
    }

}
