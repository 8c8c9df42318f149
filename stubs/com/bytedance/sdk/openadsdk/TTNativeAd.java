/*
 * Clicks on the registered views here only reach the listener, plus a download toggle for
 * interaction type 4; the CSJ SDK itself also opens the ad's landing page or app on a click.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CSJ ad SDK's native ad: the inventory's content, and the clicks and show of
 * the views that the app registers. A creative click on a download ad (interaction type 4)
 * starts, pauses or resumes its app's download.
 */
public class TTNativeAd extends Ad {
    TTNativeAd(JSONObject json) {
        super(json);
    }

    public String getTitle() {
        return title();
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getButtonText() {
        return json.optString("buttonText");
    }

    public int getImageMode() {
        return json.optInt("imageMode");
    }

    public TTImage getIcon() {
        JSONObject icon = json.optJSONObject("icon");
        return icon == null ? null : new TTImage(icon);
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        JSONArray array = json.optJSONArray("images");
        for (int i = 0; array != null && i < array.length(); i++) {
            images.add(new TTImage(array.optJSONObject(i)));
        }
        return images;
    }

    public DownloadStatusController getDownloadStatusController() {
        return download();
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> {
                listener.onAdCreativeClick(v, this);
                if (getInteractionType() == 4) {
                    download().changeDownloadStatus();
                }
            });
        }
        whenShown(container, () -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
