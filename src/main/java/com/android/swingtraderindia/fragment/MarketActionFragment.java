/*
 * Shows the web app's market-action page in a MyWebView inside a swipe-to-refresh layout.
 * onCreateView finds the views and exposes a WebAppInterface to page scripts. It then loads the
 * cloud base URL plus "#/marketAction" and registers this fragment as the refresh listener.
 * MyWebViewClient hides the progress bar once a load completes or reports an error. onRefresh
 * reloads the current page, or asks MainActivity for its no-connection snackbar when offline.
 */
package com.android.swingtraderindia.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.view.MySwipeRefreshLayout;
import com.android.swingtraderindia.webview.MyWebView;
import com.android.swingtraderindia.webview.WebAppInterface;

public class MarketActionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private MyWebView mMarketActionWebView;
    private ProgressBar mProgressBar;
    private MySwipeRefreshLayout mySwipeRefreshLayout;

    public static MarketActionFragment newInstance() {
        return new MarketActionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_action, container, false);
        mMarketActionWebView = view.findViewById(R.id.fragment_marketAction_webView);
        mProgressBar = view.findViewById(R.id.market_action_progress);
        mySwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_market_action);

        // "AndroidFunction" is the global name under which page scripts call into WebAppInterface,
        // so it must match the page.
        mMarketActionWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "AndroidFunction");
        mMarketActionWebView.setWebViewClient(new MyWebViewClient());
        mMarketActionWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/marketAction");

        mySwipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        mySwipeRefreshLayout.setOnRefreshListener(this);
        mySwipeRefreshLayout.setEnabled(true);
        mySwipeRefreshLayout.setCanChildScrollUpCallback(new MySwipeRefreshLayout.CanChildScrollUpCallback() {
            @Override
            public boolean canSwipeRefreshChildScrollUp() {
                // Blocks the refresh gesture while the page is scrolled away from the top. Only at
                // scrollY 0 does a downward pull reach onRefresh.
                return mMarketActionWebView.getScrollY() > 0;
            }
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
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

        // Reloads only when a connection exists. Offline, the current page stays as it is and the
        // snackbar explains why.
        if (Utils.isOnline(getActivity())) {
            mMarketActionWebView.reload();
        } else {
            // The activity check avoids a cast on null when the fragment has already detached. The
            // cast assumes the host is MainActivity.
            if (getActivity() != null)
                ((MainActivity) getActivity()).showNoInternetSnackBar();
        }

        // The spinner clears after a fixed 1000 ms, not when loading ends. The Handler is created
        // on the main thread that calls onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mySwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object across configuration changes. Views are still recreated by
        // onCreateView, so the page loads again.
        setRetainInstance(true);
    }
}
