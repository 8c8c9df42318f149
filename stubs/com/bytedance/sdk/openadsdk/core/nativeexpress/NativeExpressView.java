package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the CSJ ad SDK's rendered express ad: a light panel of the accepted size in dp
 * with the ad's title.
 */
public class NativeExpressView extends FrameLayout {
    public NativeExpressView(Context context, String title, float widthDp, float heightDp) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new FrameLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
        setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xF5));
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.BLACK);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(text, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
