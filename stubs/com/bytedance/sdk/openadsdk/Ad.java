package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

/**
 * Part of the CSJ ad SDK stand-in: an ad of the inventory, with its app download, and the main
 * looper on which the stand-in answers.
 */
abstract class Ad {
    final JSONObject json;
    private final Handler handler = new Handler(Looper.getMainLooper());
    TTAppDownloadListener downloadListener;
    private AppDownload download;

    Ad(JSONObject json) {
        this.json = json;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
        listener.onIdle();
    }

    String title() {
        return json.optString("title");
    }

    public int getInteractionType() {
        return json.optInt("interactionType");
    }

    /** The video's length in ms, or -1 when the ad has no video. */
    long videoDuration() {
        JSONObject video = json.optJSONObject("video");
        return video == null ? -1 : video.optLong("duration");
    }

    AppDownload download() {
        if (download == null) {
            download = new AppDownload(this);
        }
        return download;
    }

    void post(Runnable action) {
        handler.post(action);
    }

    void postDelayed(Runnable action, long delayMs) {
        handler.postDelayed(action, delayMs);
    }

    void cancel(Runnable action) {
        handler.removeCallbacks(action);
    }

    /**
     * Runs the action on the main looper once the view is attached to a window.
     */
    void whenShown(View view, Runnable action) {
        if (view.isAttachedToWindow()) {
            post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
