/*
 * Sends the provider data map to the account backend and reports the outcome through a two-method
 * callback. The caller builds the task with a context, the string map and a callback, then
 * executes it. onPreExecute calls Utils.initializeSSLContext on the UI thread, doInBackground
 * posts the map as JSON with the user's bearer token, and onPostExecute calls exactly one of
 * onSuccess or onFailure.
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

public class SaveProviderDataTask extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    private HashMap<String, String> mParams;
    private Callback mCallback;

    public interface Callback {

        void onSuccess();

        void onFailure();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.initializeSSLContext(mContext);
    }

    public SaveProviderDataTask(Context context, HashMap<String, String> params, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.mParams = params;
    }

    @Override
    protected Response doInBackground(Void... voids) {
        // Gson writes the map as a flat JSON object, so {name=A} is sent as {"name":"A"}; the
        // token is read from Utils when the request is sent, not at construction.
        return new HTTPManager("https://backend.example/api/Account/SaveProviderData")
                .addRequestProperty("Authorization", "bearer " + Utils.getUserToken(mContext))
                .post(new Gson().toJson(mParams));
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // Status 200 is success; a null response or any other status (400, 401 without a
        // token, ...) is a failure.
        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            mCallback.onSuccess();
        } else {
            mCallback.onFailure();
        }

    }
}
