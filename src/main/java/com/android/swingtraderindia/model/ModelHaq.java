/*
 * Holds the text of the "have a question" segment as a plain immutable value. Every field is set
 * once in the constructor and has only a getter.
 */
package com.android.swingtraderindia.model;

/**
 * The "have a question" segment: titles, four description texts and a button with its URL.
 */
public class ModelHaq {
    private String title;
    private String subTitle;
    private String description;
    private String description2;
    private String description3;
    private String buttonText;
    private String buttonUrl;
    private String description4;

    /**
     * All eight parameters are Strings in a fixed order, so the compiler can't catch swapped
     * arguments. Note that description4 comes last, after buttonUrl, not after description3.
     */
    public ModelHaq(String title, String subTitle, String description, String description2, String description3, String buttonText, String buttonUrl, String description4) {
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.description2 = description2;
        this.description3 = description3;
        this.buttonText = buttonText;
        this.buttonUrl = buttonUrl;
        this.description4 = description4;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription2() {
        return description2;
    }

    public String getDescription3() {
        return description3;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public String getDescription4() {
        return description4;
    }
}
