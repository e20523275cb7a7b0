/*
 * Read-only symbol, company, URL and two flags; it has no setters and no constructor that fills
 * it, so its fields change only through reflection, such as a JSON mapper, and otherwise stay null
 * or false.
 */
package com.android.swingtraderindia.model;

public class Trade {

    private String symbol;
    private String company;
    private String url;
    private boolean isIndex;
    private boolean isLineChart;

    public String getSymbol() {
        return symbol;
    }

    public String getCompany() {
        return company;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIndex() {
        return isIndex;
    }

    public boolean isLineChart() {
        return isLineChart;
    }
}
