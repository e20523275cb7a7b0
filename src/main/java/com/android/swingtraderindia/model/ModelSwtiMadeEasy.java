package com.android.swingtraderindia.model;

/**
 * One "made easy" card: the URL of its image, a heading and a body text.
 */
public class ModelSwtiMadeEasy {
    /**
     * imageId is a String holding the image's URL. It is not a drawable resource id, unlike the
     * int imageId of the other card models.
     */
    private String imageId;
    private String title;
    private String contnetDetails;

    public ModelSwtiMadeEasy(String imageId, String title, String contnetDetails) {
        this.imageId = imageId;
        this.title = title;
        this.contnetDetails = contnetDetails;
    }

    public String getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContnetDetails() {
        return contnetDetails;
    }
}
