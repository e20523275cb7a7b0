/*
 * Data holder for one webinar entry; Gson maps the snake_case JSON keys post_title, post_date,
 * video_thumbnail and target_url onto the camelCase fields, and writes those same keys back when
 * serializing.
 */
package com.android.swingtraderindia.model;

import com.google.gson.annotations.SerializedName;

public class LatestWebinarModel {

    @SerializedName("post_title")
    private String title;
    /**
     * The date stays the plain string that was received; no date parsing happens here.
     */
    @SerializedName("post_date")
    private String postDate;
    @SerializedName("video_thumbnail")
    private String videoThumbnail;
    @SerializedName("target_url")
    private String targetUrl;

    /**
     * The only constructor, so hand-built entries pass all four strings; none is checked, so any
     * may be null.
     */
    public LatestWebinarModel(String title, String postDate, String videoThumbnail, String targetUrl) {
        this.title = title;
        this.postDate = postDate;
        this.videoThumbnail = videoThumbnail;
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

}
