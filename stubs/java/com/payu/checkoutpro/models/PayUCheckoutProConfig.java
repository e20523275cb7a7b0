// Stand-in for PayU's PayUCheckoutProConfig: checkout display settings (merchant name).
package com.payu.checkoutpro.models;

public class PayUCheckoutProConfig {

    private String mMerchantName;

    public void setMerchantName(String merchantName) {
        mMerchantName = merchantName;
    }
}
