package com.ak.torch.common.presenter;

import java.util.Set;

/**
 * Stand-in for the host SDK's APK download module (module 101), which the app registers.
 */
public interface ApkListener {
    void onApkDownloadStart(Set<String> adIds);

    void onApkDownloadProgress(Set<String> adIds, int progress);

    void onApkDownloadPaused(Set<String> adIds);

    void onApkDownloadFailed(Set<String> adIds);

    void onApkDownloadCompleted(Set<String> adIds);

    void onApkInstallCompleted(Set<String> adIds, String packageName);
}
