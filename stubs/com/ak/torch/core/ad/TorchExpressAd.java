package com.ak.torch.core.ad;

import android.view.View;

import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.base.listener.TorchExpressInteractionListener;

/**
 * Stand-in for the host SDK's express ad, as the app sees it; an ad source plug-in implements it.
 */
public interface TorchExpressAd {
    String getTorchAdSpaceId();

    String getAdSourceSpaceId();

    TrackInfo getTk();

    View getAdView();

    void destroy();

    int getZjs();

    void render();

    void setAdInteractionListener(TorchExpressInteractionListener<TorchExpressAd> listener);
}
