package com.android.swingtraderindia.model;

/**
 * One alert card: a title, its text and the drawable resource of its image.
 */
public class ModelAlertView {
    private String title;
    private String content;
    private int imageId;

    /**
     * imageId is a drawable resource id. All values are fixed at construction.
     */
    public ModelAlertView(String title, String content, int imageId) {
        this.title = title;
        this.content = content;
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getImageId() {
        return imageId;
    }
}
