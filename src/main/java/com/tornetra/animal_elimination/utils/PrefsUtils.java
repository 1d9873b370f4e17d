/*
 * All accessors are static and go through prefs(), which opens the private app_prefs file from
 * AppContext.instance on every call, so that context must exist before the first read or write.
 * Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a put already sees the new value.
 */
package com.tornetra.animal_elimination.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornetra.animal_elimination.AppContext;

/**
 * 应用的偏好设置（一个文件）
 */
public class PrefsUtils {

    public static final PrefsUtils instance = new PrefsUtils();

    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_ORIGINAL_CHANNEL = "originalChannel";

    private static SharedPreferences prefs() {
        return AppContext.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string rather than null.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * 保存服务器返回的原始渠道号
     */
    public static void saveOriginalChannel(String channelId) {
        // A null channelId removes the key, because putString with null does that, and
        // getOriginalChannel then returns the empty string.
        putString(KEY_ORIGINAL_CHANNEL, channelId);
    }

    public static String getOriginalChannel() {
        return getString(KEY_ORIGINAL_CHANNEL);
    }
}
