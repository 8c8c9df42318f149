/*
 * Tests the CSJ rendered splash adapter. A full request places the splash view as the first child
 * of the activity's content view, and the test clicks it and its "skip" child, then checks
 * listener events and that each track log appears once for the ad's key. The other tests call the
 * adapter's SDK callbacks directly, without a request, to check that show and close are reported
 * once and that a missing activity or an SDK timeout fails with the given messages.
 */
package com.ak.torch.plcsjsdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.plcsjsdk.adapter.req.CSJRenderSplashRequestAdapter;

import org.junit.Test;

import java.util.Arrays;

public class SplashAdTest extends AdTestBase {
    /**
     * Shared by all tests: code id "900004", one ad.
     */
    private final AdRequestInfo info = new AdRequestInfo("space-1", "app-1", "900004", 1);

    @Test
    public void theSplashShowsInTheActivityIsClickedAndEnds() {
        new CSJRenderSplashRequestAdapter(info, activity, null, listener(), recorder(TorchAdViewListener.class)).request();
        assertEquals("success", await());
        ViewGroup content = activity.findViewById(android.R.id.content);
        View splash = content.getChildAt(0);
        idle(0);
        splash.performClick();
        idle(3000);
        // The skip control is found by its "skip" tag and its click ends the splash with
        // onAdClose.
        splash.findViewWithTag("skip").performClick();

        assertEquals(Arrays.asList("success", "onAdShow", "onAdClick", "onAdClose"), events);
        String key = ((TorchNativeSplashAd) ads).getTk().getKey();
        for (String event : new String[]{"show", "click", "close"}) {
            assertEquals(1, logs("track " + event + " key=" + key).size());
        }
    }

    @Test
    public void theSplashShowsOnceAndClosesOnce() {
        CSJRenderSplashRequestAdapter timedOut = new CSJRenderSplashRequestAdapter(info, activity, null, listener(),
                recorder(TorchAdViewListener.class));
        // Two shows give a single onAdShow, and time-over followed by skip gives a single
        // onAdClose. A fresh adapter's skip still closes once without any show, which makes three
        // events.
        timedOut.onAdShow(null, 0);
        timedOut.onAdShow(null, 0);
        timedOut.onAdTimeOver();
        timedOut.onAdSkip();
        new CSJRenderSplashRequestAdapter(info, activity, null, listener(), recorder(TorchAdViewListener.class)).onAdSkip();
        assertEquals(Arrays.asList("onAdShow", "onAdClose", "onAdClose"), events);
    }

    @Test
    public void aRequestWithoutAnActivityFails() {
        new CSJRenderSplashRequestAdapter(info, null, null, listener(), null).request();
        assertEquals("failed 11090000 穿山甲渲染开屏 Activity = null", await());
    }

    @Test
    public void theSdksTimeoutFailsTheRequest() {
        // onTimeout on an adapter that was never requested still fails through the request
        // listener.
        new CSJRenderSplashRequestAdapter(info, activity, null, listener(), null).onTimeout();
        assertEquals("failed 11090000 穿山甲 开屏请求超时", await());
    }
}
