/*
 * Loads template-rendered (express) ads from the ad SDK and wraps each returned ad in a
 * CSJExpressActAdapter for the caller. request() first makes sure the SDK is initialised in a
 * WorkTask. Its continuation then builds an AdSlot from the request info and starts the load, with
 * this object as the SDK callback. The SDK answers through onError or onNativeExpressAdLoad, and
 * both feed the RequestListener given to the constructor. The Activity is held only through a
 * WeakReference, and that same reference is handed to every wrapped ad.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.app.Activity;
import android.text.TextUtils;

import com.ak.base.app.AppHelper;
import com.ak.base.log.Logger;
import com.ak.common.task.TaskCallback;
import com.ak.common.task.WorkTask;
import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.ak.torch.plcsjsdk.adapter.act.CSJExpressActAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 穿山甲模板广告
 */
public class CSJExpressRequestAdapter implements RequestAdapter, TTAdNative.NativeExpressAdListener {

    /**
     * Set in request() just before loading; nothing else in this class reads it.
     */
    private TTAdNative adNative;
    private RequestListener listener;
    private AdRequestInfo adParam;
    /**
     * A weak reference does not keep the Activity from being collected; this one reference object
     * is shared by every ad built in onNativeExpressAdLoad.
     */
    private WeakReference<Activity> activityRef;

    public CSJExpressRequestAdapter(Activity activity, AdRequestInfo adRequest, RequestListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.adParam = adRequest;
        this.listener = listener;
    }

    @Override
    public void request() {
        Logger.debug("CSJExpressRequestAdapter need request");
        WorkTask.callAsync(new Callable<Void>() {
            @Override
            public Void call() {
                // Init runs only while the shared flag is still false. The continuation re-checks
                // the same flag, so an init that leaves it false ends in an "init failed" error
                // instead of a load.
                if (!CSJConfig.isCSJInit) {
                    CSJConfig.initSDK(adParam.getPlatformSpace().getAppConfig());
                }
                return null;
            }
        }).continueWith(new TaskCallback<Void, Object>() {
            @Override
            public Object then(WorkTask<Void> task) {
                Logger.debug("CSJExpressRequestAdapter request then");
                if (CSJConfig.isCSJInit) {
                    String codeId = adParam.getPlatformSpace().getPlSpaceId();
                    if (TextUtils.isEmpty(codeId)) {
                        // A null or empty code id fails here, before any loader is created.
                        onError(11090000, "CSJExpressRequestAdapter csj req pl space id null");
                    } else {
                        // The loader is built from the AppHelper context rather than the
                        // Activity, so loading does not depend on the weakly held Activity.
                        adNative = TTAdSdk.getAdManager().createAdNative(AppHelper.getContext());
                        ExpressAdSize expressSize = adParam.getExpressAdSize();
                        // The dp size comes from the request's ExpressAdSize, which must be
                        // non-null at this point; the ad count is whatever getAdCount(3) returns.
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(codeId)
                                .setSupportDeepLink(true)
                                .setAdCount(adParam.getAdCount(3))
                                .setExpressViewAcceptedSize(expressSize.getWidthDp(), expressSize.getHeightDp())
                                .setImageAcceptedSize(640, 320)
                                .build();
                        // Passing this registers the adapter itself as the
                        // NativeExpressAdListener, so results arrive in onError or
                        // onNativeExpressAdLoad below.
                        adNative.loadNativeExpressAd(adSlot, CSJExpressRequestAdapter.this);
                        Logger.debug("CSJExpressRequestAdapter loadNativeExpressAd");
                    }
                } else {
                    onError(11090000, "CSJ init failed");
                }
                return null;
            }
        });
    }

    /**
     * Also serves as the SDK's failure callback; it forwards code and message unchanged and does
     * nothing when no listener was given.
     */
    @Override
    public void onError(int code, String message) {
        if (listener != null) {
            listener.onFailed(code, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list counts as a failure, so onSuccess is only sent with at least one
        // ad.
        if (null == ads || ads.size() == 0) {
            onError(11090000, "CSJExpressRequestAdapter req suc list no ad");
            return;
        }

        // One wrapper per SDK ad, in the SDK's order; for example, 3 SDK ads give 3 wrappers, all
        // sharing adParam and the same activityRef.
        List expressAds = new ArrayList<>();
        for (TTNativeExpressAd ttNativeExpressAd : ads) {
            expressAds.add(new CSJExpressActAdapter(adParam, ttNativeExpressAd, activityRef));
        }

        if (listener != null) {
            listener.onSuccess(new RequestListener.Result(expressAds));
        }
    }
}
