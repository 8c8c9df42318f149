package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;

import org.json.JSONObject;

/**
 * Stand-in for the CSJ ad SDK's express ad: render() builds its view at the slot's accepted
 * size, or fails when that size is not positive; the view reports its show and clicks.
 */
public class TTNativeExpressAd extends Ad {
    private final float widthDp;
    private final float heightDp;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(JSONObject json, AdSlot slot) {
        super(json);
        widthDp = slot.expressWidthDp;
        heightDp = slot.expressHeightDp;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        post(() -> {
            if (listener == null) {
                return;
            }
            NativeExpressView view = new NativeExpressView(TTAdSdk.context, title(), widthDp, heightDp);
            if (widthDp <= 0 || heightDp <= 0) {
                listener.onRenderFail(view, "express size " + widthDp + "x" + heightDp + " is not positive", 107);
                return;
            }
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            });
            whenShown(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
            });
            listener.onRenderSuccess(view, widthDp, heightDp);
        });
    }

    /**
     * Releases the ad: its view reports nothing more.
     */
    public void destroy() {
        listener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
