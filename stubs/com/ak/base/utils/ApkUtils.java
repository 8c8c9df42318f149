package com.ak.base.utils;

import java.io.File;

/**
 * Stand-in for the host SDK's APK utilities: the package is the APK file's name without ".apk".
 */
public class ApkUtils {
    public static String getPackageName(String apkFile) {
        String name = new File(apkFile).getName();
        return name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
    }
}
