/*
 * Shows the web app's past-trades list in a MyWebView with pull-to-refresh and a filter chosen
 * outside this fragment. onCreateView exposes WebAppInterface to the page and loads
 * "#/pastTrades". reloadUrl puts a filter id at the end of that route. onRefresh clears the
 * activity's filter, blanks the view and, after a second, loads the unfiltered "ALL" list.
 * MyWebViewClient only hides the progress bar when a load ends or fails.
 */
package com.android.swingtraderindia.fragment;

import android.graphics.Bitmap;
import android.os.Build;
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

public class PastTradesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private MyWebView mPastTradesWebView;
    private ProgressBar mProgressBar;
    private MySwipeRefreshLayout mySwipeRefreshLayout;

    public static PastTradesFragment newInstance() {

        return new PastTradesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_past_trades, container, false);
        mPastTradesWebView = view.findViewById(R.id.fragment_pastTrades_web_view);
        mProgressBar = view.findViewById(R.id.past_trade_progress);
        mySwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_past_trade);

        // The page reaches WebAppInterface through the global name "AndroidFunction".
        mPastTradesWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "AndroidFunction");
        mPastTradesWebView.setWebViewClient(new MyWebViewClient());
        mPastTradesWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/pastTrades");

        mySwipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        mySwipeRefreshLayout.setOnRefreshListener(this);
        mySwipeRefreshLayout.setEnabled(true);
        // The gesture starts a refresh only when the page sits at scrollY 0. Otherwise the pull
        // scrolls the content.
        mySwipeRefreshLayout.setCanChildScrollUpCallback(new MySwipeRefreshLayout.CanChildScrollUpCallback() {
            @Override
            public boolean canSwipeRefreshChildScrollUp() {
                return mPastTradesWebView.getScrollY() > 0;
            }
        });


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike a retained fragment, this one is destroyed and recreated on configuration
        // changes, along with its state.
        setRetainInstance(false);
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

    /**
     * Appends the id to the route. For example, "SWING" gives base plus "#/pastTrades/SWING".
     * Calls made before onCreateView are ignored because the WebView field is still null.
     */
    public void reloadUrl(String filterId) {
        if (mPastTradesWebView != null)
            mPastTradesWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/pastTrades/" + filterId);
    }

    @Override
    public void onRefresh() {

        // Clears the filter first so the activity's filter state matches the "ALL" list loaded
        // below.
        if (getActivity() != null)
            ((MainActivity) getActivity()).clearFilter();

        // Blanks the old list while the refresh runs. Before API 18 clearView is used, and from
        // API 18 on an "about:blank" load is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mPastTradesWebView.clearView();
        } else {
            mPastTradesWebView.loadUrl("about:blank");
        }

        // Offline, only the snackbar is added; the blanking and the delayed load below still
        // happen.
        if (!Utils.isOnline(getActivity())) {
            if (getActivity() != null)
                ((MainActivity) getActivity()).showNoInternetSnackBar();

        }

        // After 1000 ms the spinner stops and the unfiltered "ALL" route loads. A reload of the
        // current URL would instead keep any filter id, for example ".../SWING".
        new Handler().postDelayed(() -> {
            mySwipeRefreshLayout.setRefreshing(false);
            mPastTradesWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/pastTrades/ALL");
        }, 1000);

    }
}
