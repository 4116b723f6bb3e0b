/*
 * Shows a booking page in a WebView: on creation it hides the activity's toolbar, enables
 * JavaScript and loads the URL passed in its arguments under DEEPLINKURL_KEY.
 */
package com.torrovik.flyex.bookingFlight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torrovik.flyex.R;

/**
 * #Note: Required ->gotoFragment() to send link
 */

public class ShowBookingFragment extends Fragment {
    public static final String TAG = "ShowBookingFragment";
    public static final String DEEPLINKURL_KEY = "deep_link";
    WebView bookingWebView;

    private String deepLinkUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.show_booking_fragment_layout, null, false);
        initialComponent(view);
        return view;
    }

    private void initialComponent(View view) {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The toolbar is looked up on the hosting activity, so that activity's layout must contain
        // R.id.toolbar.
        toolbar.setVisibility(View.GONE);

        bookingWebView = (WebView) view.findViewById(R.id.webView);
        bookingWebView.setWebViewClient(new MyWebViewClient());
        bookingWebView.getSettings().setJavaScriptEnabled(true);
        // get >> deepLinkUrl <<
        deepLinkUrl=getArguments().getString(DEEPLINKURL_KEY);
        bookingWebView.loadUrl(deepLinkUrl);

    }

    /**
     * Returning false from shouldOverrideUrlLoading keeps links followed inside the page in this
     * WebView instead of handing them to another app.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;// let the WebView load the url itself
        }
    }

}
