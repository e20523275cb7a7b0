// Stand-in for the Facebook SDK's AppEventsLogger: logged app events are kept in memory, nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final List<Pair<String, Bundle>> sLoggedEvents = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (sLoggedEvents) {
            sLoggedEvents.add(Pair.create(eventName, parameters == null ? null : new Bundle(parameters)));
        }
    }

    /** Events logged so far, oldest first. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return sLoggedEvents;
    }
}
