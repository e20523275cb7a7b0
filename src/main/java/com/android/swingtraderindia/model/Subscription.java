package com.android.swingtraderindia.model;

/**
 * The products answer: the products on offer, the status of the promo code asked for and whether
 * the user is subscribed already. Filled by Gson.
 */
public class Subscription {
    /**
     * Gson leaves a missing field at its default, so products can be null and isSubscribed false.
     */
    private Product[] products;
    private String promoStatus;
    private boolean isSubscribed;

    public Product[] getProducts() {
        return products;
    }

    public String getPromoStatus() {
        return promoStatus;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }
}
