package com.android.swingtraderindia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.WindowManagerGlobal;

import com.android.swingtraderindia.asyncTask.LoginTask;
import com.android.swingtraderindia.model.RiskProfileAnswer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import server.Backend;

/**
 * Base of the jobs' tests: the replacement server runs in this JVM, and the app runs in
 * Robolectric with what a device would have (Picasso's provider, animations at normal speed).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void startServerAndApp() throws Exception {
        // Started before the app is set up, so the app's first requests already find the server.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // a device's default animation speed, which the window manager sets once (Robolectric's
        // answers 0), and frames drawn as the clock goes on (the splash's pulse never ends)
        WindowManagerGlobal.getWindowManagerService();
        ValueAnimator.setDurationScale(1f);
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper frame by frame, while the app's background requests answer, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each wait gives up after 20 seconds of real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the paused main looper's clock by one 16 ms frame, running the tasks and
            // frames due by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds on the last turn still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Looper time is simulated, but the background requests run in real time. This
                // sleep gives them time to answer between frames.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected Intent waitForStarted() {
        Intent[] started = new Intent[1];
        // The array carries the value out of the lambda. getNextStartedActivity removes the intent
        // it returns, so each call finds the next one.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        return controller.setup().get();
    }

    /** Signs in through the app's own sign-in task, as its sign-in screen does. */
    protected static void signIn(String email, String password) {
        boolean[] done = new boolean[1];
        new LoginTask(RuntimeEnvironment.getApplication(), email, password, new LoginTask.Callback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure(String message) {
                throw new AssertionError(message);
            }
        }).execute();
        waitFor(() -> done[0]);
    }

    /** A stored session that the server no longer accepts (revoked or lapsed on its side). */
    protected void storeRefusedSession() {
        // The far-off expiry makes the app treat the session as current, so only the server
        // refuses it. commit writes synchronously, so the app reads the new values at once.
        app.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE).edit()
                .putString("user_token", "revoked").putString("user_token_expiry_date", "Fri, 1 Jan 2100 10:00:00 +0000").commit();
    }

    /** No network from now on, as Utils.isOnline sees it. */
    protected void goOffline() {
        // With no active network info, the app considers itself offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Runs the action while the app's HTTP client gets no response, as with the network gone (its
     * connections fail, here at the TLS handshake).
     */
    protected static void withoutConnection(Runnable action) throws Exception {
        // Kept so the finally block restores it; otherwise later requests in the same JVM would
        // keep failing.
        SSLSocketFactory connecting = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustingNone = SSLContext.getInstance("TLS");
        // An empty list of trust managers accepts no certificate, so every HTTPS handshake fails.
        trustingNone.init(null, new TrustManager[0], null);
        HttpsURLConnection.setDefaultSSLSocketFactory(trustingNone.getSocketFactory());
        try {
            action.run();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(connecting);
        }
    }

    protected static RiskProfileAnswer riskProfileAnswer(String name, String q1, String q2, String q3) {
        RiskProfileAnswer answer = new RiskProfileAnswer();
        answer.setName(name);
        answer.setQ1Answer(q1);
        answer.setQ2Answer(q2);
        answer.setQ3Answer(q3);
        return answer;
    }

    /** The lines the replacement server's SMS gateway and mail wrote. */
    protected static String outbox() throws Exception {
        // Relative to the test's working directory. The file keeps the lines from earlier tests,
        // so checks need text unique to one test.
        return new String(Files.readAllBytes(Paths.get("target/server/outbox.txt")), StandardCharsets.UTF_8);
    }
}
