// Stand-in for the OneSignal push SDK: keeps app id, log levels, tags and handlers in memory; a test or run hands it notifications the way the device would.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {

    public enum LOG_LEVEL {
        NONE, VERBOSE
    }

    private static Context sContext;
    private static String sAppId;
    private static LOG_LEVEL sLogLevel;
    private static LOG_LEVEL sVisualLogLevel;
    private static final Map<String, String> sTags = new HashMap<>();
    private static OSNotificationOpenedHandler sNotificationOpenedHandler;

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
        sLogLevel = logLevel;
        sVisualLogLevel = visualLogLevel;
    }

    public static void initWithContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static void sendTag(String key, String value) {
        synchronized (sTags) {
            // Kept in memory only; OneSignal sends tags to its server.
            sTags.put(key, value);
        }
    }

    /** Tags sent so far. */
    public static Map<String, String> getTags() {
        synchronized (sTags) {
            return new HashMap<>(sTags);
        }
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        sNotificationOpenedHandler = handler;
    }

    /**
     * The user opened a notification: its title and additional data go to the opened handler, as
     * the device would deliver them. False when no handler is set.
     */
    public static boolean openNotification(String title, JSONObject additionalData) {
        if (sNotificationOpenedHandler == null) {
            return false;
        }
        sNotificationOpenedHandler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(title, additionalData)));
        return true;
    }

    /**
     * A notification arrived: the given receive handler (the app's notification extension) sees
     * it first. Returns the notification to display, or null when the handler did not complete
     * the event with one.
     */
    public static OSNotification receiveNotification(OSRemoteNotificationReceivedHandler handler, String title, JSONObject additionalData) {
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(new OSNotification(title, additionalData));
        handler.remoteNotificationReceived(sContext, event);
        // Null when the handler never calls complete; OneSignal instead shows the original
        // notification after a timeout.
        return event.getCompletedNotification();
    }

    public interface OSNotificationOpenedHandler {

        void notificationOpened(OSNotificationOpenedResult result);
    }

    public interface OSRemoteNotificationReceivedHandler {

        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }
}
