package com.obraren.sceneadsdk.base.services;

import android.content.Context;

/**
 * Stand-in for the ad SDK's config service interface (the real ad SDK is not served here).
 */
public interface ISdkConfigService {

    String getCity();

    int getAdShowTimes(Context context);

    int getAdClickTimes(Context context);
}
