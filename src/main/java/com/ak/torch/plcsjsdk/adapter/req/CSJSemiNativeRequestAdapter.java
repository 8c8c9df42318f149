/*
 * Loads feed ads from the bytedance open ad SDK for one configured slot and hands them to a
 * RequestListener as TorchSemiNativeAd wrappers. request() first initializes the SDK if the shared
 * CSJConfig.isCSJInit flag is false. A continuation then creates a TTAdNative, builds an AdSlot
 * and registers this object as the FeedAdListener. The SDK's callbacks, onError and onFeedAdLoad,
 * report the outcome. When either callback runs on the main looper, it hands delivery to
 * WorkTask.callInBackground.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.ak.common.task.WorkTask;
import com.ak.common.task.TaskCallback;
import com.ak.base.app.AppHelper;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.ak.torch.plcsjsdk.adapter.act.CSJSemiNativeActAdapter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CSJSemiNativeRequestAdapter implements RequestAdapter, TTAdNative.FeedAdListener {
    private AdRequestInfo adInfo;
    /**
     * The Activity is held weakly so a pending request does not keep it alive; the same reference
     * is shared by every wrapper built in onFeedAdLoad.
     */
    private WeakReference<Activity> activityRef;
    private RequestListener<List<TorchSemiNativeAd>> listener;
    private TorchVideoOption videoOption;
    private TTAdNative adNative;

    public CSJSemiNativeRequestAdapter(Activity activity, AdRequestInfo adInfo, RequestListener<List<TorchSemiNativeAd>> listener, TorchVideoOption videoOption) {
        this.activityRef = new WeakReference<>(activity);
        this.adInfo = adInfo;
        this.videoOption = videoOption;
        this.listener = listener;
    }

    @Override
    public void request() {
        Logger.debug("CSJSemiNativeRequestAdapter need request");


        //初始化TTAdSdk
        WorkTask.callAsync(new Callable<Void>() {
            @Override
            public Void call() {
                // Checking the shared flag skips re-initialization when an earlier request has
                // already set up the SDK.
                if (!CSJConfig.isCSJInit) {
                    CSJConfig.initSDK(adInfo.getPlatformSpace().getAppConfig());
                }
                return null;
            }
        }).continueWith(new TaskCallback<Void, Object>() {
            @Override
            public Object then(WorkTask<Void> task) {
                // The flag is checked again after the init step, so an initSDK call that leaves it
                // false is reported through onError with the same code used for an empty slot id.
                if (CSJConfig.isCSJInit) {
                    Logger.debug("CSJSemiNativeRequestAdapter  request");
                    // Each request creates a new TTAdNative and replaces any instance stored by an
                    // earlier call.
                    adNative = TTAdSdk.getAdManager().createAdNative(AppHelper.getContext());
                    String codeId = adInfo.getPlatformSpace().getPlSpaceId();
                    // A null or empty slot id fails at once without calling the SDK.
                    if (TextUtils.isEmpty(codeId)) {
                        onError(11090000, "配置请求的广告位为空");
                    } else {
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(codeId)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(640, 320)
                                .setAdCount(adInfo.getAdCount(3))
                                .build();
                        // Passing this adapter as the listener routes the SDK's result to onError
                        // or onFeedAdLoad below.
                        adNative.loadFeedAd(adSlot, CSJSemiNativeRequestAdapter.this);
                    }
                } else {
                    onError(11090000, "CSJ init failed");
                }
                return null;
            }
        });
    }

    @Override
    public void onError(final int code, final String message) {
        // With no listener the error is dropped without any other signal.
        if (listener != null) {
            // On the main looper the failure goes through WorkTask.callInBackground; off it, the listener is
            // called on the current thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {//判断当前是否在主线程
                WorkTask.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() {
                        listener.onFailed(code, message);
                        return null;
                    }
                });
            } else {
                listener.onFailed(code, message);
            }
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        // Ads are wrapped one to one in the SDK's order, so three loaded ads give three wrappers;
        // an empty list still ends in onSuccess with an empty result.
        final List<TorchSemiNativeAd> adapters = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            adapters.add(new CSJSemiNativeActAdapter(adInfo, activityRef, ads.get(i), videoOption));
        }
        if (listener != null) {
            // This follows the same thread rule as onError, so success and failure reach the
            // listener the same way.
            if (Looper.myLooper() == Looper.getMainLooper()) {//判断当前是否在主线程
                WorkTask.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() {
                        listener.onSuccess(new RequestListener.Result(adapters));
                        return null;
                    }
                });
            } else
                listener.onSuccess(new RequestListener.Result(adapters));
        }
    }
}
