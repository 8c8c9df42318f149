/*
 * Requests one SDK-rendered splash ad, adds its view to the given container or the Activity's
 * content view, and reports both the load result and later display events. The constructor
 * prepares a BaseAdAdapter with an empty creative and a time-based key. onSplashAdLoad puts a
 * value read from the SDK splash object into its tracking extra and returns it inside a
 * TorchNativeSplashAd. It then registers this adapter as the interaction listener, so click, show,
 * skip and time-over callbacks become tracking calls on that BaseAdAdapter and TorchAdViewListener
 * events. Two flags limit the show report to once and suppress a skip close after a time-over
 * close.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.log.Logger;
import com.ak.base.utils.TimeUtils;
import com.ak.common.task.TaskCallback;
import com.ak.common.task.WorkTask;
import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.bean.CreativeBean;
import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.base.bean.TrackExtra;
import com.ak.torch.base.space.AdSpace;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.adapter.BaseAdAdapter;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.key.KeyGenerator;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * 穿山甲开屏请求
 */
public class CSJRenderSplashRequestAdapter implements RequestAdapter,
        TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {

    private TorchAdViewListener viewListener;
    private RequestListener listener;
    private AdRequestInfo adParam;
    private TTAdNative adNative;
    private WeakReference<Activity> activityRef;
    private BaseAdAdapter nativeAd;
    /**
     * Stays null when the constructor gets a null Activity; onSplashAdLoad falls back to it when
     * container is null.
     */
    private ViewGroup contentView;
    private ViewGroup container;
    /**
     * adShown limits onAdShow to one report; closed is set only by onAdTimeOver and blocks a later
     * skip close.
     */
    private boolean adShown = false;
    private boolean closed = false;

    /* 构造函数 */
    public CSJRenderSplashRequestAdapter(AdRequestInfo adParam, Activity activity, ViewGroup container,
                                         RequestListener listener, TorchAdViewListener viewListener) {
        this.adParam = adParam;
        this.listener = listener;
        this.viewListener = viewListener;
        this.container = container;
        AdSpace.Source spaceInfo = this.adParam.getSpaceInfo();
        TrackInfo trackInfo = TrackInfo.from(this.adParam);
        // The key uses the current millis as its content part and -1 as the action type, since no
        // creative exists yet.
        String adKey = KeyGenerator.generate(trackInfo.getSpaceKey(),
                String.valueOf(TimeUtils.currentTimeMillis()),
                -1);
        trackInfo.setKey(adKey);
        trackInfo.setZjs(-1);
        TrackExtra extra = new TrackExtra();
        // Empty placeholder; onSplashAdLoad replaces the extra with one holding the value from
        // getSplashCode.
        extra.data = "";
        trackInfo.setExtra(extra);

        CreativeBean creative = new CreativeBean();//空的内容实体类
        trackInfo.setCreative(creative);

        this.nativeAd = new BaseAdAdapter(spaceInfo, trackInfo, 0);
        // With a null Activity the tracking adapter is still built, but activityRef and
        // contentView stay null, and request() then reports an error instead of loading.
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        contentView = activityRef.get().getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    public void request() {
        Logger.debug("CSJRenderSplashRequestAdapter need request");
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
                    if (activityRef == null) {
                        Logger.debug("穿山甲渲染开屏 Activity = null");
                        onError(11090000, "穿山甲渲染开屏 Activity = null");
                    } else {
                        // This loader is built from the Activity itself, and the code id is passed
                        // without an empty check.
                        adNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(adParam.getPlatformSpace().getPlSpaceId())
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(1080, 1920)
                                .build();
                        // The third argument is the SDK's load timeout in milliseconds; when it
                        // elapses the SDK calls onTimeout.
                        adNative.loadSplashAd(adSlot, CSJRenderSplashRequestAdapter.this, 2000);
                    }
                } else {
                    onError(11090000, "CSJ init failed");
                }
                return null;
            }
        });
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.onFailed(code, msg);
        }
    }

    /**
     * A timeout is reported to the same listener as any other failure, with code 11090000.
     */
    @Override
    public void onTimeout() {
        if (listener != null) {
            listener.onFailed(11090000, "穿山甲 开屏请求超时");
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd splashAd) {
        // A null ad and a null splash view are both reported as "no ad" with code 9, and nothing
        // is added to the screen.
        if (null == splashAd) {
            onError(9, "穿山甲 无广告");
            return;
        }

        View adView = splashAd.getSplashView();
        if (null == adView) {
            onError(9, "穿山甲 无广告");
            return;
        }

        // Uses the passed container when there is one; otherwise the Activity's content view,
        // which requires a non-null Activity at construction.
        if (container != null) {
            container.addView(adView);
        } else {
            contentView.addView(adView);
        }

        TrackExtra extra = new TrackExtra();
        extra.data = getSplashCode(splashAd);
        // Replaces the constructor's empty extra on the same tracking bean, so the wrapper
        // returned below carries the value read from the SDK object.
        nativeAd.getTkBean().setExtra(extra);
        TorchNativeSplashAd torchSplashAd = new TorchNativeSplashAd(nativeAd);
        listener.onSuccess(new RequestListener.Result(torchSplashAd));
        // Registered only after success has been reported, so interaction callbacks follow
        // onSuccess.
        splashAd.setSplashInteractionListener(this);
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (hasListener()) {
            // If the Activity has been collected, the click is dropped with no tracking and no
            // callback.
            if (activityRef.get() == null) {
                Logger.debug("Activity 被销毁");
                return;
            }
            nativeAd.setClickTkFrom(0);
            nativeAd.onAdClick(activityRef.get(), contentView);
            viewListener.onAdClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        // Only the first show is tracked; later onAdShow calls do nothing once adShown is true.
        if (hasListener() && !adShown) {
            nativeAd.onAdShowed(contentView, false, 0);
            viewListener.onAdShow();
            adShown = true;
        }
    }

    @Override
    public void onAdSkip() {
        // Because closed is set only in onAdTimeOver, a skip arriving after time-over reports
        // nothing.
        if (hasListener() && !closed) {
            nativeAd.onAdClosed(0);
            viewListener.onAdClose();
        }
    }

    @Override
    public void onAdTimeOver() {
        if (hasListener()) {
            // Set before reporting, so a later onAdSkip sees it and does not close a second time.
            closed = true;
            nativeAd.onAdClosed(0);
            viewListener.onAdClose();
        }
    }

    private boolean hasListener() {
        return viewListener != null;
    }

    // Reads an internal value of the SDK's splash object through reflection; "" when it is missing
    private static String getSplashCode(TTSplashAd splashAd) {
        // Walks a chain of three declared fields: "c" on the splash object, "l" on that value,
        // then "c" on the result, and returns its toString(). getDeclaredField sees only fields
        // declared on the runtime class itself. A null at the first or last step throws and lands
        // in the final catch. Every caught failure is printed and yields "".
        try {
            Class<?> splashClass = splashAd.getClass();
            Field outerField = splashClass.getDeclaredField("c");
            outerField.setAccessible(true);

            Object outer = outerField.get(splashAd);
            Class<?> outerClass = outer.getClass();
            Field metaField = outerClass.getDeclaredField("l");
            metaField.setAccessible(true);
            Object meta = metaField.get(outer);

            if (meta == null) {
                return "";
            }

            Class<?> metaClass = meta.getClass();
            Field codeField = metaClass.getDeclaredField("c");
            codeField.setAccessible(true);
            return codeField.get(meta).toString();

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
