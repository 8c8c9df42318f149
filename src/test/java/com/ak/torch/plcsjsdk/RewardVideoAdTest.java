/*
 * Tests the CSJ reward video request adapter against recorded listener events and log lines. load
 * builds an adapter for a code id, requests an ad, waits for the request to end and returns the
 * loaded result as a RewardVideoAd. Simulated time via idle drives caching and playback, and the
 * last adapter stays in a field so tests can call its callbacks or reach its private activity
 * reference; load must run before either use.
 */
package com.ak.torch.plcsjsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.loader.view.reward.BaseRewardRequestAdapter;
import com.ak.torch.core.loader.view.reward.RewardVideoAd;
import com.ak.torch.plcsjsdk.adapter.req.CSJRewardVideoRequestAdapter;

import org.junit.Test;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

public class RewardVideoAdTest extends AdTestBase {
    private CSJRewardVideoRequestAdapter adapter;

    /**
     * Every request uses ad count 1; code id "900005" loads an ad and "1" fails, as the last test
     * shows.
     */
    private RewardVideoAd load(String codeId) {
        adapter = new CSJRewardVideoRequestAdapter(new AdRequestInfo("space-1", "app-1", codeId, 1), activity, listener());
        adapter.request();
        await();
        return (RewardVideoAd) ads;
    }

    @Test
    public void theVideoIsReadyOnceCachedAndRewardsWhenShown() {
        // Registered before loading so APK callbacks reach a recorder; the assertion below drops
        // them by their "onApk" prefix.
        Core.registerModule(101, recorder(ApkListener.class));
        RewardVideoAd ad = load("900005");
        // The ad is not ready when loaded, is ready after 1000 ms, and after showing and 10000 ms
        // is no longer ready.
        assertFalse(ad.isReady());
        idle(1000);
        assertTrue(ad.isReady());
        ad.setRewardAdListener(recorder(TorchAdRewardListener.class));
        ad.show();
        idle(10000);
        assertFalse(ad.isReady());

        assertEquals(Arrays.asList("success", "onAdShow", "onVideoStart", "onAdClick", "onVideoComplete", "onReward", "onAdClose"),
                events.stream().filter(event -> !event.startsWith("onApk")).collect(Collectors.toList()));
        for (String event : new String[]{"track show", "track click", "track close", "event=81", "event=85", "report event=42"}) {
            // Each log line must appear exactly once, and the expected text doubles as the failure
            // message.
            assertEquals(event, 1, logs(event).size());
        }
    }

    @Test
    public void theVideoIsNotReadyOnceItsActivityIsGone() throws Exception {
        RewardVideoAd ad = load("900005");
        idle(1000);
        // Clearing the adapter's weak activity reference mimics a collected activity; isReady then
        // turns false and show logs no "track show".
        Field activityRef = BaseRewardRequestAdapter.class.getDeclaredField("activityRef");
        activityRef.setAccessible(true);
        ((WeakReference<?>) activityRef.get(adapter)).clear();
        assertFalse(ad.isReady());
        ad.show();
        idle(10000);
        assertTrue(logs("track show").isEmpty());
    }

    @Test
    public void anUnverifiedRewardIsNotGiven() {
        RewardVideoAd ad = load("900005");
        ad.setRewardAdListener(recorder(TorchAdRewardListener.class));
        // The unverified call adds nothing, so the verified one gives the only onReward.
        adapter.onRewardVerify(false, 3, "coins");
        adapter.onRewardVerify(true, 3, "coins");
        assertEquals(Arrays.asList("success", "onReward"), events);
    }

    @Test
    public void aGoneActivityOrAnUnknownCodeIdFails() {
        load("1");
        // Removing the first failure leaves only the second load's event for the next assertion.
        assertEquals("failed 404 no ad for code id 1", events.remove(0));
        activity = null;
        load("900005");
        assertEquals(Arrays.asList("failed 11090000 Activity 被销毁"), events);
    }
}
