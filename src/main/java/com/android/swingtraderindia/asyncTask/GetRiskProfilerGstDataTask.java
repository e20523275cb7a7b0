/*
 * Fetches the user's state and GSTIN using the stored bearer token and passes them to Callback as
 * strings, which are empty when the server has none.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRiskProfilerGstDataTask extends AsyncTask<Void, Void, Response> {
    private Context mContext;
    private Callback mCallback;

    public GetRiskProfilerGstDataTask(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        Utils.initializeSSLContext(mContext);
    }

    @Override
    protected Response doInBackground(Void... voids) {
        return new HTTPManager("https://api.alpha.example/api/Subscription/getRiskInfo").addRequestProperty("Authorization", "bearer " + Utils.getUserToken(mContext)).get();
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // A null response reaches neither callback method.
        if (response != null) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                String state = "";
                String gstin = "";

                try {
                    // A body of "null", in any letter case, skips parsing, so onSuccess receives
                    // two empty strings.
                    if (!response.getResponseBody().equalsIgnoreCase("null")) {
                        JSONObject responseObj = new JSONObject(response.getResponseBody());
                        // getString throws when a key is missing. With {"state":"X"}, state
                        // becomes "X", the gstin lookup throws, gstin stays "", and onSuccess
                        // still runs with ("X", "").
                        state = responseObj.getString("state");
                        gstin = responseObj.getString("gstin");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (mCallback != null) mCallback.onSuccess(state, gstin);

            } else {
                if (mCallback != null) mCallback.onFailure();
            }
        }
    }

    public interface Callback {
        void onSuccess(String state, String gstin);

        void onFailure();
    }
}
