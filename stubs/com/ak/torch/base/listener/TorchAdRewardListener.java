package com.ak.torch.base.listener;

/**
 * Stand-in for the host SDK's reward video listener, which the app implements.
 */
public interface TorchAdRewardListener {
    void onAdShow();

    void onVideoStart();

    void onAdClick();

    void onVideoComplete();

    void onReward();

    void onAdClose();
}
