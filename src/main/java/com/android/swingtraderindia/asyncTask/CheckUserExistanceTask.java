/*
 * Asks the server whether an email is already registered, passing mParams with the GET, and
 * reports yes or no through Callback. The SSL context is set up first in onPreExecute.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class CheckUserExistanceTask extends AsyncTask<Void, Void, Response> {

  private Context mContext;
  private Callback mCallback;
  private HashMap<String, String> mParams;

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    Utils.initializeSSLContext(mContext);
  }

  public CheckUserExistanceTask(Context context, HashMap<String, String> params, Callback callback) {
    mContext = context;
    mCallback = callback;
    mParams = params;
  }

  @Override
  protected Response doInBackground(Void... voids) {
    return new HTTPManager("https://api.alpha.example/api/Account/EmailIdExists").get(mParams);
  }

  @Override
  protected void onPostExecute(Response response) {
    super.onPostExecute(response);
    if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
      boolean userExists = false;
      // Only a body of "true", in any letter case, means the user exists; any other 200 body, such
      // as "false" or a quoted "\"true\"", gives false.
      if (response.getResponseBody().equalsIgnoreCase("true")) {
        userExists = true;
      }
      mCallback.onSuccess(userExists);
    } else {
      mCallback.onFailure();
    }
  }

  public interface Callback {
    void onSuccess(boolean userExists);

    void onFailure();
  }
}
