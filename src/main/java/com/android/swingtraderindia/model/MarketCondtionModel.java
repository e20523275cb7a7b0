/*
 * Gson model for a market snapshot: a few status strings plus a list of index rows, each row read
 * from one JSON object in marketIndices. Every field carries @Expose, so the fields are mapped
 * whether Gson honours only exposed fields or maps all fields. The nested MarketIndex keeps its
 * numbers as boxed Doubles. It also carries a second set of midCap values that only its
 * constructor and setters fill, because Gson skips transient fields.
 */
package com.android.swingtraderindia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketCondtionModel {

    /**
     * The annotation pins the JSON key, so renaming the Java field does not change which key is
     * read.
     */
    @SerializedName("updateTime")
    @Expose
    private String updateTime;
    @SerializedName("timeStamp")
    @Expose
    private String timeStamp;
    @SerializedName("marketStatus")
    @Expose
    private String marketStatus;
    /**
     * Reads the JSON key __type; the field name plays no part in the mapping.
     */
    @SerializedName("__type")
    @Expose
    private String type;
    /**
     * Starts null and stays null when the JSON has no marketIndices, so callers must check for
     * null before iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("marketIndices")
    @Expose
    private List<MarketIndex> marketIndices = null;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getMarketStatus() {
        return marketStatus;
    }

    public void setMarketStatus(String marketStatus) {
        this.marketStatus = marketStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the list itself, not a copy, so changes a caller makes show up in this model.
     */
    public List<MarketIndex> getMarketIndices() {
        return marketIndices;
    }

    public void setMarketIndices(List<MarketIndex> marketIndices) {
        this.marketIndices = marketIndices;
    }

    /**
     * One index row. The values use boxed Double so a missing or null JSON number stays null
     * instead of becoming 0.0. The midCap fields hold a second row and are filled only through
     * the constructor; they are transient so that Gson maps each JSON name to one field.
     */
    public static class MarketIndex {

        @SerializedName("symbol")
        @Expose
        private String symbol;
        @SerializedName("indexValue")
        @Expose
        private Double indexValue;
        @SerializedName("indexValueChange")
        @Expose
        private Double indexValueChange;
        @SerializedName("indexValuePctChange")
        @Expose
        private Double indexValuePctChange;
        @SerializedName("symbol")
        @Expose
        private transient String midCapsymbol;
        @SerializedName("indexValue")
        @Expose
        private transient Double midCapindexValue;
        @SerializedName("indexValueChange")
        @Expose
        private transient Double midCapindexValueChange;
        @SerializedName("indexValuePctChange")
        @Expose
        private transient Double midCapindexValuePctChange;

        /**
         * Sets both rows at once, and any Double argument may be null. Gson does not call this
         * constructor when parsing, so rows it builds have null midCap fields.
         */
        public MarketIndex(String symbol, Double indexValue, Double indexValueChange, Double indexValuePctChange, String midCapsymbol, Double midCapindexValue, Double midCapindexValueChange, Double midCapindexValuePctChange) {
            this.symbol = symbol;
            this.indexValue = indexValue;
            this.indexValueChange = indexValueChange;
            this.indexValuePctChange = indexValuePctChange;
            this.midCapsymbol = midCapsymbol;
            this.midCapindexValue = midCapindexValue;
            this.midCapindexValueChange = midCapindexValueChange;
            this.midCapindexValuePctChange = midCapindexValuePctChange;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        /**
         * Null when the JSON value was missing or null; unboxing it into a double without a check
         * throws NullPointerException.
         */
        public Double getIndexValue() {
            return indexValue;
        }

        public void setIndexValue(Double indexValue) {
            this.indexValue = indexValue;
        }

        public Double getIndexValueChange() {
            return indexValueChange;
        }

        public void setIndexValueChange(Double indexValueChange) {
            this.indexValueChange = indexValueChange;
        }

        public Double getIndexValuePctChange() {
            return indexValuePctChange;
        }

        public void setIndexValuePctChange(Double indexValuePctChange) {
            this.indexValuePctChange = indexValuePctChange;
        }

        /**
         * Null on any row that Gson builds, since parsing skips the transient midCap fields; only
         * the constructor or this setter gives it a value.
         */
        public String getMidCapsymbol() {
            return midCapsymbol;
        }

        public void setMidCapsymbol(String midCapsymbol) {
            this.midCapsymbol = midCapsymbol;
        }

        public Double getMidCapindexValue() {
            return midCapindexValue;
        }

        public void setMidCapindexValue(Double midCapindexValue) {
            this.midCapindexValue = midCapindexValue;
        }

        public Double getMidCapindexValueChange() {
            return midCapindexValueChange;
        }

        public void setMidCapindexValueChange(Double midCapindexValueChange) {
            this.midCapindexValueChange = midCapindexValueChange;
        }

        public Double getMidCapindexValuePctChange() {
            return midCapindexValuePctChange;
        }

        public void setMidCapindexValuePctChange(Double midCapindexValuePctChange) {
            this.midCapindexValuePctChange = midCapindexValuePctChange;
        }

    }

}
