/*
 * Posts user feedback to the subscription backend while a blocking progress dialog is shown. The
 * constructor creates the dialog from the given context, and onPreExecute calls
 * Utils.initializeSSLContext and shows it. doInBackground sends the map as JSON with the bearer
 * token, and onPostExecute dismisses the dialog before it calls onSuccess(true) or onFailure.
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

public class SendRequestTask extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    private HashMap<String, String> mParams;
    private Callback mCallback;
    /**
     * Created in the constructor so that it already exists when onPreExecute shows it, before any
     * background work starts.
     */
    private ProgressDialog progressDialog;

    public interface Callback {

        void onSuccess(boolean status);

        void onFailure();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.initializeSSLContext(mContext);
        progressDialog.setMessage("Loading please wait...");
        // Not cancelable, so the user cannot close it with back or an outside tap; only
        // onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public SendRequestTask(Context context, HashMap<String, String> params, Callback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.mParams = params;
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected Response doInBackground(Void... voids) {

        return new HTTPManager("https://backend.example/api/Subscription/saveUserFeedBack")
                .addRequestProperty("Authorization", "bearer " +  Utils.getUserToken(mContext))
                .post(new Gson().toJson(mParams));
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        // The status flag passed here is always true; a null response or any status other than 200
        // goes to onFailure instead.
        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            mCallback.onSuccess(true);
        } else {
            mCallback.onFailure();
        }
    }
}
