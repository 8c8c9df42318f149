/*
 * Checks express ads from CSJExpressRequestAdapter. Rendering puts the SDK's view inside a
 * TorchNativeRootView, with its width taken from the requested size in dp. A rendered ad reports
 * its show and click to the app's listener and to tracking. A zero width makes rendering fail. A
 * load that brings no ads fails. request asks for ads of a given width and count and clears the
 * events, so each test's checks see only render and interaction records.
 */
package com.ak.torch.plcsjsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.view.TorchNativeRootView;
import com.ak.torch.plcsjsdk.adapter.req.CSJExpressRequestAdapter;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ExpressAdTest extends AdTestBase {
    @SuppressWarnings("unchecked")
    private List<TorchExpressAd> request(int widthDp, int count) {
        AdRequestInfo info = new AdRequestInfo("space-1", "app-1", "900003", count).setExpressAdSize(new ExpressAdSize(widthDp, 150));
        new CSJExpressRequestAdapter(activity, info, listener()).request();
        assertEquals("success", await());
        events.clear();
        return (List<TorchExpressAd>) ads;
    }

    @SuppressWarnings("unchecked")
    private TorchExpressInteractionListener<TorchExpressAd> recorder() {
        return recorder(TorchExpressInteractionListener.class);
    }

    @Test
    public void aRenderedAdReportsItsShowAndClick() {
        List<TorchExpressAd> list = request(300, 2);
        assertEquals(2, list.size());
        TorchExpressAd ad = list.get(0);
        // The ad's track info string must carry the zjs=-1 field.
        assertTrue(ad.getTk().toString(), ad.getTk().toString().contains(" zjs=-1 "));
        ad.setAdInteractionListener(recorder());
        ad.render();
        idle(0);
        TorchNativeRootView root = (TorchNativeRootView) ad.getAdView();
        NativeExpressView view = (NativeExpressView) root.getChildAt(0);
        // The view's width in pixels is the 300 dp times the screen density, so at density 1.0 it
        // is 300; the 0.5 tolerance allows for rounding.
        assertEquals(300 * activity.getResources().getDisplayMetrics().density, view.getLayoutParams().width, 0.5);
        activity.setContentView(root);
        idle(0);
        view.performClick();
        // The click after destroy adds no record, so exactly one onAdClick follows onAdShow.
        ad.destroy();
        view.performClick();

        // Records start with Arrays.toString of the arguments, whose first element is the ad
        // itself.
        String self = "[" + ad;
        assertTrue(events.get(0).startsWith("onAdRenderSuccess " + self + ", " + TorchNativeRootView.class.getName()));
        assertEquals(Arrays.asList("onAdShow " + self + "]", "onAdClick " + self + "]"), events.subList(1, events.size()));
        String key = ad.getTk().getKey();
        assertEquals(1, logs("track render_success key=" + key + " source=900003 event=143").size());
        assertEquals(1, logs("track show_other key=" + key).size());
        assertEquals(1, logs("track click key=" + key).size());
    }

    @Test
    public void renderingWithAndWithoutTheAppsListener() {
        TorchExpressAd unheard = request(300, 1).get(0);
        // A width of 0 makes rendering fail with code 107 and the message naming the 0.0x150.0
        // size. Only the first failing ad has a listener, so exactly one failure is recorded,
        // while both failures are tracked with event 144.
        List<TorchExpressAd> failing = request(0, 2);
        failing.get(0).setAdInteractionListener(recorder());
        failing.get(0).render();
        failing.get(1).render();
        unheard.render();
        idle(0);
        assertEquals(Collections.singletonList("onAdRenderFailed [107, express size 0.0x150.0 is not positive]"), events);
        assertEquals(2, logs("source=900003 event=144 code=0").size());
        // Rendered without a listener, this ad still has its render success tracked, but getAdView
        // stays null.
        assertNull(unheard.getAdView());
        assertEquals(1, logs("track render_success key=" + unheard.getTk().getKey()).size());
    }

    @Test
    public void aLoadWithoutAdsFails() {
        CSJExpressRequestAdapter adapter = new CSJExpressRequestAdapter(activity,
                new AdRequestInfo("space-1", "app-1", "1", 1), listener());
        // An empty list and a null list both fail with the same message, and neither is sent to
        // the main looper, since no idle is needed.
        adapter.onNativeExpressAdLoad(Collections.emptyList());
        adapter.onNativeExpressAdLoad(null);
        assertEquals(Collections.nCopies(2, "failed 11090000 CSJExpressRequestAdapter req suc list no ad"), events);
    }
}
