// Stand-in for Firebase Authentication: signs in only with a credential from a provider (its token's claims give the user); keeps users in memory.
package com.google.firebase.auth;

import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    // What a provider's sign-in page handed back (an ID token), by provider id; set by a test or run.
    private static final Map<String, String> sProviderResults = new HashMap<>();

    // One account per e-mail address, as in Firebase's default setting.
    private final Map<String, FirebaseUser> mUsersByEmail = new HashMap<>();
    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    /**
     * Gives the ID token (a JWT with claims sub, email, name) that the provider's sign-in page
     * returns to the next startActivityForSignInWithProvider for that provider, e.g. "apple.com".
     */
    public static synchronized void setProviderSignInResult(String providerId, String idToken) {
        sProviderResults.put(providerId, idToken);
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        mCurrentUser = null;
    }

    /**
     * Signs in the user the credential's token names (claims sub, email, name, phone_number).
     * Fails for a token without those claims, and for an e-mail already used with another
     * provider.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // The token's claims alone decide the sign-in here; Firebase verifies the credential with
        // its server.
        JSONObject claims = claims(credential.getToken());
        if (claims == null || claims.optString("sub").isEmpty()) {
            return new Task<>(null, new IllegalArgumentException("The supplied auth credential is malformed or has expired."));
        }
        String email = claims.optString("email", null);
        FirebaseUser existing = email == null ? null : mUsersByEmail.get(email.toLowerCase());
        if (existing != null && !existing.getProviderId().equals(credential.getProvider())) {
            return new Task<>(null, new FirebaseAuthUserCollisionException("ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL",
                    "An account already exists with the same email address but different sign-in credentials."));
        }
        // The same provider and sub always give the same 32-hex-digit uid here; Firebase assigns
        // uids itself.
        String uid = UUID.nameUUIDFromBytes((credential.getProvider() + ":" + claims.optString("sub")).getBytes())
                .toString().replace("-", "");
        FirebaseUser user = new FirebaseUser(this, uid, credential.getProvider(), claims.optString("name", null),
                email, claims.optString("phone_number", null));
        if (email != null) {
            mUsersByEmail.put(email.toLowerCase(), user);
        }
        mCurrentUser = user;
        return new Task<>(new AuthResult(user), null);
    }

    /** No provider flow is ever interrupted by a recreated activity here, so there is none pending. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    /**
     * The provider's sign-in page answers only with what setProviderSignInResult gave; otherwise
     * the flow ends as cancelled.
     */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        String idToken;
        synchronized (FirebaseAuth.class) {
            idToken = sProviderResults.remove(provider.getProviderId());
        }
        if (idToken == null) {
            return new Task<>(null, new IllegalStateException("The web operation was canceled by the user."));
        }
        return signInWithCredential(new AuthCredential(provider.getProviderId(), idToken));
    }

    void delete(FirebaseUser user) {
        if (user.getEmail() != null && mUsersByEmail.get(user.getEmail().toLowerCase()) == user) {
            mUsersByEmail.remove(user.getEmail().toLowerCase());
        }
        if (mCurrentUser == user) {
            mCurrentUser = null;
        }
    }

    private static JSONObject claims(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
        } catch (IllegalArgumentException | JSONException | UnsupportedEncodingException e) {
            return null;
        }
    }
}
