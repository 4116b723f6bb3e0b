package com.torrovik.flyex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.torrovik.Utils.WebServices;

import org.json.JSONException;

/**
 * Looks up the logo of a frequent-flyer program's airline (execute(airlineName)) and loads it into
 * the given ImageView. Without a logo URL the view keeps its image.
 */
public class GetLogo extends AsyncTask<String, Void, String> {

    private Context context;
    private ImageView imageView;

    public GetLogo(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    protected String doInBackground(String... params) {
        if (params.length == 0 || params[0] == null) {
            return null;
        }
        try {
            return WebServices.getInstance().getAirlineImageInSpecialProgramgnUp(params[0]);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String url) {
        if (url != null && !url.isEmpty() && context != null && imageView != null) {
            Picasso.with(context).load(url).into(imageView);
        }
    }
}
