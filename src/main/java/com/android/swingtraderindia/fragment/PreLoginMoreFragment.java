/*
 * Shows a fixed web page in a WebView, with a spinner that hides once the page finishes or fails.
 * Page scripts get a WebAppInterface bridge under the name "AndroidFunction". The back key steps
 * through the WebView's own history before the host sees it. reloadUrl loads the same page again
 * once the view exists.
 */
package com.android.swingtraderindia.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.webview.WebAppInterface;

public class PreLoginMoreFragment extends Fragment {

    private ProgressBar mProgressBar;
    private WebView mMoreWebView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d("TAG", "comes in this " + inflater.toString());

        View view = inflater.inflate(R.layout.fragment_pre_login_more, container, false);

        mMoreWebView = view.findViewById(R.id.fragment_more_web_view);
        mProgressBar = view.findViewById(R.id.more_progress);

        WebAppInterface wai = new WebAppInterface(getContext());
        // The flag is set on this bridge instance before it is exposed to page scripts.
        wai.isPreMore = true;
        mMoreWebView.addJavascriptInterface(wai, "AndroidFunction");
        mMoreWebView.setWebViewClient(new MyWebViewClient());

        // JavaScript is turned on after the bridge is added and before loadUrl, so scripts on the
        // first page can already reach "AndroidFunction".
        mMoreWebView.getSettings().setJavaScriptEnabled(true);

        mMoreWebView.loadUrl("https://webapp.example/appdev/#/preAbout?_k=avpyd6");

        mMoreWebView.setOnKeyListener((view1, i, keyEvent) -> {

            // The listener fires for both key-down and key-up, so acting only on ACTION_UP gives
            // one history step per press. With no history it returns false, and the host handles
            // back.
            if(i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && mMoreWebView.canGoBack()) {

                mMoreWebView.goBack();
                return true;
            }
            return false;
        });

        return view;
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            Log.d("TAG", "comes in this " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            Log.d("TAG", "comes in this " + url);

            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(view, request, error);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * mMoreWebView is assigned only in onCreateView, so a call made before the view exists does
     * nothing.
     */
    public void reloadUrl() {

        if (mMoreWebView != null) {
            mMoreWebView.loadUrl("https://webapp.example/appdev/#/preAbout?_k=avpyd6");
        }
    }
}
