/*
 * Mutable pair of a button text and an image id, both strings; the fields are package-private, so
 * code in this package can change them without the setters.
 */
package com.android.swingtraderindia.model;

public class ModelPerformance {

    String btntext;
    String imageId;

    public ModelPerformance(String btntext, String imageId) {
        this.btntext = btntext;
        this.imageId = imageId;
    }

    public String getBtntext() {
        return btntext;
    }

    public void setBtntext(String btntext) {
        this.btntext = btntext;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

}
