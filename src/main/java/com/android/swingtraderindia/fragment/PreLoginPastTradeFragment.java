package com.android.swingtraderindia.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.webview.MyWebView;

/**
 * Hosts a WebView for past trades before login.
 */
public class PreLoginPastTradeFragment extends Fragment {

    private MyWebView mPastTradeWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pre_login_past_trade, container, false);
        mPastTradeWebView = view.findViewById(R.id.preLoginPastTrade);

        // With a plain WebViewClient set, links open inside this WebView instead of an outside
        // browser.
        mPastTradeWebView.setWebViewClient(new WebViewClient());
        // The part after "#" is the route the web page shows.
        mPastTradeWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/pastTrades");

        // Back steps through the page history; MyWebView's own handling is for the main screen.
        mPastTradeWebView.setOnKeyListener((view1, i, keyEvent) -> {
            // It acts only on ACTION_UP, so one press steps back once. With no history it returns
            // false, and back goes on to the activity.
            if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && mPastTradeWebView.canGoBack()) {
                mPastTradeWebView.goBack();
                return true;
            }
            return false;
        });

        return view;
    }

    /**
     * Shows the past trades list again. Does nothing before onCreateView has created the WebView.
     */
    public void reloadUrl() {
        if (mPastTradeWebView != null) {
            mPastTradeWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/pastTrades");
        }
    }
}
