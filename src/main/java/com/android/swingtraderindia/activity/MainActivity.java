/*
 * Runs the signed-in main screen: seven section fragments sit in a pager whose swipes are blocked,
 * so only the bottom row of icons changes section, through selectTab. selectTab keeps mCurrentTab,
 * the pager page, the activated icon and the top bar in step, and reloads the web-based sections.
 * Detail pages take over the top bar through setHeader or setHeaderTitle, which record the web
 * view that the back, previous and next controls then act on. goBack and resetHeader give the bar
 * back to the section. Trade search and the past-trades year filter run scripts in the trade
 * sections' web views, and the public actions start other screens or intents.
 */
package com.android.swingtraderindia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.adapter.ViewPagerAdapter;
import com.android.swingtraderindia.asyncTask.SearchTradeTask;
import com.android.swingtraderindia.asyncTask.SendRequestTask;
import com.android.swingtraderindia.fragment.CurrentTradeFragment;
import com.android.swingtraderindia.fragment.HomeFragment;
import com.android.swingtraderindia.fragment.HowToInvestFragment;
import com.android.swingtraderindia.fragment.MarketActionFragment;
import com.android.swingtraderindia.fragment.MoreFragment;
import com.android.swingtraderindia.fragment.PastTradesFragment;
import com.android.swingtraderindia.fragment.RecentAlertFragment;
import com.android.swingtraderindia.model.Trade;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.CustomViewPager;
import com.android.swingtraderindia.utils.EventType;
import com.android.swingtraderindia.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Signed-in main screen: the sections in a pager switched by the bottom row, and a top bar that
 * shows the section title, or a page title with back and previous/next arrows on detail pages.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each value is at once a pager position, an index into mTabs and an index into TAB_TITLES, so
     * fragments, icons and titles must all be listed in this same order.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CURRENT_TRADES = 1;
    private static final int TAB_PAST_TRADES = 2;
    private static final int TAB_MARKET_ACTION = 3;
    private static final int TAB_RECENT_ALERTS = 4;
    private static final int TAB_HOW_TO_INVEST = 5;
    private static final int TAB_MORE = 6;

    /**
     * Read only through mCurrentTab in resetHeader.
     */
    private static final int[] TAB_TITLES = {R.string.main_tab_home, R.string.main_tab_current_trades,
            R.string.main_tab_past_trades, R.string.main_tab_market_action, R.string.main_tab_recent_alerts,
            R.string.main_tab_how_to_invest, R.string.main_tab_more};

    private CustomViewPager mViewpager;
    private ImageView[] mTabs;
    private Fragment homeFragment, currentTradeFragment, pastTradesFragment, marketActionFragment,
            recentAlertFragment, howToInvestFragment, moreFragment;
    /**
     * Read by resetHeader for the title and search bar, by setHeader for the floating button, and
     * by searchTrades.
     */
    private int mCurrentTab = TAB_HOME;

    private ImageView mHeaderBack;
    private TextView mHeaderTitle, mHeaderPrevious, mHeaderNext, mYearFilter;
    private View mSearchBar;
    private EditText mSearchField;
    // The web view whose page the top bar shows; its back arrow acts on it.
    private WebView mHeaderWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewpager = findViewById(R.id.main_view_pager);
        mHeaderBack = findViewById(R.id.main_header_back);
        mHeaderTitle = findViewById(R.id.main_header_title);
        mHeaderPrevious = findViewById(R.id.main_header_previous);
        mHeaderNext = findViewById(R.id.main_header_next);
        mSearchBar = findViewById(R.id.main_search_bar);
        mSearchField = findViewById(R.id.main_search_field);
        mYearFilter = findViewById(R.id.main_year_filter);
        // Array position i must be the icon of tab i, since the loop below gives icon i a click
        // that selects tab i.
        mTabs = new ImageView[]{findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_current_trades),
                findViewById(R.id.main_tab_past_trades), findViewById(R.id.main_tab_market_action),
                findViewById(R.id.main_tab_recent_alerts), findViewById(R.id.main_tab_how_to_invest),
                findViewById(R.id.main_tab_more)};

        // Each fragment is made once and kept in a field, so selectTab and resetHeader can cast it
        // and call it; the same instances are handed to the adapter.
        homeFragment = new HomeFragment();
        currentTradeFragment = CurrentTradeFragment.newInstance();
        pastTradesFragment = PastTradesFragment.newInstance();
        marketActionFragment = MarketActionFragment.newInstance();
        recentAlertFragment = RecentAlertFragment.newInstance();
        howToInvestFragment = HowToInvestFragment.newInstance();
        moreFragment = MoreFragment.newInstance();

        for (int i = 0; i < mTabs.length; i++) {
            // A copy of i is taken because the lambda can capture only an effectively final value.
            final int tab = i;
            mTabs[i].setOnClickListener(view -> selectTab(tab));
        }

        // goBack accepts null, so this click is harmless while no detail page has registered a web
        // view.
        mHeaderBack.setOnClickListener(view -> goBack(mHeaderWebView));
        // The arrows do not navigate by themselves; they run a script in the page recorded by
        // setHeader. They are visible only after setHeader sets mHeaderWebView, and resetHeader
        // hides them when it clears it.
        mHeaderPrevious.setOnClickListener(view -> mHeaderWebView.evaluateJavascript(Constants.JS_FUNCTION_GO_PREVIOUS_PAGE, null));
        mHeaderNext.setOnClickListener(view -> mHeaderWebView.evaluateJavascript(Constants.JS_FUNCTION_GO_NEXT_PAGE, null));

        mYearFilter.setOnClickListener(view -> showYearFilter());
        // Only the keyboard's search action starts a search; any other action returns false, so
        // the field's default handling goes on.
        mSearchField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchTrades(mSearchField.getText().toString().trim());
                return true;
            }
            return false;
        });
        // Sets the year label to all years before any section is shown.
        clearFilter();

        // Consuming every touch blocks swiping, so the section changes only through selectTab.
        mViewpager.setOnTouchListener((v, event) -> true);
        setupViewpager(mViewpager);

        // This runs after the adapter is set, because selectTab moves the pager to the chosen
        // page.
        selectTab(getTabFromIntent());
    }

    private void setupViewpager(CustomViewPager viewpager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(homeFragment);
        adapter.addFragment(currentTradeFragment);
        adapter.addFragment(pastTradesFragment);
        adapter.addFragment(marketActionFragment);
        adapter.addFragment(recentAlertFragment);
        adapter.addFragment(howToInvestFragment);
        adapter.addFragment(moreFragment);
        viewpager.setAdapter(adapter);
        // A limit of 7 on each side covers all seven pages, so no page is dropped when out of
        // sight and each web view keeps its page.
        mViewpager.setOffscreenPageLimit(7);
    }

    /**
     * The section a notification ("eventType", EventType.KEY_*) or a recent-alerts deep link asks
     * for; home otherwise. The payment section opens the payment screen over home.
     */
    private int getTabFromIntent() {
        Intent intent = getIntent();
        // The deep-link flag is checked before eventType and wins over it.
        if (intent.getBooleanExtra(Constants.DEEP_LINK_RECENT_ALERT_EXTRA, false))
            return TAB_RECENT_ALERTS;
        // An absent eventType extra reads as -1; any value not listed below gives home.
        switch (intent.getIntExtra(EventType.KEY_EVENT_TYPE, -1)) {
            case EventType.KEY_RECENT_ALERTS:
                return TAB_RECENT_ALERTS;
            case EventType.KEY_CURRENT_TRADES:
                return TAB_CURRENT_TRADES;
            case EventType.KEY_PAST_TRADES:
                return TAB_PAST_TRADES;
            case EventType.KEY_MARKET_ACTION:
            // Both event types lead to the market action section, tab 3.
            case EventType.KEY_MARKET_OUTLOOK:
                return TAB_MARKET_ACTION;
            case EventType.KEY_HOW_TO_INVEST:
                return TAB_HOW_TO_INVEST;
            case EventType.KEY_MORE:
                return TAB_MORE;
            // The payment screen is started now, and home is returned so it lies beneath that
            // screen.
            case EventType.KEY_PAYMENT:
                Intent paymentIntent = new Intent(this, PaymentActivity.class);
                paymentIntent.putExtra("FROM_NOTIFICATION", true);
                startActivity(paymentIntent);
                return TAB_HOME;
            default:
                return TAB_HOME;
        }
    }

    private void selectTab(int tab) {
        // Must be set before resetHeader, which reads it to pick the title, the search bar and the
        // year filter.
        mCurrentTab = tab;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setActivated(i == tab);
        }
        // The home, past trades and market action sections are not reloaded below, so they keep
        // the page they showed.
        mViewpager.setCurrentItem(tab);
        resetHeader();

        // A section shown again goes back to its first page.
        if (tab == TAB_CURRENT_TRADES)
            ((CurrentTradeFragment) currentTradeFragment).reloadWebView();
        else if (tab == TAB_RECENT_ALERTS)
            ((RecentAlertFragment) recentAlertFragment).reloadWebView();
        else if (tab == TAB_HOW_TO_INVEST)
            ((HowToInvestFragment) howToInvestFragment).reloadWebview();
        else if (tab == TAB_MORE)
            ((MoreFragment) moreFragment).reloadWebview();
    }

    /**
     * Top bar of the current section: its title, no arrows; trade search on the trade sections and
     * the year filter on past trades.
     */
    private void resetHeader() {
        // Clearing the web view makes the back click reach goBack with null, which only resets the
        // header.
        mHeaderWebView = null;
        mHeaderTitle.setText(TAB_TITLES[mCurrentTab]);
        mHeaderBack.setVisibility(View.GONE);
        mHeaderPrevious.setVisibility(View.GONE);
        mHeaderNext.setVisibility(View.GONE);
        // The search bar appears only on current and past trades, the year filter only on past
        // trades, and any detail-page floating button is hidden.
        boolean tradeTab = mCurrentTab == TAB_CURRENT_TRADES || mCurrentTab == TAB_PAST_TRADES;
        mSearchBar.setVisibility(tradeTab ? View.VISIBLE : View.GONE);
        mYearFilter.setVisibility(mCurrentTab == TAB_PAST_TRADES ? View.VISIBLE : View.GONE);
        ((CurrentTradeFragment) currentTradeFragment).setFloatingButton(false);
    }

    /**
     * Top bar of a trade's details page: its name, a back arrow, and the arrows to the previous
     * and next trade unless it is the first or the last.
     */
    public void setHeader(String name, WebView webView, boolean isFirst, boolean isLast) {
        // Recorded so the back, previous and next clicks act on this page until resetHeader clears
        // it.
        mHeaderWebView = webView;
        // Values from evaluateJavascript come JSON-quoted.
        mHeaderTitle.setText(name == null ? "" : name.replaceAll("^\"|\"$", ""));
        mHeaderBack.setVisibility(View.VISIBLE);
        // For example, on the first of several trades isFirst is true and isLast false, so only
        // the next arrow shows.
        mHeaderPrevious.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        mHeaderNext.setVisibility(isLast ? View.GONE : View.VISIBLE);
        mSearchBar.setVisibility(View.GONE);
        // The floating button is switched on only in the current trades section; resetHeader
        // switches it off again.
        if (mCurrentTab == TAB_CURRENT_TRADES)
            ((CurrentTradeFragment) currentTradeFragment).setFloatingButton(true);
    }

    /**
     * Top bar of a details page that has no previous or next trade.
     */
    public void setHeader(WebView webView, String name) {
        // Passing true for both flags hides both arrows. The argument order here is webView then
        // name, the reverse of the four-argument form.
        setHeader(name, webView, true, true);
    }

    /**
     * Top bar of a page opened from More: its title and a back arrow.
     */
    public void setHeaderTitle(WebView webView, String title) {
        // Unlike setHeader, it leaves the search bar and year filter as they are and shows the
        // title without stripping quotes.
        mHeaderWebView = webView;
        mHeaderTitle.setText(title);
        mHeaderBack.setVisibility(View.VISIBLE);
        mHeaderPrevious.setVisibility(View.GONE);
        mHeaderNext.setVisibility(View.GONE);
    }

    /**
     * Leaves a details page, or a page opened from More, for the page it was opened from.
     */
    public void goBack(WebView webView) {
        // The page steps back only when it has history; the header is reset in every case.
        if (webView != null && webView.canGoBack())
            webView.goBack();
        resetHeader();
    }

    /**
     * Acts exactly as goBack.
     */
    public void isMoreBack(WebView webView) {
        goBack(webView);
    }

    /**
     * Resets the past-trades year filter to all years; the trades list itself is reloaded by the
     * caller.
     */
    public void clearFilter() {
        // Changes only the label; the past-trades page itself is not filtered here.
        mYearFilter.setText(getString(R.string.main_year_filter, getString(R.string.main_all_years)));
    }

    private void showYearFilter() {
        // The years run from Constants.YEAR_FILTER_START up to the current year, newest first,
        // after an all-years entry.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // One slot holds all years, plus one per year from start to now. With start year S and
        // current year S+4, that is 4 + 2 = 6 entries: all years, then S+4 down to S.
        final String[] years = new String[thisYear - Constants.YEAR_FILTER_START + 2];
        years[0] = getString(R.string.main_all_years);
        // Slot 0 is already taken, so years are written from index 1 onward.
        for (int year = thisYear, i = 1; year >= Constants.YEAR_FILTER_START; year--, i++) {
            years[i] = String.valueOf(year);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_year_filter_title)
                .setItems(years, (dialog, which) -> {
                    // The label changes even when the page cannot be reached yet.
                    mYearFilter.setText(getString(R.string.main_year_filter, years[which]));
                    WebView webView = getTradesWebView(TAB_PAST_TRADES);
                    // This is null while the past-trades page has no view; the filter is then not
                    // sent. Choice 0 sends "ALL", any other choice sends the year text.
                    if (webView != null)
                        webView.loadUrl(Constants.JS_FUNCTION_FILTER_PAST_TRADES(which == 0 ? "ALL" : years[which]));
                })
                .show();
    }

    private void searchTrades(String query) {
        // A blank query does nothing, and offline use shows the settings snackbar instead of
        // searching.
        if (query.isEmpty())
            return;
        if (!Utils.isOnline(this)) {
            showNoInternetSnackBar();
            return;
        }
        // The tab is fixed when the search starts, so the chosen result opens in that section even
        // if another tab is selected before the answer comes back.
        final int tab = mCurrentTab;
        new SearchTradeTask(this, query, trades -> showSearchResult(trades, tab)).execute();
    }

    private void showSearchResult(final ArrayList<Trade> trades, final int tab) {
        // With no matches only a toast is shown and no list opens.
        if (trades.isEmpty()) {
            Toast.makeText(this, R.string.main_search_no_result, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[trades.size()];
        for (int i = 0; i < trades.size(); i++) {
            // Each entry reads "Company (SYMBOL)", in the same order as trades, so the picked
            // index maps straight back to its trade.
            names[i] = trades.get(i).getCompany() + " (" + trades.get(i).getSymbol() + ")";
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_search_title)
                .setItems(names, (dialog, which) -> {
                    // The trade's symbol goes into the jump script; nothing happens if the
                    // section's page has no view.
                    WebView webView = getTradesWebView(tab);
                    if (webView != null)
                        webView.loadUrl(Constants.JS_FUNCTION_JUMP_TO_TRADE_DETAILS(trades.get(which).getSymbol()));
                })
                .show();
    }

    /**
     * The web view of the current or past trades section, once its page exists.
     */
    private WebView getTradesWebView(int tab) {
        // Past trades gets its own web view; any other tab gets the current trades one, and either
        // gives null until the fragment's view exists.
        if (tab == TAB_PAST_TRADES) {
            View view = pastTradesFragment.getView();
            return view == null ? null : view.findViewById(R.id.fragment_pastTrades_web_view);
        }
        View view = currentTradeFragment.getView();
        return view == null ? null : view.findViewById(R.id.fragment_currentTrades_webView);
    }

    public void showNoInternetSnackBar() {
        Snackbar.make(mViewpager, R.string.not_connected_to_internet, Snackbar.LENGTH_LONG).setAction(R.string.connect_to_internet, view -> {
            // Show settings screen if the user chooses to enable Internet access
            Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingsIntent);
        }).show();
    }

    public void renewSubscription() {
        startActivity(new Intent(this, NewPaymentActivity.class));
    }

    /**
     * Clears the stored sign-in and shows the sign-in screen in place of this one.
     */
    public void logout() {
        // Utils.logout runs before the sign-in screen starts.
        Utils.logout(this);
        Intent intent = new Intent(this, NativeLoginActivity.class);
        // Clearing the task removes this and any other screens beneath, so back does not return to
        // a signed-in page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void sendEmail() {
        sendEmail(getString(R.string.main_support_email));
    }

    public void sendEmail(String email) {
        // A mailto: URI with ACTION_SENDTO keeps the chooser to apps that handle email; the
        // address is also passed in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // If no app can take the intent, a toast is shown instead.
        try {
            startActivity(Intent.createChooser(intent, "Send Mail"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void resetPassword() {
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }

    /**
     * Opens a link of a page in the in-app web page screen.
     */
    public void navigate(String title, String url) {
        // WebViewActivity reads both extras, sets the title and loads the URL only when it is not
        // null.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(Constants.URL_EXTRA, url);
        intent.putExtra(WebViewActivity.TITLE_EXTRA, title);
        startActivity(intent);
    }

    public void referAndEarn() {
        startActivity(new Intent(this, ReferAndEarn.class));
    }

    /**
     * Opens WhatsApp, or its store page when it is not installed.
     */
    public void navigateToApp() {
        // This gives null when WhatsApp is not installed; the store page is then opened instead,
        // and the catch below handles a device that cannot open either.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        if (intent == null)
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainActivity.this, R.string.main_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a rating and a comment and sends them to the server as feedback.
     */
    public void showPopupRateUs() {
        // The dialog is built on the main thread whichever thread calls this.
        runOnUiThread(() -> {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.setContentView(R.layout.dialog_main_rate_us);
            final RatingBar ratingBar = dialog.findViewById(R.id.main_rate_us_rating);
            final EditText feedback = dialog.findViewById(R.id.main_rate_us_feedback);
            Button submit = dialog.findViewById(R.id.main_rate_us_submit);
            Button cancel = dialog.findViewById(R.id.main_rate_us_cancel);

            cancel.setOnClickListener(view -> dialog.dismiss());
            submit.setOnClickListener(view -> {
                // A zero rating keeps the dialog open and asks for stars; nothing is sent.
                if (ratingBar.getRating() == 0) {
                    Toast.makeText(MainActivity.this, R.string.main_rate_us_no_rating, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isOnline(MainActivity.this)) {
                    showNoInternetSnackBar();
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                // The rating is cast to int, which drops any half star: 3.5 is sent as "3".
                params.put("rating", String.valueOf((int) ratingBar.getRating()));
                params.put("feedback", feedback.getText().toString().trim());
                // The dialog closes only on success; on failure it stays open with its input, so
                // the user can send again. The status flag passed to onSuccess is not read.
                new SendRequestTask(MainActivity.this, params, new SendRequestTask.Callback() {
                    @Override
                    public void onSuccess(boolean status) {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.this, R.string.main_rate_us_thanks, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(MainActivity.this, R.string.main_rate_us_failed, Toast.LENGTH_SHORT).show();
                    }
                }).execute();
            });
            dialog.show();
        });
    }
}
