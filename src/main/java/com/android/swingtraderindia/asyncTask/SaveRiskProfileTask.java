/*
 * Posts a risk profile map as JSON to the subscription backend and reports success or failure to
 * an optional callback. Utils.initializeSSLContext runs in onPreExecute before the background
 * request, and doInBackground sends the map with the current bearer token. onPostExecute logs the
 * status code, the body and the response's success and unauthorized flags before it chooses a
 * callback.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class SaveRiskProfileTask extends AsyncTask<Void, Void, Response> {

    private HashMap<String, String> mParams;

    private Context mContext;

    /**
     * May be null; every use below checks it first, so the task can run with no listener for the
     * result.
     */
    private Callback mCallback;

    public SaveRiskProfileTask(Context context, HashMap<String, String> params, Callback callback) {
        this.mContext = context;
        this.mParams = params;
        this.mCallback = callback;
    }

    public interface Callback {
        void onFailure();

        void onSuccess();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.initializeSSLContext(mContext);
    }

    @Override
    protected Response doInBackground(Void... voids) {
        return new HTTPManager("https://backend.example/api/Subscription/SaveRiskProfile")
                .addRequestProperty("Authorization", "bearer " + Utils.getUserToken(mContext))
                .post(new Gson().toJson(mParams));
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // A null response, meaning no request result, is a failure too.
        if (response != null) {
            // These debug logs under the tag "TAG" only read the response and do not change which
            // callback fires.
            Log.d("TAG","risk profile response  code: " + response.getStatusCode());
            Log.d("TAG","risk profile response  body: " + response.getResponseBody());
            Log.d("TAG","risk profile response  body: " + response.isSuccess());
            Log.d("TAG","risk profile response  body: " + response.isUnAuthorized());
            // Only HTTP 200 counts as success, so a 201 or 204 still reaches onFailure.
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                if (mCallback != null) {
                    mCallback.onSuccess();

                }
            } else {
                if (mCallback != null) {
                    mCallback.onFailure();
                }
            }

        } else if (mCallback != null) {
            mCallback.onFailure();
        }
    }
}
