/*
 * Checks when the adapter initializes the SDK and which host settings it passes. Each case
 * requests native ads with an empty code id. Once initialization has passed, that request fails
 * with the NO_CODE_ID answer, and a failed initialization gives "CSJ init failed" instead, so the
 * answer shows how initialization went. The number of "init appId=" log messages shows how often
 * initialization ran.
 */
package com.ak.torch.plcsjsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContextWrapper;

import com.ak.base.app.AppHelper;
import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.config.TorchSdkConfig;
import com.ak.torch.core.Core;
import com.ak.torch.plcsjsdk.adapter.req.CSJNativeRequestAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

public class CSJConfigTest extends AdTestBase {
    private static final String NO_CODE_ID = "failed 11090000 配置请求的广告位为空";

    /**
     * events is cleared first, so await returns this request's answer and not an earlier one.
     */
    private String requestWithoutCodeId() {
        events.clear();
        new CSJNativeRequestAdapter(new AdRequestInfo("space-1", "app-1", "", 1), listener()).request();
        return await();
    }

    @Test
    public void severalRequestsInitTheSdkOnce() {
        assertEquals(NO_CODE_ID, requestWithoutCodeId());
        assertEquals(NO_CODE_ID, requestWithoutCodeId());
        // isCSJInit stays set after the first request, so the second request does not initialize
        // again.
        assertEquals(1, logs("init appId=").size());
    }

    @Test
    public void aXiaomiInsideTheAppStoreWaitsForBothPermissions() {
        ShadowBuild.setManufacturer("XIAOMI");
        // AppHelper is given a wrapper around app that reports another package name, and every
        // other call goes on to app.
        AppHelper.init(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.qihoo.appstore";
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the manufacturer and package name set here, one granted permission is not enough:
        // initialization fails, and isCSJInit stays false, so the next request tries again.
        assertEquals("failed 11090000 CSJ init failed", requestWithoutCodeId());
        assertFalse(CSJConfig.isCSJInit);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(NO_CODE_ID, requestWithoutCodeId());
        assertEquals(1, logs("init appId=app-1 appName=com.qihoo.appstore ").size());
    }

    @Test
    public void theSdkGetsTheHostSettings() {
        TorchSdkConfig.debug = true;
        TorchSdkConfig.allowShowNotify = true;
        TorchSdkConfig.screenLockMode = 2;
        requestWithoutCodeId();
        // Clearing the flag makes the second request initialize again, with the changed settings.
        CSJConfig.isCSJInit = false;
        TorchSdkConfig.debug = false;
        TorchSdkConfig.allowShowNotify = false;
        TorchSdkConfig.screenLockMode = 3;
        Core.getInstance().setDirectDownloadNetworkTypes(new int[]{4});
        requestWithoutCodeId();
        // Read from the expected messages: screenLockMode 2 gives
        // allowShowPageWhenScreenLock=false and 3 gives true; with no network types set the SDK
        // gets [4, 5], and after setting {4} it gets [4]. customUI is MyCustomUI both times.
        assertEquals(Arrays.asList(
                "init appId=app-1 appName=org.robolectric.default useTextureView=true allowShowPageWhenScreenLock=false debug=true"
                        + " supportMultiProcess=false allowShowNotify=true directDownloadNetworkType=[4, 5] customUI=MyCustomUI",
                "init appId=app-1 appName=org.robolectric.default useTextureView=true allowShowPageWhenScreenLock=true debug=false"
                        + " supportMultiProcess=false allowShowNotify=false directDownloadNetworkType=[4] customUI=MyCustomUI"),
                logs("init appId="));
    }
}
