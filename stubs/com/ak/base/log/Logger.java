package com.ak.base.log;

import android.util.Log;

/**
 * Stand-in for the host SDK's logger: writes through android.util.Log under the tag "Torch".
 */
public class Logger {
    private static final String TAG = "Torch";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
