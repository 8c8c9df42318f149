/*
 * Loads a rewarded video through the ad SDK and exposes it as a RewardAdSource held by
 * BaseRewardRequestAdapter, mapping SDK callbacks onto the base class's notify methods. request()
 * initialises the SDK in a WorkTask if needed. Its continuation checks the Activity and picks
 * orientation 1 or 2 from the current configuration before loading. onRewardVideoAdLoad stores the
 * ad, attaches listeners and publishes the source. show() acts only while isReadyImpl() passes,
 * which needs the inherited cached and shown flags and a live Activity.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.app.Activity;
import android.content.res.Configuration;

import com.ak.base.log.Logger;
import com.ak.common.task.TaskCallback;
import com.ak.common.task.WorkTask;
import com.ak.torch.base.ad.AdAdapter;
import com.ak.torch.base.ad.RewardAdSource;
import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.core.loader.view.reward.BaseRewardRequestAdapter;
import com.ak.torch.core.loader.view.reward.RewardVideoAd;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.ak.torch.plcsjsdk.adapter.act.CSJDownloadListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.concurrent.Callable;

public class CSJRewardVideoRequestAdapter
        extends BaseRewardRequestAdapter
        implements TTAdNative.RewardVideoAdListener,
        TTRewardVideoAd.RewardAdInteractionListener {

    private TTAdNative adNative;
    private TTRewardVideoAd rewardVideoAd;
    private AdRequestInfo adParam;

    public CSJRewardVideoRequestAdapter(
            AdRequestInfo adParam,
            Activity activity,
            RequestListener<RewardVideoAd> listener) {
        super(adParam, activity, listener);
        this.adParam = adParam;
    }

    @Override
    protected boolean buildDefNativeAdapter() {
        return true;
    }

    @Override
    public void request() {
        Logger.debug("CSJRewardVideoRequestAdapter need request");
        WorkTask.callAsync(new Callable<Void>() {
            @Override
            public Void call() {
                if (!CSJConfig.isCSJInit) {
                    CSJConfig.initSDK(adParam.getPlatformSpace().getAppConfig());
                }
                return null;
            }
        }).continueWith(new TaskCallback<Void, Object>() {
            @Override
            public Object then(WorkTask<Void> task) {
                if (CSJConfig.isCSJInit) {
                    Logger.debug("CSJRewardVideoRequestAdapter request");
                    // A null reference and a collected Activity are both reported with the same
                    // error, and no loader is created.
                    if (activityRef == null || activityRef.get() == null) {
                        onError(11090000, "Activity 被销毁");
                    } else {
                        adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
                        // Landscape maps to 1 and portrait to 2. Any other orientation value, such
                        // as ORIENTATION_UNDEFINED, starts no load and calls neither notifyError
                        // nor notifyLoaded.
                        if (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            loadRewardAd(1);
                        } else if (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            loadRewardAd(2);
                        }
                    }
                } else {
                    onError(11090000, "CSJ init failed");
                }
                return null;
            }
        });
    }

    private void loadRewardAd(int orientation) {
        // The code id is passed unchecked, with a reward amount of 3 and an empty user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adParam.getPlatformSpace().getPlSpaceId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardAmount(3)
                .setUserID("")
                .setOrientation(orientation)
                .build();
        adNative.loadRewardVideoAd(adSlot, this);
    }

    @Override
    public void onError(int code, String message) {
        notifyError(code, message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // Replaces any earlier ad. The interaction listener is attached before the source is
        // published, so show-time events reach this adapter.
        rewardVideoAd = ad;
        rewardVideoAd.setRewardAdInteractionListener(this);

        // A download listener is attached only when the base class supplies a tracking bean.
        if (getTkBean() != null) {
            CSJDownloadListener downloadListener = new CSJDownloadListener(getTkBean());
            rewardVideoAd.setDownloadListener(downloadListener);
        }

        // The anonymous source reads inherited fields (key, nativeAdapter, rewardListener) at call
        // time, not when it is created.
        setRewardAd(new RewardAdSource() {
            @Override
            public void show() {
                // When not ready, show() returns silently with no callback.
                if (isReadyImpl()) {
                    rewardVideoAd.showRewardVideoAd(activityRef.get());
                }
            }

            @Override
            public boolean isReady() {
                return isReadyImpl();
            }

            @Override
            public String getKey() {
                return key;
            }

            @Override
            public void setRewardAdListener(TorchAdRewardListener listener) {
                // Stores the listener in the inherited rewardListener field; nothing is set on the
                // SDK ad.
                rewardListener = listener;
            }

            @Override
            public int getZjs() {
                return -1;
            }

            @Override
            public AdAdapter getAdapter() {
                return nativeAdapter;
            }

            @Override
            public String getAdSourceSpaceId() {
                return adParam.getSpaceInfo().sourceSpaceId;
            }

            @Override
            public String getTorchAdSpaceId() {
                return adParam.getTorchAdSpaceId();
            }
        });
        // Called after setRewardAd, so the source is already in place when the load is announced.
        notifyLoaded();
    }

    @Override
    public void onRewardVideoCached() {
        notifyCached();
    }

    /**
     * One SDK show event produces both the show and the video-start notifications.
     */
    @Override
    public void onAdShow() {
        notifyAdShow();
        notifyVideoStart();
    }

    @Override
    public void onAdVideoBarClick() {
        notifyClick();
    }

    @Override
    public void onAdClose() {
        notifyClose();
    }

    /**
     * Only logged; a playback error produces no notification.
     */
    @Override
    public void onVideoError() {
        Logger.debug("csj reward video onVideoError");
    }

    @Override
    public void onVideoComplete() {
        notifyVideoComplete();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // A reward is reported only when the SDK verifies it; rewardAmount and rewardName are not
        // used.
        if (rewardVerify) {
            notifyReward();
        }

        Logger.debug("csj onRewardVerify:" + rewardVerify);
    }

    @Override
    public void onSkippedVideo() {
        Logger.debug("csj reward video onSkippedVideo");
    }

    /**
     * Returns true only when all four checks pass in order: cached, ad present, Activity alive and
     * not yet shown. The first check that fails is logged and false is returned. For example, a
     * cached ad whose Activity was collected logs "Activity is null" and returns false.
     */
    public boolean isReadyImpl() {
        if (cached) {
            if (rewardVideoAd != null) {
                if (activityRef.get() != null) {
                    if (!shown) {
                        return true;
                    } else {
                        Logger.debug("csj sdk rewardAd is shown");
                    }
                } else {
                    Logger.debug("csj sdk Activity is null");
                }
            } else {
                Logger.debug("csj sdk rewardAd is null");
            }
        } else {
            Logger.debug("csj sdk isCached: " + cached);
        }
        return false;
    }
}
