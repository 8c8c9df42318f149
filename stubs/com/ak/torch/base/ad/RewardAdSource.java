package com.ak.torch.base.ad;

import com.ak.torch.base.listener.TorchAdRewardListener;

/**
 * Stand-in for the host SDK's reward ad source, which an ad source plug-in implements.
 */
public interface RewardAdSource {
    void show();

    boolean isReady();

    String getKey();

    void setRewardAdListener(TorchAdRewardListener listener);

    int getZjs();

    AdAdapter getAdapter();

    String getAdSourceSpaceId();

    String getTorchAdSpaceId();
}
