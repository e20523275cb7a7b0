// Stand-in for Firebase Authentication's FirebaseUser: the signed-in user, made from the sign-in credential's claims.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {

    private final FirebaseAuth mAuth;
    private final String mUid;
    private final String mProviderId;
    private final String mDisplayName;
    private final String mEmail;
    private final String mPhoneNumber;

    FirebaseUser(FirebaseAuth auth, String uid, String providerId, String displayName, String email, String phoneNumber) {
        mAuth = auth;
        mUid = uid;
        mProviderId = providerId;
        mDisplayName = displayName;
        mEmail = email;
        mPhoneNumber = phoneNumber;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * This is package-private here and gives the sign-in provider, such as "google.com", whereas
     * Firebase's public getProviderId gives "firebase".
     */
    String getProviderId() {
        return mProviderId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /** Deletes the account (and signs it out when current). */
    public Task<Void> delete() {
        mAuth.delete(this);
        return new Task<>(null, null);
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + mUid + ", provider=" + mProviderId + ", email=" + mEmail + ", name=" + mDisplayName + "}";
    }
}
