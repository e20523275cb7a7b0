package com.android.swingtraderindia.model;

/**
 * An image card of the home segments: its name, the URL of its image and the URL it opens.
 */
public class ImageCard {
    private String name;
    private String imageUrl;
    private String targetUrl;

    /**
     * Both URLs are kept exactly as given. Nothing is checked or resolved here.
     */
    public ImageCard(String name, String imageUrl, String targetUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
