package com.ak.torch.base.bean;

import org.json.JSONArray;

/**
 * Stand-in for the host SDK's creative: what an app shows of an ad.
 */
public class CreativeBean {
    private String title;
    private String description;
    private String buttonText;
    private String imageUrl;
    private int width;
    private int height;
    private JSONArray images;
    private String videoInfo;
    private String iconUrl;
    private String logoUrl;
    private String sourceName;
    private int adSourceType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public JSONArray getImages() {
        return images;
    }

    public void setImages(JSONArray images) {
        this.images = images;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(String videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setAdSourceType(int adSourceType) {
        this.adSourceType = adSourceType;
    }

    @Override
    public String toString() {
        return "title=" + title + " description=" + description + " button=" + buttonText
                + " image=" + imageUrl + " " + width + "x" + height + " images=" + images
                + " video=" + videoInfo + " icon=" + iconUrl + " logo=" + logoUrl
                + " source=" + sourceName + "/" + adSourceType;
    }
}
