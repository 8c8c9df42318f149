package com.ak.torch.core.ad;

import android.app.Activity;
import android.view.View;

import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.core.adapter.BaseAdAdapter;

/**
 * Stand-in for the host SDK's feed ad, as the app sees it: each call goes to the ad source's
 * adapter.
 */
public class TorchNativeAd {
    private final BaseAdAdapter adapter;
    private Object original;

    public TorchNativeAd(BaseAdAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOriginal(Object original) {
        this.original = original;
    }

    public TrackInfo getTk() {
        return adapter.getTkBean();
    }

    public int getShowMode() {
        return adapter.getShowMode();
    }

    /**
     * The app shows the ad in the given view.
     */
    public void onAdShowed(View view) {
        adapter.onAdShowed(view, false, 0);
    }

    public View getNativeAdVideoView(Activity activity) {
        return adapter.getVideoView(activity, false, false);
    }
}
