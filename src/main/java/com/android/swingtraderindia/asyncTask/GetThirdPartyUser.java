/*
 * Asks the account service, on a background thread, whether the signed-in user is a third-party
 * user, and reports the answer on the main thread through Callback. doInBackground sends an
 * authorized GET only when a saved token exists, and otherwise passes null on. onPostExecute turns
 * a 200 body of "true", in any case, into OnSuccess(true) and any other 200 body into
 * OnSuccess(false); a null or non-200 response goes to onFailure.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;

public class GetThirdPartyUser extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    private Callback mCallback;

    public GetThirdPartyUser(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected Response doInBackground(Void... voids) {

        Response response = null;

        String token = Utils.getUserToken(mContext);
        // Without a token no request is made, so null reaches onPostExecute and is reported as a
        // failure.
        if (token != null) {

            response = new HTTPManager("https://trading-portal.example/api/Account/isThirdPartyUser")
                    .addRequestProperty("Authorization", "bearer " + token).get();
        }

        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // Any exception thrown while reading the response or running a callback is printed and
        // swallowed here.
        try {
            if (response != null && response.getStatusCode() == 200) {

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
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Both methods run on the main thread once the request has ended.
     */
    public interface Callback {
        void OnSuccess(boolean isThirdPartyUser);

        void onFailure(String message);
    }
}
