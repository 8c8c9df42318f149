package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's control of an ad's app download.
 */
public interface DownloadStatusController {
    /**
     * Starts the download when it has not started, pauses it while it runs, resumes it when
     * paused.
     */
    void changeDownloadStatus();
}
