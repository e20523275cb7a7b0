/*
 * Asks the subscription backend whether the signed-in user is subscribed and passes a yes or no
 * answer, or an error message, to the callback. doInBackground sends a GET with the bearer token
 * only when a token exists, and onPostExecute reads a 200 body as a boolean string.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;

public class SubscriptionCheckTask extends AsyncTask<Void, Void, Response> {

    private Context mContext;

    private Callback mCallback;

    public SubscriptionCheckTask(Context context, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    @Override
    protected Response doInBackground(Void... voids) {

        String userToken = Utils.getUserToken(mContext);

        if (userToken != null) {
            return new HTTPManager("https://backend.example/api/Subscription/IsSubscribed")
                    .addRequestProperty("Authorization", "bearer " + userToken).get();
        }

        // With no token no request is made; the null result sends onPostExecute down the failure
        // branch with its fixed message.
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if (response != null && response.getStatusCode() == 200) {
            // Case is ignored, so "true" or "TRUE" gives OnSuccess(true), while "false", an empty
            // body or any other text gives OnSuccess(false).
            if (response.getResponseBody().equalsIgnoreCase("true")) {
                if (mCallback != null) {
                    mCallback.OnSuccess(true);
                }
            } else {
                    if(mCallback != null){
                        mCallback.OnSuccess(false);
                    }

            }
        } else {
            mCallback.onFailure("Bad request, Try again later.");
        }

    }

    public interface Callback {

        void OnSuccess(boolean status);

        void onFailure(String msg);
    }

}
