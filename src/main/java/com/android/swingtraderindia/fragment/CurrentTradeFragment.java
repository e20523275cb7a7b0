/*
 * Shows the current-trades web page in a custom web view with pull-to-refresh, and gates it behind
 * a subscribe overlay for users without a subscription. The overlay's button opens a popup that
 * leads to NewPaymentActivity. A shared web view client tracks each finished page. On a details
 * page it takes the stock symbol from the address and reads window.isFirst, window.isLast and
 * window.companyName from the page, then hands them to MainActivity.setHeader. The floating button
 * uses that symbol to open a full-screen calculator dialog, and windows the page opens itself get
 * their own web view stacked in frameLayout.
 */
package com.android.swingtraderindia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.model.Benefit;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.view.MySwipeRefreshLayout;
import com.android.swingtraderindia.webview.MyWebView;
import com.android.swingtraderindia.webview.WebAppInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The fragment is its own refresh listener, so a swipe on mSwipeRefreshLayout lands in onRefresh.
 */
public class CurrentTradeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private MyWebView mCurrentTradeWebView;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mFloatingActionButton;
    /**
     * Filled with five entries in onCreateView; BenefitAdapter reads its size and items, so it
     * must be filled before any adapter pages through it.
     */
    private ArrayList<Benefit> mBenefits;
    private ProgressBar mProgressBar;
    private RelativeLayout mBaseLayout;
    /**
     * Set in onPageFinished from the last path segment of a details page; until such a page loads
     * it stays null and the calculator button does nothing.
     */
    private String mSymbol;
    /**
     * Holds the latest popup created in onCreateWindow; each new popup replaces this reference,
     * while earlier ones stay in frameLayout until their page closes them.
     */
    private WebView new_tab_webview;
    private FrameLayout frameLayout;
    /**
     * Copies of window.isFirst and window.isLast, set asynchronously by evaluateJavascript
     * callbacks and read when the company-name callback calls setHeader.
     */
    private boolean isFirst;
    private boolean isLast;

    public CurrentTradeFragment() {
        // Required empty public constructor.
    }

    public static CurrentTradeFragment newInstance() {
        return new CurrentTradeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_current_trades, container, false);

        mCurrentTradeWebView = view.findViewById(R.id.fragment_currentTrades_webView);
        mFloatingActionButton = view.findViewById(R.id.fragment_currentTrades_fab_calc);
        frameLayout = view.findViewById(R.id.frame_layout);
        mProgressBar = view.findViewById(R.id.current_trade_progress);
        mBaseLayout = view.findViewById(R.id.fragment_currentTrades_container);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_current_trade);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);

        // Page scripts see WebAppInterface under the name AndroidFunction; the calculator dialog's
        // web view registers the same name.
        mCurrentTradeWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "AndroidFunction");
        mCurrentTradeWebView.setWebViewClient(new MyWebViewClient());
        // Handles requests from the page to open a new window by building a second web view for
        // it, instead of leaving the request unanswered.
        mCurrentTradeWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                new_tab_webview = new WebView(getActivity());
                new_tab_webview.setVisibility(View.VISIBLE);
                frameLayout.addView(new_tab_webview);
                // The popup takes the main web view's current pixel size and sits in frameLayout,
                // which holds it over the main page.
                new_tab_webview.setLayoutParams(new FrameLayout.LayoutParams(mCurrentTradeWebView.getWidth(), mCurrentTradeWebView.getHeight()));
                new_tab_webview.getSettings().setJavaScriptEnabled(true); // enable javascript
                new_tab_webview.getSettings().setDomStorageEnabled(true);
                new_tab_webview.getSettings().setDatabaseEnabled(true);
                new_tab_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                new_tab_webview.getSettings().setSupportMultipleWindows(true);
                new_tab_webview.setWebViewClient(new MyWebViewClient());
                new_tab_webview.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        super.onCloseWindow(window);
                        // Closing the popup removes it from frameLayout and frees it.
                        frameLayout.removeView(window);
                        window.destroy();
                    }
                });
                // The transport in resultMsg hands the new web view back to the opener, and
                // sending the message completes the window creation; returning true reports that a
                // window was made.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(new_tab_webview);
                resultMsg.sendToTarget();

                return true;
            }
        });

        LinearLayout overlayLayout = view.findViewById(R.id.overlay_layout);
        Button overlayButton = view.findViewById(R.id.overlay_subscribe_btn);

        // Subscribers see the page with a spinner until a page finishes or fails; everyone else
        // sees only the overlay because the web view is hidden.
        if (Utils.isSubscribed(getActivity())) {
            overlayLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mCurrentTradeWebView.setVisibility(View.GONE);
        }

        // The page loads in both cases, at the shared cloud base address plus the #/currentTrades
        // hash route.
        mCurrentTradeWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/currentTrades");

        // Offline, the spinner is hidden here, since otherwise only onPageFinished and
        // onReceivedError hide it; the cast assumes the host activity is MainActivity.
        if(!Utils.isOnline(getActivity())){
            if (getActivity() != null){
                mProgressBar.setVisibility(View.GONE);
                ((MainActivity) getActivity()).showNoInternetSnackBar();
            }
        }

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no symbol yet, the tap is ignored.
                if (mSymbol != null) {
                    Dialog dialog = new Dialog(requireContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    final View parentView = LayoutInflater.from(requireContext()).inflate(R.layout.calculator_dilaog_layout, null);
                    MyWebView webView = parentView.findViewById(R.id.dialog_webview);
                    FloatingActionButton floatingActionButton = parentView.findViewById(R.id.dialog_close_btn);
                    floatingActionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    webView.addJavascriptInterface(new WebAppInterface(getActivity()), "AndroidFunction");
                    // The symbol is appended to the calculator route, so a details page ending in
                    // /ABC gives #/calculator/ABC.
                    webView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/calculator/" + mSymbol);
                    dialog.setCancelable(true);
                    dialog.setContentView(parentView);
                    // Copies the dialog window's attributes and overrides only size and gravity,
                    // so the calculator fills the screen.
                    final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    dialog.show();
                }
            }
        });

        // Offers the premium popup only when online; otherwise MainActivity shows its no-internet
        // snack bar.
        overlayButton.setOnClickListener(v -> {
            if (Utils.isOnline(getActivity())) {
                showDailyPopup();
            } else {
                ((MainActivity) getActivity()).showNoInternetSnackBar();
            }
        });

        mBenefits = new ArrayList<Benefit>();
        mBenefits.add(new Benefit("Alerts", getString(R.string.we_screen_our_india), R.drawable.alertsicon));
        mBenefits.add(new Benefit("Annotated Charts", getString(R.string.annotated_chart_text), R.drawable.annotatedcharts));
        mBenefits.add(new Benefit("CAN SLIM Approach", getString(R.string.can_slim_approach_text), R.drawable.canslimapproach));
        mBenefits.add(new Benefit("Quick Hits", getString(R.string.quick_hits_text), R.drawable.quickhits));
        mBenefits.add(new Benefit("Trade Setup", getString(R.string.trade_text), R.drawable.canslimapproach));
        BenefitAdapter benefitAdapter = new BenefitAdapter();

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setEnabled(true);

        // Decides whether a downward swipe scrolls the page or starts a refresh. A refresh can
        // start only when the web view's scrollY is 0.
        mSwipeRefreshLayout.setCanChildScrollUpCallback(() ->
                // the child can still scroll up while the web view is not at its top
                mCurrentTradeWebView.getScrollY() > 0);

        return view;
    }

    /**
     * Lets callers send the web view back to the current-trades route. It does nothing before
     * onCreateView has run. For example, an address containing #/details/ABC triggers a load, and
     * one containing #/currentTrades does not.
     */
    public void reloadWebView() {
        if (mCurrentTradeWebView != null) {
            String currentAddress = mCurrentTradeWebView.getUrl();
            // Reloads only when the page has moved away from the current-trades route, so the
            // user's place on that route is kept; before the first load has committed there is no
            // address yet, and that load is the current-trades route.
            if (currentAddress != null && !currentAddress.contains("#/currentTrades")) {
                mCurrentTradeWebView.loadUrl(Constants.GET_GOOGLE_CLOUD_URL() + "#/currentTrades");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and so mSymbol, isFirst and isLast, across configuration
        // changes; the views are still rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onRefresh() {
        if (Utils.isOnline(getActivity())) {
            // reload repeats the current address, which may be a details route rather than current
            // trades.
            mCurrentTradeWebView.reload();
        } else if (getActivity() != null) {
            ((MainActivity) getActivity()).showNoInternetSnackBar();
        }

        // The refresh indicator is cleared after a fixed 1000 ms whatever the reload outcome,
        // because no page callback clears it.
        new Handler().postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
    }

    /**
     * Shows or hides the calculator button; calls made before onCreateView has run are ignored.
     */
    public void setFloatingButton(boolean status) {
        if (mFloatingActionButton != null) {
            mFloatingActionButton.setVisibility(status ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Used by both the main web view and every popup, so whichever view fires a callback updates
     * the same fragment fields, such as mProgressBar and mSymbol.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Navigating to the close-window address hides the web view that went there; returning
            // false still lets it load.
            if (url.contains("cashier.zerodha.net/close-window")) {
                view.setVisibility(View.GONE);
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(final WebView view, String pageUrl) {
            super.onPageFinished(view, pageUrl);

            // Flushes cookies to persistent storage after each finished page.
            CookieSyncManager.getInstance().sync();

            mProgressBar.setVisibility(View.GONE);

            // The check matches details anywhere in the address. Example: .../details/ABC?tab=1
            // splits on ? to .../details/ABC, and the text after the last slash, ABC, becomes
            // mSymbol; with no slash, lastIndexOf gives -1 and the whole part before ? is used.
            if (pageUrl.contains("details")) {
                String[] wholeUrl = pageUrl.split("\\?");
                String queryUrl = wholeUrl[0];
                int lastSlashIndex = queryUrl.lastIndexOf("/");
                mSymbol = queryUrl.substring(lastSlashIndex + 1);

                // evaluateJavascript returns JSON text, so only the string true sets the flag; any
                // other result, including null for an undefined property, clears it, and a Java
                // null leaves it unchanged.
                view.evaluateJavascript("window.isFirst", value -> {
                    if (value != null) {
                        if (value.equals("true")) {
                            isFirst = true;
                        } else
                            isFirst = false;
                    }
                });

                view.evaluateJavascript("window.isLast", value -> {
                    if (value != null) {
                        if (value.equals("true")) {
                            isLast = true;
                        } else
                            isLast = false;
                    }
                });


                // A string result arrives in JSON form, with its quote marks. The literal null
                // means the page set no name, so the header falls back to WebAppInterface.mName.
                // The callback may run after the fragment is detached, hence the getActivity
                // checks.
                view.evaluateJavascript("this.window.companyName",
                        value -> {
                            Log.d("TAG", "company name value is : " + value);
                            if (value.equalsIgnoreCase("null")) {
                                Log.d("TAG", "company name value is : " + value);
                                if (getActivity() != null)
                                    ((MainActivity) getActivity()).setHeader(WebAppInterface.mName, view, isFirst, isLast);
                            } else {
                                Log.d("TAG", "company name value is in else: " + value);
                                if (getActivity() != null) {
                                    Log.d("TAG", "company name value is in else activity not null: " + value);
                                    ((MainActivity) getActivity()).setHeader(value, view, isFirst, isLast);
                                }
                            }
                        });

            }

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Hides the spinner on any resource error, including subresources, so a failed load
            // does not leave it spinning.
            mProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Pages through mBenefits with one inflated view per position. The view itself is the key
     * object, so isViewFromObject compares by identity.
     */
    public class BenefitAdapter extends PagerAdapter {

        BenefitAdapter() {}

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.overlay_benefit_adapter_layout, container, false);
            TextView titleTextView = view.findViewById(R.id.overlay_title);
            TextView contentTextView = view.findViewById(R.id.overlay_content_text);
            ImageView iconImageView = view.findViewById(R.id.overlay_title_icon);

            Benefit current = mBenefits.get(position);
            titleTextView.setText(current.getTitle());
            contentTextView.setText(current.getContent());
            iconImageView.setImageResource(current.getImageId());

            // The adapter must add the page to the container itself; destroyItem removes the same
            // view.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mBenefits.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Builds a new premium popup on each tap. Tapping the image dismisses it and opens
     * NewPaymentActivity, while the close icon only dismisses it.
     */
    private void showDailyPopup() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // setCanceledOnTouchOutside makes the dialog cancelable again, so Back is consumed here.
        dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_daily_one);

        ImageView iv_popup_daily = dialog.findViewById(R.id.iv_popup_daily);
        ImageView iv_popup_close = dialog.findViewById(R.id.iv_popup_close);

        // Picasso loads the bundled drawable into the popup image.
        Picasso.get().load(R.drawable.premium_subs).into(iv_popup_daily);

        iv_popup_close.setOnClickListener(v -> {
            dialog.dismiss();
        });

        iv_popup_daily.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(getActivity(), NewPaymentActivity.class));
        });

        dialog.show();
        // Replaces the dialog window's default background with a transparent one, so only the
        // layout's own content is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
