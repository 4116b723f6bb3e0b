/*
 * Shows the user's special programs with the airline name and program id, and a delete button per
 * row. Deleting removes the entry from the adapter and the entry at the same index from the stored
 * list in AppData.myData, which is then written back both there and to the "MyProfile"
 * preferences. This keeps the shown list and the stored list in step only while both hold the same
 * entries in the same order.
 */
package com.torrovik.flyex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;
import com.torrovik.flyex.registeration.SpecialProgram;

import java.util.ArrayList;
import java.util.List;

public class SpecialProgramAdapter extends ArrayAdapter<SpecialProgram> {


    private ViewHolder viewHolder=null;
    private View rowView;
    private LayoutInflater inflater;
    public SpecialProgramAdapter(Context context, ArrayList<SpecialProgram> objects) {
        super(context, R.layout.special_program_row_layout, objects);
    }


    public void intial(){
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewHolder=new ViewHolder();
        rowView=inflater.inflate(R.layout.special_program_row_layout,null);
        viewHolder.textViewName=(TextView)rowView.findViewById(R.id.mAirLineName);
        viewHolder.textViewID=(TextView)rowView.findViewById(R.id.mAirLineProgID);
        viewHolder.delete =(Button)rowView.findViewById(R.id.mDeleteAirLine);
        viewHolder.airlineLogo=(ImageView)rowView.findViewById(R.id.airlineImageView);
        rowView.setTag(viewHolder);


    }


    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        System.out.println("position"+ position);
        rowView=convertView;
        if (rowView==null){
            intial();

        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }


        viewHolder=(ViewHolder)rowView.getTag();
        viewHolder.textViewName.setText(this.getItem(position).getAirlineName());
        viewHolder.textViewID.setText(this.getItem(position).getProgramId());

        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing through the adapter changes its backing list and redraws the rows;
                // notifyDataSetChanged then asks for another redraw.
                remove(getItem(position));
                notifyDataSetChanged();
                // The stored list is rebuilt from its Gson string rather than taken from the
                // adapter, so the same index is removed from it separately.
                List<SpecialProgram> ids = AppData.convertGsonStringToList(AppData.myData.getSpecialProgram());


                // position is the one captured when this row was bound, so it matches the stored
                // list only if no earlier deletion has shifted the rows since.
                ids.remove(position);

                AppData.myData.setSpecialProgram(AppData.ConvertArrayToGsonString(ids));
                SharedPreferences sp=getContext().getSharedPreferences("MyProfile",Context.MODE_PRIVATE);
                // The same Gson string goes to the "special_prog" preference; apply() writes it
                // asynchronously.
                sp.edit().putString("special_prog",AppData.ConvertArrayToGsonString(ids)).apply();

            }
        });

        return rowView;
    }

    private class ViewHolder{

        TextView textViewName,textViewID;
        Button delete;
        ImageView airlineLogo;
    }




}
