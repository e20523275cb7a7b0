// Stand-in for Firebase's FirebaseApp: initialising makes the one default app, nothing more.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp sInstance;

    /**
     * Always gives an app here; Firebase gives null when no options are configured.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseApp();
        }
        return sInstance;
    }
}
