package com.ak.torch.base.config;

/**
 * Stand-in for the host SDK's settings, filled by the host.
 */
public class TorchSdkConfig {
    public static boolean debug;
    public static boolean allowShowNotify;
    /** 1 shows ad pages over the lock screen, 2 does not, anything else leaves the ad SDK's choice. */
    public static int screenLockMode;
}
