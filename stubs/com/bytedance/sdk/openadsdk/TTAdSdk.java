package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the CSJ ad SDK's entry: keeps the app's context and settings and gives the
 * loader of ads.
 */
public class TTAdSdk {
    static final String TAG = "TTAdSdk";
    private static final TTAdManager MANAGER = new TTAdManager();
    static Context context;
    static TTAdConfig config = new TTAdConfig();

    public static void init(Context appContext, TTAdConfig adConfig) {
        context = appContext.getApplicationContext();
        config = adConfig;
        Log.i(TAG, "init " + adConfig);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
