package com.android.swingtraderindia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.webview.MyWebView;
import com.android.swingtraderindia.webview.WebAppInterface;

/**
 * Shows the web page its URL extra names (terms, privacy, legal agreement, links from pages) with a
 * back button.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Intent extra key for the title shown above the page.
     */
    public static final String TITLE_EXTRA = "TITLE";

    private MyWebView mWebView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mWebView = findViewById(R.id.web_view_activity_web_view);
        mTitle = findViewById(R.id.web_view_activity_title);
        ImageButton back = findViewById(R.id.web_view_activity_back);

        WebAppInterface wai = new WebAppInterface(this);
        // Links the page opens come back to navigate() of this screen.
        wai.isTerms = true;
        mWebView.addJavascriptInterface(wai, "AndroidFunction");
        // A plain WebViewClient keeps links the page follows inside this web view rather than in
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Back steps through the page history here; MyWebView's own handling is for the main screen.
        mWebView.setOnKeyListener((view, keyCode, keyEvent) -> {
            // Acting only on ACTION_UP means one press steps back once. With no history it returns
            // false, and the press goes on to the screen.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return false;
        });

        // The on-screen back button follows the same rule: page history first, then leave the
        // screen.
        back.setOnClickListener(view -> onBackPressed());

        mTitle.setText(getIntent().getStringExtra(TITLE_EXTRA));
        String url = getIntent().getStringExtra(Constants.URL_EXTRA);
        // Without a URL extra, the screen shows only its title over an empty page.
        if (url != null)
            mWebView.loadUrl(url);
    }

    /**
     * Opens a link of the page in this screen, under the given title.
     */
    public void navigate(String title, String url) {
        // The page's JavaScript bridge calls this off the main thread, so the views are changed on
        // the main thread.
        runOnUiThread(() -> {
            mTitle.setText(title);
            mWebView.loadUrl(url);
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }
}
