package com.android.swingtraderindia.model;

/**
 * One "stay informed" card: its text and the drawable resource of its image.
 */
public class ModelStayInformed {
    private String content;
    private int imageId;

    /**
     * imageId is a drawable resource id. Both values are fixed at construction.
     */
    public ModelStayInformed(String content, int imageId) {
        this.content = content;
        this.imageId = imageId;
    }

    public String getContent() {
        return content;
    }

    public int getImageId() {
        return imageId;
    }
}
