// Stand-in for the Facebook SDK's LoginManager: opens the device's Facebook login for a result; the token comes only from that result intent.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;
    /** Action of the Facebook login screen the device opens. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Extras of the login screen's result intent. */
    public static final String EXTRA_PERMISSIONS = "facebook.permissions";
    public static final String EXTRA_ACCESS_TOKEN = "facebook.accessToken";
    public static final String EXTRA_USER_ID = "facebook.userId";
    public static final String EXTRA_ERROR = "facebook.error";

    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Only the access token is cleared. The SDK's logOut also clears the current profile and
        // authentication token.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * The login result goes to the callback: an error extra is an error, an OK result with a
     * token a success (the token becomes current), anything else a cancel.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
            if (error != null) {
                callback.onError(new FacebookAuthorizationException(error));
            } else if (resultCode == Activity.RESULT_OK && token != null) {
                AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            } else {
                callback.onCancel();
            }
        });
    }
}
