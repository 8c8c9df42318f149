/*
 * Adapts a CSJ TTFeedAd to the Torch BaseAdAdapter flow. The constructor attaches a
 * CSJDownloadListener built from the same TrackInfo and looks up the ApkListener module.
 * onAdShowed saves the developer's click listener from the shown view, runs the base show logic,
 * re-attaches the download listener and registers the view with CSJ. CSJ click callbacks call the
 * saved developer listener first and then the base click handling, and the CSJ show callback goes
 * to onAdShowedOther. getShowMode maps the CSJ image mode to a Torch show mode.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.base.space.AdSpace;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.adapter.BaseAdAdapter;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Desc：csj native ad implement
 */

public class CSJNativeAdapterImpl extends BaseAdAdapter implements TTNativeAd.AdInteractionListener {
    private TTFeedAd feedAd;

    private CSJDownloadListener downloadListener;
    private View devView, clickView;
    private Set<String> adIds;

    private ApkListener apkListener;

    public CSJNativeAdapterImpl(AdSpace.Source config, TrackInfo tk, int plId, TTFeedAd feedAd) {
        super(config, tk, plId);
        this.feedAd = feedAd;
        adIds = new HashSet<>();
        adIds.add(tk.getId());
        downloadListener = new CSJDownloadListener(tk);
        this.feedAd.setDownloadListener(downloadListener);
        ensureApkListener();
    }

    private void ensureApkListener() {
        if (apkListener == null) {
            Logger.debug("apklistener null, init.");
            Core.getInstance();
            // 101 selects the APK listener module
            apkListener = (ApkListener) Core.getModule(new Object[]{101});
        }
    }

    @Override
    public void resetView(ViewGroup vg, View view) {
        super.resetView(vg, view);
        // Recorded after the base reset. getTTNativeClickView later prefers this view as the CSJ
        // click target.
        this.clickView = view;
    }

    @Override
    public void resetView(ViewGroup group) {
        super.resetView(group);
    }

    @Override
    public void onAdShowed(View view, boolean isVideo, int videoType) {
        // keep the developer's own click listener so CSJ clicks can be forwarded to it
        if (view instanceof ViewGroup) {
            View.OnClickListener devListener = getListenerFromView(view);
            if (devListener == null) {
                Logger.debug("DefNativeAdAdapterImpl dev listener is not exist");
            }
            // A listener whose class name contains the CSJ package is not saved, so CSJ's own
            // handler is never stored as the developer's.
            if (devListener != null
                    && !devListener.getClass().getName().contains("com.bytedance.sdk.openadsdk")) {
                saveDevViewListener((ViewGroup) view, devListener);
                Logger.debug("DefNativeAdAdapterImpl save dev listener");
            }
        }

        super.onAdShowed(view, isVideo, videoType);

        // The download listener is attached again on each show.
        feedAd.setDownloadListener(downloadListener);

        if (view != null && view instanceof ViewGroup) {
            devView = view;
            List<View> clickViews = getTTNativeClickView((ViewGroup) view);
            if (clickViews.size() > 0) {
                // The same list is passed as both the click views and the creative-click views, so
                // either CSJ click callback can fire for it.
                feedAd.registerViewForInteraction((ViewGroup) view, clickViews, clickViews, this);
            } else {
                Logger.debug("注册穿山甲交互View 不能为空");
            }
        } else {
            // For a null or non-ViewGroup view nothing is registered with CSJ, and devView keeps
            // its earlier value.
            Logger.error("穿山甲 传入广告视图必须是ViewGroup");
        }
    }


    /**
     * Always returns exactly one view: the view from resetView if one was set, otherwise the whole
     * group. So the registration branch above is always the one taken.
     */
    private List<View> getTTNativeClickView(ViewGroup group) {
        List<View> clickViews = new ArrayList<>();
        if (clickView != null) {
            clickViews.add(clickView);
            return clickViews;
        }
        clickViews.add(group);
        return clickViews;
    }

    @Override
    public void onAdClick(Activity activity, View vg, int clickSource,
                          ActionCallBack callback, Point downPoint, Point upPoint) {
        super.onAdClick(activity, vg, clickSource, callback, downPoint, upPoint);
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        if (devView != null) {
            // devView is only ever assigned a ViewGroup, so this cast holds.
            View.OnClickListener l = getDevListener((ViewGroup) devView);
            if (l != null) {
                l.onClick(view);
                Logger.debug("   原生广告点击  穿山甲 回调开发者");
            }
        } else {
            Logger.debug("  原生广告点击  穿山甲 未回调开发者");
        }
        // Base click handling receives a null activity.
        onAdClick(null, view);
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        if (devView != null) {
            View.OnClickListener l = getDevListener((ViewGroup) devView);
            if (l != null) {
                l.onClick(view);
                Logger.debug("  原生广告点击  穿山甲 回调开发者");
            }
        } else {
            Logger.debug("  原生广告点击  穿山甲 未回调开发者");
        }
        onAdClick(null, view);
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        // The CSJ show is reported with a null view.
        onAdShowedOther(null, false, 0);
        Logger.debug("原生广告展示  穿山甲");
    }

    @Override
    public int getShowMode() {
        int showMode;
        // Image mode 3 maps to 10, 4 to 12 and 5 to 13; any other mode maps to 11. For example,
        // image mode 4 returns 12.
        switch (feedAd.getImageMode()) {
            case 3:
                showMode = 10;
                break;
            case 4:
                showMode = 12;
                break;
            case 5:
                showMode = 13;
                break;
            default:
                showMode = 11;
        }
        return showMode;
    }

    @Override
    public View getVideoView(final Activity ac, boolean isMute, boolean isCarouse) {
        // Ignores its arguments and returns CSJ's own ad view.
        return feedAd.getAdView();
    }
}
