/*
 * Hosts the web app's about section in a MyWebView with pull-to-refresh. It loads the cloud base
 * URL plus "#/about" and exposes WebAppInterface to page scripts. MyWebViewClient sends link taps
 * to outside apps and hides the progress bar when a load ends. On each finished page it also sets
 * MainActivity's header title from the URL. reloadWebview brings the view back to "#/about", and
 * onRefresh reloads the page or shows the offline snackbar.
 */
package com.android.swingtraderindia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

public class MoreFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private MyWebView mMoreWebView;
    private ProgressBar mProgressBar;
    private MySwipeRefreshLayout swipeRefresh;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        mMoreWebView = view.findViewById(R.id.fragment_more_webView);
        mProgressBar = view.findViewById(R.id.more_progress);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);

        // Page scripts call WebAppInterface through the global name "AndroidFunction".
        mMoreWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "AndroidFunction");
        mMoreWebView.setWebViewClient(new MyWebViewClient());
        mMoreWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/about");

        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setEnabled(true);
        // While the page is scrolled down (scrollY above 0), a pull scrolls it back up. Refresh
        // starts only from the top.
        swipeRefresh.setCanChildScrollUpCallback(() -> mMoreWebView.getScrollY() > 0);
        return view;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes. onCreateView still rebuilds the
        // WebView and reloads "#/about".
        setRetainInstance(true);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String request) {
            // Every link the page navigates to is handed to the system as an ACTION_VIEW intent,
            // so it opens in another app. Returning true stops the WebView from loading it itself.
            // The String overload receives the raw URL, and Uri.parse turns it into the intent's
            // data.
            view.getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(request)));
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            // Logs each finished URL under the tag "url", which helps trace which branch below set
            // the title.
            Log.d("url", url);

            // The first substring that matches wins, so order matters. A URL that contains both
            // "faq" and "howToInvest" is titled "FAQ". Unmatched URLs keep the current title, and
            // so does a page that finishes after the fragment has left its activity.
            if (getActivity() == null)
                return;
            if (url.contains("concierge")) {
                ((MainActivity) getActivity()).setHeaderTitle(view, "CONTACT SUPPORT");
            } else if (url.contains("termsofuse")) {
                ((MainActivity) getActivity()).setHeaderTitle(view, "TERMS OF USE");
            } else if (url.contains("userProfile")) {
                ((MainActivity) getActivity()).setHeaderTitle(view, "MY PROFILE");
            } else if (url.contains("faq")) {
                ((MainActivity) getActivity()).setHeaderTitle(view, "FAQ");
            } else if (url.contains("howToInvest")) {
                ((MainActivity) getActivity()).setHeaderTitle(view, "HOW TO INVEST");
            } else if (url.contains("swingtradeinfo")) {
                ((MainActivity) getActivity()).setHeaderTitle(view, "ABOUT");
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void reloadWebview() {
        // Both null checks matter: getUrl returns null before any page has loaded, and the field
        // is null before onCreateView. If the view is on ".../#/faq" it is sent back to "#/about",
        // and if it is already there nothing reloads.
        if (mMoreWebView != null && mMoreWebView.getUrl() != null && !mMoreWebView.getUrl().contains("#/about"))
            mMoreWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/about");
    }

    @Override
    public void onRefresh() {

        // Reload keeps the current URL, so refreshing a subpage such as the FAQ stays there rather
        // than returning to "#/about".
        if (Utils.isOnline(getActivity())) {
            mMoreWebView.reload();
        } else {
            if (getActivity() != null)
                ((MainActivity) getActivity()).showNoInternetSnackBar();
        }

        // Stops the spinner after 1000 ms regardless of load progress. The Handler runs on the
        // main thread's looper.
        new Handler().postDelayed(() -> swipeRefresh.setRefreshing(false), 1000);

    }
}
