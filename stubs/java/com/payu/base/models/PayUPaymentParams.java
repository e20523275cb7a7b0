// Stand-in for PayU's PayUPaymentParams: the payment's merchant key, transaction, amount, customer and udf fields.
package com.payu.base.models;

import java.util.HashMap;
import java.util.Map;

public class PayUPaymentParams {

    private String mAmount;
    private boolean mIsProduction;
    private String mProductInfo;
    private String mKey;
    private String mPhone;
    private String mTransactionId;
    private String mFirstName;
    private String mEmail;
    private String mSurl;
    private String mFurl;
    private String mUserCredential;
    private Map<String, ?> mAdditionalParams = new HashMap<>();

    public String getAmount() {
        return mAmount;
    }

    public String getProductInfo() {
        return mProductInfo;
    }

    public String getKey() {
        return mKey;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getEmail() {
        return mEmail;
    }

    public Map<String, ?> getAdditionalParams() {
        return mAdditionalParams;
    }

    public static class Builder {

        private final PayUPaymentParams mParams = new PayUPaymentParams();

        public Builder setAmount(String amount) {
            mParams.mAmount = amount;
            return this;
        }

        /**
         * The flag is only stored and nothing here reads it, while PayU picks its production or
         * test environment from it.
         */
        public Builder setIsProduction(boolean isProduction) {
            mParams.mIsProduction = isProduction;
            return this;
        }

        public Builder setProductInfo(String productInfo) {
            mParams.mProductInfo = productInfo;
            return this;
        }

        public Builder setKey(String key) {
            mParams.mKey = key;
            return this;
        }

        public Builder setPhone(String phone) {
            mParams.mPhone = phone;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            mParams.mTransactionId = transactionId;
            return this;
        }

        public Builder setFirstName(String firstName) {
            mParams.mFirstName = firstName;
            return this;
        }

        public Builder setEmail(String email) {
            mParams.mEmail = email;
            return this;
        }

        public Builder setSurl(String surl) {
            mParams.mSurl = surl;
            return this;
        }

        public Builder setFurl(String furl) {
            mParams.mFurl = furl;
            return this;
        }

        public Builder setUserCredential(String userCredential) {
            mParams.mUserCredential = userCredential;
            return this;
        }

        public Builder setAdditionalParams(HashMap<String, ?> additionalParams) {
            mParams.mAdditionalParams = additionalParams;
            return this;
        }

        public PayUPaymentParams build() {
            return mParams;
        }
    }
}
