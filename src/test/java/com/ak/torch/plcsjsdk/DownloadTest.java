/*
 * Checks the download path of ads. A click on a native download ad goes through the host's dialog,
 * the download's start, progress, completion and install, and reaches the ApkListener module and
 * the report logs. The shared CSJDownloadListener drops a repeat of the same kind of callback
 * within a second. With no module registered, nothing is reported. MyCustomUI hands SDK dialogs
 * and file URIs on to the host's custom UI and file provider.
 */
package com.ak.torch.plcsjsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.FrameLayout;

import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.base.config.GlobalConfig;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.plcsjsdk.adapter.act.CSJDownloadListener;
import com.ak.torch.plcsjsdk.adapter.req.CSJNativeRequestAdapter;
import com.ak.torch.plcsjsdk.util.MyCustomUI;
import com.bytedance.sdk.openadsdk.TTCustomUI;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DownloadTest extends AdTestBase {
    /**
     * Built from a TrackInfo with key "k", so every record made through this listener carries
     * "[k]" as its first argument.
     */
    private final CSJDownloadListener listener = new CSJDownloadListener(
            TrackInfo.from(new AdRequestInfo("space-1", "app-1", "1", 1)).setKey("k"));

    @Test
    public void aClickOnADownloadAdDownloadsAndInstallsItsApp() {
        Core.registerModule(101, recorder(ApkListener.class));
        Core.getInstance().setDirectDownloadNetworkTypes(new int[]{4});
        // The dialog's title is recorded and yes is answered at once, so the download starts
        // without waiting.
        Core.getInstance().setCustomUI(dialog -> {
            events.add("dialog " + dialog.title);
            dialog.listener.onDialogYes();
            return true;
        });
        GlobalConfig.fileUriProvider = file -> Uri.parse("content://files/" + file.getName());
        new CSJNativeRequestAdapter(new AdRequestInfo("space-1", "app-1", "900002", 1), listener()).request();
        await();
        @SuppressWarnings("unchecked")
        TorchNativeAd ad = ((List<TorchNativeAd>) ads).get(0);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.onAdShowed(container);
        idle(100);
        container.performClick();
        // Three seconds of looper time let the download run through its progress steps to the
        // install.
        idle(3000);

        // The first argument of each ApkListener call prints as a list of keys, so a record reads
        // "onApkDownloadProgress [[key], 25]"; ids is that prefix without the list's closing
        // bracket.
        String ids = "[[" + ad.getTk().getKey() + "]";
        assertEquals(Arrays.asList("success", "dialog Weather Now", "onApkDownloadStart " + ids + "]",
                "onApkDownloadProgress " + ids + ", 25]", "onApkDownloadProgress " + ids + ", 50]",
                "onApkDownloadProgress " + ids + ", 75]", "onApkDownloadCompleted " + ids + "]",
                "onApkInstallCompleted " + ids + ", com.example.weathernow]"), events);
        // Each of report events 42, 43 and 51 is logged exactly once for the ad's key.
        for (String event : new String[]{"42", "43", "51"}) {
            assertEquals(1, logs("report event=" + event + " key=" + ad.getTk().getKey()).size());
        }
        // The install starts an Activity whose data is the URI from the host's provider, built
        // from the apk file name.
        assertEquals(Uri.parse("content://files/com.example.weathernow.apk"), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(8192, new File(app.getCacheDir(), "com.example.weathernow.apk").length());
    }

    @Test
    public void aRepeatOfOneKindWithinASecondIsDropped() throws Exception {
        Core.registerModule(101, recorder(ApkListener.class));
        // Of the seven calls made within one second, the second pause and the second zero-size
        // active call are dropped, while the failure, a different kind, is kept. Both 2048/512
        // calls are kept as progress 25, since 512 of 2048 is 25 percent. After the sleep of just
        // over a second, a pause is recorded again.
        listener.onDownloadPaused(4, 2, "f", "a");
        listener.onDownloadPaused(4, 2, "f", "a");
        listener.onDownloadFailed(4, 2, "f", "a");
        listener.onDownloadActive(0, 0, "f", "a");
        listener.onDownloadActive(0, 0, "f", "a");
        listener.onDownloadActive(2048, 512, "f", "a");
        listener.onDownloadActive(2048, 512, "f", "a");
        Thread.sleep(1001);
        listener.onDownloadPaused(4, 2, "f", "a");
        // idle(0) runs only the tasks already due on the main looper, which delivers callbacks
        // posted there before the check.
        idle(0);
        assertEquals(Arrays.asList("onApkDownloadPaused [[k]]", "onApkDownloadFailed [[k]]", "onApkDownloadStart [[k]]",
                "onApkDownloadProgress [[k], 25]", "onApkDownloadProgress [[k], 25]", "onApkDownloadPaused [[k]]"), events);
        assertEquals(2, logs("report event=44").size());
        assertEquals(1, logs("report event=47 key=k code=10000 value=0 source=0 state=0 error=11090000:csj_download_error:a").size());
    }

    @Test
    public void withoutTheApkListenerModuleNothingIsReported() {
        // resetHost registered a null module for 101, so these callbacks produce no report log at
        // all.
        listener.onDownloadActive(0, 0, "f", "a");
        listener.onDownloadFinished(4, "f", "a");
        listener.onInstalled("/cache/p.apk", "a");
        idle(0);
        assertTrue(logs("report event=").isEmpty());
    }

    @Test
    public void theSdksDialogGoesThroughTheHostsCustomUi() {
        MyCustomUI customUI = new MyCustomUI();
        TTCustomUI.DialogInfo info = new TTCustomUI.DialogInfo("title", "message", true, recorder(TTCustomUI.DialogListener.class));
        // resetHost cleared the custom UI, so showDialog reports the dialog as not handled.
        assertFalse(customUI.showDialog(info));
        Core.getInstance().setCustomUI(dialog -> {
            events.add(dialog.title + " " + dialog.message + " " + dialog.cancelableOnTouchOutside);
            dialog.listener.onDialogYes();
            dialog.listener.onDialogNo();
            return true;
        });
        // With a custom UI set, the dialog's title, message and touch-outside flag reach it, and
        // both of its answers reach the SDK's listener in the order given.
        assertTrue(customUI.showDialog(info));
        assertEquals(Arrays.asList("title message true", "onDialogYes", "onDialogNo"), events);
    }

    @Test
    public void theInstallUriComesFromTheHostsProvider() {
        MyCustomUI customUI = new MyCustomUI();
        File file = new File("/cache/p.apk");
        // With no provider, the result is null; once one is set, the file's name gives the URI,
        // and a null file still gives null.
        assertNull(customUI.getCustomUriForFile(app, "provider", file));
        GlobalConfig.fileUriProvider = f -> Uri.parse("content://files/" + f.getName());
        assertEquals(Uri.parse("content://files/p.apk"), customUI.getCustomUriForFile(app, "provider", file));
        assertNull(customUI.getCustomUriForFile(app, "provider", null));
    }
}
