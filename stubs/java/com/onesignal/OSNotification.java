// Stand-in for OneSignal's OSNotification: a push notification's title and additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {

    private final String mTitle;
    private final JSONObject mAdditionalData;

    OSNotification(String title, JSONObject additionalData) {
        mTitle = title;
        mAdditionalData = additionalData;
    }

    public String getTitle() {
        return mTitle;
    }

    public JSONObject getAdditionalData() {
        return mAdditionalData;
    }
}
