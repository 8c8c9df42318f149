package com.ak.base.utils;

/**
 * Stand-in for the host SDK's clock.
 */
public class TimeUtils {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
