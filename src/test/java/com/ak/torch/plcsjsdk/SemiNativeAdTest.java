/*
 * Tests the CSJ semi-native adapter. request builds a request adapter for a code id and count,
 * asserts the "success" result, clears events and returns the loaded ads, so later assertions see
 * only what each test triggers. Tests bind ads to views and click them, feed a custom inventory to
 * trace how SDK ad fields map onto show mode, action type and images, repeat install callbacks,
 * and move the SDK video view between media views. Tracking logs are matched by the ad's TrackInfo
 * key.
 */
package com.ak.torch.plcsjsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.Button;

import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.plcsjsdk.adapter.act.CSJSemiNativeActAdapter;
import com.ak.torch.plcsjsdk.adapter.req.CSJSemiNativeRequestAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SemiNativeAdTest extends AdTestBase {
    @SuppressWarnings("unchecked")
    private List<TorchSemiNativeAd> request(String codeId, int count) {
        new CSJSemiNativeRequestAdapter(activity, new AdRequestInfo("space-1", "app-1", codeId, count), listener(),
                new TorchVideoOption()).request();
        assertEquals("success", await());
        events.clear();
        return (List<TorchSemiNativeAd>) ads;
    }

    @Test
    public void aBoundAdReportsItsShowAndClicks() {
        List<TorchSemiNativeAd> list = request("900001", 3);
        assertEquals(3, list.size());
        TorchSemiNativeAd ad = list.get(0);
        ad.setInteractionListener(recorder(TorchSemiNativeAd.InteractionListener.class));
        TorchNativeRootView root = new TorchNativeRootView(activity);
        Button button = new Button(activity);
        root.addView(button);
        // The button is passed as a creative view. Clicking the root gives onAdClick and clicking
        // the button gives onAdCreativeClick, and each click writes one "track click", hence the
        // count of 2.
        ad.bindAdToView(root, Collections.singletonList(button));
        // Showing the root and idling lets the adapter report onAdShow, "track show" and "track
        // show_other".
        activity.setContentView(root);
        idle(100);
        root.performClick();
        button.performClick();
        ad.onAdClosed();
        idle(0);

        // Each listener event carries the ad as its argument, printed in brackets.
        String self = "[" + ad + "]";
        assertEquals(Arrays.asList("onAdShow " + self, "onAdClick " + self, "onAdCreativeClick " + self), events);
        assertNotNull(root.findViewWithTag("torch_source_mark"));
        String key = ad.getTk().getKey();
        assertEquals(1, logs("track show key=" + key).size());
        assertEquals(1, logs("track show_other key=" + key).size());
        assertEquals(2, logs("track click key=" + key).size());
        assertEquals(1, logs("track close key=" + key + " source=900001 type=1").size());
    }

    @Test
    public void showModeActionTypeAndImagesFollowTheSdkAd() throws Exception {
        // Five SDK ads for code id "1", each with a different image mode and interaction type.
        inventory("{'1': ["
                + "{'imageMode': 3, 'interactionType': 2, 'icon': {'url': 'i'}, 'images': [{'url': 'a', 'width': 6, 'height': 3}]},"
                + "{'imageMode': 4, 'interactionType': 3, 'icon': {'url': 'i'}, 'images': [{'url': 'b', 'width': 2, 'height': 1},"
                + " {'url': 'c'}, {'url': 'd'}]},"
                + "{'imageMode': 5, 'interactionType': 4, 'icon': {'url': 'i'}, 'images': [{'url': 'e', 'width': 4, 'height': 3}]},"
                + "{'imageMode': 2, 'interactionType': 0, 'icon': {'url': 'i'}, 'images': [{'url': 'f', 'width': 1, 'height': 1}]},"
                + "{'imageMode': 5, 'interactionType': 4, 'icon': {'url': 'i'}}]}");
        List<String> seen = new ArrayList<>();
        for (TorchSemiNativeAd ad : request("1", 5)) {
            seen.add(ad.getShowMode() + " " + ad.getActionType() + " " + ad.getContentImg() + " " + ad.getImageList() + " "
                    + ad.getImageWidth() + " " + ad.getTk().getActionType() + " " + ad.getTk().getCreative().getImages());
        }
        // Traced: imageMode 3 gives show mode 10, mode 4 gives 12, mode 5 gives 13 and mode 2
        // gives 11. interactionType 2 and 3 give action 4 and 1, 4 gives 2 and 0 gives -1, and the
        // TrackInfo action always matches. Only mode 4 gets an image list, in the creative's JSON
        // too, with an empty content image and the first image's width of 2. The last ad has no
        // images, so it gets an empty image and width 0.
        assertEquals(Arrays.asList(
                "10 4 a [] 6 4 null",
                "12 1  [b, c, d] 2 1 [{\"url\":\"b\"},{\"url\":\"c\"},{\"url\":\"d\"}]",
                "13 2 e [] 4 2 null",
                "11 -1 f [] 1 -1 null",
                "13 2  [] 0 2 null"), seen);
    }

    @Test
    public void onlyTheFirstInstallIsReportedAndRepeatsWithinASecondAreDropped() throws Exception {
        CSJSemiNativeActAdapter ad = (CSJSemiNativeActAdapter) request("900002", 1).get(0);
        ad.setDownloadListener(recorder(TorchSemiNativeAd.DownloadListener.class));
        // Two installs at once and a third after 1001 ms, just past one second. The listener sees
        // two events, but "report event=51" is written once. The package is the APK file name
        // without ".apk".
        ad.onInstalled("/cache/com.example.weathernow.apk", "Weather Now");
        ad.onInstalled("/cache/com.example.weathernow.apk", "Weather Now");
        Thread.sleep(1001);
        ad.onInstalled("/cache/com.example.weathernow.apk", "Weather Now");
        idle(0);
        String installed = "onInstallCompleted [" + ad + ", com.example.weathernow]";
        assertEquals(Arrays.asList(installed, installed), events);
        assertEquals(1, logs("report event=51").size());
    }

    @Test
    public void theMediaViewGetsTheSdksVideoViewOnce() {
        TorchSemiNativeAd ad = request("900001", 3).get(2);
        TorchNativeMediaView first = new TorchNativeMediaView(activity);
        TorchNativeMediaView second = new TorchNativeMediaView(activity);
        ad.bindMediaView(first);
        View video = first.getChildAt(0);
        // Binding a second view moves the same video view out of the first, and binding it again
        // adds no second child.
        ad.bindMediaView(second);
        ad.bindMediaView(second);
        assertEquals(0, first.getChildCount());
        assertEquals(1, second.getChildCount());
        assertSame(video, second.getChildAt(0));
    }
}
