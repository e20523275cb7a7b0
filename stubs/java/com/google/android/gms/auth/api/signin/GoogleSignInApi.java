// Stand-in for Google sign-in's API calls: the sign-in intent opens the device's account picker; the account comes only from the picker's result intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class GoogleSignInApi {

    /** Action of the account picker that the sign-in intent opens. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Reads the account the picker put in its result intent (see GoogleSignInAccount's EXTRA_
     * keys); without one the result is not a success.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = null;
        if (data != null && data.getStringExtra(GoogleSignInAccount.EXTRA_ID) != null) {
            account = new GoogleSignInAccount(data.getStringExtra(GoogleSignInAccount.EXTRA_EMAIL),
                    data.getStringExtra(GoogleSignInAccount.EXTRA_ID_TOKEN));
            GoogleSignIn.sLastSignedInAccount = account;
        }
        return new GoogleSignInResult(account);
    }

    public PendingResult<Result> signOut(GoogleApiClient client) {
        GoogleSignIn.sLastSignedInAccount = null;
        return new PendingResult<Result>(new GoogleSignInResult(null));
    }
}
