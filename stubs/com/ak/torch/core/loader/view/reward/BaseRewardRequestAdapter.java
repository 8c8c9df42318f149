package com.ak.torch.core.loader.view.reward;

import android.app.Activity;

import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.ad.RewardAdSource;
import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.core.adapter.BaseAdAdapter;
import com.ak.torch.core.key.KeyGenerator;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestListener;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the host SDK's base of a reward video request: it keeps the Activity, the ad's
 * state and the app's listeners, and hands each event on to them and to the tracking.
 */
public abstract class BaseRewardRequestAdapter implements RequestAdapter {
    protected final WeakReference<Activity> activityRef;
    protected boolean cached;
    protected boolean shown;
    protected String key;
    protected BaseAdAdapter nativeAdapter;
    protected TorchAdRewardListener rewardListener;
    private final RequestListener<RewardVideoAd> listener;
    private RewardVideoAd rewardAd;

    public BaseRewardRequestAdapter(AdRequestInfo adParam, Activity activity, RequestListener<RewardVideoAd> listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        if (buildDefNativeAdapter()) {
            key = KeyGenerator.generate(adParam.getSpaceKey(), String.valueOf(TimeUtils.currentTimeMillis()), -1);
            nativeAdapter = new BaseAdAdapter(adParam.getSpaceInfo(), TrackInfo.from(adParam).setKey(key).setZjs(-1), 0);
        }
    }

    /**
     * True when this base is to build the tracking adapter of the ad.
     */
    protected abstract boolean buildDefNativeAdapter();

    protected TrackInfo getTkBean() {
        return nativeAdapter == null ? null : nativeAdapter.getTkBean();
    }

    protected void setRewardAd(RewardAdSource source) {
        rewardAd = new RewardVideoAd(source);
    }

    protected void notifyLoaded() {
        listener.onSuccess(new RequestListener.Result<>(rewardAd));
    }

    protected void notifyError(int code, String message) {
        listener.onFailed(code, message);
    }

    protected void notifyCached() {
        cached = true;
    }

    protected void notifyAdShow() {
        shown = true;
        nativeAdapter.onAdShowed(null, true, 0);
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }
    }

    protected void notifyVideoStart() {
        nativeAdapter.onVideoChanged(81, 0, 0);
        if (rewardListener != null) {
            rewardListener.onVideoStart();
        }
    }

    protected void notifyClick() {
        nativeAdapter.onAdClick(activityRef.get(), null);
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    protected void notifyVideoComplete() {
        nativeAdapter.onVideoChanged(85, 0, 0);
        if (rewardListener != null) {
            rewardListener.onVideoComplete();
        }
    }

    protected void notifyReward() {
        if (rewardListener != null) {
            rewardListener.onReward();
        }
    }

    protected void notifyClose() {
        nativeAdapter.onAdClosed(0);
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }
    }
}
