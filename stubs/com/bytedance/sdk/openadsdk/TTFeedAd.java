/*
 * Unlike the CSJ SDK, whose feed ad view plays the ad's real video, this stub's view is a black
 * frame and playback is only a timer run for the video's duration; onProgressUpdate is never
 * called here, though the SDK reports progress during playback.
 */
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the CSJ ad SDK's feed ad. Its ad view plays the ad's video once it is attached
 * (a click pauses or continues it) and reports the video's events.
 */
public class TTFeedAd extends TTNativeAd {
    private static final int NEW = 0, PLAYING = 1, PAUSED = 2, ENDED = 3;
    private final Runnable complete = this::complete;
    private VideoAdListener videoListener;
    private View adView;
    private int videoState = NEW;
    private long remainingMs;
    private long playedFrom;

    TTFeedAd(JSONObject json) {
        super(json);
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    public TTImage getVideoCoverImage() {
        List<TTImage> images = getImageList();
        return images.isEmpty() ? null : images.get(0);
    }

    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(TTAdSdk.context);
            adView.setBackgroundColor(Color.BLACK);
            adView.setOnClickListener(v -> togglePause());
            whenShown(adView, this::play);
        }
        return adView;
    }

    private void play() {
        if (videoListener == null || videoState != NEW) {
            return;
        }
        remainingMs = videoDuration();
        if (remainingMs < 0) {
            videoState = ENDED;
            videoListener.onVideoError(-1, 0);
            return;
        }
        videoListener.onVideoLoad(this);
        videoState = PLAYING;
        playedFrom = SystemClock.uptimeMillis();
        videoListener.onVideoAdStartPlay(this);
        postDelayed(complete, remainingMs);
    }

    private void togglePause() {
        if (videoState == PLAYING) {
            cancel(complete);
            remainingMs -= SystemClock.uptimeMillis() - playedFrom;
            videoState = PAUSED;
            videoListener.onVideoAdPaused(this);
        } else if (videoState == PAUSED) {
            videoState = PLAYING;
            playedFrom = SystemClock.uptimeMillis();
            videoListener.onVideoAdContinuePlay(this);
            postDelayed(complete, remainingMs);
        }
    }

    private void complete() {
        videoState = ENDED;
        videoListener.onVideoAdComplete(this);
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
