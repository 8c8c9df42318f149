/*
 * The CSJ SDK's splash view shows the ad's image or video creative; this stub shows only a blue
 * panel with the title and a "Skip" label, and its countdown is a three-second timer started when
 * the view is shown.
 */
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Stand-in for the CSJ ad SDK's splash ad: its view reports its show once attached and then
 * counts down to the time over; a click on it is a click, on its skip view (tag "skip") a skip.
 */
public class TTSplashAd extends Ad {
    static final long COUNTDOWN_MS = 3000;
    private final Runnable timeOver = this::timeOver;
    private AdInteractionListener listener;
    private View splashView;

    TTSplashAd(JSONObject json) {
        super(json);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        if (splashView == null) {
            FrameLayout view = new FrameLayout(TTAdSdk.context);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(Color.rgb(0x20, 0x40, 0x80));
            view.addView(label(title(), Color.TRANSPARENT), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            TextView skip = label("Skip", Color.DKGRAY);
            skip.setTag("skip");
            skip.setOnClickListener(v -> {
                cancel(timeOver);
                if (listener != null) {
                    listener.onAdSkip();
                }
            });
            view.addView(skip, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            });
            whenShown(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
                postDelayed(timeOver, COUNTDOWN_MS);
            });
            splashView = view;
        }
        return splashView;
    }

    private TextView label(String text, int background) {
        TextView label = new TextView(TTAdSdk.context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(background);
        return label;
    }

    private void timeOver() {
        if (listener != null) {
            listener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
