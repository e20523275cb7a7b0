// Stand-in for Firebase Authentication's FirebaseAuthUserCollisionException: the e-mail already belongs to an account of another provider.
package com.google.firebase.auth;

/**
 * Extends Exception directly, unlike Firebase's class, which extends FirebaseAuthException.
 */
public class FirebaseAuthUserCollisionException extends Exception {

    private final String mErrorCode;

    FirebaseAuthUserCollisionException(String errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
