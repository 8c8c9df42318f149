package com.ak.torch.base.ad;

/**
 * Stand-in for the host SDK's ad adapter type, which tracks an ad's events.
 */
public interface AdAdapter {
}
