/*
 * Checks CSJNativeRequestAdapter. A request goes through show and click: the app's own click
 * listener on the container keeps working, and every show and click is tracked. The inventory's
 * imageMode, interactionType, images and video decide the ad's show mode, action type and
 * creative. The request listener's thread depends on where the SDK callback runs. request asserts
 * a successful answer and returns the ads.
 */
package com.ak.torch.plcsjsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;
import android.widget.FrameLayout;

import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.bean.CreativeBean;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.request.RequestListener;
import com.ak.torch.plcsjsdk.adapter.req.CSJNativeRequestAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NativeAdTest extends AdTestBase {
    @SuppressWarnings("unchecked")
    private List<TorchNativeAd> request(String codeId, int count) {
        new CSJNativeRequestAdapter(new AdRequestInfo("space-1", "app-1", codeId, count), listener()).request();
        assertEquals("success", await());
        return (List<TorchNativeAd>) ads;
    }

    @Test
    public void requestShowAndClickReachTheAppAndTheTracking() {
        List<TorchNativeAd> list = request("900001", 2);
        assertEquals(2, list.size());
        TorchNativeAd ad = list.get(0);
        CreativeBean creative = ad.getTk().getCreative();
        // The first ad of code id 900001 must carry this title, image URL and 690x388 size.
        assertEquals("Lake Hotel https://ads.example/hotel/lake.jpg 690x388", creative.getTitle() + " "
                + creative.getImageUrl() + " " + creative.getWidth() + "x" + creative.getHeight());
        assertEquals(0, ad.getTk().getActionType());

        FrameLayout container = new FrameLayout(activity);
        container.setOnClickListener(v -> events.add("app click"));
        activity.setContentView(container);
        ad.onAdShowed(container);
        idle(100);
        container.performClick();
        // A second show keeps the app's listener, not the SDK's that replaced it on the view.
        ad.onAdShowed(container);
        idle(100);
        container.performClick();
        assertEquals(Arrays.asList("success", "app click", "app click"), events);
        String key = ad.getTk().getKey();
        // Two shows and two clicks give exactly two of each tracking message for the key.
        assertEquals(2, logs("track show key=" + key).size());
        assertEquals(2, logs("track show_other key=" + key).size());
        assertEquals(2, logs("track click key=" + key).size());
    }

    @Test
    public void theCreativeFollowsTheImageModeAndTheInteractionType() throws Exception {
        // Four inventory entries are read in order, and the expected list below shows how each
        // entry maps to an ad.
        inventory("{'1': ["
                + "{'imageMode': 2, 'interactionType': 0, 'images': [{'url': 'a', 'width': 0, 'height': 9}]},"
                + "{'imageMode': 4, 'interactionType': 4, 'images': [{'url': '', 'width': 1, 'height': 1},"
                + " {'url': 'b', 'width': 2, 'height': 2}, {'url': 'c', 'width': 3, 'height': 3}]},"
                + "{'imageMode': 4, 'interactionType': 2, 'images': [{'url': 'd', 'width': 1, 'height': 1},"
                + " {'url': 'e', 'width': 1, 'height': 1}]},"
                + "{'imageMode': 5, 'interactionType': 9, 'video': {'duration': 1}}]}");
        List<String> seen = new ArrayList<>();
        for (TorchNativeAd ad : request("1", 4)) {
            CreativeBean creative = ad.getTk().getCreative();
            seen.add(ad.getShowMode() + " " + ad.getTk().getActionType() + " " + creative.getImageUrl() + " "
                    + creative.getWidth() + " " + creative.getImages() + " " + (creative.getVideoInfo() != null));
        }
        // From the inventory: imageMode 2 gives show mode 11 and interactionType 0 gives action
        // -1; imageMode 4 gives 12, with interactionType 4 mapped to 1 and 2 kept as 2; imageMode
        // 5 gives 13 with video info, and interactionType 9 maps to 0. Only the second ad has
        // images: the one with an empty URL is dropped, and the rest keep their URLs only. Every
        // ad has a null image URL and a width of 0.
        assertEquals(Arrays.asList(
                "11 -1 null 0 null false",
                "12 1 null 0 [{\"url\":\"b\"},{\"url\":\"c\"}] false",
                "12 2 null 0 null false",
                "13 0 null 0 null true"), seen);
    }

    @Test
    public void theListenerIsNeverCalledOnTheMainThread() throws Exception {
        // Synchronized because the listener adds threads from outside the test thread.
        List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        CSJNativeRequestAdapter adapter = new CSJNativeRequestAdapter(new AdRequestInfo("space-1", "app-1", "1", 1),
                new RequestListener<List<TorchNativeAd>>() {
                    @Override
                    public void onSuccess(Result<List<TorchNativeAd>> result) {
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        events.add(code + " " + message);
                        threads.add(Thread.currentThread());
                    }
                });
        // Called on the test thread, which is the main looper's thread, yet the listener runs on
        // another thread. waitFor polls because that delivery is asynchronous.
        adapter.onError(1, "on main");
        waitFor(threads, 1);
        // An empty feed list fails with code 9 and a fixed message, also delivered off the main
        // thread.
        adapter.onFeedAdLoad(Collections.emptyList());
        waitFor(threads, 2);
        // Called from a worker thread, the listener runs on that same worker, so the failure is
        // recorded by the time join returns.
        Thread worker = new Thread(() -> adapter.onError(2, "on a worker"));
        worker.start();
        worker.join();
        assertEquals(3, threads.size());
        assertNotEquals(Looper.getMainLooper().getThread(), threads.get(0));
        assertNotEquals(Looper.getMainLooper().getThread(), threads.get(1));
        assertEquals(worker, threads.get(2));
        assertEquals(Arrays.asList("1 on main", "9 穿山甲 无广告", "2 on a worker"), events);
    }

    private static void waitFor(List<?> list, int size) {
        // Polls for up to five seconds and returns quietly on timeout; the size assertion that
        // follows reports the miss.
        long end = System.currentTimeMillis() + 5000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }
}
