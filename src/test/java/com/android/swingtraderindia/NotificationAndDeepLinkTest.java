package com.android.swingtraderindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.swingtraderindia.activity.MainActivity;
import com.android.swingtraderindia.activity.SplashScreenActivity;
import com.android.swingtraderindia.activity.payment.NewPaymentActivity;
import com.android.swingtraderindia.application.MyApplication;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Issue 14, jobs J19 and J20: an opened push notification and a deep link lead through the splash
 * to their section of the main screen or to the payment page.
 */
public class NotificationAndDeepLinkTest extends AppTest {

    /** J19: an opened notification for past trades starts the splash, which opens the main screen on past trades. */
    @Test
    public void openedNotificationLandsOnItsSection() throws Exception {
        StartJobsTest.signIn(app);

        // An opened notification whose targetUrl ends in "#/pastTrades" must route to the splash
        // with eventType 3. openNotification returning true means the notification was handled.
        assertTrue(OneSignal.openNotification("Trade closed", new JSONObject().put("targetUrl", "https://webapp.example/#/pastTrades")));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        // eventType is carried unchanged from the splash to the main screen, so the two assertions
        // must agree.
        assertEquals(3, splash.getIntExtra("eventType", -1));

        start(SplashScreenActivity.class, splash);
        Intent main = waitForStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra("eventType", -1));

        MainActivity screen = start(MainActivity.class, main);
        // eventType 3 selects page index 2 of the main pager, the third tab, which is titled "Past
        // Trades".
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.main_view_pager)).getCurrentItem());
        assertEquals("Past Trades", ((TextView) screen.findViewById(R.id.main_header_title)).getText().toString());
    }

    /** The sections are matched in a fixed order; other URLs open in a viewer; no targetUrl opens nothing. */
    @Test
    public void notificationRoutingRules() throws Exception {
        String[] urls = {"#/recentalerts", "#/currentTrades", "#/pastTrades", "#/marketAction", "#/marketOutlook",
                "#/howToInvest", "#/about", "views/paymentScreen_new.html", "#/recentalerts/about"};
        // The last URL holds both "recentalerts" and "about" yet gets 1, so sections are tested in
        // this order and the first match wins.
        int[] eventTypes = {1, 2, 3, 4, 5, 6, 7, 8, 1};
        for (int i = 0; i < urls.length; i++) {
            OneSignal.openNotification("Alert", new JSONObject().put("targetUrl", "https://webapp.example/" + urls[i]));
            Intent splash = shadowOf(app).getNextStartedActivity();
            assertEquals(urls[i], SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
            assertEquals(urls[i], eventTypes[i], splash.getIntExtra("eventType", -1));
            // The app context is not an activity, and Android needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity from it.
            assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }

        // Any URL naming no section goes to an ACTION_VIEW intent on that URL rather than to the
        // splash.
        OneSignal.openNotification("Blog", new JSONObject().put("targetUrl", "https://blog.example/weekly-review"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://blog.example/weekly-review"), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        OneSignal.openNotification("Plain", new JSONObject().put("text", "Markets closed early"));
        OneSignal.openNotification("Empty", null);
        // getNextStartedActivity pops one start, so this one null covers both notifications above:
        // missing targetUrl and null data start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The received handler reads the same data, with or without a target, without failing.
        MyApplication.SwingTraderNotificationReceivedHandler received = ((MyApplication) app).getSTNotificationReceivedHandler();
        OneSignal.receiveNotification(received, "Alert", new JSONObject().put("targetUrl", "https://webapp.example/#/pastTrades"));
        OneSignal.receiveNotification(received, "Plain", new JSONObject());
    }

    /** J20: a deep link to the payment screen opens the payment page with deeplink_payment. */
    @Test
    public void paymentDeepLinkOpensPaymentPage() {
        StartJobsTest.signIn(app);

        // CATEGORY_BROWSABLE is what a browser adds, so resolving this intent checks that the
        // manifest routes the scheme to the splash.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("swing://open/paymentScreen")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashScreenActivity.class.getName(), handler.activityInfo.name);
        start(SplashScreenActivity.class, link);

        Intent payment = waitForStarted();
        assertEquals(NewPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertTrue(payment.getBooleanExtra("deeplink_payment", false));
    }

    /**
     * paymentScreen wins over recentalerts; recentalerts opens the main screen on recent alerts;
     * any other link opens the main screen; the link's extras are handed on.
     */
    @Test
    public void deepLinkRoutingRules() {
        StartJobsTest.signIn(app);

        // Both words are in the path, and paymentScreen is the one that wins.
        Intent both = waitForStartedFrom("https://trading-portal.example/recentalerts/paymentScreen");
        assertEquals(NewPaymentActivity.class.getName(), both.getComponent().getClassName());

        Intent alerts = waitForStartedFrom("https://trading-portal.example/recentalerts");
        assertEquals(MainActivity.class.getName(), alerts.getComponent().getClassName());
        assertTrue(alerts.getBooleanExtra("deeplink_recent_alert", false));
        assertEquals("com.android.chrome", alerts.getStringExtra("com.android.browser.application_id"));
        // recentalerts matches anywhere in the path, and it still matches without the browser's
        // application id extra.
        start(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://trading-portal.example/app/recentalerts")));
        assertTrue(waitForStarted().getBooleanExtra("deeplink_recent_alert", false));
        MainActivity screen = start(MainActivity.class, alerts);
        assertEquals("Recent Alerts", ((TextView) screen.findViewById(R.id.main_header_title)).getText().toString());

        Intent other = waitForStartedFrom("swing://open/home");
        assertEquals(MainActivity.class.getName(), other.getComponent().getClassName());
        // A link that names no section opens the main screen without the recent-alert flag but
        // still passes on the browser extra.
        assertFalse(other.hasExtra("deeplink_recent_alert"));
        assertEquals("com.android.chrome", other.getStringExtra("com.android.browser.application_id"));
    }

    /** Starts the splash with a link as a browser sends it (with its application id) and returns the screen it opens. */
    private Intent waitForStartedFrom(String link) {
        // The application id extra imitates a browser-sent link, so the test can check that the
        // splash passes extras on.
        start(SplashScreenActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .putExtra("com.android.browser.application_id", "com.android.chrome"));
        return waitForStarted();
    }
}
