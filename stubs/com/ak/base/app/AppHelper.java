package com.ak.base.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ak.base.log.Logger;

/**
 * Stand-in for the host SDK's app helper: holds the application context the host gives it at
 * start, posts to the main looper and checks permissions.
 */
public class AppHelper {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * True when every permission is granted; each missing one is logged under the caller's tag.
     */
    public static boolean checkPermissions(String tag, String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Logger.debug(tag + " lacks " + permission);
                granted = false;
            }
        }
        return granted;
    }
}
