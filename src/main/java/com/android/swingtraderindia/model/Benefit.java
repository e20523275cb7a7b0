package com.android.swingtraderindia.model;

/**
 * A subscription benefit: its title, its text and the drawable resource of its icon.
 */
public class Benefit {
    private String title;
    private String content;
    private int imageId;

    /**
     * imageId is a drawable resource id. All three values are fixed at construction.
     */
    public Benefit(String title, String content, int imageId) {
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
