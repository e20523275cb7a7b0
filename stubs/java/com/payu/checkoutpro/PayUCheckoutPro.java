// Stand-in for PayU's CheckoutPro: asks the app for the payment hash, then answers the payment as failed (not paid) unless a test's own call marked the next one paid.
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class PayUCheckoutPro {

    private static final String PAYMENT_HASH = "payment_hash";

    private static String sNextPaymentId;
    private static String sNextMode;
    private static String sLastResponse;

    /**
     * Only for a test: the next checkout succeeds with this PayU payment id and mode (e.g. "CC"),
     * as the gateway would answer.
     */
    public static synchronized void markNextPaymentPaid(String paymentId, String mode) {
        sNextPaymentId = paymentId;
        sNextMode = mode;
    }

    /** Only for a test: the "payuResponse" of the last checkout answered (it holds the app's hash). */
    public static synchronized String lastPayuResponse() {
        return sLastResponse;
    }

    /**
     * On the main thread: generateHash with hashName "payment_hash" and hashString
     * key|txnid|amount|productinfo|firstname|email|udf1|..|udf5|||||| (the app adds the salt);
     * once the app hands back that hash, onPaymentSuccess or onPaymentFailure with
     * "payuResponse" (JSON text) and "merchantResponse"; onError when the hash is empty.
     */
    public static void open(Activity activity, final PayUPaymentParams params, final PayUCheckoutProListener listener) {
        // The activity is ignored here: no checkout screen opens, and onPaymentCancel is never
        // called.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final HashMap<String, String> hashRequest = new HashMap<>();
        hashRequest.put("hashName", PAYMENT_HASH);
        hashRequest.put("hashString", params.getKey() + "|" + params.getTransactionId() + "|" + params.getAmount() + "|"
                + params.getProductInfo() + "|" + params.getFirstName() + "|" + params.getEmail() + "|"
                + udf(params, 1) + "|" + udf(params, 2) + "|" + udf(params, 3) + "|" + udf(params, 4) + "|"
                + udf(params, 5) + "||||||");
        mainHandler.post(() -> listener.generateHash(hashRequest,
                hashes -> mainHandler.post(() -> answer(params, listener, hashes.get(PAYMENT_HASH)))));
    }

    private static void answer(PayUPaymentParams params, PayUCheckoutProListener listener, String hash) {
        // Any non-empty hash passes here; PayU rejects a hash that does not match the merchant's
        // salt.
        if (TextUtils.isEmpty(hash)) {
            listener.onError(new ErrorResponse("Payment hash is missing"));
            return;
        }
        String paymentId;
        String mode;
        synchronized (PayUCheckoutPro.class) {
            paymentId = sNextPaymentId;
            mode = sNextMode;
            sNextPaymentId = null;
            sNextMode = null;
        }
        JSONObject payuResponse = new JSONObject();
        try {
            payuResponse.put("status", paymentId != null ? "success" : "failure");
            payuResponse.put("key", params.getKey());
            payuResponse.put("txnid", params.getTransactionId());
            payuResponse.put("amount", params.getAmount());
            payuResponse.put("productinfo", params.getProductInfo());
            payuResponse.put("firstname", params.getFirstName());
            payuResponse.put("email", params.getEmail());
            for (int i = 1; i <= 5; i++) {
                payuResponse.put("udf" + i, udf(params, i));
            }
            payuResponse.put("hash", hash);
            if (paymentId != null) {
                payuResponse.put("id", paymentId);
                payuResponse.put("mode", mode);
            } else {
                payuResponse.put("error_Message", "Payment was not completed");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (PayUCheckoutPro.class) {
            sLastResponse = payuResponse.toString();
        }
        HashMap<String, Object> response = new HashMap<>();
        response.put("payuResponse", payuResponse.toString());
        response.put("merchantResponse", "");
        if (paymentId != null) {
            listener.onPaymentSuccess(response);
        } else {
            listener.onPaymentFailure(response);
        }
    }

    private static String udf(PayUPaymentParams params, int i) {
        Object value = params.getAdditionalParams().get("udf" + i);
        return value == null ? "" : String.valueOf(value);
    }
}
