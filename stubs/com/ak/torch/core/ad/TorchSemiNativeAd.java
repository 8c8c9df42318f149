package com.ak.torch.core.ad;

import android.view.View;

import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.List;

/**
 * Stand-in for the host SDK's semi-native ad, as the app sees it, with the app's listeners.
 */
public interface TorchSemiNativeAd {
    void bindAdToView(TorchNativeRootView rootView, List<View> clickableViews);

    void bindAdToView(TorchNativeRootView rootView, List<View> clickableViews, List<View> creativeViews);

    void bindMediaView(TorchNativeMediaView mediaView);

    void onAdClosed();

    int getShowMode();

    List<String> getImageList();

    String getContentImg();

    String getButtonText();

    int getImageWidth();

    int getImageHeight();

    String getAdSourceName();

    String getAdSourceIcon();

    int getAdSourceId();

    String getTitle();

    String getDescription();

    int getAPPStatus();

    String getAdLogo();

    int getActionType();

    TrackInfo getTk();

    void changeDownloadStatus();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(DownloadListener listener);

    void setVideoListener(VideoListener listener);

    interface InteractionListener {
        void onAdClick(TorchSemiNativeAd ad);

        void onAdCreativeClick(TorchSemiNativeAd ad);

        void onAdShow(TorchSemiNativeAd ad);
    }

    interface DownloadListener {
        void onDownloadStart(TorchSemiNativeAd ad);

        void onDownloadProgress(TorchSemiNativeAd ad, int progress);

        void onDownloadPaused(TorchSemiNativeAd ad);

        void onDownloadFailed(TorchSemiNativeAd ad);

        void onDownloadCompleted(TorchSemiNativeAd ad);

        void onInstallCompleted(TorchSemiNativeAd ad, String packageName);
    }

    interface VideoListener {
        void onVideoLoad(TorchSemiNativeAd ad);

        void onVideoStart(TorchSemiNativeAd ad);

        void onVideoPause(TorchSemiNativeAd ad);

        void onVideoResume(TorchSemiNativeAd ad);

        void onVideoFinish(TorchSemiNativeAd ad);

        void onVideoError(TorchSemiNativeAd ad, int code, String message);
    }
}
