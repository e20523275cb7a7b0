/*
 * Checks a referral code with the account service and reports on the main thread whether it is
 * valid. A non-cancellable loading dialog is shown in onPreExecute and dismissed in onPostExecute.
 * The request is a GET with no Authorization header, and the code goes in the URL path. A 200 body
 * of "true", in any case, gives OnSuccess(true) and any other 200 body OnSuccess(false); a null or
 * non-200 response gives onFailure.
 */
package com.android.swingtraderindia.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;

import java.net.HttpURLConnection;

public class ReferralCodeValidation extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    private String refercode;
    private Callback mCallback;
    private ProgressDialog dialog;


    public ReferralCodeValidation(Context context, String referCode, Callback callback) {
        mContext = context;
        refercode = referCode;
        mCallback = callback;

        // Built with the caller's context in the constructor so it can be shown in onPreExecute
        // before the request starts.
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

        // The code is encoded as one path segment; a null code becomes the text "null".
        return new HTTPManager("https://trading-portal.example/api/Account/isValidReferralCode/" + Uri.encode(refercode))
                .get();

    }

    @Override
    protected void onPostExecute(Response response) {

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        if (response != null) {
            Log.d("TAG", "is in post execute :" + response.getStatusCode());
        }
        super.onPostExecute(response);

        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {

            // Example: a body of TRUE counts as valid, while yes or an empty body counts as
            // invalid rather than as a failure.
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

    /**
     * OnSuccess carries the server's answer about the code; onFailure means no usable answer came
     * back.
     */
    public interface Callback {

        void OnSuccess(boolean isValid);

        void onFailure(String message);
    }
}
