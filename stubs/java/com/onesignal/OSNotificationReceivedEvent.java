// Stand-in for OneSignal's OSNotificationReceivedEvent: an arrived notification; complete() says what to display (null for nothing).
package com.onesignal;

public class OSNotificationReceivedEvent {

    private final OSNotification mNotification;
    private OSNotification mCompletedNotification;

    OSNotificationReceivedEvent(OSNotification notification) {
        mNotification = notification;
    }

    public OSNotification getNotification() {
        return mNotification;
    }

    public void complete(OSNotification notification) {
        mCompletedNotification = notification;
    }

    OSNotification getCompletedNotification() {
        return mCompletedNotification;
    }
}
