package com.obraren.sceneadsdk.base;

import android.content.Context;

/**
 * Stand-in for the ad SDK's context holder (the real ad SDK is not served here): keeps the
 * application context SceneAdSdk.init gives it.
 */
public class SdkContextProvider {

    private static Context context;

    public static void init(Context context) {
        SdkContextProvider.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
