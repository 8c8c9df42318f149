/*
 * Registers the CSJ ad module, reporting a fixed version string and module type 512, and starts
 * the TTAdSdk through a static flag so that a later initSDK call returns at once after a
 * successful start. initSDK first runs a device check. When the manufacturer is xiaomi and the
 * host package is com.qihoo.appstore, the phone-state and storage permissions must be granted
 * before doInit runs. In every other case doInit runs directly. doInit builds a TTAdConfig from
 * TorchSdkConfig and Core settings and sets the flag only after TTAdSdk.init returns.
 */
package com.ak.torch.plcsjsdk;

import com.ak.base.app.AppHelper;
import com.ak.base.log.Logger;
import com.ak.base.utils.DeviceUtils;
import com.ak.torch.base.config.TorchSdkConfig;
import com.ak.torch.base.module.ModuleConfig;
import com.ak.torch.core.Core;
import com.ak.torch.plcsjsdk.util.MyCustomUI;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class CSJConfig extends ModuleConfig {
    /**
     * Set only at the end of doInit. A call that fails the permission check, or whose init throws,
     * leaves it false, so a later initSDK call tries again.
     */
    public static boolean isCSJInit = false;

    @Override
    public String onModuleVersion() {
        return "5.12.3140";
    }

    @Override
    public int getModuleType() {
        return 512;
    }

    /**
     * Initializes the CSJ SDK once. On Xiaomi devices inside the app store host,
     * the phone state and storage permissions are required first.
     *
     * @param appId String
     */
    public static void initSDK(String appId) {
        if (isCSJInit) {
            return;
        }

        if (checkDevice()) {
            if (AppHelper.checkPermissions("CSJConfig initSDK", new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                doInit(appId);
            } else {
                Logger.debug("CSJConfig initSDK Mi phone lack of permission com.qihoo.appstore");
            }
        } else {
            doInit(appId);
        }
    }

    private static void doInit(String appId) {
        Logger.debug("CSJConfig  doInit");
        // Screen-lock display starts as true here. The screenLockMode branch below may override
        // it.
        TTAdConfig.Builder builder = new TTAdConfig.Builder().appId(appId).useTextureView(true).appName(AppHelper.getContext().getPackageName())
                .allowShowPageWhenScreenLock(true).debug(TorchSdkConfig.debug).supportMultiProcess(false);
        // When Core supplies no network types, a fixed two-element list is used instead.
        if (Core.getInstance().getDirectDownloadNetworkTypes() == null) {
            builder.directDownloadNetworkType(new int[]{4, 5});
        } else {
            builder.directDownloadNetworkType(Core.getInstance().getDirectDownloadNetworkTypes());
        }
        if (TorchSdkConfig.allowShowNotify) {
            builder.allowShowNotify(true);
        } else {
            builder.allowShowNotify(false);
        }

        // Mode 1 forces true and mode 2 forces false. Any other value keeps the true set when the
        // builder was created.
        if (TorchSdkConfig.screenLockMode == 1) {
            builder.allowShowPageWhenScreenLock(true);
        } else if (TorchSdkConfig.screenLockMode == 2) {
            builder.allowShowPageWhenScreenLock(false);
        }

        // The SDK gets the custom UI bridge only when it has the TTCustomUI type.
        if (checkClass()) {
            Logger.debug("CSJ  TTCustomUI exist");
            builder.customUI(new MyCustomUI());
        } else {
            Logger.debug("CSJ  TTCustomUI  not exist");
        }
        TTAdSdk.init(AppHelper.getContext(), builder.build());
        isCSJInit = true;
    }

    private static boolean checkClass() {
        try {
            // Class.forName throws when the type is absent. The catch on Throwable turns that, and
            // any linkage error, into false.
            Class<?> customUI = Class.forName("com.bytedance.sdk.openadsdk.TTCustomUI");
            if (customUI != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean checkDevice() {
        // The manufacturer match ignores case, but the host package name must match exactly.
        if (DeviceUtils.getManufacturer().equalsIgnoreCase("xiaomi") && AppHelper.getContext().getPackageName().equals("com.qihoo.appstore")) {
            return true;
        } else {
            return false;
        }
    }
}
