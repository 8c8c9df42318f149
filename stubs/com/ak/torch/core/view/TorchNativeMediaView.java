package com.ak.torch.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the host SDK's media view, the app's place for an ad's video.
 */
public class TorchNativeMediaView extends FrameLayout {
    public TorchNativeMediaView(Context context) {
        super(context);
    }
}
