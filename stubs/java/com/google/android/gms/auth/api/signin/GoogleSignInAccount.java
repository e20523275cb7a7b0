// Stand-in for Google sign-in's GoogleSignInAccount: the account the picker returned, read from its result intent's extras.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    /** Extras of the account picker's result intent. EXTRA_ID must be there for a signed-in account. */
    public static final String EXTRA_ID = "googleSignInAccount.id";
    public static final String EXTRA_EMAIL = "googleSignInAccount.email";
    /** The account's ID token: a JWT whose claims (sub, email, name) Firebase reads. */
    public static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";

    private final String mEmail;
    private final String mIdToken;

    GoogleSignInAccount(String email, String idToken) {
        mEmail = email;
        mIdToken = idToken;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
