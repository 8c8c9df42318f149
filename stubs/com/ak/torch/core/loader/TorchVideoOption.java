package com.ak.torch.core.loader;

/**
 * Stand-in for the host SDK's video options, which the app hands to a semi-native request.
 */
public class TorchVideoOption {
}
