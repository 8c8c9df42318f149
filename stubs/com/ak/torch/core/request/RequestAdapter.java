package com.ak.torch.core.request;

/**
 * Stand-in for the host SDK's request adapter, which each ad source plug-in implements.
 */
public interface RequestAdapter {
    void request();
}
