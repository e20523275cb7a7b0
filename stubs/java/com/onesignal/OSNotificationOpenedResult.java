// Stand-in for OneSignal's OSNotificationOpenedResult: the notification the user opened.
package com.onesignal;

public class OSNotificationOpenedResult {

    private final OSNotification mNotification;

    OSNotificationOpenedResult(OSNotification notification) {
        mNotification = notification;
    }

    public OSNotification getNotification() {
        return mNotification;
    }
}
