package com.ak.torch.core.view;

/**
 * Stand-in for the host SDK's custom UI, which the app implements to show the SDK's dialogs.
 */
public interface TorchCustomUI {
    /**
     * True when the app shows the dialog and answers through its listener.
     */
    boolean showDialog(TorchAdDialog dialog);

    interface DialogListener {
        void onDialogYes();

        void onDialogNo();
    }

    class TorchAdDialog {
        public final String title;
        public final String message;
        public final boolean cancelableOnTouchOutside;
        public final DialogListener listener;

        public TorchAdDialog(String title, String message, boolean cancelableOnTouchOutside, DialogListener listener) {
            this.title = title;
            this.message = message;
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            this.listener = listener;
        }
    }
}
