package com.ak.torch.core.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.log.Logger;
import com.ak.torch.base.ad.AdAdapter;
import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.base.space.AdSpace;
import com.ak.torch.common.base.ActionCallBack;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the host SDK's ad adapter: each tracking call writes the line that a tracking
 * server would receive, and it keeps the app's own click listener of a shown view.
 */
public class BaseAdAdapter implements AdAdapter {
    private final AdSpace.Source config;
    private final TrackInfo tk;
    private final Map<View, View.OnClickListener> devListeners = new WeakHashMap<>();
    private int clickTkFrom;

    public BaseAdAdapter(AdSpace.Source config, TrackInfo tk, int plId) {
        this.config = config;
        this.tk = tk;
    }

    public TrackInfo getTkBean() {
        return tk;
    }

    public void resetView(ViewGroup group, View view) {
    }

    public void resetView(ViewGroup group) {
    }

    public int getShowMode() {
        return -1;
    }

    public View getVideoView(Activity activity, boolean isMute, boolean isCarouse) {
        return null;
    }

    public void onAdShowed(View view, boolean isVideo, int videoType) {
        track("show", "video=" + isVideo + "," + videoType);
    }

    public void onAdShowedOther(View view, boolean isVideo, int videoType) {
        track("show_other", "video=" + isVideo + "," + videoType);
    }

    public void setClickTkFrom(int from) {
        clickTkFrom = from;
    }

    public void onAdClick(Activity activity, View view) {
        onAdClick(activity, view, clickTkFrom, null, null, null);
    }

    public void onAdClick(Activity activity, View view, int clickSource, ActionCallBack callback,
                          Point downPoint, Point upPoint) {
        track("click", "from=" + clickSource);
    }

    public void onAdClosed(int type) {
        track("close", "type=" + type);
    }

    public void onAdRenderSuccess(View view, int event, int code) {
        track("render_success", "event=" + event + " code=" + code);
    }

    public void onAdRenderFailed(View view, int event, int code) {
        track("render_failed", "event=" + event + " code=" + code);
    }

    public void onVideoChanged(int event, int position, int duration) {
        track("video", "event=" + event + " at=" + position + "/" + duration);
    }

    /**
     * The click listener that the app set on the view, read from the view's listener info.
     */
    public View.OnClickListener getListenerFromView(View view) {
        try {
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field listenerField = info.getClass().getDeclaredField("mOnClickListener");
            listenerField.setAccessible(true);
            return (View.OnClickListener) listenerField.get(info);
        } catch (ReflectiveOperationException e) {
            Logger.error("getListenerFromView " + e);
            return null;
        }
    }

    public void saveDevViewListener(ViewGroup view, View.OnClickListener listener) {
        devListeners.put(view, listener);
    }

    public View.OnClickListener getDevListener(ViewGroup view) {
        return devListeners.get(view);
    }

    private void track(String event, String numbers) {
        Logger.debug("track " + event + " key=" + tk.getKey() + " source=" + config.sourceSpaceId + " " + numbers);
    }
}
