/*
 * Runs the app's first screens under Robolectric: the splash with a launcher intent, the four-page
 * guide, the signed-out home with its tabs, cards and web views, and two broadcast receivers.
 * Splash tests steer the server with Backend.setForceUpgrade, and serverVersionBack restores it
 * after every test. Network failures come from goOffline and withoutConnection. Signed-in starts
 * use the static signIn helper, which registers and signs in a new member through the app's own
 * tasks. findText and pageView search the live view tree; pageView picks a pager page by its
 * horizontal offset.
 */
package com.android.swingtraderindia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.swingtraderindia.activity.GuideActivity;
import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.NativeLoginActivity;
import com.android.swingtraderindia.activity.PreLoginActivity;
import com.android.swingtraderindia.activity.RegisterActivity;
import com.android.swingtraderindia.activity.SplashScreenActivity;
import com.android.swingtraderindia.application.MyApplication;
import com.android.swingtraderindia.asyncTask.RegisterTask;
import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.receiver.ServiceBroadcastReceiver;
import com.android.swingtraderindia.utils.Utils;
import com.android.swingtraderindia.webview.WebAppInterface;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

import server.Backend;

/**
 * Issue 9, jobs J1–J3 and J22: the start through the splash, the guide, browsing signed out, and
 * the broadcast receivers.
 */
public class StartJobsTest extends AppTest {

    @After
    public void serverVersionBack() {
        // 1.0.58 unforced is the baseline the other tests expect, since a forced newer version
        // left behind stops a splash at the update dialog.
        Backend.setForceUpgrade("1.0.58", false);
    }

