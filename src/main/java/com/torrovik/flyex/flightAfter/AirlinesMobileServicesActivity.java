/*
 * Shows a titled web page in this activity's own WebView, taking the title from the "serviceTitle"
 * intent extra and the address from "selectedUrl".
 */
package com.torrovik.flyex.flightAfter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torrovik.Utils.AppData;
import com.torrovik.flyex.R;

public class AirlinesMobileServicesActivity extends AppCompatActivity {

    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airlines_mobile_services);
        AppData.changeBackground(this, findViewById(R.id.activity_airlines_mobile_services));

        title = (TextView) findViewById(R.id.mTitle);
        // getStringExtra returns null when the extra is absent, which leaves the title empty.
        title.setText(getIntent().getStringExtra("serviceTitle"));

        String selectedUrl = getIntent().getStringExtra("selectedUrl");


        WebView webView = (WebView) findViewById(R.id.web_view);
        // With a plain WebViewClient set, links the user follows load inside this WebView rather
        // than being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages loaded from file URLs may not read other file URLs, while JavaScript stays enabled
        // for the service pages.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        System.out.println("webview url : " + selectedUrl);
        webView.loadUrl(selectedUrl);
    }
}
