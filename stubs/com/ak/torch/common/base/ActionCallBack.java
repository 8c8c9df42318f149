package com.ak.torch.common.base;

/**
 * Stand-in for the host SDK's callback for the action that follows a click.
 */
public interface ActionCallBack {
}
