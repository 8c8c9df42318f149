package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the CSJ ad SDK's reward video ad: showing it plays the video (a bar click, with
 * its app's download, for a download ad), then verifies the slot's reward and closes.
 */
public class TTRewardVideoAd extends Ad {
    private final int rewardAmount;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(JSONObject json, AdSlot slot) {
        super(json);
        rewardAmount = slot.rewardAmount;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        post(() -> {
            if (videoDuration() < 0) {
                listener.onVideoError();
                listener.onAdClose();
                return;
            }
            listener.onAdShow();
            if (json.has("app")) {
                listener.onAdVideoBarClick();
                download().changeDownloadStatus();
            }
            postDelayed(() -> {
                listener.onVideoComplete();
                listener.onRewardVerify(true, rewardAmount, title());
                listener.onAdClose();
            }, videoDuration());
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoError();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
