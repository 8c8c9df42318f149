package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Stand-in for the CSJ ad SDK's loader: it serves the ads of a JSON inventory, the file named by
 * the system property csj.ads (default stubs/csj-ads.json), which maps a code id to its ads. A
 * load answers on the main looper with the slot's count of the code id's ads, or an error when
 * the code id has none.
 */
public class TTAdNative {
    static final int NO_AD = 404;
    /** How long a reward video takes to be cached after its load. */
    static final long CACHE_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        load("feed", slot, slot.adCount, listener, TTFeedAd::new, listener::onFeedAdLoad);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        load("express", slot, slot.adCount, listener, json -> new TTNativeExpressAd(json, slot),
                listener::onNativeExpressAdLoad);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
        load("splash", slot, 1, listener, TTSplashAd::new, ads -> listener.onSplashAdLoad(ads.get(0)));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load("reward", slot, 1, listener, json -> new TTRewardVideoAd(json, slot), ads -> {
            listener.onRewardVideoAdLoad(ads.get(0));
            handler.postDelayed(listener::onRewardVideoCached, CACHE_MS);
        });
    }

    private <T> void load(String kind, AdSlot slot, int count, ErrorListener listener,
                          Function<JSONObject, T> create, Consumer<List<T>> answer) {
        Log.i(TTAdSdk.TAG, "load " + kind + " " + slot);
        handler.post(() -> {
            JSONArray inventory = inventory().optJSONArray(String.valueOf(slot.codeId));
            if (inventory == null || inventory.length() == 0) {
                listener.onError(NO_AD, "no ad for code id " + slot.codeId);
                return;
            }
            List<T> ads = new ArrayList<>();
            for (int i = 0; i < inventory.length() && i < count; i++) {
                ads.add(create.apply(inventory.optJSONObject(i)));
            }
            answer.accept(ads);
        });
    }

    private static JSONObject inventory() {
        String path = System.getProperty("csj.ads", "stubs/csj-ads.json");
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | org.json.JSONException e) {
            Log.e(TTAdSdk.TAG, "inventory " + path + ": " + e);
            return new JSONObject();
        }
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
