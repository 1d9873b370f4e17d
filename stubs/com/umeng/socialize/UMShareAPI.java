package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for UMeng's share/sign-in SDK (the sign-in service is not rebuilt here). isInstall asks
 * Android's package manager for the platform's app. getPlatformInfo answers, on the main thread,
 * onComplete with the profile that the run's or test's own call to setPlatformProfile gave, and
 * onCancel when none was given, as when the user backs out of the sign-in page.
 */
public class UMShareAPI {

    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<SHARE_MEDIA, Map<String, String>> profiles = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The profile the user's sign-in on that platform gives; null for none. */
    public void setPlatformProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            profiles.remove(platform);
        } else {
            profiles.put(platform, profile);
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = profiles.get(platform);
        mainHandler.post(() -> {
            if (profile != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, profile);
            } else {
                listener.onCancel(platform, ACTION_GET_PROFILE);
            }
        });
    }

    /** Drops the sign-in: the platform's profile has to be given again. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // The listener gets no callback in this stub, whereas UMeng's deleteOauth reports back to
        // it once the sign-in is dropped.
        profiles.remove(platform);
    }

    /**
     * The empty body drops the result in this stub. UMeng's SDK hands it to the pending sign-in,
     * and that is how its listener gets called. Here getPlatformInfo answers without it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
