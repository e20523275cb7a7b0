/*
 * Changes the signed-in user's password by posting the given fields as JSON with the saved bearer
 * token, while a non-cancellable progress dialog is shown. doInBackground reduces the response to
 * a Boolean, so onPostExecute knows only success or failure. The result is true only for a 200,
 * and false for any other code, no response, or no saved token. The dialog is dismissed before
 * either callback runs.
 */
package com.android.swingtraderindia.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class ResetPasswordTask extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private HashMap<String, String> mParams;
    private Callback mCallback;
    private ProgressDialog mDialog;

    public interface Callback {
        void onSuccess();
        void onFailure();
    }

    public ResetPasswordTask(Context context, HashMap<String, String> params, Callback callback) {
        mContext = context;
        mParams = params;
        mCallback = callback;

        mDialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialog.setMessage("Submitting please wait...");
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Starts false, so without a saved token the task reports failure without making a
        // request.
        Boolean result = false;

        String token = Utils.getUserToken(mContext);
        if (token != null) {
            Response response = new HTTPManager("https://trading-portal.example/api/Account/ChangePassword")
                    .addRequestProperty("Authorization", "bearer " + token).post(new Gson().toJson(mParams));

            // Only an exact 200 counts as success; a null response (no connection) is a failure.
            if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                result = true;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean status) {
        super.onPostExecute(status);

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // doInBackground always returns a non-null Boolean, so unboxing status here cannot throw.
        if (status) {
            if (mContext != null) {
                mCallback.onSuccess();
            }
        } else {
            if (mContext != null) {
                mCallback.onFailure();
            }
        }
    }
}
