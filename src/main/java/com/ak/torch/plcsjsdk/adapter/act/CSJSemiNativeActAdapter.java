/*
 * Adapts one feed ad from the SDK to the semi-native ad interface of the base class. The
 * constructor reads the ad through this class's own getters into a CreativeBean and a TrackInfo,
 * then builds a BaseAdAdapter reporter over them. bindAdToView registers the views with the SDK
 * and sets this object as its download and video listener, so those callbacks only begin after
 * binding. Most callbacks send a tracking event through the reporter or an EventReport and then
 * notify the base class's hooks or listeners, posting listener calls to the UI thread. Repeats of
 * the same download callback are throttled per kind.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.log.Logger;
import com.ak.base.app.AppHelper;
import com.ak.base.utils.ApkUtils;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.CreativeBean;
import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.base.util.AkInsertViewUtil;
import com.ak.torch.core.report.EventReport;
import com.ak.torch.core.key.KeyGenerator;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.loader.semi.BaseSemiNativeAdapter;
import com.ak.torch.core.adapter.BaseAdAdapter;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter and also as the SDK's interaction, video and download listener, so one
 * instance receives every callback for its ad.
 */
public class CSJSemiNativeActAdapter
        extends BaseSemiNativeAdapter<TTFeedAd>
        implements
        TTAppDownloadListener,
        TTFeedAd.VideoAdListener,
        TTNativeAd.AdInteractionListener {
    /**
     * Sends the show, click, close and video events for this ad, built once in the constructor
     * from adInfo.
     */
    private BaseAdAdapter reporter;
    /**
     * Tracking data shared by the reporter and by every EventReport sent from the download
     * callbacks.
     */
    private TrackInfo adInfo;
    /**
     * SDK-provided media view, fetched lazily on the first bindMediaView call and reused after
     * that.
     */
    private View adView;
    /**
     * The getters called here read nativeAd, so the superclass constructor must have set it before
     * they run.
     */
    public CSJSemiNativeActAdapter(AdRequestInfo adRequest, WeakReference<Activity> weakReference, TTFeedAd nativeResponse, TorchVideoOption option) {
        super(adRequest, weakReference, nativeResponse, option);
        // Starts from the request's ad data; the fields set below layer this ad's creative and key
        // onto it.
        adInfo = TrackInfo.from(this.adData);
        CreativeBean material = new CreativeBean();
        material.setImageUrl(this.getContentImg());

        // Only filled when the ad has two or more images, because getImageList returns an empty
        // list otherwise; each URL becomes an object of the form {"url": ...}.
        if (getImageList().size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (String str : getImageList()) {
                JSONObject jsonObject = new JSONObject();
                JsonUtils.put(jsonObject, "url", str);
                jsonArray.put(jsonObject);
            }
            material.setImages(jsonArray);
        }
        material.setWidth(this.getImageWidth());
        material.setHeight(this.getImageHeight());
        material.setTitle(this.getTitle());
        material.setIconUrl(this.getAdLogo());
        material.setDescription(this.getDescription());
        material.setSourceName(this.getAdSourceName());
        material.setLogoUrl(this.getAdSourceIcon());
        material.setAdSourceType(this.getAdSourceId());
        material.setButtonText(this.getButtonText());

        // Appending the current time in milliseconds to the description means two adapters for the
        // same ad still get different keys.
        String key = KeyGenerator.generate(this.adData.getSpaceKey(), material.getDescription() + TimeUtils.currentTimeMillis(), this.getActionType());
        adInfo.setPositionInfo(this.adData.getPositionInfo());
        adInfo.setAppStatus(this.getAPPStatus());
        adInfo.setKey(key);
        adInfo.setCreative(material);
        adInfo.setExtraInfo(this.adData.getExtraInfo());
        adInfo.setActionType(this.getActionType());

        // Built last so that it sees the fully filled adInfo.
        reporter = new BaseAdAdapter(adRequest.getSpaceInfo(), adInfo, 0);
    }

    @Override
    public void onActivityDestroyed() {
    }

    /**
     * The root view is passed as the only interaction view and the caller's clickables are passed
     * as creative views, so clicks on them arrive through onAdCreativeClick.
     */
    @Override
    public void bindAdToView(TorchNativeRootView nativeRootView, List<View> clickables) {
        super.bindAdToView(nativeRootView, clickables);
        AkInsertViewUtil.insert(nativeRootView, this.getAdSourceId());
        this.rootView = nativeRootView;
        List<View> interactions = new ArrayList<>();
        interactions.add(this.rootView);
        // Registering this object routes the SDK's click and show callbacks to onAdClicked,
        // onAdCreativeClick and onAdShow below.
        this.nativeAd.registerViewForInteraction(nativeRootView, interactions, clickables, this);
        this.nativeAd.setDownloadListener(this);
        this.nativeAd.setVideoAdListener(this);
    }

    /**
     * Unlike the two-list overload, the caller chooses both the plain and the creative views. The
     * superclass only receives the clickable list.
     */
    @Override
    public void bindAdToView(@NonNull TorchNativeRootView nativeRootView, @NonNull List<View> clickableViews, @NonNull List<View> creativeViews) {
        super.bindAdToView(nativeRootView, clickableViews);
        AkInsertViewUtil.insert(nativeRootView, this.getAdSourceId());
        this.rootView = nativeRootView;
        this.nativeAd.registerViewForInteraction(nativeRootView, clickableViews, creativeViews, this);
        this.nativeAd.setDownloadListener(this);
        this.nativeAd.setVideoAdListener(this);
    }

    /**
     * Puts the SDK's own ad view inside the given container, which may be called again as views
     * are recycled.
     */
    @Override
    public void bindMediaView(TorchNativeMediaView torchNativeMediaView) {
        if (adView == null) {
            adView = this.nativeAd.getAdView();
        }
        // Skips the work if the view is already a child of this container. Otherwise it detaches
        // the view from any earlier parent first, because an Android view can have only one parent
        // and addView would throw.
        if (torchNativeMediaView.indexOfChild(adView) < 0) {
            if (adView.getParent() != null)
                ((ViewGroup) adView.getParent()).removeView(adView);
            // Clears the container so it holds only the ad view.
            torchNativeMediaView.removeAllViews();
            torchNativeMediaView.addView(adView);
        }
    }

    /**
     * Runs the base close handling, then reports the close through the reporter with argument 1.
     */
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        reporter.onAdClosed(1);
    }

    /**
     * Maps the SDK image mode to a show mode: 3 gives 10, 4 gives 12, 5 gives 13, and anything
     * else gives 11. getContentImg branches on these results.
     */
    @Override
    public int getShowMode() {
        switch (this.nativeAd.getImageMode()) {
            case 3:
                return 10;
            case 4:
                return 12;
            case 5:
                return 13;
            default:
                return 11;
        }
    }

    /**
     * Returns every image URL in order, but only when there are at least two images; a
     * single-image ad returns an empty list, and its image is reached through getContentImg
     * instead.
     */
    @Override
    public List<String> getImageList() {
        List<TTImage> imageList = this.nativeAd.getImageList();
        List<String> urlList = new ArrayList<>();
        if (imageList != null && imageList.size() > 1) {
            for (int i = 0; i < imageList.size(); ++i) {
                urlList.add(imageList.get(i).getImageUrl());
            }
        }
        return urlList;
    }

    /**
     * Show modes 10 and 11 take the first image's URL. Mode 13 takes the video cover image's URL,
     * or an empty string when there is no cover. Mode 12 returns an empty string.
     */
    @Override
    public String getContentImg() {
        if (getShowMode() == 10 || getShowMode() == 11) {
            return this.nativeAd.getImageList().get(0).getImageUrl();
        }
        if (getShowMode() == 13)
            return this.nativeAd.getVideoCoverImage() == null ? "" : this.nativeAd.getVideoCoverImage().getImageUrl();
        return "";
    }

    @Override
    public String getButtonText() {
        return this.nativeAd.getButtonText();
    }

    @Override
    public int getImageWidth() {
        // A video ad may come with no images; it then has no image width.
        List<TTImage> imageList = this.nativeAd.getImageList();
        return imageList == null || imageList.isEmpty() ? 0 : imageList.get(0).getWidth();
    }

    @Override
    public int getImageHeight() {
        // A video ad may come with no images; it then has no image height.
        List<TTImage> imageList = this.nativeAd.getImageList();
        return imageList == null || imageList.isEmpty() ? 0 : imageList.get(0).getHeight();
    }

    @Override
    public String getAdSourceName() {
        return "\u7a7f\u5c71\u7532";
    }

    @Override
    public String getAdSourceIcon() {
        return "http://p0.qhimg.com/d/jh/icon/csj.png";
    }

    /**
     * The same value is used for the inserted source marker in bindAdToView and as the creative's
     * ad source type.
     */
    @Override
    public int getAdSourceId() {
        return 9;
    }

    @Override
    public String getTitle() {
        return this.nativeAd.getTitle();
    }

    @Override
    public String getDescription() {
        return this.nativeAd.getDescription();
    }

    /**
     * This value is stored in adInfo by the constructor.
     */
    @Override
    public int getAPPStatus() {
        return -1;
    }

    @Override
    public String getAdLogo() {
        return this.nativeAd.getIcon().getImageUrl();
    }

    /**
     * Maps the SDK interaction type: 2 gives 4, 3 gives 1, 4 gives 2, and anything else gives -1.
     * The result feeds both the key and adInfo.
     */
    @Override
    public int getActionType() {
        switch (this.nativeAd.getInteractionType()) {
            case 2:
                return 4;
            case 3:
                return 1;
            case 4:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public TrackInfo getTk() {
        return adInfo;
    }

    /**
     * Has no effect when the SDK offers no download status controller for this ad.
     */
    @Override
    public void changeDownloadStatus() {
        if (this.nativeAd.getDownloadStatusController() != null) {
            this.nativeAd.getDownloadStatusController().changeDownloadStatus();
        }
    }

    @Override
    public void onVideoLoad(TTFeedAd ttFeedAd) {
        onVideoLoad();
    }

    /**
     * The SDK's extra code is folded into the message text, and the error is also reported with
     * event code 84.
     */
    @Override
    public void onVideoError(int errorCode, int extraCode) {
        onVideoError(errorCode, "csj videoAd:" + extraCode);
        this.reporter.onVideoChanged(84, 0, 0);
    }

    /**
     * Each video callback calls the matching base-class hook and then reports one event code: 81
     * for start, 82 for pause, 83 for resume and 85 for complete.
     */
    @Override
    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
        onVideoStart();
        this.reporter.onVideoChanged(81, 0, 0);
    }

    @Override
    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
        onVideoPause();
        this.reporter.onVideoChanged(82, 0, 0);
    }

    @Override
    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
        onVideoResume();
        this.reporter.onVideoChanged(83, 0, 0);
    }

    @Override
    public void onProgressUpdate(long current, long duration) {

    }

    @Override
    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
        onVideoFinish();
        this.reporter.onVideoChanged(85, 0, 0);
    }

    /**
     * Click on a plain interaction view. It is reported with the activity from activityRef, which
     * may already have been cleared.
     */
    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        // The click is reported synchronously, and the listener callback is posted afterward
        // through AppHelper.runOnUiThread.
        this.reporter.onAdClick(this.activityRef.get(), view);
        if (interactionListener != null)
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interactionListener.onAdClick(CSJSemiNativeActAdapter.this);
                }
            });
    }

    /**
     * Click on one of the creative views registered in bindAdToView. It is reported like a plain
     * click but reaches the listener through onAdCreativeClick.
     */
    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        this.reporter.onAdClick(this.activityRef.get(), view);
        if (interactionListener != null)
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interactionListener.onAdCreativeClick(CSJSemiNativeActAdapter.this);
                }
            });
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        // Uses rootView as set by bindAdToView, not a view supplied by the SDK.
        this.reporter.onAdShowedOther(rootView, false, 0);
        if (interactionListener != null)
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interactionListener.onAdShow(CSJSemiNativeActAdapter.this);
                }
            });
    }

    @Override
    public void onIdle() {
    }

    // Time of the last handled callback of each kind; repeats within one second are skipped.
    private long lastActiveTime = 0;
    private long lastInstalledTime = 0;
    private long lastFinishedTime = 0;
    private long lastPausedTime = 0;
    private long lastFailedTime = 0;

    /**
     * 下载中
     *
     * @param totalBytes    下载总大小
     * @param currBytes     当前下载的大小
     * @param fileName      文件名称
     * @param appName       app名称
     */
    @Override
    public void onDownloadActive(long totalBytes, final long currBytes, String fileName, String appName) {
        // A non-positive total size is treated as the start of a download and is throttled. Later
        // calls with a known size are sent as progress, without throttling.
        if (totalBytes <= 0L) {
            long nowTime = TimeUtils.currentTimeMillis();
            // The check is strict and the time is only updated when a call is accepted. For
            // example, a call 800 ms after the last accepted one is only logged, and one 1001 ms
            // after it goes through.
            if (nowTime - lastActiveTime > 1000L) {
                lastActiveTime = nowTime;
                if (downloadListener != null) {
                    AppHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The start event is sent inside the posted task, so it is skipped
                            // entirely when no download listener is set.
                            new EventReport(adInfo, 42, 10000, 0).send();
                            downloadListener.onDownloadStart(CSJSemiNativeActAdapter.this);
                        }
                    });
                }
            } else {
                Logger.debug("onDownloadStart < 1000");
            }
        } else if (downloadListener != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Gives a whole percentage that is rounded down: for example, 30,000,000 of
                    // 120,000,000 bytes gives 3,000,000,000 / 120,000,000 = 25.
                    downloadListener.onDownloadProgress(CSJSemiNativeActAdapter.this, (int) (currBytes * 100 / totalBytes));
                }
            });
        }
    }

    /**
     * 下载暂停
     *
     * @param totalBytes    下载总大小
     * @param currBytes     当前下载的大小
     * @param fileName      文件名称
     * @param appName       app名称
     */
    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        long nowTime = TimeUtils.currentTimeMillis();
        // The same one-second throttle as the start event, with its own timestamp, so a pause does
        // not suppress a failure or completion sent right after it.
        if (nowTime - lastPausedTime > 1000L) {
            lastPausedTime = nowTime;
            if (downloadListener != null) {
                AppHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onDownloadPaused(CSJSemiNativeActAdapter.this);
                        // As with failure and completion, the event is only sent when a download
                        // listener exists, because it runs inside the posted task.
                        new EventReport(adInfo, 44, 0, 0).setSource(2).setState(2).send();
                    }
                });
            }
        } else {
            Logger.debug("onDownloadPaused < 1000");
        }
    }

    /**
     * 下载失败
     *
     * @param totalBytes    下载总大小
     * @param currBytes     当前下载的大小
     * @param fileName      文件名称
     * @param errorMsg      失败信息
     */
    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, final String errorMsg) {
        long nowTime = TimeUtils.currentTimeMillis();
        if (nowTime - lastFailedTime > 1000L) {
            lastFailedTime = nowTime;
            if (downloadListener != null) {
                AppHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onDownloadFailed(CSJSemiNativeActAdapter.this);
                        new EventReport(adInfo, 47, 10000, 0)
                                .setError(11090000,
                                        "csj_download_error:" + errorMsg)
                                .send();
                    }
                });
            }
        } else {
            Logger.debug("onDownloadFailed < 1000");
        }
    }

    /**
     * 下载完成
     *
     * @param totalBytes    下载总大小
     * @param fileName      文件名称
     * @param appName       app名称
     */
    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        long nowTime = TimeUtils.currentTimeMillis();
        if (nowTime - lastFinishedTime > 1000L) {
            lastFinishedTime = nowTime;
            if (downloadListener != null) {
                AppHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onDownloadCompleted(CSJSemiNativeActAdapter.this);
                        new EventReport(adInfo, 43, 10000, 0).send();
                    }
                });
            }
        } else {
            Logger.debug("onDownloadFinished < 1000");
        }
    }

    /**
     * 安装完成
     *
     * @param fileName      文件名称
     * @param appName       app名称
     */
    @Override
    public void onInstalled(String fileName, String appName) {
        // Unlike the other download callbacks, the install event below is sent outside the
        // listener check.
        long nowTime = TimeUtils.currentTimeMillis();
        if (nowTime - lastInstalledTime > 1000L) {
            // A timestamp of zero means no install callback has been accepted yet, so event 51 is
            // sent at most once per adapter instance. Later accepted calls only notify the
            // listener.
            if (lastInstalledTime == 0L) {
                new EventReport(adInfo, 51, 7, 1)
                        .setSource(2).setStats(4, 3, 0).send();
            }
            lastInstalledTime = nowTime;
            if (downloadListener != null) {
                // The package name is derived from the downloaded file before posting, and the
                // listener receives it.
                final String packageName = ApkUtils.getPackageName(fileName);
                AppHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadListener.onInstallCompleted(CSJSemiNativeActAdapter.this, packageName);
                    }
                });
            }
        } else {
            Logger.debug("onInstalled < 1000");
        }
    }

    /**
     * Reports the show for the view passed in, through onAdShowed rather than the onAdShowedOther
     * path used by onAdShow(TTNativeAd).
     */
    @Override
    public void onAdShow(View view) {
        this.reporter.onAdShowed(view, false, 0);
    }

    @Override
    public void onAdGone(View view) {
    }
}
