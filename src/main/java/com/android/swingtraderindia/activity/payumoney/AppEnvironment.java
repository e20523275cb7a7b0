package com.android.swingtraderindia.activity.payumoney;

/**
 * The PayU environment the app pays in, with its merchant salt (a placeholder setting).
 */
public enum AppEnvironment {

    /**
     * The only environment; salt() returns this string unchanged.
     */
    PRODUCTION("YOUR_PAYU_SALT");

    private final String salt;

    AppEnvironment(String salt) {
        this.salt = salt;
    }

    public String salt() {
        return salt;
    }
}
