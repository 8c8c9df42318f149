package com.ak.torch.core.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.ak.torch.core.loader.semi.BaseSemiNativeAdapter;

/**
 * Stand-in for the host SDK's ad root view: tells the ad bound to it when it is shown and gone.
 */
public class TorchNativeRootView extends FrameLayout {
    private BaseSemiNativeAdapter<?> ad;

    public TorchNativeRootView(Context context) {
        super(context);
    }

    public void setAd(BaseSemiNativeAdapter<?> ad) {
        this.ad = ad;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) {
            ad.onAdShow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ad != null) {
            ad.onAdGone(this);
        }
    }
}
