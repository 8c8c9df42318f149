/*
 * Loads feed ads from the ad SDK and turns each into a TorchNativeAd for the listener. request()
 * initialises the SDK in a WorkTask if needed, then in the continuation calls loadFeedAd with this
 * object as the FeedAdListener. onFeedAdLoad maps each ad's image mode, texts, icon and
 * interaction type into a CreativeBean. It then builds a key and TrackInfo and wraps the result in
 * CSJNativeAdapterImpl. When called on the main looper, both onError and onFeedAdLoad move the
 * listener call into a background task; otherwise they call it directly, so listener callbacks
 * from these methods never run on the main thread.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.os.Looper;
import android.text.TextUtils;

import com.ak.base.app.AppHelper;
import com.ak.base.log.Logger;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.common.task.TaskCallback;
import com.ak.common.task.WorkTask;
import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.bean.CreativeBean;
import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.base.space.AdSpace;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.key.KeyGenerator;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.ak.torch.plcsjsdk.adapter.act.CSJNativeAdapterImpl;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 穿山甲浏览信息流
 */
public class CSJNativeRequestAdapter implements RequestAdapter, TTAdNative.FeedAdListener {

    private TTAdNative adNative;
    private AdRequestInfo adParam;
    /**
     * Package-private; read from the background Callables created in onError and onFeedAdLoad.
     */
    RequestListener<List<TorchNativeAd>> listener;

    public CSJNativeRequestAdapter(AdRequestInfo adParam, RequestListener<List<TorchNativeAd>> listener) {
        this.adParam = adParam;
        this.listener = listener;
    }

