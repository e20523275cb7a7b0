/*
 * Asks the subscription service whether the signed-in user must complete a risk profile, and
 * reports the answer on the main thread through Callback. doInBackground sends an authorized GET
 * only when a token is saved. onPostExecute logs the status code, or the text 0 when there is no
 * response. It then maps a 200 body of "true", in any case, to OnSuccess(true), any other 200 body
 * to OnSuccess(false), and a null or non-200 response to onFailure.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;

import java.net.HttpURLConnection;

public class IsRiskProfileReqiured extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    private Callback mCallback;




    public IsRiskProfileReqiured(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;

    }

    @Override
    protected Response doInBackground(Void... voids) {

        Response response = null;

        String token = Utils.getUserToken(mContext);
        // With no token the task returns null, which is logged and then reported as a failure.
        if (token != null) {

            response = new HTTPManager("https://trading-portal.example/api/Subscription/isRiskProfileRequired")
                    .addRequestProperty("Authorization", "bearer " + token).get();
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (response != null) {
            Log.d("TAG", "is in post execute of isRisk:" + response.getStatusCode());
        } else {

            Log.d("TAG", "response is null is in post execute of isRisk: 0");

        }


        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {

            // Only the text true in some letter case counts; a body such as 1, or true wrapped in
            // quotes, gives OnSuccess(false).
            if (response.getResponseBody().equalsIgnoreCase("true")) {
                if (mCallback != null) {
                    mCallback.OnSuccess(true);
                }
            } else {
                if (mCallback != null) {
                    mCallback.OnSuccess(false);
                }
            }

        } else {
            mCallback.onFailure("Bad request, Try again later.");
        }

    }

    public interface Callback {
        void OnSuccess(boolean isRiskProfileRequired);

        void onFailure(String message);
    }
}
