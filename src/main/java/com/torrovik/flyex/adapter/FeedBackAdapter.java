/*
 * Lists Report entries, each row showing the report text, its date and time on two lines, and an
 * image button when the report has an image link. Rows are recycled through a tagged holder, and
 * tapping the button opens a borderless dialog into which Picasso loads the linked image.
 */
package com.torrovik.flyex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.Report;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class FeedBackAdapter extends ArrayAdapter<Report> {

    private LayoutInflater inflater;
    private View rowView;
    private ViewHolder viewHolder=null;
    private List<Report> reports;
    private Context context;
    /**
     * Date and time are formatted separately and joined with a line break; hh:mm aaa gives a
     * 12-hour time with an AM/PM marker.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("d MMM yy");
    private SimpleDateFormat timeFormat=new SimpleDateFormat("hh:mm aaa");
    private Calendar calendar;
    public FeedBackAdapter(Context context, List<Report> reports) {
        super(context, R.layout.feedback_row, reports);
        this.reports=reports;
        this.context=context;
        // One Calendar is shared by every row; getView overwrites its time before each use, so
        // rows must be bound one at a time as the UI thread does.
        calendar= Calendar.getInstance();
    }

    public void intial(){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewHolder=new ViewHolder();
        rowView=inflater.inflate(R.layout.feedback_row,null);
        viewHolder.reportText=(TextView)rowView.findViewById(R.id.reportTextView);
        viewHolder.date=(TextView)rowView.findViewById(R.id.reportDateTextview);
        viewHolder.reportImage = (ImageButton) rowView.findViewById(R.id.mReportImageButton);
        rowView.setTag(viewHolder);
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        rowView=convertView;
        if (rowView==null){
            intial();
        }else{
            viewHolder=(ViewHolder)rowView.getTag();
        }

        final Report report= reports.get(position);
       // Report.getDate() is read as epoch milliseconds.
       calendar.setTimeInMillis(report.getDate());
        viewHolder=(ViewHolder)rowView.getTag();
        viewHolder.reportText.setText(report.getReport());
        viewHolder.date.setText(dateFormat.format(calendar.getTime())+"\n"
                +timeFormat.format(calendar.getTime()));

        // A null or empty link hides the button; the else branch is needed because a recycled row
        // may have been hidden for an earlier report.
        if(report.getImageLink()==null||report.getImageLink().isEmpty()){
            viewHolder.reportImage.setVisibility(View.GONE);
        }else{
            viewHolder.reportImage.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind so that a recycled row opens the image of the
        // report it shows now.
        viewHolder.reportImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImage(report.getImageLink());
            }
        });
        return rowView;
    }
    public void showImage(String imageUrl){
        // The dialog has no title bar and a transparent window, so only the image is visible.
        Dialog builder = new Dialog(getContext());
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        ImageView imageView=new ImageView(getContext());
        // Picasso loads asynchronously, so the dialog is shown empty and the image appears once
        // loaded.
        Picasso.with(getContext()).load(imageUrl).into(imageView);
        builder.addContentView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        builder.show();
    }

    private class ViewHolder{
        TextView reportText,date;
        ImageButton reportImage;

    }
}
