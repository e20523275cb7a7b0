/*
 * Asks the server, without a token or SSL setup, for the Android app's current version and whether
 * an upgrade is forced. It hands both values to Callback on the main thread.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class CheckForceUpgrade extends AsyncTask<Void, Void, Response> {
    private Context mContext;
    private Callback mCallback;

    public CheckForceUpgrade(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected Response doInBackground(Void... voids) {
        return new HTTPManager("https://api.alpha.example/api/Subscription/getForceUpgradeDetails?dt=android").get();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(response.getResponseBody());
                // Missing keys fall back to "" for appVersion and to false for forceUpgrade, so a
                // 200 reply of {} still reaches onSuccess.
                String appVersion = json.optString("appVersion");
                boolean forceUpgrade = json.optBoolean("forceUpgrade");
                // A parse failure is logged and reported through onFailure.
                if (mCallback != null)
                    mCallback.onSuccess(appVersion, forceUpgrade);
            } catch (Exception e) {
                Log.e("DATAEX", "Failed to parse JSON due to: " + e);
                e.printStackTrace();
                mCallback.onFailure("Bad request, Try again later.");
            }
        } else {
            // A null response and every non-200 status both end here with the same generic
            // message.
            mCallback.onFailure("Bad request, Try again later.");
        }

    }

    public interface Callback {
        void onSuccess(String appVersion, boolean forceUpgrade);

        void onFailure(String message);
    }
}
