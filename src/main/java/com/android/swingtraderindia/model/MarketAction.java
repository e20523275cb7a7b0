package com.android.swingtraderindia.model;

/**
 * The market action answer: its image, the market's direction and the text about it.
 */
public class MarketAction {
    private String imageData;
    private String direction;
    private String content;

    /**
     * imageData is either an http URL or Base64 image data, optionally prefixed. MarketCondition
     * handles both.
     */
    public MarketAction(String imageData, String direction, String content) {
        this.imageData = imageData;
        this.direction = direction;
        this.content = content;
    }

    public String getImageData() {
        return imageData;
    }

    public String getDirection() {
        return direction;
    }

    public String getContent() {
        return content;
    }
}
