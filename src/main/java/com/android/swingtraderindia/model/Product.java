package com.android.swingtraderindia.model;

/**
 * One subscription product of the products answer; bundleProductId names the product offered with
 * it as a combo, 0 when none. Filled by Gson.
 */
public class Product {
    /**
     * Gson fills these fields by name, so renaming one breaks parsing. Absent fields stay at their
     * defaults: a missing bundleProductId reads as 0, meaning no combo.
     */
    private int productId;
    private String description;
    private double amount;
    private double originalAmount;
    private boolean isActive;
    private int bundleProductId;

    public int getProductId() {
        return productId;
    }

    public String getDescription() {
        return description;
    }

    public double getAmount() {
        return amount;
    }

    public double getOriginalAmount() {
        return originalAmount;
    }

    public boolean isActive() {
        return isActive;
    }

    public int getBundleProductId() {
        return bundleProductId;
    }
}
