/*
 * Backs the pre-login current-trade screen: a MyWebView under an overlay whose subscribe button
 * leads to registration. onCreateView finds the views, gives the WebView a client whose callbacks
 * only call the default behaviour, and wires the button. A tap opens RegisterActivity when a
 * connection exists; otherwise it asks PreLoginActivity for its no-connection snackbar. No
 * JavaScript interface is attached to this WebView.
 */
package com.android.swingtraderindia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.PreLoginActivity;
import com.android.swingtraderindia.activity.RegisterActivity;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.webview.MyWebView;

public class PreLoginCurrentTradeFragment extends Fragment {


    private MyWebView mCurrentTradeWebView;
    private FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pre_login_current_trade, container, false);
        mCurrentTradeWebView = view.findViewById(R.id.preLoginCurrentTrade);
        frameLayout = view.findViewById(R.id.frame_layout);
        Button button = view.findViewById(R.id.overlay_subscribe_btn);

        mCurrentTradeWebView.setWebViewClient(new MyWebViewClient());

        // The online check runs at tap time, not at view creation, so it reflects the current
        // connection.
        button.setOnClickListener(view1 -> {
            if (Utils.isOnline(getActivity()))
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            else
                ((PreLoginActivity) getActivity()).showNoInternetSnackBar();
        });

        return view;
    }



    private class MyWebViewClient extends WebViewClient {

        /**
         * The String overload delegates to the default, so the WebView decides how to handle each
         * link.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    public void setFloatingButton(boolean showOverlay){
    }

}
