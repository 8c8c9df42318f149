/*
 * Wraps a CSJ TTNativeExpressAd as a TorchExpressAd, registering itself as the ad's interaction
 * listener in the constructor. render() asks CSJ to render. On success the CSJ view is wrapped in
 * a TorchNativeRootView built from the held activity, handed to the Torch listener, and reported
 * to the BaseAdAdapter with code 143; failures report code 144. Click and show callbacks go to
 * both the Torch listener and the BaseAdAdapter. The TrackInfo is built from the request with zjs
 * set to -1, matching getZjs.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import android.app.Activity;
import android.view.View;

import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdRequestInfo;
import com.ak.torch.base.bean.TrackExtra;
import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.core.adapter.BaseAdAdapter;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.key.KeyGenerator;
import com.ak.torch.core.view.TorchNativeRootView;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;

import java.lang.ref.WeakReference;

public class CSJExpressActAdapter implements TorchExpressAd, TTNativeExpressAd.ExpressAdInteractionListener {
    private BaseAdAdapter coreAd;
    private WeakReference<Activity> activityRef;
    private AdRequestInfo baseBean;
    private TrackInfo tk;
    private TTNativeExpressAd expressAd;
    /**
     * Click and show callbacks call this without a null check, so it must be set before CSJ
     * delivers either event. The render callbacks do check it.
     */
    private TorchExpressInteractionListener<TorchExpressAd> interactionListener;
    /**
     * Stays null until a render succeeds while a listener is set, so getAdView returns null before
     * then.
     */
    private TorchNativeRootView rootView;

    public CSJExpressActAdapter(AdRequestInfo baseBean,
                                TTNativeExpressAd csjAd,
                                WeakReference<Activity> activityRef) {
        this.tk = TrackInfo.from(baseBean);
        // The key combines the space key with the current time. zjs is -1 and the
        // extra is an empty TrackExtra.
        tk.setKey(KeyGenerator.generate(baseBean.getSpaceKey(), String.valueOf(TimeUtils.currentTimeMillis()), -1));
        tk.setZjs(-1);
        tk.setExtra(new TrackExtra());
        tk.setExtraInfo(baseBean.getExtraInfo());

        this.activityRef = activityRef;
        this.expressAd = csjAd;
        this.baseBean = baseBean;

        // From here on, CSJ callbacks may reach this object.
        this.expressAd.setExpressInteractionListener(this);
        coreAd = new BaseAdAdapter(baseBean.getSpaceInfo(), tk, 0);
    }

    @Override
    public String getTorchAdSpaceId() {
        return baseBean.getTorchAdSpaceId();
    }

    @Override
    public String getAdSourceSpaceId() {
        return baseBean.getSpaceInfo().sourceSpaceId;
    }

    @Override
    public TrackInfo getTk() {
        return tk;
    }

    @Override
    public View getAdView() {
        return rootView;
    }

    @Override
    public void destroy() {
        expressAd.destroy();
    }

    @Override
    public int getZjs() {
        return -1;
    }

    @Override
    public void render() {
        expressAd.render();
    }

    @Override
    public void setAdInteractionListener(TorchExpressInteractionListener<TorchExpressAd> listener) {
        this.interactionListener = listener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        interactionListener.onAdClick(this);
        // The activity reference may already be cleared, in which case null is passed on.
        coreAd.onAdClick(activityRef.get(), view);
    }

    @Override
    public void onAdShow(View view, int type) {
        interactionListener.onAdShow(this);
        coreAd.onAdShowedOther(view, false, 0);
    }

    /**
     * Same behaviour as the View overload below, for callbacks that pass a NativeExpressView.
     */
    public void onRenderFail(NativeExpressView nativeExpressView, String errorMsg, int errorCode) {
        if (hasInteractionListener()) {
            interactionListener.onAdRenderFailed(errorCode, errorMsg);
        }
        coreAd.onAdRenderFailed(nativeExpressView, 144, 0);
    }

    public void onRenderSuccess(NativeExpressView expressView, float width, float height) {
        if (hasInteractionListener()) {
            rootView = new TorchNativeRootView(activityRef.get());
            rootView.addView(expressView);
            interactionListener.onAdRenderSuccess(this, rootView);
        }
        // Without a listener no root view is built, so the core adapter gets whatever rootView
        // already holds, possibly null.
        coreAd.onAdRenderSuccess(rootView, 143, 0);
    }


    @Override
    public void onRenderFail(View view, String errorMsg, int errorCode) {
        if (hasInteractionListener()) {
            interactionListener.onAdRenderFailed(errorCode, errorMsg);
        }
        coreAd.onAdRenderFailed(view, 144, 0);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if (hasInteractionListener()) {
            // A cleared activity reference yields a null context.
            rootView = new TorchNativeRootView(activityRef.get());
            rootView.addView(view);
            interactionListener.onAdRenderSuccess(this, rootView);
        }
        coreAd.onAdRenderSuccess(rootView, 143, 0);
    }

    private boolean hasInteractionListener() {
        if (null != interactionListener) {
            return true;
        } else {
            return false;
        }
    }
}
