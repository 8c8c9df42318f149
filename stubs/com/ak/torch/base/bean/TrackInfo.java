package com.ak.torch.base.bean;

/**
 * Stand-in for the host SDK's tracking bean: what each report of an ad carries.
 */
public class TrackInfo {
    private final String spaceKey;
    private String key;
    private int zjs;
    private int actionType;
    private int appStatus;
    private String extraInfo;
    private String adConfig;
    private String positionInfo;
    private TrackExtra extra;
    private CreativeBean creative;

    private TrackInfo(String spaceKey) {
        this.spaceKey = spaceKey;
    }

    public static TrackInfo from(AdRequestInfo request) {
        return new TrackInfo(request.getSpaceKey());
    }

    public String getSpaceKey() {
        return spaceKey;
    }

    /**
     * The ad's id is its key.
     */
    public String getId() {
        return key;
    }

    public String getKey() {
        return key;
    }

    public TrackInfo setKey(String key) {
        this.key = key;
        return this;
    }

    public TrackInfo setZjs(int zjs) {
        this.zjs = zjs;
        return this;
    }

    public int getActionType() {
        return actionType;
    }

    public TrackInfo setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public TrackInfo setAppStatus(int appStatus) {
        this.appStatus = appStatus;
        return this;
    }

    public TrackInfo setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public TrackInfo setAdConfig(String adConfig) {
        this.adConfig = adConfig;
        return this;
    }

    public TrackInfo setPositionInfo(String positionInfo) {
        this.positionInfo = positionInfo;
        return this;
    }

    public TrackExtra getExtra() {
        return extra;
    }

    public TrackInfo setExtra(TrackExtra extra) {
        this.extra = extra;
        return this;
    }

    public CreativeBean getCreative() {
        return creative;
    }

    public TrackInfo setCreative(CreativeBean creative) {
        this.creative = creative;
        return this;
    }

    @Override
    public String toString() {
        return "key=" + key + " zjs=" + zjs + " action=" + actionType + " appStatus=" + appStatus
                + " extraInfo=" + extraInfo + " adConfig=" + adConfig + " position=" + positionInfo
                + " extra=" + (extra == null ? null : extra.data);
    }
}
