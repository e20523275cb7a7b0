/*
 * Downloads the risk factor matrix as an array of RiskProfileAnswer using the stored bearer token.
 * It saves the array through Utils and then signals Callback.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.model.RiskProfileAnswer;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;

public class GetRiskFactorMatrixTask extends AsyncTask<Void, Void, Response> {
    private Context mContext;
    private Callback mCallback;

    public GetRiskFactorMatrixTask(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        // SSL setup runs in the constructor, on the creating thread, before execute is called.
        Utils.initializeSSLContext(mContext);
    }

    @Override
    protected Response doInBackground(Void... voids) {
        return new HTTPManager("https://api.alpha.example/api/Subscription/GetRiskFactorMatrix").addRequestProperty("Authorization", "bearer " + Utils.getUserToken(mContext)).get();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // A null response calls neither onSuccess nor onFailure.
        if (response != null) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                RiskProfileAnswer[] answers = new Gson().fromJson(response.getResponseBody(), RiskProfileAnswer[].class);
                // The saving is done before onSuccess is called.
                Utils.saveRiskProfileAns(answers, mContext);
                if (mCallback != null) mCallback.onSuccess();
            } else {
                if (mCallback != null) mCallback.onFailure();
            }
        }
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
