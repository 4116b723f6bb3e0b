package com.torrovik.flyex.bookingFlight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.torrovik.flyex.R;

/**
 * Shows a partner site (hotels on tab 1, things to do on tab 2) from the "webViewUrl" argument in
 * the shared static mWebview. BookFlightActivity creates that view and uses it for Back, so the
 * page is put into this fragment's holder while the fragment has a view. The toolbar and the tab
 * bar stay visible, so the user can switch tabs from here.
 */
public class BookHotelFragment extends Fragment {
    private static final String WEB_VIEW_URL_KEY = "webViewUrl";
    public static WebView mWebview;

    private FrameLayout webViewHolder;
    private String webViewUrl;
    /** True until the new site has loaded; the history of the previous tab is dropped then. */
    private boolean clearHistoryOnLoad;

    public BookHotelFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_hotel, container, false);
        webViewHolder = (FrameLayout) view.findViewById(R.id.hotelWebViewHolder);

        if (mWebview == null) {
            mWebview = new WebView(getActivity());
        }
        // The shared view may still sit in an earlier fragment's holder.
        if (mWebview.getParent() != null) {
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
        }
        webViewHolder.addView(mWebview, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mWebview.setWebViewClient(new MyWebViewClient());
        mWebview.getSettings().setJavaScriptEnabled(true);

        webViewUrl = getArguments() == null ? null : getArguments().getString(WEB_VIEW_URL_KEY);
        if (webViewUrl != null && !webViewUrl.isEmpty()) {
            clearHistoryOnLoad = true;
            mWebview.loadUrl(webViewUrl);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mWebview != null && mWebview.getParent() == webViewHolder) {
            webViewHolder.removeView(mWebview);
        }
        super.onDestroyView();
    }

    /**
     * Keeps tapped links inside the shared WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The activity clears the history before this site starts loading, so the previous
            // tab's page would otherwise stay one Back press away.
            if (clearHistoryOnLoad) {
                clearHistoryOnLoad = false;
                view.clearHistory();
            }
        }
    }
}
