package com.ak.torch.base.util;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.core.view.TorchNativeRootView;

/**
 * Stand-in for the host SDK's source mark: a small "AD" label in the root view's bottom right
 * corner, tagged with the ad source's id, inserted once.
 */
public class AkInsertViewUtil {
    private static final String TAG = "torch_source_mark";

    public static void insert(TorchNativeRootView rootView, int adSourceId) {
        if (rootView.findViewWithTag(TAG) != null) {
            return;
        }
        TextView mark = new TextView(rootView.getContext());
        mark.setTag(TAG);
        mark.setText("AD " + adSourceId);
        mark.setTextColor(Color.WHITE);
        mark.setBackgroundColor(0x99000000);
        rootView.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }
}
