package com.ak.torch.base.bean;

/**
 * Stand-in for the host SDK's tracking extra.
 */
public class TrackExtra {
    public String data;
}
