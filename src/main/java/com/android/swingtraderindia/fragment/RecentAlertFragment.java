/*
 * Shows recent trade alerts in a WebView for subscribed users. For everyone else it shows an
 * overlay whose subscribe button opens a popup leading to the payment screen. Swipe-to-refresh
 * reloads the page when the device is online, and the spinner is cleared after one second. When a
 * loaded URL contains "details", the page's companyName value goes to MainActivity.setHeader. The
 * host is assumed to be MainActivity wherever the code casts getActivity().
 */
package com.android.swingtraderindia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.view.MySwipeRefreshLayout;
import com.android.swingtraderindia.webview.MyWebView;
import com.android.swingtraderindia.webview.WebAppInterface;
import com.squareup.picasso.Picasso;

public class RecentAlertFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private MyWebView mRecentAlertWebView;

    private ProgressBar mProgressBar;
    private MySwipeRefreshLayout mySwipeRefreshLayout;

    public static RecentAlertFragment newInstance() {
        return new RecentAlertFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recent_alerts, container, false);

        mRecentAlertWebView = view.findViewById(R.id.fragment_recentAlerts_webView);
        mProgressBar = view.findViewById(R.id.recent_trade_progress);

        LinearLayout overlayLayout = view.findViewById(R.id.overlay_layout);
        Button subscribeBtn = view.findViewById(R.id.overlay_subscribe_btn);

        mySwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_recent_alert);


        // The subscription check only decides which views are visible. The alerts URL below is
        // loaded in both branches, so non-subscribers still load it into a hidden WebView.
        if (Utils.isSubscribed(getActivity())) {
            overlayLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mRecentAlertWebView.setVisibility(View.GONE);
        }

        mRecentAlertWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "AndroidFunction");
        mRecentAlertWebView.setWebViewClient(new MyWebViewClient());

        mRecentAlertWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() +"#/recentAlerts");

        mySwipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2,
                R.color.refresh_progress_3);

        subscribeBtn.setOnClickListener(view1 -> {

            if (Utils.isOnline(getActivity())) {
                showDailyPopup();
            } else {

                if (getActivity() != null) {
                    ((MainActivity)getActivity()).showNoInternetSnackBar();
                }
            }
        });

        mySwipeRefreshLayout.setOnRefreshListener(this);
        mySwipeRefreshLayout.setEnabled(true);

        // The refresh gesture may start only while the page is scrolled to the top. When scrollY
        // is above 0, a downward swipe scrolls the page instead.
        mySwipeRefreshLayout.setCanChildScrollUpCallback(() -> mRecentAlertWebView.getScrollY() > 0);

        return view;
    }

    /**
     * Loads the alerts route only when the current URL lacks it. For example, a URL ending in
     * "#/recentAlerts/details" contains "#/recentAlerts", so nothing is reloaded.
     */
    public void reloadWebView() {

        if(mRecentAlertWebView != null && !mRecentAlertWebView.getUrl().contains("#/recentAlerts")) {
            mRecentAlertWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() +"#/recentAlerts");
        }
    }

    /**
     * Appends url as a sub-route. For example, "abc" loads the cloud URL plus
     * "#/recentAlerts/abc".
     */
    public void reloadUrl(String url) {

        if (mRecentAlertWebView != null) {
            mRecentAlertWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() +"#/recentAlerts" + "/" + url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a retained instance, onCreate is not called again on a configuration change, but
        // onCreateView still runs and rebinds the view fields.
        setRetainInstance(true);
    }

    @Override
    public void onRefresh() {

        if (Utils.isOnline(getActivity())) {

            mRecentAlertWebView.reload();
        } else {

            if (getActivity() != null) {
                ((MainActivity)getActivity()).showNoInternetSnackBar();
            }
        }

        // new Handler() binds to the calling thread's looper, here the main thread. The spinner
        // stops after 1000 ms whether or not the reload has finished, and also in the offline
        // case.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mySwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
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
        public void onPageFinished(final WebView view, String url) {

            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);

            // The check is a plain substring test on the whole URL, so any URL containing
            // "details" triggers it.
            if (url.contains("details")) {
                // evaluateJavascript hands back the result JSON-encoded, so a string arrives
                // wrapped in quotes and an undefined value arrives as "null". setHeader receives
                // it exactly as returned.
                view.evaluateJavascript("this.window.companyName",
                        new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String s) {
                                // The callback can run after the fragment is detached, so the host
                                // is checked before the cast.
                                if (getActivity() != null) {
                                    ((MainActivity)getActivity()).setHeader(view, s);
                                }
                            }
                        });
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void showDailyPopup() {

        final Dialog dialog = new Dialog(getContext());
        // In the platform Dialog, setCanceledOnTouchOutside(true) turns cancelable back on when it
        // is off, so with this call order both back and an outside touch close the popup.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // requestWindowFeature has to come before setContentView, otherwise the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_daily_one);

        ImageView ivPopup = dialog.findViewById(R.id.iv_popup_daily);
        ImageView ivClose = dialog.findViewById(R.id.iv_popup_close);

        Picasso.get().load(R.drawable.premium_subs).into(ivPopup);

        ivClose.setOnClickListener(view -> dialog.dismiss());

        // Tapping the image closes the popup first, then opens NewPaymentActivity.
        ivPopup.setOnClickListener(view -> {

            dialog.dismiss();
            startActivity(new Intent(getActivity(), NewPaymentActivity.class));
        });

        dialog.show();

        // The transparent background is set on the window after show(), so that only the popup
        // image's own shape is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
