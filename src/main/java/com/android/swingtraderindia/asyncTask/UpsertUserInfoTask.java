/*
 * Posts user info to the subscription backend as JSON and reports the outcome to an optional
 * callback. onPreExecute calls Utils.initializeSSLContext before the background request, and
 * doInBackground sends the Object-valued map with the current bearer token. onPostExecute calls
 * onSuccess for HTTP 200 and onFailure for any other status.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class UpsertUserInfoTask extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    private HashMap<String, Object> mParams;
    private Callback mCallback;

    public interface Callback {

        void onFailure();

        void onSuccess();
    }

    public UpsertUserInfoTask(Context context, HashMap<String, Object> params, Callback callback) {
        this.mContext = context;
        this.mParams = params;
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.initializeSSLContext(mContext);
    }

    @Override
    protected Response doInBackground(Void... voids) {

        // Values are Objects, so Gson writes each one by its own type; a map {age=30} holding an
        // Integer is sent as {"age":30}, not as a string.
        return new HTTPManager("https://backend.example/api/Subscription/UpsertUserInfo")
                .addRequestProperty("Authorization", "bearer " + Utils.getUserToken(mContext))
                .post(new Gson().toJson(mParams));

    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // A null response makes neither callback fire; only a received response leads to onSuccess
        // or onFailure.
        if (response != null) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {

                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            } else {
                if (mCallback != null) {
                    mCallback.onFailure();
                }
            }

        }
    }
}
