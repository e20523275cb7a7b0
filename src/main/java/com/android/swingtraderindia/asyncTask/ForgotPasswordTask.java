/*
 * Posts an email to the forgot-password endpoint behind a modal progress dialog and reports the
 * result through Callback. The dialog is built in the constructor, shown in onPreExecute and
 * dismissed in onPostExecute before any callback runs. The context passed in must therefore be
 * able to show a dialog.
 */
package com.android.swingtraderindia.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordTask extends AsyncTask<Void, Void, Response> {
  private Context mContext;
  private String mEmail;
  private Callback mCallback;
  private ProgressDialog dialog;

  public ForgotPasswordTask(Context context, String email, Callback callback) {
    mContext = context;
    mEmail = email;
    mCallback = callback;
    // Building the dialog here means a context that can show windows is needed when the task is
    // constructed, not only when it runs.
    dialog = new ProgressDialog(mContext);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    Utils.initializeSSLContext(mContext);
    dialog.setMessage("Loading...");
    // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
    dialog.setCancelable(false);
    dialog.show();
  }

  @Override
  protected Response doInBackground(Void... voids) {
    HashMap<String, String> params = new HashMap<>();
    params.put("email", mEmail);
    return new HTTPManager("https://api.alpha.example/api/Account/ForgotPassword").post(new Gson().toJson(params));
  }

  @Override
  protected void onPostExecute(Response response) {
    super.onPostExecute(response);
    // The dialog is dismissed first on every path, including failures and a null mCallback.
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
    if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
      if (mCallback != null) mCallback.onSuccess();
    } else if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
      if (mCallback != null) {
        try {
          JSONObject json = new JSONObject(response.getResponseBody());
          // The server's "message" is passed on as it is; a 400 body without that key gives "".
          String errorMessage = json.optString("message");
          mCallback.onFailure(errorMessage);
        } catch (JSONException e) {
          e.printStackTrace();
          mCallback.onFailure("Bad request, Try again later.");
        }
      }
    } else {
      // A null response (no connection) or another status says nothing about the email.
      if (mCallback != null) mCallback.onFailure("Bad request, Try again later.");
    }
  }


  public interface Callback {
    void onSuccess();

    void onFailure(String message);
  }
}
