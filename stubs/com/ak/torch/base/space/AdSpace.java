package com.ak.torch.base.space;

/**
 * Stand-in for the host SDK's ad space: the ad source's config and the platform's ids.
 */
public class AdSpace {
    public static class Source {
        public final String sourceSpaceId;

        public Source(String sourceSpaceId) {
            this.sourceSpaceId = sourceSpaceId;
        }
    }

    public static class PlatformSpace {
        private final String appId;
        private final String codeId;

        public PlatformSpace(String appId, String codeId) {
            this.appId = appId;
            this.codeId = codeId;
        }

        public String getAppConfig() {
            return appId;
        }

        public String getPlSpaceId() {
            return codeId;
        }
    }
}
