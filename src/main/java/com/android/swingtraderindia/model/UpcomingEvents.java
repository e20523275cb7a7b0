/*
 * Holds the upcoming events segment as an immutable value with two subtitle and button groups.
 * Every field is set once in the constructor.
 */
package com.android.swingtraderindia.model;

/**
 * The upcoming events segment: a name, a title, two subtitles and two buttons with their URLs.
 */
public class UpcomingEvents {
    private String name;
    private String title;
    private String subTitle;
    private String buttonText;
    private String buttonUrl;
    private String subTitle2;
    private String buttonText2;
    private String buttonUrl2;

    /**
     * All eight parameters are Strings taken by position. The second subtitle, button text and URL
     * follow the first button's URL, so a wrong order compiles without error.
     */
    public UpcomingEvents(String name, String title, String subTitle, String buttonText, String buttonUrl, String subTitle2, String buttonText2, String buttonUrl2) {
        this.name = name;
        this.title = title;
        this.subTitle = subTitle;
        this.buttonText = buttonText;
        this.buttonUrl = buttonUrl;
        this.subTitle2 = subTitle2;
        this.buttonText2 = buttonText2;
        this.buttonUrl2 = buttonUrl2;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public String getButtonText2() {
        return buttonText2;
    }
}
