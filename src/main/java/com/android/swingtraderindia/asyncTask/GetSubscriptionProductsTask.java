/*
 * Loads the subscription products for the signed-in user in one of two modes chosen by the
 * constructor. With a Callback and promo code, it passes the parsed Subscription to onSuccess or
 * reports onFailure. With a SubscribeCallback, it stores the subscribed flag through Utils, starts
 * GetUserInformationTask and calls onSuccess, and it stays silent on failure.
 */
package com.android.swingtraderindia.asyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import ch.bullfin.httpmanager.HTTPManager;
import ch.bullfin.httpmanager.Response;

import com.android.swingtraderindia.model.Subscription;
import com.android.swingtraderindia.utils.Constants;
import com.android.swingtraderindia.utils.Utils;
import com.google.gson.Gson;

public class GetSubscriptionProductsTask extends AsyncTask<Void, Void, Response> {
    private Context mContext;
    private Callback mCallback;
    private ProgressDialog dialog;
    private String mPromoCode;
    /**
     * True only after the SubscribeCallback constructor, which also leaves mPromoCode null.
     */
    private boolean hasNoCallback;
    private SubscribeCallback subscribeCallback;

    public GetSubscriptionProductsTask(Context context, SubscribeCallback callback) {
        mContext = context;
        subscribeCallback = callback;
        hasNoCallback = true;
    }

    public GetSubscriptionProductsTask(Context context, String promoCode, Callback callback) {
        mContext = context;
        mPromoCode = promoCode;
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.initializeSSLContext(mContext);
    }

    @Override
    protected Response doInBackground(Void... voids) {
        // With no stored token, the request is skipped and null is returned, so neither mode calls
        // back.
        String userToken = Utils.getUserToken(mContext);
        if (userToken != null) {
            // Constants builds the URL from mPromoCode, which is null in subscribe mode.
            return new HTTPManager(Constants.GET_SUBSCRIPTION_PRODUCTS(mPromoCode)).addRequestProperty("Authorization", "bearer " + userToken).get();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        if (response != null) {
            if (response.getStatusCode() == 200) {
                Subscription subscription = new Gson().fromJson(response.getResponseBody(), Subscription.class);
                if (!hasNoCallback) {
                    if (mCallback != null) mCallback.onSuccess(subscription);

                } else {
                    // The flag is saved first. execute returns at once, so subscribeCallback runs
                    // before GetUserInformationTask finishes.
                    Utils.setSubscribed(mContext, subscription.isSubscribed());
                    new GetUserInformationTask(mContext).execute();
                    if (subscribeCallback != null) subscribeCallback.onSuccess();

                }


            } else {
                // In subscribe mode, a non-200 status calls nothing.
                if (!hasNoCallback) {
                    if (mCallback != null && !hasNoCallback) mCallback.onFailure();
                }

            }
        }
    }

    public interface Callback {
        void onSuccess(Subscription subscription);

        void onFailure();
    }

    public interface SubscribeCallback {
        void onSuccess();
    }
}
