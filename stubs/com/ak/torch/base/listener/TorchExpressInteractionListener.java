package com.ak.torch.base.listener;

import android.view.View;

/**
 * Stand-in for the host SDK's express ad listener, which the app implements.
 */
public interface TorchExpressInteractionListener<T> {
    void onAdRenderSuccess(T ad, View view);

    void onAdRenderFailed(int code, String message);

    void onAdShow(T ad);

    void onAdClick(T ad);
}
