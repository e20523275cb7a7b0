/*
 * Holds the payment reminder segment as an immutable value; every field is set once in the
 * constructor.
 */
package com.android.swingtraderindia.model;

/**
 * The payment reminder segment: title, two description texts and a button with its URL.
 */
public class ModelPaymentReminder {
    private String name;
    private String title;
    private String description;
    private String description2;
    private String buttonText;
    private String buttonUrl;

    /**
     * All six parameters are Strings taken by position, starting with name, so swapped arguments
     * still compile.
     */
    public ModelPaymentReminder(String name, String title, String description, String description2, String buttonText, String buttonUrl) {
        this.name = name;
        this.title = title;
        this.description = description;
        this.description2 = description2;
        this.buttonText = buttonText;
        this.buttonUrl = buttonUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription2() {
        return description2;
    }

    /**
     * Returns buttonText; the getter's name uses a lower-case "t".
     */
    public String getButtontext() {
        return buttonText;
    }
}
