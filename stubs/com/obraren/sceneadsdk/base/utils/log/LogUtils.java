package com.obraren.sceneadsdk.base.utils.log;

import android.util.Log;

/**
 * Stand-in for the ad SDK's log helper (the real ad SDK is not served here): writes to Android's
 * log under the given tag, or "SceneAdSdk" when the tag is null.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "SceneAdSdk";

    public static void logi(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void logd(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void logw(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void loge(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void loge(String tag, Throwable throwable) {
        Log.e(tag(tag), String.valueOf(throwable), throwable);
    }

    private static String tag(String tag) {
        return tag != null ? tag : DEFAULT_TAG;
    }
}
