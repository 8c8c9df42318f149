package com.bytedance.sdk.openadsdk;

import java.util.Arrays;

/**
 * Stand-in for the CSJ ad SDK's settings, as its builder sets them.
 */
public class TTAdConfig {
    String appId;
    String appName;
    boolean useTextureView;
    boolean allowShowPageWhenScreenLock;
    boolean debug;
    boolean supportMultiProcess;
    boolean allowShowNotify;
    int[] directDownloadNetworkTypes = new int[0];
    TTCustomUI customUI;

    @Override
    public String toString() {
        return "appId=" + appId + " appName=" + appName + " useTextureView=" + useTextureView
                + " allowShowPageWhenScreenLock=" + allowShowPageWhenScreenLock + " debug=" + debug
                + " supportMultiProcess=" + supportMultiProcess + " allowShowNotify=" + allowShowNotify
                + " directDownloadNetworkType=" + Arrays.toString(directDownloadNetworkTypes)
                + " customUI=" + (customUI == null ? null : customUI.getClass().getSimpleName());
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            config.allowShowPageWhenScreenLock = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkTypes = types;
            return this;
        }

        public Builder customUI(TTCustomUI customUI) {
            config.customUI = customUI;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
