/*
 * Posts the given parameters as JSON to a fixed messaging endpoint, with no Authorization header,
 * and shows a non-cancellable loading dialog during the request. The dialog is dismissed and the
 * status code logged before any callback. A 200 passes the raw body to OnSuccess and a 400 passes
 * the body's message field to onFailure; other codes or no response give a general failure
 * message.
 */
package com.android.swingtraderindia.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpValidation extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    private HashMap<String, String> mParams;
    private Callback mCallback;
    private ProgressDialog dialog;


    public OtpValidation(Context context, HashMap<String, String> params, Callback callback) {
        Log.d("TAG","into otp constructor");
        mContext = context;
        mParams = params;
        mCallback = callback;

        // Created here, shown in onPreExecute, and dismissed in onPostExecute only if it is still
        // showing.
        dialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.initializeSSLContext(mContext);

        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    protected Response doInBackground(Void... voids) {
        Log.d("TAG", "into otp doinBackground");

        Log.d("TAG", "into otp doinBackground with url https://http.myvfirst.com");
        // The endpoint is a fixed address outside the trading portal, and it receives mParams
        // serialised by Gson as one JSON object.
        return new HTTPManager("https://http.myvfirst.com")
                .post(new Gson().toJson(mParams));
    }

    @Override
    protected void onPostExecute(Response response) {

        // Dismissed first, so the dialog is gone whatever the outcome.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        if (response != null) {
            Log.d("TAG", "is in post of otp validation :" + response.getStatusCode());
        }
        super.onPostExecute(response);

        // A null response, or codes other than 200 and 400, give a general failure message.
        if (response != null) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                if (mCallback != null) {
                    mCallback.OnSuccess(response.getResponseBody());
                }
            } else if (response.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseBody());
                    // optString gives an empty message when the 400 body has no message key; a
                    // body that is not JSON gives the general message instead.
                    String errorMessage = jsonObject.optString("message");
                    mCallback.onFailure(errorMessage);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallback.onFailure("Bad request, Try again later.");
                }
            } else if (mCallback != null) {
                mCallback.onFailure("Bad request, Try again later.");
            }
        } else if (mCallback != null) {
            mCallback.onFailure("Bad request, Try again later.");
        }
    }

    public interface Callback {

        void OnSuccess(String message);

        void onFailure(String message);
    }
}
