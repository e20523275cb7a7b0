/*
 * Creates or updates a payment request on the subscription backend and returns the request id and
 * hash that the backend sends back. onPreExecute calls Utils.initializeSSLContext, and
 * doInBackground posts the Object-valued map as JSON only when a user token exists. onPostExecute
 * parses a 200 body as a JSON object and passes its two fields to onSuccess; other statuses call
 * onFailure.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpsertPaymentRequestTask extends AsyncTask<Void, Void, Response> {

    private Context mContext;
    private HashMap<String, Object> mParams;
    private Callback mCallback;

    public UpsertPaymentRequestTask(Context context, HashMap<String, Object> params, Callback callback) {
        this.mContext = context;
        this.mParams = params;
        this.mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.initializeSSLContext(mContext);
    }

    @Override
    protected Response doInBackground(Void... voids) {

        String userToken = Utils.getUserToken(mContext);

        if (userToken != null) {
            return new HTTPManager("https://backend.example/api/Subscription/UpsertPaymentRequest")
                    .addRequestProperty("Authorization", "bearer " + userToken).post(new Gson().toJson(mParams));
        }
        // With no token the task returns null, and onPostExecute then makes no callback at all.
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if (response != null) {
            if (response.getStatusCode() == 200) {

                if(mCallback != null){
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.getResponseBody());

                        // optString returns an empty string for a missing key, so a body of
                        // {"payUHash":"x"} yields onSuccess("", "x"); the key names are matched
                        // exactly as written here.
                        String id = jsonObject.optString("requsetId");
                        String hash = jsonObject.optString("payUHash");

                        Log.d("TAG","request id is : " + new Gson().toJson(jsonObject));

                        if (mCallback != null) {
                            mCallback.onSuccess(id,hash);
                        }

                    } catch (JSONException e) {
                        // If the body is not a JSON object, the stack trace is printed and neither
                        // callback fires.
                        e.printStackTrace();
                    }



                }



            }else{
                if(mCallback != null){
                    mCallback.onFailure();
                }
            }

        }

    }

    public interface Callback {

        void onSuccess(String requestId,String payuHash);

        void onFailure();

    }
}
