// Stand-in for Razorpay's PaymentData: order id, payment id and signature of a checkout's result.
package com.razorpay;

/**
 * Unlike Razorpay's PaymentData, this class has no getData, getUserContact or getUserEmail.
 */
public class PaymentData {

    private final String mOrderId;
    private final String mPaymentId;
    private final String mSignature;

    PaymentData(String orderId, String paymentId, String signature) {
        mOrderId = orderId;
        mPaymentId = paymentId;
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPaymentId() {
        return mPaymentId;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "{razorpay_order_id=" + mOrderId + ", razorpay_payment_id=" + mPaymentId + ", razorpay_signature=" + mSignature + "}";
    }
}
