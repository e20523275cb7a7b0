/*
 * Fetches a hash for the caller's parameters from a hash server while a progress dialog is shown.
 * The parameters travel as the "hashString" request header of a GET. onPostExecute dismisses the
 * dialog, reads "hash" from the JSON reply and passes it to Callback.onSuccess. Every failure is
 * shown as a toast instead, which is why Callback has no failure method.
 */
package com.android.swingtraderindia.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHashFromServerTask extends AsyncTask<Void, Void, Response> {

  private Context mContext;
  private String postParams;
  private Callback mCallback;
  private ProgressDialog progressDialog;

  public GetHashFromServerTask(Context context, String postParams, Callback callback) {
    mContext = context;
    this.postParams = postParams;
    mCallback = callback;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    Utils.initializeSSLContext(mContext);
    // Built here rather than in the constructor, so the dialog exists only once onPreExecute has
    // run; onPostExecute dismisses it without checking.
    progressDialog = new ProgressDialog(mContext);
    progressDialog.setMessage("Please wait...");
    progressDialog.show();
  }

  @Override
  protected Response doInBackground(Void... voids) {
    Response response = new HTTPManager("https://pay.beta.example/mstool/getPayUMoneyHash.jsp")
            .addRequestProperty("hashString", postParams)
            .get();
    return response;
  }

  @Override
  protected void onPostExecute(Response response) {
    super.onPostExecute(response);
    progressDialog.dismiss();

    Log.d("TAG", "hash server key is :" + (response != null ? response.getResponseBody() : null));
    // The literal 200 is the same value as HTTP_OK.
    if (response != null && response.getStatusCode() == 200) {
      try {
        JSONObject obj = new JSONObject(response.getResponseBody());
        // A missing or JSON null "hash" gives null here (getString would give the text "null").
        String hash = obj.isNull("hash") ? null : obj.getString("hash");
        if (hash != null) {
          if (mCallback != null) mCallback.onSuccess(hash);
        } else {
          Toast.makeText(mContext, "Could not generate hash", Toast.LENGTH_SHORT).show();
        }
      } catch (JSONException e) {
        e.printStackTrace();
        Toast.makeText(mContext, "Could not generate hash", Toast.LENGTH_SHORT).show();
      }
    } else {
      // error in creating hash
      Toast.makeText(mContext, "Could not generate hash", Toast.LENGTH_SHORT).show();
    }
  }

  public interface Callback {
    void onSuccess(String hash);
  }
}
