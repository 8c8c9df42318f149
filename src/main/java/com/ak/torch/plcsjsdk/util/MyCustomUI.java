/*
 * Bridges the ad SDK's TTCustomUI hooks to the host's Torch UI. Dialog requests are rewrapped as
 * TorchAdDialog and shown through the custom UI registered on Core, and file URIs come from the
 * provider stored in GlobalConfig. Both methods return false or null when the host has registered
 * nothing.
 */
package com.ak.torch.plcsjsdk.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;

import com.ak.torch.base.config.GlobalConfig;
import com.ak.torch.core.Core;
import com.ak.torch.core.view.TorchCustomUI;
import com.bytedance.sdk.openadsdk.TTCustomUI;

import java.io.File;

public class MyCustomUI implements TTCustomUI {
    @Override
    public boolean showDialog(final TTCustomUI.DialogInfo info) {
        TorchCustomUI.TorchAdDialog dialog = null;
        if (Core.getInstance().getCustomUI() != null) {
            // The wrapper listener passes the user's yes or no choice straight back to the SDK's
            // own dialog listener.
            dialog = new TorchCustomUI.TorchAdDialog(info.mTitle, info.mMessage, info.mCancelableOnTouchOutside, new TorchCustomUI.DialogListener() {
                @Override
                public final void onDialogYes() {
                    info.mDialogListener.onDialogYes();
                }

                @Override
                public final void onDialogNo() {
                    info.mDialogListener.onDialogNo();
                }
            });
            return Core.getInstance().getCustomUI().showDialog(dialog);
        }
        // Returns false when no custom UI is registered, meaning the dialog was not shown here.
        return false;
    }

    @Override
    public Uri getCustomUriForFile(@Nullable Context context, String provider, File file) {
        if (file == null) return null;

        // The configured provider is used only on Android N and later, and the provider name
        // argument is ignored; otherwise the result is null.
        if (GlobalConfig.fileUriProvider != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return GlobalConfig.fileUriProvider.getUriForFile(file);
        }
        return null;
    }
}
