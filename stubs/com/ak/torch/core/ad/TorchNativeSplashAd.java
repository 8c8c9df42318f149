package com.ak.torch.core.ad;

import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.core.adapter.BaseAdAdapter;

/**
 * Stand-in for the host SDK's splash ad, as the app sees it.
 */
public class TorchNativeSplashAd {
    private final BaseAdAdapter adapter;

    public TorchNativeSplashAd(BaseAdAdapter adapter) {
        this.adapter = adapter;
    }

    public TrackInfo getTk() {
        return adapter.getTkBean();
    }
}
