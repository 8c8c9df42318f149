package com.ak.base.utils;

import android.os.Build;

/**
 * Stand-in for the host SDK's device utilities.
 */
public class DeviceUtils {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