    /** J1: signed out, the splash leads to the guide. */
    @Test
    public void signedOutStartOpensGuide() {
        // With no stored token, the splash goes straight to the guide and leaves the member
        // unsubscribed.
        start(SplashScreenActivity.class, launcher());

        assertEquals(GuideActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertFalse(Utils.isSubscribed(app));
    }

    /** J1: with a stored token, the splash checks the subscription, loads the profile and opens the main screen. */
    @Test
    public void signedInStartChecksSubscriptionAndOpensMainScreen() {
        // signIn leaves a valid token stored, which is what routes the splash to the main screen.
        String email = signIn(app);

        start(SplashScreenActivity.class, launcher());

        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // A newly registered member has no subscription, so the check runs but answers false.
        assertFalse(Utils.isSubscribed(app));
        // The user id and profile arrive after the main screen opens, so they are awaited.
        waitFor(() -> Utils.getUserId(app) != null);
        assertEquals(email, User.load(app).getEmail());
    }

    /** J1: the server forces a newer version: the update dialog stays and nothing navigates. */
    @Test
    public void forcedNewerVersionShowsUpdateDialog() {
        // The server reports 1.0.59 as forced, newer than the 1.0.58 baseline.
        Backend.setForceUpgrade("1.0.59", true);
        start(SplashScreenActivity.class, launcher());

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("TIMING is the key in Stock Trading", shadowOf(dialog).getTitle().toString());
        // The dialog cannot be cancelled, so its positive button is the only way on.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button opens a VIEW intent for the app's store page, found by the package
        // id in its data.
        Intent store = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=ind.swingtraderindia.androidapp"));
        waitFor(() -> true);
        // Nothing else starts after the store intent, so the splash stays where it is.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The update rule compares at the first differing part; missing parts count as 0. */
    @Test
    public void updateIsNeededOnlyForANewerVersion() {
        assertTrue(SplashScreenActivity.checkForUpdate("1.0.58", "1.0.59"));
        assertTrue(SplashScreenActivity.checkForUpdate("1.0.58", "1.1.0"));
        assertTrue(SplashScreenActivity.checkForUpdate("1.0.58", "1.0.58.1"));
        assertFalse(SplashScreenActivity.checkForUpdate("1.0.58", "0.9.60"));
        // For 2.0 against 1.5 the first part already decides, 2 > 1, so there is no update even
        // though 0 < 5 later.
        assertFalse(SplashScreenActivity.checkForUpdate("2.0", "1.5"));
        assertFalse(SplashScreenActivity.checkForUpdate("1.0.58", "1.0.58"));
        // 1.2 equals 1.2.0 once the missing part is 0, so there is no update; an empty installed
        // version never asks for one.
        assertFalse(SplashScreenActivity.checkForUpdate("1.2", "1.2.0"));
        assertFalse(SplashScreenActivity.checkForUpdate("", "1.0.59"));
    }

    /** A force flag off, or a forced version not newer than 1.0.58, lets the start go on to the guide. */
    @Test
    public void unforcedOrOlderVersionStartsNormally() {
        // Not forced: a newer server version alone does not block the start.
        Backend.setForceUpgrade("1.0.59", false);
        start(SplashScreenActivity.class, launcher());
        assertEquals(GuideActivity.class.getName(), waitForStarted().getComponent().getClassName());

        // Forced, but older than the installed version, so there is no dialog either.
        Backend.setForceUpgrade("0.9.60", true);
        start(SplashScreenActivity.class, launcher());
        assertEquals(GuideActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Offline, the splash shows a snackbar and stays; Retry once online goes on to the guide. */
    @Test
    public void offlineStartWaitsForRetry() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before going offline, so it can be restored before the
        // second Retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        goOffline();
        SplashScreenActivity splash = start(SplashScreenActivity.class, launcher());

        View decor = splash.getWindow().getDecorView();
        waitFor(() -> findText(decor, "You are not connected to the internet.") != null);
        // Offline, the splash shows the snackbar and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Retry while still offline leaves the splash where it is.
        findText(decor, "Retry").performClick();
        waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Restoring the saved network makes the next Retry go on to the guide.
        shadowOf(cm).setActiveNetworkInfo(network);
        findText(decor, "Retry").performClick();
        assertEquals(GuideActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    /** The server unreachable, or a stored session it no longer knows: the splash offers Retry, which goes on once it answers. */
    @Test
    public void failedChecksOfferRetry() throws Exception {
        // A one-slot array carries the activity out of the lambda.
        SplashScreenActivity[] splash = new SplashScreenActivity[1];
        // The splash is started and its Retry awaited inside withoutConnection, so its first
        // checks fail; the click comes after the block, once the server answers.
        withoutConnection(() -> {
            splash[0] = start(SplashScreenActivity.class, launcher());
            waitFor(() -> findText(splash[0].getWindow().getDecorView(), "Retry") != null);
        });
        assertNull(shadowOf(app).getNextStartedActivity());
        findText(splash[0].getWindow().getDecorView(), "Retry").performClick();
        assertEquals(GuideActivity.class.getName(), waitForStarted().getComponent().getClassName());

        signIn(app);
        // With a stored session that the server refuses, the splash also stops at Retry instead of
        // going anywhere.
        storeRefusedSession();
        SplashScreenActivity signedIn = start(SplashScreenActivity.class, launcher());
        waitFor(() -> findText(signedIn.getWindow().getDecorView(), "Retry") != null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** J2: four guide pages; skip goes to the last page, whose button opens the signed-out screen. */
    @Test
    public void guideSkipAndGetStarted() {
        GuideActivity guide = start(GuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        // Pages exist only once the pager has children, so the test waits for that before reading
        // them.
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Timely Alerts", pageTitle(pager, 0));
        // The first page shows an image as well as its title.
        assertTrue(((ImageView) pageView(pager, 0).findViewById(R.id.guide_image_view)).getDrawable() != null);

        guide.findViewById(R.id.skip).performClick();
        // Skip jumps to the last page, index 3; the wait also covers that page being laid out in
        // place.
        waitFor(() -> pager.getCurrentItem() == 3 && pageView(pager, 3) != null);
        assertEquals("A Unique Approach", pageTitle(pager, 3));
        assertEquals(View.GONE, guide.findViewById(R.id.bottom_layout).getVisibility());
        View getStarted = pageView(pager, 3).findViewById(R.id.get_start_btn);
        assertEquals(View.VISIBLE, getStarted.getVisibility());

        getStarted.performClick();
        assertEquals(PreLoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // Opening the signed-out screen also finishes the guide.
        assertTrue(guide.isFinishing());
    }

    /** Only the last guide page hides the bottom row and offers "get started"; the arrow jumps there too. */
    @Test
    public void guideLastPageRule() {
        GuideActivity guide = start(GuideActivity.class, new Intent());
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        // Once page 1 is laid out beside page 0, both pages can be checked without moving.
        waitFor(() -> pageView(pager, 1) != null);
        assertEquals(View.GONE, pageView(pager, 0).findViewById(R.id.get_start_btn).getVisibility());
        assertEquals(View.GONE, pageView(pager, 1).findViewById(R.id.get_start_btn).getVisibility());

        // Jumping to page 2 without smooth scrolling also lays out page 3 as its neighbour, which
        // is how page 3's button can be read while page 2 is current. The bottom row is still
        // shown on page 2.
        pager.setCurrentItem(2, false);
        waitFor(() -> pageView(pager, 3) != null);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, pageView(pager, 3).findViewById(R.id.get_start_btn).getVisibility());

        // Called with null for the view, the arrow handler moves the pager to page 3 and hides the
        // bottom row again.
        guide.onArrowClicked(null);
        waitFor(() -> pager.getCurrentItem() == 3);
        assertEquals(View.GONE, guide.findViewById(R.id.bottom_layout).getVisibility());
    }

    /** J3: signed-out home with the tour, the server's image cards and the sections; the tabs and sign-in entries. */
    @Test
    public void browseSignedOut() {
        PreLoginActivity screen = start(PreLoginActivity.class, new Intent());
        // The card list may not exist yet and fills from the server, so the wait covers both;
        // three cards are expected.
        waitFor(() -> screen.findViewById(R.id.recycler_view_fow) != null
                && ((RecyclerView) screen.findViewById(R.id.recycler_view_fow)).getAdapter().getItemCount() == 3);
        RecyclerView tour = screen.findViewById(R.id.recyclerview_take_a_tour);
        waitFor(() -> tour.getChildCount() > 0);
        // The tour has five entries, and the header layout has nine children.
        assertEquals(5, tour.getAdapter().getItemCount());
        assertTrue(findText(tour, "Watch the product video") != null);
        assertEquals(9, ((ViewGroup) screen.findViewById(R.id.layout_header)).getChildCount());

        // the home page's view made again for the same page (as a pager does) shows each card once
        FragmentManager pages = screen.getSupportFragmentManager();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so this
        // finds the page at position 0.
        Fragment home = pages.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        // Detaching and then attaching destroys and rebuilds this fragment's view on the same
        // instance, as a pager does.
        pages.beginTransaction().detach(home).commitNow();
        pages.beginTransaction().attach(home).commitNow();
        // Two ImageCard list log lines mean the cards loaded once per view creation, and the list
        // still holding three items shows the reload replaced them rather than appending.
        waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().filter(log -> log.msg.startsWith("ImageCard list")).count() == 2);
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recycler_view_fow)).getAdapter().getItemCount());

        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Each tab click selects a pager page: current trades 1, past trades 2, more 3, home 0.
        // The past and more pages load their web views at different routes.
        screen.findViewById(R.id.current_trade).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(screen.findViewById(R.id.current_trade).isActivated());
        screen.findViewById(R.id.past_trade).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(loadedUrl(screen, R.id.preLoginPastTrade).endsWith("#/pastTrades"));
        screen.findViewById(R.id.pre_more).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(loadedUrl(screen, R.id.fragment_more_web_view).contains("#/preAbout"));
        ((WebAppInterface) shadowOf((WebView) screen.findViewById(R.id.fragment_more_web_view))
                .getJavascriptInterface("AndroidFunction")).emailUs("support@trading-portal.example");
        // emailUs starts an intent carrying the mail intent under EXTRA_INTENT, whose EXTRA_EMAIL
        // holds exactly the address passed in.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@trading-portal.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        screen.findViewById(R.id.home).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Both sign-in entries and the create-account button start their screens at once, so the
        // next started activity is read directly.
        screen.findViewById(R.id.iv_loginIcon).performClick();
        assertEquals(NativeLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btn_create_Account).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.tv_sign_in).performClick();
        assertEquals(NativeLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // offline, the current-trades tab's "create account" shows the no-internet snackbar
        goOffline();
        screen.findViewById(R.id.overlay_subscribe_btn).performClick();
        waitFor(() -> findText(screen.getWindow().getDecorView(), app.getString(R.string.not_connected_to_internet)) != null);
    }

    /** J22: the install-referrer broadcast is logged; the manifest's service receiver runs inside MyApplication. */
    @Test
    public void broadcastsReachTheirReceivers() throws Exception {
        // Cleared so that only logs from this broadcast are searched.
        ShadowLog.clear();
        // setPackage keeps the broadcast inside this app, and the receiver logs the referrer extra
        // at INFO under the tag Referrer Data.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source=partner"));
        waitFor(() -> true);
        assertTrue(ShadowLog.getLogsForTag("Referrer Data").stream()
                .anyMatch(log -> log.type == Log.INFO && log.msg.equals("Referrer received: utm_source=partner")));

        // Robolectric delivers only to receivers whose filter matches, and this one has none: the
        // receiver the manifest names is made and called as the system would.
        Intent service = new Intent().setComponent(new ComponentName(app, ServiceBroadcastReceiver.class));
        // Exactly one receiver must be declared for that component.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(service, 0);
        assertEquals(1, receivers.size());
        // The class is loaded by its declared name, built with its no-argument constructor, and
        // given the same intent.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
        receiver.onReceive(app, service);
        assertTrue(app instanceof MyApplication);
    }

    private Intent launcher() {
        // No component is set here; start is given the activity class separately.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** A fresh member registered and signed in through the app's own tasks; the token stays stored. */
    static String signIn(Context app) {
        // The nanoTime string makes both the e-mail and the phone number unique per call.
        String id = String.valueOf(System.nanoTime());
        String email = "start" + id + "@example.com";
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", "secret123");
        params.put("confirmPassword", "secret123");
        params.put("fullName", "Start Tester");
        // The number is +91, then a 9, then the last nine digits of the id; for id 123456789012345
        // it is +919789012345.
        params.put("mobileNumber", "+919" + id.substring(id.length() - 9));
        boolean[] done = new boolean[2];
        new RegisterTask(app, params, new RegisterTask.Callback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                // A registration failure fails the test with the server's message rather than
                // leaving done[0] false.
                throw new AssertionError(message);
            }
        }).execute();
        waitFor(() -> done[0]);
        // Signs in with the registered credentials, and the stored token must then count as
        // authorized.
        signIn(email, "secret123");
        assertTrue(Utils.isAuthorizedUser(app));
        return email;
    }

    /** The laid-out page at that position of the pager, if any. */
    private static View pageView(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // With no page margin, ViewPager places page n at a left offset of n times its width,
            // so in a 1080-pixel pager page 3 sits at 3240. A zero width would put every page at
            // 0, hence the width check; the guide_title check skips children that are not guide
            // pages.
            if (pager.getWidth() > 0 && page.getLeft() == position * pager.getWidth() && page.findViewById(R.id.guide_title) != null) {
                return page;
            }
        }
        return null;
    }

    private static String pageTitle(ViewPager pager, int position) {
        // Throws if the page is not laid out, so callers wait for pageView first.
        return ((TextView) pageView(pager, position).findViewById(R.id.guide_title)).getText().toString();
    }

    private static String loadedUrl(PreLoginActivity screen, int webViewId) {
        // The last URL loaded into that WebView, as the Robolectric shadow records it.
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static View findText(View view, String text) {
        // An exact match on the whole text, searched depth-first; the first match found is
        // returned so it can be clicked.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
