package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Part of the CSJ ad SDK stand-in: the download of an ad's app. It asks the custom UI first
 * unless the network is a direct-download one, writes the app's size in bytes to
 * cache/PACKAGE.apk in steps, then starts the install.
 */
class AppDownload implements DownloadStatusController {
    static final int STEPS = 4;
    static final long STEP_MS = 500;
    private static final int IDLE = 0, ASKING = 1, RUNNING = 2, PAUSED = 3, DONE = 4;
    private final Ad ad;
    private final JSONObject app;
    private final Runnable step = this::step;
    private int state = IDLE;
    private File file;
    private long total;
    private long written;

    AppDownload(Ad ad) {
        this.ad = ad;
        this.app = ad.json.optJSONObject("app");
    }

    @Override
    public void changeDownloadStatus() {
        if (state == IDLE) {
            start();
        } else if (state == RUNNING) {
            state = PAUSED;
            ad.cancel(step);
            tell(listener -> listener.onDownloadPaused(total, written, file.getPath(), appName()));
        } else if (state == PAUSED) {
            state = RUNNING;
            tell(listener -> listener.onDownloadActive(total, written, file.getPath(), appName()));
            ad.postDelayed(step, STEP_MS);
        }
    }

    private void start() {
        if (app == null) {
            tell(listener -> listener.onDownloadFailed(0, 0, "", ad.title()));
            return;
        }
        TTCustomUI customUI = TTAdSdk.config.customUI;
        if (!isDirectDownloadNetwork() && customUI != null) {
            state = ASKING;
            boolean shown = customUI.showDialog(new TTCustomUI.DialogInfo(appName(),
                    "Download " + appName() + " on this network?", true, new TTCustomUI.DialogListener() {
                @Override
                public void onDialogYes() {
                    begin();
                }

                @Override
                public void onDialogNo() {
                    state = IDLE;
                }
            }));
            if (shown) {
                return;
            }
        }
        begin();
    }

    private void begin() {
        state = RUNNING;
        file = new File(TTAdSdk.context.getCacheDir(), app.optString("package") + ".apk");
        file.delete();
        total = app.optLong("size");
        written = 0;
        tell(listener -> listener.onDownloadActive(0, 0, file.getPath(), appName()));
        ad.postDelayed(step, STEP_MS);
    }

    private void step() {
        long chunk = Math.min(total - written, (total + STEPS - 1) / STEPS);
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            // The file is filled with zero bytes only, where the CSJ SDK fetches the app's package
            // over the network.
            out.write(new byte[(int) chunk]);
        } catch (IOException e) {
            state = IDLE;
            tell(listener -> listener.onDownloadFailed(total, written, file.getPath(), appName()));
            return;
        }
        written += chunk;
        if (written < total) {
            tell(listener -> listener.onDownloadActive(total, written, file.getPath(), appName()));
            ad.postDelayed(step, STEP_MS);
        } else {
            finish();
        }
    }

    private void finish() {
        state = DONE;
        tell(listener -> listener.onDownloadFinished(total, file.getPath(), appName()));
        Context context = TTAdSdk.context;
        TTCustomUI customUI = TTAdSdk.config.customUI;
        Uri uri = customUI == null ? null
                : customUI.getCustomUriForFile(context, context.getPackageName() + ".fileprovider", file);
        if (uri == null) {
            uri = Uri.fromFile(file);
        }
        Log.i(TTAdSdk.TAG, "install " + uri);
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        // onInstalled is called as soon as the install screen is started, whatever the user then
        // does there, where the CSJ SDK reports it once the app is actually installed.
        tell(listener -> listener.onInstalled(file.getPath(), appName()));
    }

    /** Wifi is network type 4, mobile 5. */
    private boolean isDirectDownloadNetwork() {
        ConnectivityManager manager = TTAdSdk.context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        int type = network == null ? -1 : network.getType() == ConnectivityManager.TYPE_WIFI ? 4
                : network.getType() == ConnectivityManager.TYPE_MOBILE ? 5 : -1;
        for (int direct : TTAdSdk.config.directDownloadNetworkTypes) {
            if (direct == type) {
                return true;
            }
        }
        return false;
    }

    private String appName() {
        return app.optString("name");
    }

    /** Tells the ad's download listener, when it has one. */
    private void tell(Consumer<TTAppDownloadListener> call) {
        if (ad.downloadListener != null) {
            call.accept(ad.downloadListener);
        }
    }
}
