package com.obraren.sceneadsdk.base.common;

import android.os.Environment;

/**
 * Stand-in for the ad SDK's constants (the real ad SDK is not served here): the SDK's folders on
 * external storage.
 */
public interface CommonConstants {

    interface Paths {
        String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sceneadsdk/";

        String IMAGE_CACHE_PATH = ROOT_PATH + "image_cache/";
    }
}
