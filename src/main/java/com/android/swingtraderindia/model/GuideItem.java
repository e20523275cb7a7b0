/*
 * Read-only holder for one guide entry: a title, content text, an int image id and a last-entry
 * flag, all fixed by the constructor because no setters exist.
 */
package com.android.swingtraderindia.model;

public class GuideItem {
    private String title;
    private String content;
    private int imageId;
    private boolean isLast;


    public GuideItem(String title, String content, int image, boolean islast) {
        this.title = title;
        this.content = content;
        this.imageId = image;
        this.isLast = islast;
    }

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public int getImage() { return imageId; }
    public boolean isLast() { return isLast; }
}
