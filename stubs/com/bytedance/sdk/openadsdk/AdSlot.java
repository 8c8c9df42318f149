package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's ad slot: what a load asks for.
 */
public class AdSlot {
    String codeId;
    int adCount = 1;
    boolean supportDeepLink;
    int imageWidth;
    int imageHeight;
    float expressWidthDp;
    float expressHeightDp;
    int rewardAmount;
    String userId;
    int orientation;

    @Override
    public String toString() {
        return "codeId=" + codeId + " adCount=" + adCount + " deepLink=" + supportDeepLink
                + " image=" + imageWidth + "x" + imageHeight + " express=" + expressWidthDp + "x"
                + expressHeightDp + " rewardAmount=" + rewardAmount + " userId=" + userId
                + " orientation=" + orientation;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidthDp = widthDp;
            slot.expressHeightDp = heightDp;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
