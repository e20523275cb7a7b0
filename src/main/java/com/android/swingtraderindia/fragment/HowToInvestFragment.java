/*
 * Shows the web app's how-to-invest page in a MyWebView that the user can pull down to refresh.
 * onCreateView finds the views and connects the page to WebAppInterface. It then loads the cloud
 * base URL plus "#/howToInvest" and wires the refresh layout to this fragment. MyWebViewClient
 * hides the progress bar when a page ends or fails. onRefresh and reloadWebview act on the fields,
 * which are only set once onCreateView has run.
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

public class HowToInvestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private MyWebView mMoreWebView;
    private ProgressBar mProgressBar;
    private MySwipeRefreshLayout swipeRefresh;

    public static HowToInvestFragment newInstance() {
        return new HowToInvestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        mMoreWebView = view.findViewById(R.id.fragment_more_webView);
        mProgressBar = view.findViewById(R.id.more_progress);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);

        // Page scripts reach the WebAppInterface through the global name "AndroidFunction", so
        // that name must match what the page calls.
        mMoreWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "AndroidFunction");
        mMoreWebView.setWebViewClient(new MyWebViewClient());
        mMoreWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/howToInvest");

        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setEnabled(true);
        swipeRefresh.setCanChildScrollUpCallback(new MySwipeRefreshLayout.CanChildScrollUpCallback() {
            @Override
            public boolean canSwipeRefreshChildScrollUp() {
                // True while the page is scrolled down, so a downward pull scrolls the content
                // instead of refreshing. For example, at scrollY 240 no refresh starts, and only
                // at 0 does the pull trigger onRefresh.
                return mMoreWebView.getScrollY() > 0;
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object outlives configuration changes, but onCreateView still runs again,
        // which builds a new WebView and loads the route again.
        setRetainInstance(true);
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

    public void reloadWebview() {
        // Loads the start route only when the current URL lacks "#/howToInvest". A page that has
        // moved to ".../#/faq" goes back, while one already on the route keeps its place.
        if (mMoreWebView != null && !mMoreWebView.getUrl().contains("#/howToInvest"))
            mMoreWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/howToInvest");
    }


    @Override
    public void onRefresh() {

        if (Utils.isOnline(getActivity())) {
            mMoreWebView.reload();
        } else {
            if (getActivity() != null)
                ((MainActivity) getActivity()).showNoInternetSnackBar();

        }

        // The spinner stops after a fixed 1000 ms, whether or not the reload has finished. The
        // Handler uses the looper of the main thread that delivers onRefresh.
        new Handler().postDelayed(() -> swipeRefresh.setRefreshing(false), 1000);

    }
}
