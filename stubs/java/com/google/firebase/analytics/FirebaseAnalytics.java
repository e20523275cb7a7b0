// Stand-in for Firebase Analytics: logged events are kept in memory, nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private final List<Pair<String, Bundle>> mLoggedEvents = new ArrayList<>();
    private boolean mCollectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        // Events are recorded even after setAnalyticsCollectionEnabled(false), while Firebase
        // Analytics stops collecting them.
        mLoggedEvents.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /** Events logged so far, oldest first. */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        return mLoggedEvents;
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
        public static final String CAMPAIGN_DETAILS = "campaign_details";
        public static final String GENERATE_LEAD = "generate_lead";
        public static final String SELECT_CONTENT = "select_content";
    }
}
