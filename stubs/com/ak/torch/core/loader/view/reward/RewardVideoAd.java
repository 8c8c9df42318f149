package com.ak.torch.core.loader.view.reward;

import com.ak.torch.base.ad.RewardAdSource;
import com.ak.torch.base.listener.TorchAdRewardListener;

/**
 * Stand-in for the host SDK's reward video ad, as the app sees it: each call goes to the ad
 * source.
 */
public class RewardVideoAd {
    private final RewardAdSource source;

    public RewardVideoAd(RewardAdSource source) {
        this.source = source;
    }

    public boolean isReady() {
        return source.isReady();
    }

    public void show() {
        source.show();
    }

    public void setRewardAdListener(TorchAdRewardListener listener) {
        source.setRewardAdListener(listener);
    }
}
