package com.bytedance.sdk.openadsdk;

import org.json.JSONObject;

/**
 * Stand-in for the CSJ ad SDK's image of an ad, read from the inventory.
 */
public class TTImage {
    private final String url;
    private final int width;
    private final int height;

    TTImage(JSONObject json) {
        url = json.optString("url");
        width = json.optInt("width");
        height = json.optInt("height");
    }

    public String getImageUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * An image is valid when it has a url and a positive size.
     */
    public boolean isValid() {
        return !url.isEmpty() && width > 0 && height > 0;
    }
}