    @Override
    public void request() {
        Logger.debug("CSJNativeRequestAdapter need request");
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
            public Void then(WorkTask<Void> task) {
                if (CSJConfig.isCSJInit) {
                    Logger.debug("CSJNativeRequestAdapter request");
                    // Created before the code id is checked, so an empty id still leaves a loader
                    // stored in adNative.
                    adNative = TTAdSdk.getAdManager().createAdNative(AppHelper.getContext());
                    String codeId = adParam.getPlatformSpace().getPlSpaceId();
                    if (TextUtils.isEmpty(codeId)) {
                        // An empty or null code id ends the request here and loadFeedAd is never
                        // called.
                        onError(11090000, "配置请求的广告位为空");
                    } else {
                        AdSlot slot = new AdSlot.Builder()
                                .setCodeId(codeId)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(640, 320)
                                .setAdCount(adParam.getAdCount(3))
                                .build();
                        // The adapter itself receives the result, in onError or onFeedAdLoad.
                        adNative.loadFeedAd(slot, CSJNativeRequestAdapter.this);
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
        if (listener != null) {
            // Comparing loopers detects the main thread. There the failure is posted with
            // callInBackground; on any other thread it is delivered directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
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
        // A null or empty list is reported with code 9 and no ads are built.
        if ((ads == null) || (ads.isEmpty())) {
            onError(9, "穿山甲 无广告");
            return;
        }
        final List<TorchNativeAd> torchAds = new ArrayList<>();
        for (TTFeedAd feedAd : ads) {
            AdSpace.Source spaceInfo = adParam.getSpaceInfo();
            CreativeBean creative = new CreativeBean();
            creative.setButtonText(feedAd.getButtonText());
            List<TTImage> imageList = feedAd.getImageList();
            // Modes 2 and 3 take the first image, if valid, for URL and size. Mode 5 stores only a
            // fixed note pointing to getNativeAdVideoView. Mode 4 builds a JSON array of URLs. Any
            // other mode sets no image data.
            switch (feedAd.getImageMode()) {
                case 2:
                case 3:
                    if (null != imageList && imageList.size() > 0) {
                        TTImage image = imageList.get(0);
                        if (image != null && image.isValid()) {
                            creative.setImageUrl(image.getImageUrl());
                            creative.setWidth(image.getWidth());
                            creative.setHeight(image.getHeight());
                        }
                    }
                    break;
                case 5:
                    creative.setVideoInfo("CSJ视频请使用TorchNativeAd的getNativeAdVideoView接口获取视频播放View");
                    break;
                case 4:
                    // Mode 4 needs more than two images; with two or fewer nothing is set. Invalid
                    // entries are skipped, so the array holds 0 to 3 objects of the form {"url":
                    // ...}. Width and height come only from the first image, and only when it is
                    // valid.
                    if (imageList != null && imageList.size() > 2) {
                        TTImage image1 = imageList.get(0);
                        TTImage image2 = imageList.get(1);
                        TTImage image3 = imageList.get(2);
                        JSONArray array = new JSONArray();
                        if (image1 != null && image1.isValid()) {
                            JSONObject jsonObject1 = new JSONObject();
                            JsonUtils.put(jsonObject1, "url", image1.getImageUrl());
                            array.put(jsonObject1);
                            creative.setWidth(image1.getWidth());
                            creative.setHeight(image1.getHeight());
                        }
                        if (image2 != null && image2.isValid()) {
                            JSONObject jsonObject2 = new JSONObject();
                            JsonUtils.put(jsonObject2, "url", image2.getImageUrl());
                            array.put(jsonObject2);
                        }
                        if (image3 != null && image3.isValid()) {
                            JSONObject jsonObject3 = new JSONObject();
                            JsonUtils.put(jsonObject3, "url", image3.getImageUrl());
                            array.put(jsonObject3);
                        }
                        creative.setImages(array);
                    }
                    break;
                default:
                    break;
            }

            creative.setDescription(feedAd.getDescription());
            creative.setSourceName("穿山甲");
            creative.setAdSourceType(9);
            creative.setTitle(feedAd.getTitle());
            creative.setLogoUrl("http://icons.example/d/jh/icon/csj.png");

            // The icon is optional; a missing or invalid icon leaves the icon URL unset.
            if (feedAd.getIcon() != null && feedAd.getIcon().isValid()) {
                creative.setIconUrl(feedAd.getIcon().getImageUrl());
            }

            // Mapping: SDK 0 becomes -1, 2 stays 2, 3 becomes 0 and 4 becomes 1. Any other value
            // keeps the starting 0, the same as type 3. The result feeds both the key and
            // setActionType.
            int interactionType = 0;
            switch (feedAd.getInteractionType()) {
                case 0:
                    interactionType = -1;
                    break;
                case 2:
                    interactionType = 2;
                    break;
                case 3:
                    interactionType = 0;
                    break;
                case 4:
                    interactionType = 1;
                    break;
                default:
                    break;
            }

            // The second argument is the description with the current millis appended. For
            // example, a description "abc" at time 1234 gives "abc1234", and a null description
            // gives "null1234".
            String key = KeyGenerator.generate(adParam.getSpaceKey(), creative.getDescription() +
                    TimeUtils.currentTimeMillis(), interactionType);

            // The tracking info starts from the request and then carries ad config, key, creative,
            // extra info, zjs of -1 and the mapped action type.
            TrackInfo trackInfo = TrackInfo.from(adParam);
            trackInfo.setAdConfig(adParam.getAdConfig());
            trackInfo.setKey(key).setCreative(creative);
            trackInfo.setExtraInfo(adParam.getExtraInfo()).setZjs(-1).setActionType(interactionType);
            TorchNativeAd torchNativeAd = new TorchNativeAd(
                    new CSJNativeAdapterImpl(spaceInfo, trackInfo, 0, feedAd));
            // Keeps the raw SDK feed ad on the wrapper alongside the adapter built from it.
            torchNativeAd.setOriginal(feedAd);
            torchAds.add(torchNativeAd);
        }
        if (torchAds.size() > 0) {
            if (listener != null) {
                // Same thread rule as onError: from the main looper the success is posted to a
                // background task. torchAds is final so that the Callable can capture it.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    WorkTask.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() {
                            listener.onSuccess(new RequestListener.Result(torchAds));
                            return null;
                        }
                    });
                } else {
                    listener.onSuccess(new RequestListener.Result(torchAds));
                }
            }
        } else {
            onError(0, "穿山甲 无广告");
        }
    }
}
