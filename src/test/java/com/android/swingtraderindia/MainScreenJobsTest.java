/*
 * Drives the main screen, refer-and-earn and web-page screens in Robolectric against the in-JVM
 * server. Each test registers a fresh member over HTTP and signs it in the way the splash does. It
 * then starts an activity and locates the fragment views and web views by walking the view tree.
 * Finally it checks visibility, dialogs, started intents, page-bridge calls and what the server
 * recorded. Member carries the email and token between helpers. Activities must be started only
 * after signIn, because they read the stored token and subscription state, and every check that
 * depends on the server goes through waitFor polling.
 */
package com.android.swingtraderindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.NativeLoginActivity;
import com.android.swingtraderindia.activity.PreLoginActivity;
import com.android.swingtraderindia.activity.ReferAndEarn;
import com.android.swingtraderindia.activity.ResetPasswordActivity;
import com.android.swingtraderindia.activity.WebViewActivity;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.asyncTask.GetUserInformationTask;
import com.android.swingtraderindia.asyncTask.SubscriptionCheckTask;
import com.android.swingtraderindia.customview.CustomViewUpcomingEvents;
import com.android.swingtraderindia.customview.FocousOfTheWeek;
import com.android.swingtraderindia.customview.HaveAQuestion;
import com.android.swingtraderindia.customview.LatestWebinar;
import com.android.swingtraderindia.customview.MarketCondition;
import com.android.swingtraderindia.customview.PaymentReminder;
import com.android.swingtraderindia.customview.UserNotification;
import com.android.swingtraderindia.fragment.CurrentTradeFragment;
import com.android.swingtraderindia.fragment.HomeFragment;
import com.android.swingtraderindia.fragment.HowToInvestFragment;
import com.android.swingtraderindia.fragment.MarketActionFragment;
import com.android.swingtraderindia.fragment.MoreFragment;
import com.android.swingtraderindia.fragment.PastTradesFragment;
import com.android.swingtraderindia.fragment.PreLoginMoreFragment;
import com.android.swingtraderindia.fragment.RecentAlertFragment;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.EventType;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.webview.WebAppInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ch.bullfin.httpmanager.HTTPManager;

/**
 * Jobs J12 (main screen: home, tabs, the pages' bridge, trade search), J13 (refer and earn) and
 * J21 (web pages), then the rules they rest on.
 */
public class MainScreenJobsTest extends AppTest {

    /**
     * Every route and calculator URL asserted below is built by appending a hash route to this
     * base.
     */
    private static final String PAGES = Constants.GET_GOOGLE_CLOUD_URL();
    /**
     * This is the exact order of rows expected on a new, unsubscribed member's home page. It is
     * compared by view class.
     */
    private static final List<Class<?>> MEMBER_ROWS = Arrays.asList(UserNotification.class, MarketCondition.class,
            PaymentReminder.class, FocousOfTheWeek.class, LatestWebinar.class, CustomViewUpcomingEvents.class,
            HaveAQuestion.class);

    // ---- J12 home

