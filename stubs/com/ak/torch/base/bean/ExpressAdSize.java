package com.ak.torch.base.bean;

/**
 * Stand-in for the host SDK's express ad size, in dp.
 */
public class ExpressAdSize {
    private final int widthDp;
    private final int heightDp;

    public ExpressAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heightDp;
    }
}
