package com.ak.torch.base.config;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the host SDK's global settings: the app's provider of content Uris for files.
 */
public class GlobalConfig {
    public static FileUriProvider fileUriProvider;

    public interface FileUriProvider {
        Uri getUriForFile(File file);
    }
}
