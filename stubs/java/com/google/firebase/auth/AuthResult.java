// Stand-in for Firebase Authentication's AuthResult: the user a sign-in gave.
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser mUser;

    AuthResult(FirebaseUser user) {
        mUser = user;
    }

    public FirebaseUser getUser() {
        return mUser;
    }
}
