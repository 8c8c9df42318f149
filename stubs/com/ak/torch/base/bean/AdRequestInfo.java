package com.ak.torch.base.bean;

import com.ak.torch.base.space.AdSpace;

/**
 * Stand-in for the host SDK's request info: the host's ad space, the CSJ app and code ids, the
 * ad count and the express size. The host's extra, config and position data are not kept here.
 */
public class AdRequestInfo {
    private final String torchAdSpaceId;
    private final AdSpace.PlatformSpace platformSpace;
    private final AdSpace.Source spaceInfo;
    private final int adCount;
    private ExpressAdSize expressAdSize;

    public AdRequestInfo(String torchAdSpaceId, String appId, String codeId, int adCount) {
        this.torchAdSpaceId = torchAdSpaceId;
        this.platformSpace = new AdSpace.PlatformSpace(appId, codeId);
        this.spaceInfo = new AdSpace.Source(codeId);
        this.adCount = adCount;
    }

    public String getTorchAdSpaceId() {
        return torchAdSpaceId;
    }

    public String getSpaceKey() {
        return torchAdSpaceId;
    }

    public AdSpace.PlatformSpace getPlatformSpace() {
        return platformSpace;
    }

    public AdSpace.Source getSpaceInfo() {
        return spaceInfo;
    }

    /**
     * The requested count, or the given default when the request sets none.
     */
    public int getAdCount(int defaultCount) {
        return adCount > 0 ? adCount : defaultCount;
    }

    public ExpressAdSize getExpressAdSize() {
        return expressAdSize;
    }

    public AdRequestInfo setExpressAdSize(ExpressAdSize expressAdSize) {
        this.expressAdSize = expressAdSize;
        return this;
    }

    public String getExtraInfo() {
        return null;
    }

    public String getAdConfig() {
        return null;
    }

    public String getPositionInfo() {
        return null;
    }
}
