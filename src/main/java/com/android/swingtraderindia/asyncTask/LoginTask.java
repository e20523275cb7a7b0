/*
 * Signs a user in by posting credentials to the token endpoint, then records the result and
 * registers the login provider. On a 200 the body is saved as a User, and the access token and its
 * expiry go into the USER_AUTHORIZATION preferences. A SaveProviderDataTask then runs, and the
 * caller's onSuccess fires only after that task finishes. For failures, a 400 reports the server's
 * error_description and other cases a general message, unless the task was built without a
 * callback. The provider type defaults to "swingtrader" and can be set through the second
 * constructor.
 */
package com.android.swingtraderindia.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, Response> {


    private ProgressDialog progressDialog;

    public interface Callback {
        void onSuccess();

        void onFailure(String message);
    }
    private Context mContext;
    private Callback mCallback;

    private String mEmail;
    private String mPassword;
    /**
     * Checked before each onFailure call; the success path calls mCallback without this check.
     */
    private boolean hasNoCallback;

    /**
     * Sent as the Provider field when provider data is saved after a successful login.
     */
    private String providerType;

    public LoginTask(Context context, String email, String password, Callback callback) {
        mContext = context;
        mEmail = email;
        mPassword = password;
        // hasNoCallback suppresses every onFailure call below, so it is set only when there is
        // no callback to call; the other constructor leaves it false.
        hasNoCallback = callback == null;
        providerType = "swingtrader";
        mCallback = callback;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground opens the connection.
        Utils.initializeSSLContext(mContext);
    }

    /**
     * Lets the caller choose the Provider value that is sent after login.
     */
    public LoginTask(Context context, String email, String password, String providerType, Callback callback) {
        mContext = context;
        mEmail = email;
        mPassword = password;
        mCallback = callback;
        this.providerType = providerType;

    }

    @Override
    protected Response doInBackground(Void... voids) {
        // Constants.GET_TOKEN_PARAMS turns the email and password into the POST body; no
        // Authorization header is sent, because this request is what yields the token.
        return new HTTPManager("https://trading-portal.example/token").
                post(Constants.GET_TOKEN_PARAMS(mEmail, mPassword));
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if (response != null) {
            Log.d("TAG", "message is : " + response.getStatusCode());
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                //save properties
                try {
                    // Gson maps the token response onto User, and copyAndSave stores it before the
                    // token itself is written.
                    new Gson().fromJson(response.getResponseBody(), User.class).copyAndSave(mContext);

                    JSONObject responseJSON = new JSONObject(response.getResponseBody());

                    if (responseJSON.optString("access_token") != null) {

                        // The token and the .expires value are stored under user_token and
                        // user_token_expiry_date.
                        mContext.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE)
                                .edit()
                                .putString("user_token", responseJSON.optString("access_token"))
                                .putString("user_token_expiry_date", responseJSON.optString(".expires"))
                                .apply();

                        //Needed to add provider data
                        HashMap<String, String> params = new HashMap<>();
                        // getString throws JSONException if userId or userName is absent, which is
                        // reported as a failure below.
                        params.put("UserId", responseJSON.getString("userId"));
                        params.put("Provider", providerType);
                        params.put("Email", responseJSON.getString("userName"));
                        params.put("ProviderUserId", responseJSON.getString("userId"));

                        // Both outcomes of saving provider data report login success, so a failed
                        // provider save does not fail the login, and the caller hears nothing
                        // until that second request ends.
                        new SaveProviderDataTask(mContext, params, new SaveProviderDataTask.Callback() {
                            @Override
                            public void onSuccess() {
                                mCallback.onSuccess();
                            }

                            @Override
                            public void onFailure() {
                                mCallback.onSuccess();
                            }
                        }).execute();

                    } else {

                        if (!hasNoCallback) {
                            if (response.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.getResponseBody());
                                    String errorMessage = jsonObject.optString("error_description");
                                    mCallback.onFailure(errorMessage);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // When userId or userName is missing, the user and token have already been
                    // saved before this failure is reported.
                    e.printStackTrace();
                    if (!hasNoCallback) {
                        mCallback.onFailure("Bad request, Try again later.");
                    }
                }


            } else {
                // A 400 reports the server's error_description; other non-200 codes a general message.
                if (!hasNoCallback) {
                    if (response.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                        try {
                            // Example: a 400 body {"error_description":"Invalid login"} passes
                            // Invalid login to onFailure, and a body without that key passes an
                            // empty message.
                            JSONObject jsonObject = new JSONObject(response.getResponseBody());
                            String errorMessage = jsonObject.optString("error_description");
                            mCallback.onFailure(errorMessage);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            mCallback.onFailure("Bad request, Try again later.");
                        }
                    } else {
                        mCallback.onFailure("Bad request, Try again later.");
                    }
                }
            }

        } else {
            // A null response (no connection) is reported whenever there is a callback.
            if (!hasNoCallback) {
                mCallback.onFailure("Bad request, Try again later.");
            }
        }

    }

}
