/*
 * Registers a new account by posting the given fields as JSON to the registration endpoint, after
 * the SSL context is set up in onPreExecute; a 200 calls onSuccess with no body read.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// This can be used for user Registration and return a callback when successful.
public class RegisterTask extends AsyncTask<Void, Void, Response> {

    /**
     * Failure is reported with the server's message for a 400 response with a JSON body, and with a
     * general message for other codes and null responses.
     */
    private Context mContext;
    /**
     * Gson serialises this map into the JSON body, so its keys become the field names the server
     * reads.
     */
    private HashMap<String, String> mParams;
    private Callback mCallback;

    public interface Callback {
        void onSuccess();

        void onFailure(String message);
    }

    public RegisterTask(Context context, HashMap<String, String> params, Callback callback) {
        mContext = context;
        mParams = params;
        mCallback = callback;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Utils.initializeSSLContext(mContext);
    }

    @Override
    protected Response doInBackground(Void... voids) {
        // Sent without an Authorization header; the response body is read only when the status is
        // 400.
        return new HTTPManager("https://trading-portal.example/api/Account/Register").post(new Gson().toJson(mParams));
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        if (response != null) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            } else if (response.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getResponseBody());
                    // Example: a 400 body {"message":"Email already taken"} passes that text on,
                    // and a body without message passes an empty string.
                    String errorMessage = jsonObject.optString("message");
                    mCallback.onFailure(errorMessage);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallback.onFailure("Bad request, Try again later.");
                }
            } else {
                mCallback.onFailure("Bad request, Try again later.");
            }
        } else {
            // When there is no response at all, the same general message is given.
            mCallback.onFailure("Bad request, Try again later.");
        }
    }
}
