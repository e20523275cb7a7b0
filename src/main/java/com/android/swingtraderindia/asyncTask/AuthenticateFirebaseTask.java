/*
 * Signs a user in on the server with a provider login and stores the returned token. onPreExecute
 * sets up the SSL context, and doInBackground posts a body that Constants builds from the params.
 * onPostExecute unwraps the reply, saves the User and the token, and reports through Callback.
 */
package com.android.swingtraderindia.asyncTask;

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

public class AuthenticateFirebaseTask extends AsyncTask<Void, Void, Response> {

  private Context mContext;
  private Callback mCallback;
  private HashMap<String, String> mParams;
  private boolean isNewUser;

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // onPreExecute runs on the main thread before doInBackground, so the SSL setup is done before
    // the request starts.
    Utils.initializeSSLContext(mContext);
  }

  public AuthenticateFirebaseTask(Context context, HashMap<String, String> params, boolean isUserNew, Callback callback) {
    mContext = context;
    mCallback = callback;
    mParams = params;
    isNewUser = isUserNew;
  }

  @Override
  protected Response doInBackground(Void... voids) {
    String params = null;
    // isNewUser, fixed at construction, picks which Constants builder turns mParams into the POST
    // body.
    if (isNewUser) {
      params = Constants.GET_PROVIDER_DETAILS_NEW_USER(mParams);
    } else {
      params = Constants.GET_PROVIDER_DETAILS(mParams);
    }

    return new HTTPManager("https://api.alpha.example/api/Account/AuthenticateFirebase").post(params);
  }

  @Override
  protected void onPostExecute(Response response) {
    super.onPostExecute(response);
    // A null response (no connection) is reported as a failure below.
    Log.d("TAG", "response is : " + (response != null ? response.getStatusCode() : null));
    if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
      boolean saved = false;
      try {
        // The reply is a JSON object wrapped as a quoted string. Removing every backslash and then
        // the first and last characters turns "{\"access_token\":\"x\"}" into
        // {"access_token":"x"}. A body shorter than two characters throws here and ends as
        // onFailure.
        String responseBody = response.getResponseBody().replaceAll("\\\\", "");
        responseBody = responseBody.substring(1, responseBody.length() - 1);
        JSONObject json = new JSONObject(responseBody);
        String newToken = json.optString("access_token");
        // optString gives "" for a missing key, so only a non-empty token is saved.
        if (!newToken.isEmpty()) {
          new Gson().fromJson(responseBody, User.class).copyAndSave(mContext);
          // The token, its ".expires" value and the "Provider" entry of mParams go into
          // USER_AUTHORIZATION preferences; apply writes them asynchronously.
          mContext.getSharedPreferences("USER_AUTHORIZATION", Context.MODE_PRIVATE).edit()
                  .putString("user_token", json.optString("access_token"))
                  .putString("user_token_expiry_date", json.optString(".expires"))
                  .putString("provider_type", mParams.get("Provider"))
                  .apply();
          saved = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // onSuccess only when the user and token were saved above.
      if (saved) {
        mCallback.onSuccess();
      } else {
        mCallback.onFailure("Bad request, Try again later.");
      }
    } else if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
      try {
        // The "message" of a 400 body is passed on as it is, or "" when the key is missing.
        JSONObject errorObj = new JSONObject(response.getResponseBody());
        String errorMessage = errorObj.optString("message");
        mCallback.onFailure(errorMessage);
      } catch (JSONException e) {
        e.printStackTrace();
        mCallback.onFailure("Bad request, Try again later.");
      }
    } else {
      mCallback.onFailure("Bad request, Try again later.");
    }
  }

  /**
   * Exactly one of these methods runs per finished task, on the main thread.
   */
  public interface Callback {
    void onSuccess();

    void onFailure(String message);
  }
}
