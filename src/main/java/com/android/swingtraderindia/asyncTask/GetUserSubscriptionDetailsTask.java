/*
 * Posts a map of request fields as JSON to the subscription-details endpoint with the saved bearer
 * token, and shows a modal loading dialog while the request runs. The dialog is built in the
 * constructor, shown in onPreExecute and dismissed in onPostExecute before any callback. A 200
 * passes the raw body to onSuccess; any other code, or a task that made no request for lack of a
 * token, calls onFailure.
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

import java.util.HashMap;

public class GetUserSubscriptionDetailsTask extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    private Callback mCallback;
    private HashMap<String, Object> map;

    private ProgressDialog dialog;


    public GetUserSubscriptionDetailsTask(Context context, HashMap<String, Object> map, Callback callback) {
        mContext = context;
        mCallback = callback;
        this.map = map;

        // Built here but shown only in onPreExecute, where cancelling is turned off, so it stays
        // up until onPostExecute dismisses it.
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
        Response response = null;

        String token = Utils.getUserToken(mContext);

        if (token != null) {
            Log.d("TAG", "request is : " + map);
            // Gson writes the map out as one JSON object for the POST body, so its keys become the
            // field names.
            response = new HTTPManager("https://trading-portal.example/api/Subscription/GetUserSubscriptionDetails")
                    .addRequestProperty("Authorization", "bearer " + token).post(new Gson().toJson(map));
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // Dismissed before any callback runs.
        if (dialog.isShowing()){
            dialog.dismiss();
        }


        // A null response, which also happens when there is no token, is a failure.
        if (response != null) {
            if (response.getStatusCode() == 200) {
                if (mCallback != null) {
                    mCallback.onSuccess(response.getResponseBody());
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


    /**
     * onSuccess receives the unparsed response body; onFailure carries no detail.
     */
    public interface Callback {
        void onSuccess(String message);

        void onFailure();
    }
}