    @Test
    public void homeShowsShimmerThenServerSegmentsAgreementAndDailyPopup() throws Exception {
        Member member = signInNewMember();
        MainActivity main = start(MainActivity.class, null);
        View home = pageOf(main, HomeFragment.class);
        LinearLayout sections = home.findViewById(R.id.layout_header);
        // Before the server answers, only the shimmer is showing and no section rows exist.
        assertEquals(View.VISIBLE, home.findViewById(R.id.llShimmerView).getVisibility());
        assertEquals(0, sections.getChildCount());

        waitFor(() -> sections.getChildCount() > 0);
        assertEquals(View.GONE, home.findViewById(R.id.llShimmerView).getVisibility());
        assertEquals(MEMBER_ROWS, classesOf(sections));
        String shown = texts(sections);
        // These figures come from the server's market condition answer, so they prove the rows
        // were filled from it.
        assertTrue(shown, shown.contains("22514.65") && shown.contains("-96.45 (-0.20%)") && shown.contains("Uptrend"));

        // the legal agreement until accepted; accepting saves it for the member
        Dialog agreement = shownDialog(R.id.btn_legal_agreement_accept);
        assertTrue(texts(agreement.getWindow().getDecorView()).contains("Investment adviser agreement"));
        agreement.findViewById(R.id.btn_legal_agreement_accept).performClick();
        waitFor(() -> !agreement.isShowing());
        assertTrue(agreementAccepted(member));

        // the daily pop-up, its day saved
        assertTrue(shownDialog(R.id.iv_popup_daily).isShowing());
        // The daily pop-up saves today's date in the dd/MM/yyyy form that day(0) produces.
        assertEquals(day(0), Utils.getSavedDate(app));

        // the refer-a-friend card opens refer and earn
        RecyclerView cards = sections.findViewById(R.id.recycler_view_fow);
        // The cards load separately from the sections, so the test waits for them before clicking.
        waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).findViewById(R.id.iv_fow_image).performClick();
        assertEquals(ReferAndEarn.class.getName(), waitForStarted().getComponent().getClassName());
    }

    // ---- J12 tabs

    @Test
    public void tabsLoadTheirPagesWithTheBridgeAndUnsubscribedSeeTheOverlay() {
        signInNewMember();
        // opened on current trades (as a notification does), the list shows no calculator
        MainActivity main = start(MainActivity.class, new Intent().putExtra(EventType.KEY_EVENT_TYPE, EventType.KEY_CURRENT_TRADES));
        // The calculator button stays hidden until a details page names a trade.
        assertEquals(View.GONE, pageOf(main, CurrentTradeFragment.class).findViewById(R.id.fragment_currentTrades_fab_calc).getVisibility());
        int[] tabs = {R.id.main_tab_current_trades, R.id.main_tab_past_trades, R.id.main_tab_market_action,
                R.id.main_tab_recent_alerts, R.id.main_tab_how_to_invest, R.id.main_tab_more};
        List<Class<? extends Fragment>> pages = Arrays.asList(CurrentTradeFragment.class, PastTradesFragment.class,
                MarketActionFragment.class, RecentAlertFragment.class, HowToInvestFragment.class, MoreFragment.class);
        // Routes and titles share their index with tabs and pages, so entry i of each describes
        // the same tab.
        String[] routes = {"#/currentTrades", "#/pastTrades", "#/marketAction", "#/recentAlerts", "#/howToInvest", "#/about"};
        String[] titles = {"Current Trades", "Past Trades", "Market Action", "Recent Alerts", "How To Invest", "More"};
        TextView title = main.findViewById(R.id.main_header_title);
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            WebView page = webViewOf(pageOf(main, pages.get(i)));
            assertEquals(titles[i], title.getText().toString());
            assertEquals(PAGES + routes[i], shadowOf(page).getLastLoadedUrl());
            assertTrue(shadowOf(page).getJavascriptInterface("AndroidFunction") instanceof WebAppInterface);
        }

        // past trades: the year filter
        main.findViewById(R.id.main_tab_past_trades).performClick();
        TextView yearFilter = main.findViewById(R.id.main_year_filter);
        assertEquals(View.VISIBLE, yearFilter.getVisibility());
        yearFilter.performClick();
        // Item 2 is the third entry, which the next lines show is the year before the current one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1);
        assertEquals("Year: " + lastYear, yearFilter.getText().toString());
        assertEquals(Constants.JS_FUNCTION_FILTER_PAST_TRADES(lastYear),
                shadowOf(webViewOf(pageOf(main, PastTradesFragment.class))).getLastLoadedUrl());

        // current trades: overlay for the unsubscribed member; its pop-up opens the payment page
        main.findViewById(R.id.main_tab_current_trades).performClick();
        View current = pageOf(main, CurrentTradeFragment.class);
        assertEquals(View.VISIBLE, current.findViewById(R.id.overlay_layout).getVisibility());
        assertEquals(View.GONE, webViewOf(current).getVisibility());
        current.findViewById(R.id.overlay_subscribe_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_popup_daily).performClick();
        assertEquals(NewPaymentActivity.class.getName(), waitForStarted().getComponent().getClassName());

        // the calculator opens for the symbol of the last details page
        WebView trades = webViewOf(current);
        CookieSyncManager.createInstance(app); // a device allows it once a web view exists
        // Finishing a details route makes the fragment ask the page for the trade's name. The
        // symbol is the route's last segment.
        shadowOf(trades).getWebViewClient().onPageFinished(trades, PAGES + "#/currentTrades/details/RELIANCE");
        // The script result arrives JSON-quoted, and the header shows it without the quotes.
        shadowOf(trades).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Reliance Industries Ltd\"");
        assertEquals("Reliance Industries Ltd", title.getText().toString());
        View calculator = current.findViewById(R.id.fragment_currentTrades_fab_calc);
        assertEquals(View.VISIBLE, calculator.getVisibility());
        calculator.performClick();
        WebView calculatorPage = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_webview);
        assertEquals(PAGES + "#/calculator/RELIANCE", shadowOf(calculatorPage).getLastLoadedUrl());
        // a details page opened from the calculator names its trade in the header too
        shadowOf(calculatorPage).getWebViewClient().onPageFinished(calculatorPage, PAGES + "#/currentTrades/details/TCS");
        shadowOf(calculatorPage).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Tata Consultancy Services Ltd\"");
        assertEquals("Tata Consultancy Services Ltd", title.getText().toString());

        // offline: the snackbar
        goOffline();
        current.findViewById(R.id.overlay_subscribe_btn).performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("You are not connected to the internet."));
    }

    // ---- J12 bridge

    @Test
    public void pageBridgeCallsReachTheMainScreen() throws Exception {
        Member member = signInNewMember();
        // The controller is kept so the screen can be destroyed at the end of the test.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        WebView more = webViewOf(pageOf(main, MoreFragment.class));
        WebAppInterface page = bridgeOf(more);

        assertEquals(member.token, page.getLogInToken());
        page.chgPwdAndroidApp();
        assertEquals(ResetPasswordActivity.class.getName(), waitForStarted().getComponent().getClassName());
        page.referAndEarn();
        assertEquals(ReferAndEarn.class.getName(), waitForStarted().getComponent().getClassName());
        page.reNewSubScription();
        assertEquals(NewPaymentActivity.class.getName(), waitForStarted().getComponent().getClassName());
        page.emailUs();
        // The mail intent arrives inside a chooser, under EXTRA_INTENT.
        Intent mail = waitForStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@trading-portal.example", mail.getDataString());
        page.openLink("FAQ", PAGES + "#/faq");
        Intent link = waitForStarted();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(PAGES + "#/faq", link.getStringExtra(Constants.URL_EXTRA));
        page.navigateToWhatsapp();
        assertTrue(waitForStarted().getDataString().contains("id=com.whatsapp"));

        // rate us: the rating and comment reach the server
        page.showRateuspopup();
        Dialog rateUs = ShadowDialog.getLatestDialog();
        ((RatingBar) rateUs.findViewById(R.id.main_rate_us_rating)).setRating(4);
        // The nanoTime suffix makes the comment unique, so the outbox match can only come from
        // this run.
        String comment = "Clear alerts " + System.nanoTime();
        ((EditText) rateUs.findViewById(R.id.main_rate_us_feedback)).setText(comment);
        rateUs.findViewById(R.id.main_rate_us_submit).performClick();
        waitFor(() -> !rateUs.isShowing());
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        assertTrue(outbox().contains(member.email + " rated 4: " + comment));

        // log out: the sign-in is cleared and the sign-in screen replaces this one
        page.logOutAndroidApp();
        assertFalse(Utils.hasUserToken(app));
        assertEquals(NativeLoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // Logging out finishes the main screen as well as starting the sign-in screen.
        assertTrue(main.isFinishing());

        // the More page finishing a load after the screen has gone leaves it alone
        screen.pause().stop().destroy();
        // This passes if no exception is thrown, because the page callback must cope with a
        // destroyed activity.
        shadowOf(more).getWebViewClient().onPageFinished(more, PAGES + "#/faq");
    }

    // ---- J12 trade search

    @Test
    public void tradeSearchShowsMatchesAndOpensTheChosenTrade() {
        signInNewMember();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_tab_current_trades).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_search_bar).getVisibility());

        search(main, "tata");
        // Matches come back from the server and are listed in an alert dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Tata Consultancy Services Ltd (TCS)", "Tata Motors Ltd (TATAMOTORS)",
                "Tata Steel Ltd (TATASTEEL)"), items(found));
        // Item 1 is the second match, and its symbol in parentheses is the one jumped to.
        shadowOf(found).clickOnItem(1);
        assertEquals(Constants.JS_FUNCTION_JUMP_TO_TRADE_DETAILS("TATAMOTORS"),
                shadowOf(webViewOf(pageOf(main, CurrentTradeFragment.class))).getLastLoadedUrl());

        search(main, "no such company");
        // String.valueOf keeps this false rather than throwing while no toast has appeared yet.
        waitFor(() -> "No trades found.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    // ---- J13 refer and earn

    @Test
    public void referAndEarnShowsCopiesAndSharesTheMembersCode() throws Exception {
        Member member = signInNewMember();
        // The screen shows the code in upper case, so the server's value is upper-cased before
        // comparing.
        String code = profile(member).getString("membersReferalCode").toUpperCase();
        ReferAndEarn refer = start(ReferAndEarn.class, null);
        TextView shown = refer.findViewById(R.id.members_referal_code);
        assertEquals(code, shown.getText().toString());

        shown.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Refer Code Copied", ShadowToast.getTextOfLatestToast());

        refer.findViewById(R.id.iv_share).performClick();
        Intent share = waitForStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The spaces on both sides prove the share text holds the whole code and not just a
        // prefix.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral code " + code + " "));
    }

    // ---- J21 web pages

    @Test
    public void webViewActivityShowsConstantsPagesAndTheLinksTheyOpen() {
        for (String url : new String[]{Constants.GET_TERMS_CONDITION_URL(), Constants.GET_PRIVACY_POLICY_URL(),
                Constants.GET_LEGAL_URL()}) {
            WebViewActivity screen = start(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("URL", url));
            // Each of the three constant URLs is loaded unchanged into the screen's web view.
            assertEquals(url, shadowOf(webViewOf(screen.getWindow().getDecorView())).getLastLoadedUrl());
        }
        WebViewActivity terms = start(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("URL", Constants.GET_TERMS_CONDITION_URL()));
        WebView page = webViewOf(terms.getWindow().getDecorView());
        // Inside WebViewActivity, openLink loads the link in the same web view and retitles the
        // screen instead of starting an activity.
        bridgeOf(page).openLink("Refund policy", PAGES + "#/refundPolicy");
        assertEquals(PAGES + "#/refundPolicy", shadowOf(page).getLastLoadedUrl());
        assertEquals("Refund policy", ((TextView) terms.findViewById(R.id.web_view_activity_title)).getText().toString());
    }

    // ---- rules

    @Test
    public void segmentsFollowDisplaySeqNoAcrossGapsWhenPullToRefreshReloads() throws Exception {
        Member member = signInNewMember();
        MainActivity main = start(MainActivity.class, null);
        View home = pageOf(main, HomeFragment.class);
        LinearLayout sections = home.findViewById(R.id.layout_header);
        waitFor(() -> sections.getChildCount() > 0);
        assertEquals(MEMBER_ROWS, classesOf(sections));

        // once subscribed, the server leaves out the payment reminder (displaySeqNo 3)
        subscribe(member);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh);
        pullDown(swipe);
        // The test waits for both the shorter list and the end of refreshing, so it does not pass
        // on a half-finished reload.
        waitFor(() -> sections.getChildCount() == MEMBER_ROWS.size() - 1 && !swipe.isRefreshing());
        List<Class<?>> withoutReminder = new ArrayList<>(MEMBER_ROWS);
        withoutReminder.remove(PaymentReminder.class);
        assertEquals(withoutReminder, classesOf(sections));
        // The shimmer must not come back during a pull-to-refresh reload.
        assertEquals(View.GONE, home.findViewById(R.id.llShimmerView).getVisibility());
    }

    @Test
    public void homeShowsItsSegmentsWhenTheMarketRequestsFail() {
        signInNewMember();
        // a token the server no longer accepts: the market condition and action requests fail
        storeRefusedSession();
        View home = pageOf(start(MainActivity.class, null), HomeFragment.class);
        LinearLayout sections = home.findViewById(R.id.layout_header);
        waitFor(() -> sections.getChildCount() > 0);
        assertEquals(MEMBER_ROWS, classesOf(sections));
        assertEquals(View.GONE, home.findViewById(R.id.llShimmerView).getVisibility());
    }

    @Test
    public void dailyPopupOncePerDayAndAgreementOnlyUntilAccepted() throws Exception {
        // compareDates is true only for a date before today. Today and unparseable text both give
        // false.
        assertFalse(Utils.compareDates(day(0)));
        assertTrue(Utils.compareDates(day(-1)));
        assertFalse(Utils.compareDates("not a date"));

        signInNewMember();
        start(MainActivity.class, null);
        // The shown-dialog list keeps every dialog shown during the test, so these counts are
        // cumulative.
        waitFor(() -> dialogs(R.id.iv_popup_daily) == 1 && dialogs(R.id.btn_legal_agreement_accept) == 1);
        Dialog agreement = shownDialog(R.id.btn_legal_agreement_accept);
        agreement.findViewById(R.id.btn_legal_agreement_accept).performClick();
        waitFor(() -> !agreement.isShowing());

        // the same day again: neither the pop-up nor the accepted agreement
        MainActivity again = start(MainActivity.class, null);
        View home = pageOf(again, HomeFragment.class);
        LinearLayout sections = home.findViewById(R.id.layout_header);
        waitFor(() -> sections.getChildCount() > 0);
        // Late answers get time to open more dialogs, so that counts still at 1 really mean
        // nothing new was shown.
        settle();
        assertEquals(1, dialogs(R.id.iv_popup_daily));
        assertEquals(1, dialogs(R.id.btn_legal_agreement_accept));

        // a pop-up last seen yesterday shows again on the next load
        app.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE).edit().putString("date", day(-1)).commit();
        pullDown(home.findViewById(R.id.swipe_refresh));
        // The second pop-up proves the reload showed it again, and the saved date moves back to
        // today.
        waitFor(() -> dialogs(R.id.iv_popup_daily) == 2);
        assertEquals(day(0), Utils.getSavedDate(app));
    }

    @Test
    public void subscribeOverlayOnlyForUnsubscribedMembers() throws Exception {
        signInNewMember();
        MainActivity unsubscribed = start(MainActivity.class, null);
        for (Class<? extends Fragment> tab : Arrays.asList(CurrentTradeFragment.class, RecentAlertFragment.class)) {
            View page = pageOf(unsubscribed, tab);
            assertEquals(View.VISIBLE, page.findViewById(R.id.overlay_layout).getVisibility());
            assertEquals(View.GONE, webViewOf(page).getVisibility());
        }

        Member member = newMember();
        // The first sign-in provides the token that subscribe needs. The second runs the
        // subscription check again, so the stored status becomes subscribed.
        subscribe(signIn(member));
        signIn(member);
        MainActivity subscribed = start(MainActivity.class, null);
        for (Class<? extends Fragment> tab : Arrays.asList(CurrentTradeFragment.class, RecentAlertFragment.class)) {
            View page = pageOf(subscribed, tab);
            assertEquals(View.GONE, page.findViewById(R.id.overlay_layout).getVisibility());
            assertEquals(View.VISIBLE, webViewOf(page).getVisibility());
        }
    }

    @Test
    public void logInTokenOnlyForSignedInPagesNotTermsOrPreLoginPages() {
        // signed out, the pre-login More page gets no token and is not sent to sign-in
        PreLoginActivity preLogin = start(PreLoginActivity.class, null);
        preLogin.findViewById(R.id.pre_more).performClick();
        assertNull(bridgeOf(webViewOf(pageOf(preLogin, PreLoginMoreFragment.class))).getLogInToken());
        // No activity is started, so the pre-login page is not redirected to sign-in.
        assertNull(shadowOf(app).getNextStartedActivity());

        Member member = signInNewMember();
        WebViewActivity terms = start(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("URL", Constants.GET_TERMS_CONDITION_URL()));
        assertNull(bridgeOf(webViewOf(terms.getWindow().getDecorView())).getLogInToken());
        MainActivity main = start(MainActivity.class, null);
        WebAppInterface marketAction = bridgeOf(webViewOf(pageOf(main, MarketActionFragment.class)));
        assertEquals(member.token, marketAction.getLogInToken());

        // a device set to Hindi reads the stored (English) expiry date as well
        Locale locale = Locale.getDefault();
        // The stored expiry date must still parse under a non-English default locale, and the
        // finally block restores the locale for later tests.
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            assertEquals(member.token, marketAction.getLogInToken());
        } finally {
            Locale.setDefault(locale);
        }
    }

    // ---- helpers

    private static final class Member {
        /**
         * This is the address the member registered with and signs in with.
         */
        String email;
        /**
         * The token is filled in by signIn from what the app stored.
         */
        String token;
    }

    private Member newMember() {
        // nanoTime makes the email and mobile number unique per call. For example, n =
        // 12345678901234 gives mobile "7678901234": n % 1000000000 is 678901234, padded to nine
        // digits.
        long n = System.nanoTime();
        Member member = new Member();
        member.email = "main" + n + "@example.com";
        String body = "{\"email\":\"" + member.email + "\",\"password\":\"secret1\",\"confirmPassword\":\"secret1\","
                + "\"fullName\":\"Main Member\",\"mobileNumber\":\"7" + String.format("%09d", n % 1000000000L) + "\"}";
        // Registration is posted directly to the server, not through the app.
        assertTrue(new HTTPManager("https://trading-portal.example/api/Account/Register").post(body).isSuccess());
        return member;
    }

    private Member signInNewMember() {
        return signIn(newMember());
    }

    /** Signs in the way the app does, then checks the subscription and loads the profile as the splash does. */
    private Member signIn(Member member) {
        signIn(member.email, "secret1");
        // The array lets the anonymous callback set a flag that the waitFor lambda can read.
        boolean[] done = new boolean[1];
        new SubscriptionCheckTask(app, new SubscriptionCheckTask.Callback() {
            @Override
            public void OnSuccess(boolean status) {
                Utils.setSubscribed(app, status);
                // The profile task runs on its own. That is why the wait below also requires a
                // stored user id.
                new GetUserInformationTask(app).execute();
                done[0] = true;
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        }).execute();
        waitFor(() -> done[0] && Utils.getUserId(app) != null);
        // The token is read back after sign-in so later server calls and asserts can use it.
        member.token = Utils.getUserToken(app);
        return member;
    }

    /** Pays a monthly plan on the server, as a successful checkout reports it. */
    private static Member subscribe(Member member) throws Exception {
        // A nanoTime transaction id keeps each payment request distinct.
        String request = "{\"productId\":1,\"amount\":1499,\"merchantTranId\":\"t" + System.nanoTime()
                + "\",\"productInfo\":\"Monthly\",\"firstName\":\"Main\",\"email\":\"" + member.email + "\",\"promoCode\":\"\"}";
        // "requsetId" is the key as the server's answer spells it.
        String requestId = new JSONObject(new HTTPManager("https://trading-portal.example/api/Subscription/UpsertPaymentRequest")
                .addRequestProperty("Authorization", "bearer " + member.token).post(request).getResponseBody()).getString("requsetId");
        // The request's log is updated to status 2, which is what makes the member subscribed on
        // the server.
        assertTrue(new HTTPManager("https://trading-portal.example/api/Subscription/UpdatePaymentReqLog")
                .addRequestProperty("Authorization", "bearer " + member.token)
                .post("{\"requestId\":\"" + requestId + "\",\"statusTypeId\":2}").isSuccess());
        return member;
    }

    private static JSONObject profile(Member member) throws Exception {
        return new JSONObject(new HTTPManager("https://trading-portal.example/api/Subscription/GetUserProfile")
                .addRequestProperty("Authorization", "bearer " + member.token).get().getResponseBody());
    }

    private static boolean agreementAccepted(Member member) throws Exception {
        // The profile's userId is what the agreement lookup takes as memberId.
        String userId = profile(member).getString("userId");
        return new JSONObject(new HTTPManager("https://backend.example/api/getUserLegalAgreement?productCode=TSI&memberId=" + userId)
                .get().getResponseBody()).getJSONObject("response").getBoolean("isUserAccepted");
    }

    /** The view of the main screen's (or pre-login screen's) page, once the pager has made it. */
    private static View pageOf(androidx.fragment.app.FragmentActivity activity, Class<? extends Fragment> page) {
        // The one-element array carries the found view out of the lambda.
        View[] view = new View[1];
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // A fragment whose getView is still null has not been created by the pager yet, so
                // polling goes on.
                if (page.isInstance(fragment) && fragment.getView() != null) {
                    view[0] = fragment.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    private static WebView webViewOf(View view) {
        // This is a depth-first search that returns the first web view found, or null when the
        // tree has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebAppInterface bridgeOf(WebView page) {
        // The page bridge is the interface registered under the name "AndroidFunction".
        return (WebAppInterface) shadowOf(page).getJavascriptInterface("AndroidFunction");
    }

    private static List<Class<?>> classesOf(ViewGroup group) {
        List<Class<?>> classes = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Concrete classes are compared, so both the order and the kind of each row count.
            classes.add(group.getChildAt(i).getClass());
        }
        return classes;
    }

    /**
     * Text views are collected depth-first, each followed by a newline, so tests can search the
     * whole screen with contains.
     */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            // String.valueOf turns each adapter item into the label the dialog lists.
            items.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
        }
        return items;
    }

    /** The shown dialog holding the view, waiting for it. */
    private static Dialog shownDialog(int viewId) {
        // After the wait at least one such dialog exists, so the AssertionError below can be
        // reached only if it closed in between.
        waitFor(() -> dialogs(viewId) > 0);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        throw new AssertionError();
    }

    private static int dialogs(int viewId) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(viewId) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Offset 0 is today and -1 is yesterday, in the default time zone.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        // This is the dd/MM/yyyy form that the app saves and compareDates reads.
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    private static void search(MainActivity main, String query) {
        EditText field = main.findViewById(R.id.main_search_field);
        field.setText(query);
        // This is the same search action the keyboard's search key sends.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * A finger pulling the page down from its top. The layout tells its listener when the
     * spinner's animation ends, which Robolectric does not draw, so that end is played here.
     */
    private static void pullDown(SwipeRefreshLayout view) throws Exception {
        // The finger goes down at y=10 and then makes 33 moves from y=40 to y=1000 in 30-pixel
        // steps, far enough to start a refresh.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        // After the release the layout must be refreshing, or the gesture did not register.
        assertTrue(view.isRefreshing());
        // The listener is private in SwipeRefreshLayout, so it is reached by reflection and called
        // directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }


    /** Lets answers still on their way arrive. */
    private static void settle() {
        // The wait lasts 1.5 seconds, with the main looper still running frames so that answers in
        // flight can land.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
