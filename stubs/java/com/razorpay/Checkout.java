// Stand-in for Razorpay's Checkout: answers every payment as not made (onPaymentError) unless a test's own call marked the next one paid.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    private static String sNextPaymentId;
    private static String sNextSignature;

    private String mKeyId;
    private int mImage;

    /**
     * Only for a test: the next payment opened succeeds with this payment id and signature, as
     * the gateway would answer.
     */
    public static synchronized void markNextPaymentPaid(String paymentId, String signature) {
        sNextPaymentId = paymentId;
        sNextSignature = signature;
    }

    public static void clearUserData(Context context) {
        // No user data (saved cards, contact) is kept here.
    }

    public void setKeyID(String keyId) {
        mKeyId = keyId;
    }

    public void setImage(int image) {
        mImage = image;
    }

    /**
     * The result goes, on the main thread, to the activity when it implements
     * PaymentResultWithDataListener.
     */
    public void open(final Activity activity, JSONObject options) {
        final String orderId = options.optString("order_id", null);
        final String paymentId;
        final String signature;
        synchronized (Checkout.class) {
            paymentId = sNextPaymentId;
            signature = sNextSignature;
            sNextPaymentId = null;
            sNextSignature = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // An activity that implements only PaymentResultListener hears nothing here, unlike
            // Razorpay.
            if (!(activity instanceof PaymentResultWithDataListener)) {
                return;
            }
            PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
            if (paymentId != null) {
                listener.onPaymentSuccess(paymentId, new PaymentData(orderId, paymentId, signature));
            } else {
                listener.onPaymentError(PAYMENT_CANCELED, "Payment was not completed", new PaymentData(orderId, null, null));
            }
        });
    }
}
