// Stand-in for Firebase Authentication's AuthCredential: a provider id and the token the provider gave.
package com.google.firebase.auth;

public class AuthCredential {

    private final String mProvider;
    private final String mToken;

    AuthCredential(String provider, String token) {
        mProvider = provider;
        mToken = token;
    }

    public String getProvider() {
        return mProvider;
    }

    String getToken() {
        return mToken;
    }
}
