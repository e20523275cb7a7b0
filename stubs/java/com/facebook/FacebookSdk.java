// Stand-in for the Facebook SDK's FacebookSdk: its application context is the running process's application, which the real SDK records at process start.
package com.facebook;

import android.app.Application;
import android.content.Context;

public class FacebookSdk {

    private static Context sApplicationContext;

    public static synchronized void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    /**
     * Usable before sdkInitialize, as on a device where the SDK initialises itself when the
     * process starts.
     */
    public static synchronized Context getApplicationContext() {
        Application application = currentApplication();
        // This can give null where the SDK, when not initialised, would throw.
        return application != null ? application : sApplicationContext;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
