/*
 * Signs in through another account service by posting the given parameters as JSON to an
 * authentication endpoint, and saves the returned user and token on success. The 200 body arrives
 * as a quoted JSON string with escaped inner quotes, so it is unescaped and unwrapped before
 * parsing. If access_token is non-empty, the task saves the User, stores the token, its expiry and
 * an msi_login flag, and passes userId and userName to onSuccess. A 400 reports the body's message
 * field; other codes or no response give a general message.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.model.User;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithMarketSmithTask extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    private HashMap<String, String> mParams;
    private Callback mCallback;

    public interface Callback {
        void onSuccess(String id, String name);

        void onFailure(String message);
    }

    public LoginWithMarketSmithTask(Context context, HashMap<String, String> params, Callback callback) {
        mContext = context;
        mParams = params;
        mCallback = callback;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Utils.initializeSSLContext(mContext);
    }

    @Override
    protected Response doInBackground(Void... params) {
        return new HTTPManager("https://trading-portal.example/api/Account/AuthenticateMarketSmith").post(new Gson().toJson(mParams));

    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if (response != null) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                try {
                    // The regex matches one literal backslash and removes every one, so escaped
                    // quotes become plain quotes; this also removes any backslash that belongs to
                    // a value.
                    String dirtyResponse = response.getResponseBody().replaceAll("\\\\", "");

                    // The body is a quoted JSON string; strip the surrounding quotes
                    String goodResponse = dirtyResponse.substring(1, dirtyResponse.length() - 1);

                    // Example: a body that reads {"a":1} with an extra quote at each end loses its
                    // first and last characters in the substring and parses as {"a":1}.
                    JSONObject responseJSON = new JSONObject(goodResponse);

                    // optString gives "" for a missing key, so only a non-empty token is saved.
                    if (!responseJSON.optString("access_token").isEmpty()) {

                        // The same unwrapped text is mapped onto User by Gson and saved before the
                        // token, so the stored user data and the token come from one response.
                        User user = new Gson().fromJson(goodResponse, User.class);

                        user.copyAndSave(mContext);

                        // msi_login marks a token obtained through this sign-in; LoginTask does
                        // not write this key.
                        mContext.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE)
                                .edit()
                                .putString("user_token", responseJSON.optString("access_token"))
                                .putString("user_token_expiry_date", responseJSON.optString(".expires"))
                                .putBoolean("msi_login",true)
                                .apply();

                        // Passes the id and name from the token response; either is an empty
                        // string if its key is missing.
                        mCallback.onSuccess(responseJSON.optString("userId"), responseJSON.optString("userName"));
                    } else {
                        mCallback.onFailure("Error occurred");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallback.onFailure("Error occurred");
                }
            }
            else if (response.getStatusCode()==HttpURLConnection.HTTP_BAD_REQUEST){
                try {
                    // A 400 body has its backslashes removed but is not unwrapped, so it is parsed
                    // as a plain JSON object; a body that is still quoted fails to parse and gives
                    // Error occurred.
                    String dirtyResponse = response.getResponseBody().replaceAll("\\\\", "");

                    JSONObject responseJSON = new JSONObject(dirtyResponse);
                    String errorMsg=responseJSON.optString("message");
                    if (mCallback != null) {
                        mCallback.onFailure(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mCallback != null) {
                        mCallback.onFailure("Error occurred");
                    }
                }
            }
            else {
                if (mCallback != null) {
                    mCallback.onFailure("Something went wrong,Try again later");
                }
            }
        } else if (mCallback != null) {
            // No response: the request could not be made.
            mCallback.onFailure("Something went wrong,Try again later");
        }
    }
}
