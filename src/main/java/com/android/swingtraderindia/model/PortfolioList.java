package com.android.swingtraderindia.model;

/**
 * One spinner row: a name and its id.
 */
public class PortfolioList {
    private String portfolioName;
    private int portfolioId;

    /**
     * Name and id are fixed at construction. The name is what the row shows.
     */
    public PortfolioList(String portfolioName, int portfolioId) {
        this.portfolioName = portfolioName;
        this.portfolioId = portfolioId;
    }

    public String getPortfolioName() {
        return portfolioName;
    }
}
