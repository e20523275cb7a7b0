/*
 * Configures a WebView for the app's pages and routes back presses and page events to the hosting
 * MainActivity. Each constructor calls initSettings, which sets JavaScript, storage, cache, cookie
 * and user-agent options, installs a back-key listener and attaches the inner web and chrome
 * clients. The web client keeps links inside this view. When a page whose URL contains "details"
 * finishes or fails, the client reads window.isFirst, window.isLast and companyName from it and
 * hands them to MainActivity.setHeader. Back presses choose between MainActivity actions and plain
 * goBack by substrings of the current URL.
 */
package com.android.swingtraderindia.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.swingtraderindia.BuildConfig;
import com.android.swingtraderindia.activity.MainActivity;

public class MyWebView extends WebView
{
    /**
     * Stays false after construction, so the first onResume applies settings a second time and
     * later resumes skip it.
     */
    protected boolean isSettingInitiated = false;
    protected View.OnKeyListener onKeyListener;
    /**
     * Set from the loaded page in notifyActivityPageFinish and passed to MainActivity.setHeader.
     */
    private boolean isLast;
    private boolean isFirst;
    private Activity activityHolder;

    public MyWebView(Context context)
    {
        super(context);
        initSettings(getSettings());
    }

    public MyWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initSettings(getSettings());
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initSettings(getSettings());
    }

    @Override
    public void onResume()
    {
        if (!isSettingInitiated)
        {
            initSettings(this.getSettings());
            isSettingInitiated = true;
        }
        super.onResume();
    }

    /**
     * Settings are applied only when the object is non-null, but the key listener and both clients
     * are installed either way; each call replaces them with new instances.
     */
    protected void initSettings(WebSettings webSettings)
    {
        if (webSettings != null)
        {
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            this.setVerticalScrollBarEnabled(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setUseWideViewPort(false);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setSupportMultipleWindows(true);
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                // keep pages loaded from file URLs within their own origin
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                // chromium, no cross origin for file access
                webSettings.setAllowFileAccessFromFileURLs(false);
            }


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {

                // accept third-party cookies in this webview
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(this, true);

                // Compatibility mode lets the platform load some non-secure subresources on secure
                // pages.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            {
                // Remote debugging of page contents follows the build type: on for debug builds,
                // off for release.
                setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
                // The agent string embeds the device's release, model and display build between
                // fixed browser tokens.
                webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android "
                        + android.os.Build.VERSION.RELEASE + "; "
                        + android.os.Build.MODEL
                        + " Build/"
                        + android.os.Build.DISPLAY
                        + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.130 Crosswalk/14.43.343.24 Mobile Safari/537.36 gonative-android-1.0.58");
            }

        }
        onKeyListener = (v, keyCode, event) -> {
            // Acts only on the key-up of BACK and only when history exists; returning false
            // otherwise lets the key propagate as usual.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
            {
                if (getBaseWebView().canGoBack())
                {
                    onKeyBack();
                    return true;
                }
            }

            return false;
        };

        setOnKeyListener(onKeyListener);
        setWebViewAndChromeClients();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Asks parent views not to intercept the gesture, so an enclosing scrolling or paging
        // container does not take it from the page.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }


    protected void onKeyBack()
    {

        // Branches are tested in order: a URL containing both "details" and "currentTrades" takes
        // the first branch. Needs a non-null URL and a MainActivity context, or the call or cast
        // throws.
        if (getBaseWebView().getUrl().contains("details"))
            ((MainActivity) getContext()).goBack(getBaseWebView());
        else if(isMorePage(getBaseWebView().getUrl()))
            ((MainActivity) getContext()).isMoreBack(getBaseWebView());
        else if(getBaseWebView().getUrl().contains("currentTrades")
                || getBaseWebView().getUrl().contains("pastTrades"))
            ((MainActivity) getContext()).finish();
        else
         getBaseWebView().goBack();
    }
    /**
     * Case-sensitive substring match against the five fragments; the loop bound equals the array
     * length, so adding a fragment needs both changed.
     */
    private boolean isMorePage(String url) {
        String[] arrayUrl = new String[]{"swingtradeinfo", "concierge", "termsofuse", "userProfile","faq"};

        for (int i = 0; i < 5; i++) {
            if (url.contains(arrayUrl[i])) {
                return true;
            }
        }
        return false;
    }


    private void setWebViewAndChromeClients()
    {
        setCustomWebViewClient();
        setCustomWebChromeClient();
    }

    protected void setCustomWebChromeClient()
    {
        BaseWebChromeClient baseWebChromeClient = new BaseWebChromeClient();
        setWebChromeClient(baseWebChromeClient);
    }

    protected class BaseWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);

            notifyActivityPageProgress(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
        }
    }

    protected class BaseWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // open every link in this webview
            view.loadUrl(url);
            // Returning true tells the WebView the request was handled here, so it does not load
            // the URL again itself.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            notifyActivityPageStart(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            notifyActivityPageFinish(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load is reported as a finish with the failing URL, so a failing details
            // page still triggers the header update.
            notifyActivityPageFinish(view, failingUrl);
        }
    }

    private void notifyActivityPageStart(WebView view, String url)
    {
    }

    private void notifyActivityPageFinish(WebView view, String url)
    {
        if(url.contains("details")) {
            // Results arrive as JSON text: only the exact text true sets the flag, while false,
            // null or any other value clears it, and a null result leaves it unchanged.
            view.evaluateJavascript("window.isFirst", s -> {
                if (s != null) {
                    if (s.equals("true")) {
                        isFirst = true;
                    } else {
                        isFirst = false;
                    }
                }
            });
            view.evaluateJavascript("window.isLast", s -> {
                if (s != null) {
                    if (s.equals("true")) {
                        isLast = true;
                    } else {
                        isLast = false;
                    }
                }
            });
            // A string result keeps its JSON quotes when passed to setHeader; the flags passed are
            // whatever is stored when this callback runs.
            view.evaluateJavascript("this.window.companyName", s -> {
                ((MainActivity)getContext()).setHeader(s, view, isFirst,isLast);

            });
        }
    }

    private void notifyActivityPageProgress(WebView view, int newProgress)
    {
    }

    private MyWebView getBaseWebView()
    {
        return MyWebView.this;
    }

    private void setCustomWebViewClient()
    {
        BaseWebViewClient baseWebViewClient = new BaseWebViewClient();
        setWebViewClient(baseWebViewClient);
    }

}
