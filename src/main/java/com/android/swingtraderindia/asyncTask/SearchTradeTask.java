/*
 * Looks up trades that match a text query and hands back the parsed list. The constructor stores
 * the query and calls Utils.initializeSSLContext right away. doInBackground posts the query with a
 * fixed limit and the bearer token, and onPostExecute turns a 200 body holding a JSON array into
 * an ArrayList of Trade for the callback.
 */
package com.android.swingtraderindia.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.model.Trade;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SearchTradeTask extends AsyncTask<Void, Void, Response> {

    private String query;
    private Context mContext;
    private Callback mCallback;

    public SearchTradeTask(Context context, String query, Callback callback) {
        this.mContext = context;
        this.query = query;
        this.mCallback = callback;
        Utils.initializeSSLContext(context);
    }

    @Override
    protected Response doInBackground(Void... voids) {

        // The limit travels as the string "10", so a query of "abc" is sent as
        // {"q":"abc","limit":"10"}.
        HashMap<String, String> params = new HashMap<>();
        params.put("q", query);
        params.put("limit", "10");

        return new HTTPManager("https://backend.example/api/trade/search/predicateNames")
                .addRequestProperty("Authorization", "bearer " + Utils.getUserToken(mContext))
                .post(new Gson().toJson(params));
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // Only a non-null 200 response reaches the callback; any other outcome ends with no call.
        if (response != null) {
            if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                // Gson reads the body as a Trade array, and Collections.addAll copies it in order
                // into a growable list.
                Trade tradeList[] = new Gson().fromJson(response.getResponseBody(), Trade[].class);
                ArrayList<Trade> trades = new ArrayList<>();
                Collections.addAll(trades, tradeList);
                mCallback.onSuccess(trades);
            }
        }

    }

    public interface Callback {

        void onSuccess(ArrayList<Trade> trades);
    }
}
