/*
 * Bridges CSJ app-download callbacks to the Torch ApkListener module and to event reporting. Every
 * callback first fetches the ApkListener lazily, through Core module 101. The start, pause, fail,
 * finish and install paths each drop a call that arrives within 1000 ms of the last accepted call
 * of the same kind, using a separate timestamp field for each. Accepted events are posted to the
 * UI thread as ApkListener calls keyed by adIds, and most also send an EventReport with a
 * callback-specific code. While no ApkListener can be obtained, nothing is forwarded or reported.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import com.ak.base.app.AppHelper;
import com.ak.base.log.Logger;
import com.ak.base.utils.ApkUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.report.EventReport;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Desc：csj download listener
 */
public class CSJDownloadListener implements TTAppDownloadListener {
    private TrackInfo adData;
    private ApkListener apkListener;
    /**
     * Holds only the id of the TrackInfo given to the constructor. It is passed to every
     * ApkListener call.
     */
    private Set<String> adIds;

    public CSJDownloadListener(TrackInfo adData) {
        this.adData = adData;
        adIds = new HashSet<>();
        adIds.add(adData.getId());
    }

    @Override
    public void onIdle() {
        ensureApkListener();
    }

    /**
     * Starts at 0, so the first start call passes the 1000 ms check.
     */
    private long lastDownloadStartTime = 0;

    @Override
    public void onDownloadActive(final long totalBytes, final long currBytes,
                                 String fileName, String appName) {
        ensureApkListener();
        // A non-positive total is treated as a download start and throttled. A positive total is
        // treated as progress, which is never throttled or reported. For example, start calls at
        // 5000, 5600 and 6100 ms: 5600 is dropped (600 ≤ 1000), and 6100 passes because a dropped
        // call does not move the timestamp.
        if (totalBytes <= 0L) {
            long nowTime = TimeUtils.currentTimeMillis();
            if (nowTime - lastDownloadStartTime > 1000) {
                lastDownloadStartTime = nowTime;
            } else {
                Logger.debug("onDownloadStart < 1000");
                return;
            }
            if (apkListener != null) {
                AppHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apkListener.onApkDownloadStart(adIds);
                    }
                });
                // The report is sent on the calling thread, while the listener call runs later on
                // the UI thread.
                new EventReport(adData, 42, 10000, 0).send();
            }
        } else {
            if (apkListener != null) {
                AppHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The percent is computed in long before the cast, so large byte counts do
                        // not overflow. For example, 250 of 1000 bytes gives 25.
                        apkListener.onApkDownloadProgress(adIds, (int) (currBytes * 100 / totalBytes));
                    }
                });
            }
        }
    }

    private long lastDownloadPauseTime = 0;

    @Override
    public void onDownloadPaused(final long totalBytes, final long currBytes,
                                 String fileName, String appName) {
        ensureApkListener();
        long nowTime = TimeUtils.currentTimeMillis();
        if (nowTime - lastDownloadPauseTime > 1000) {
            lastDownloadPauseTime = nowTime;
        } else {
            Logger.debug("onDownloadPaused < 1000");
            return;
        }
        if (apkListener != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    apkListener.onApkDownloadPaused(adIds);
                }
            });
            // The pause report carries source 2 and state 2.
            new EventReport(adData, 44, 0, 0).setSource(2).setState(2).send();
        }
    }

    private long lastDownloadFailTime = 0;

    @Override
    public void onDownloadFailed(final long totalBytes, final long currBytes,
                                 String fileName, final String appName) {
        ensureApkListener();
        long nowTime = TimeUtils.currentTimeMillis();
        if (nowTime - lastDownloadFailTime > 1000) {
            lastDownloadFailTime = nowTime;
        } else {
            Logger.debug("onDownloadFailed < 1000");
            return;
        }
        if (apkListener != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    apkListener.onApkDownloadFailed(adIds);
                }
            });
            // The failure report carries a fixed error code and appends the app name to the
            // message.
            new EventReport(adData, 47, 10000, 0)
                    .setError(11090000, "csj_download_error:" + appName).send();
        }
    }

    private long lastDownloadFinishTime = 0;

    @Override
    public void onDownloadFinished(final long totalBytes, String fileName, String appName) {
        ensureApkListener();
        long nowTime = TimeUtils.currentTimeMillis();
        if (nowTime - lastDownloadFinishTime > 1000) {
            lastDownloadFinishTime = nowTime;
        } else {
            Logger.debug("onDownloadFinished < 1000");
            return;
        }
        if (apkListener != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    apkListener.onApkDownloadCompleted(adIds);
                }
            });
            new EventReport(adData, 43, 10000, 0).send();
        }
    }

    private long lastInstallTime = 0;

    @Override
    public void onInstalled(String fileName, final String appName) {
        ensureApkListener();
        long nowTime = TimeUtils.currentTimeMillis();
        if (nowTime - lastInstallTime > 1000) {
            lastInstallTime = nowTime;
        } else {
            Logger.debug("onInstalled < 1000");
            return;
        }
        if (apkListener != null) {
            // The package name is resolved from the file name before posting, so the runnable
            // captures a final value.
            final String packageName = ApkUtils.getPackageName(fileName);
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    apkListener.onApkInstallCompleted(adIds, packageName);
                    // Unlike the other callbacks, the install report is sent inside the UI
                    // runnable, after the listener call.
                    new EventReport(adData, 51, 7, 1)
                            .setSource(2).setStats(4, 3, 0).send();
                }
            });
        }
    }

    /**
     * Retries the module lookup on each callback for as long as the result stays null.
     */
    private void ensureApkListener() {
        if (apkListener == null) {
            Logger.debug("apklistener null, init.");
            Core.getInstance();
            // 101 selects the APK listener module
            apkListener = (ApkListener) Core.getModule(new Object[]{101});
        }
    }
}
