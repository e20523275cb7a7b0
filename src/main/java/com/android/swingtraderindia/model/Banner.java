/*
 * Mutable pair of strings, an image URL and a target URL, set together by the constructor and
 * changeable one at a time through the setters.
 */
package com.android.swingtraderindia.model;

public class Banner {
    private String imageUrl;
    private String targeturl;

    public Banner(String imageUrl, String targeturl) {
        this.imageUrl = imageUrl;
        this.targeturl = targeturl;
    }
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getTargeturl() {
        return targeturl;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }
}
