package com.ak.torch.base.listener;

/**
 * Stand-in for the host SDK's splash ad listener, which the app implements.
 */
public interface TorchAdViewListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();
}
