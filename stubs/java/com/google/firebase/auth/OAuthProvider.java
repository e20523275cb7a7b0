// Stand-in for Firebase Authentication's OAuthProvider: names the provider (e.g. "apple.com") of a provider sign-in flow.
package com.google.firebase.auth;

import java.util.List;

public class OAuthProvider {

    private final String mProviderId;

    private OAuthProvider(String providerId) {
        mProviderId = providerId;
    }

    public String getProviderId() {
        return mProviderId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {

        private final String mProviderId;

        private Builder(String providerId) {
            mProviderId = providerId;
        }

        public Builder setScopes(List<String> scopes) {
            // Scopes are ignored here, while Firebase passes them on to the provider's sign-in
            // request.
            return this;
        }

        public OAuthProvider build() {
            return new OAuthProvider(mProviderId);
        }
    }
}
