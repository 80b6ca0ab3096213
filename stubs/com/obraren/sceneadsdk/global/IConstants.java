package com.obraren.sceneadsdk.global;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the ad SDK's constants: the folder its downloads go to, on external storage.
 */
public interface IConstants {

    interface FilePath {
        String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "sceneadsdk" + File.separator + "download";
    }
}
