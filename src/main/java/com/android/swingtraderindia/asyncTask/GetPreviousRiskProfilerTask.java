/*
 * Loads the user's saved risk profile answers using the stored bearer token and hands them to
 * Callback as one RiskProfileAnswer.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.model.RiskProfileAnswer;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class GetPreviousRiskProfilerTask extends AsyncTask<Void, Void, Response> {
    private Context mContext;
    private Callback mCallback;

    public GetPreviousRiskProfilerTask(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        // SSL setup runs in the constructor, on the thread that creates the task, rather than in
        // onPreExecute.
        Utils.initializeSSLContext(mContext);
    }

    @Override
    protected Response doInBackground(Void... voids) {
        return new HTTPManager("https://api.alpha.example/api/Subscription/getUserRiskFactor").addRequestProperty("Authorization", "bearer " + Utils.getUserToken(mContext)).get();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // A null response reaches neither callback method.
        if (response != null) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                Log.d("TAG", "risk profile response is : " + response.getResponseBody());
                // Gson maps the body onto a single RiskProfileAnswer; a body of null gives a null
                // object to onSuccess.
                RiskProfileAnswer answers = new Gson().fromJson(response.getResponseBody(), RiskProfileAnswer.class);
                if (mCallback != null) mCallback.onSuccess(answers);
            } else {
                if (mCallback != null) mCallback.onFailure();
            }
        }
    }

    public interface Callback {
        void onSuccess(RiskProfileAnswer riskProfileAnswer);

        void onFailure();
    }
}
