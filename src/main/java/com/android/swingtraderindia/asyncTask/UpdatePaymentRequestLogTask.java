/*
 * Sends a payment request log update to the subscription backend behind a non-cancelable progress
 * dialog. The dialog is created in the constructor and shown in onPreExecute after
 * Utils.initializeSSLContext. doInBackground logs the params and posts them as JSON only when a
 * user token exists, and onPostExecute logs the body, closes the dialog and calls onSuccess for a
 * 200 response.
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

public class UpdatePaymentRequestLogTask extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    /**
     * Values are Objects, so Gson writes numbers, booleans or nested values by their own type
     * rather than as strings.
     */
    private HashMap<String, Object> mParams;
    private Callback mCallback;
    private ProgressDialog mDialog;

    public UpdatePaymentRequestLogTask(Context context, HashMap<String, Object> params, Callback callback) {
        this.mContext = context;
        mParams = params;
        this.mCallback = callback;
        mDialog = new ProgressDialog(context);
    }

    public interface Callback {

        void onSuccess();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.initializeSSLContext(mContext);
        mDialog.setMessage("Loading please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected Response doInBackground(Void... voids) {

        String userToken = Utils.getUserToken(mContext);

        Log.d("TAG", "request is : " + mParams);

        if (userToken != null) {
            return new HTTPManager("https://backend.example/api/Subscription/UpdatePaymentReqLog")
                    .addRequestProperty("Authorization", "bearer " + userToken).post(new Gson().toJson(mParams));
        }

        // A missing token skips the request; the null result still lets onPostExecute close the
        // dialog.
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if (response != null) {
            // Gson.toJson on the body string logs it as a quoted, escaped JSON string; the body is
            // not parsed.
            Log.d("TAG", "response is upseart payment  : " + new Gson().toJson(response.getResponseBody()));
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // The callback has only onSuccess, so a null response or any status other than 200 ends
        // with no call once the dialog is closed.
        if (response != null) {
            if (response.getStatusCode() == 200) {
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            }
        }

    }
}
