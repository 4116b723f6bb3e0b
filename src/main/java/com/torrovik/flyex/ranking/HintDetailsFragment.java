/*
 * Shows one Hint taken from the fragment arguments: its title and subtitle both in the toolbar and
 * in text views, its description rendered from HTML, and its image loaded by Picasso when a URL is
 * present.
 */
package com.torrovik.flyex.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;
import com.squareup.picasso.Picasso;

public class HintDetailsFragment extends Fragment {

    private ImageView hintImage;
    private TextView hintTitle;
    private TextView hintSubTitle;
    private TextView hintDescription;
    private Hint hint;
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.hint_layout, container, false);

        AppData.changeBackground(getActivity(),view.findViewById(R.id.main_content));

        hintImage = (ImageView) view.findViewById(R.id.hintImageView);
        hintTitle = (TextView) view.findViewById(R.id.hintTitleTextView);
        hintSubTitle = (TextView) view.findViewById(R.id.hintSubTitleTextView);
        hintDescription = (TextView) view.findViewById(R.id.hintDescriptionTextView);



        // The arguments must carry a Serializable Hint under the key currentHint; the code below
        // reads it without a null check.
        hint=(Hint) getArguments().getSerializable("currentHint");

        // The toolbar becomes the activity's action bar, so the activity must be an
        // AppCompatActivity.
        toolbar = (Toolbar)view.findViewById(R.id.my_toolbar);
        toolbar.setTitle(hint.getTitle());
        toolbar.setSubtitle(hint.getSubTitle());
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);


        hintTitle.setText(hint.getTitle());
        hintSubTitle.setText(hint.getSubTitle());
        hintDescription.setText(Html.fromHtml(hint.getDescription()));
        // With no image URL the image view keeps whatever the layout gives it.
        if(hint.getImage()!=null && !hint.getImage().isEmpty())
            Picasso.with(getActivity()).load(hint.getImage()).into(hintImage);




        return view;
    }
}
