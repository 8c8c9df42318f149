package com.ak.torch.core.loader.semi;

import android.app.Activity;
import android.view.View;

import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeRootView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Stand-in for the host SDK's base of a semi-native ad: it keeps the request, the Activity, the
 * ad source's ad and the app's listeners, binds the ad to its root view, and hands the video
 * events on to the app.
 */
public abstract class BaseSemiNativeAdapter<T> implements TorchSemiNativeAd {
    protected final AdRequestInfo adData;
    protected final WeakReference<Activity> activityRef;
    protected final T nativeAd;
    protected final TorchVideoOption videoOption;
    protected TorchNativeRootView rootView;
    protected InteractionListener interactionListener;
    protected DownloadListener downloadListener;
    protected VideoListener videoListener;

    public BaseSemiNativeAdapter(AdRequestInfo adData, WeakReference<Activity> activityRef, T nativeAd, TorchVideoOption videoOption) {
        this.adData = adData;
        this.activityRef = activityRef;
        this.nativeAd = nativeAd;
        this.videoOption = videoOption;
    }

    /** The host calls it when the ad's Activity is destroyed. */
    public abstract void onActivityDestroyed();

    /** The host calls it when the bound root view is shown. */
    public abstract void onAdShow(View view);

    /** The host calls it when the bound root view is gone. */
    public abstract void onAdGone(View view);

    @Override
    public void bindAdToView(TorchNativeRootView rootView, List<View> clickableViews) {
        this.rootView = rootView;
        rootView.setAd(this);
    }

    @Override
    public void onAdClosed() {
        if (rootView != null) {
            rootView.setAd(null);
        }
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    protected void onVideoLoad() {
        if (videoListener != null) {
            videoListener.onVideoLoad(this);
        }
    }

    protected void onVideoStart() {
        if (videoListener != null) {
            videoListener.onVideoStart(this);
        }
    }

    protected void onVideoPause() {
        if (videoListener != null) {
            videoListener.onVideoPause(this);
        }
    }

    protected void onVideoResume() {
        if (videoListener != null) {
            videoListener.onVideoResume(this);
        }
    }

    protected void onVideoFinish() {
        if (videoListener != null) {
            videoListener.onVideoFinish(this);
        }
    }

    protected void onVideoError(int code, String message) {
        if (videoListener != null) {
            videoListener.onVideoError(this, code, message);
        }
    }
}
