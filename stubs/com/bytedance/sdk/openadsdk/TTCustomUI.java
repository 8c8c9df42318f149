package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the CSJ ad SDK's custom UI, through which the app shows the SDK's dialogs and
 * gives the install Uri of a downloaded file.
 */
public interface TTCustomUI {
    /**
     * True when a dialog is shown; its answer then comes through the info's listener.
     */
    boolean showDialog(DialogInfo info);

    Uri getCustomUriForFile(Context context, String provider, File file);

    interface DialogListener {
        void onDialogYes();

        void onDialogNo();
    }

    class DialogInfo {
        public final String mTitle;
        public final String mMessage;
        public final boolean mCancelableOnTouchOutside;
        public final DialogListener mDialogListener;

        public DialogInfo(String title, String message, boolean cancelableOnTouchOutside, DialogListener listener) {
            mTitle = title;
            mMessage = message;
            mCancelableOnTouchOutside = cancelableOnTouchOutside;
            mDialogListener = listener;
        }
    }
}
