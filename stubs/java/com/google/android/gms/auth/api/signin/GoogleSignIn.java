// Stand-in for Google sign-in's GoogleSignIn: remembers the account last signed in through the account picker.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {

    static GoogleSignInAccount sLastSignedInAccount;

    /**
     * The context is ignored and the account is kept only in memory, unlike the SDK, which reads
     * it from storage on the device.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastSignedInAccount;
    }
}
