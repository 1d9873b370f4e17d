package com.obraren.sceneadsdk.base.services;

import android.content.Context;

import com.obraren.sceneadsdk.adcore.ad.controller.AdStatisticsController;

import java.util.TimeZone;

/**
 * Stand-in for the ad SDK's config service (the real ad SDK and its config server are not served
 * here): the city is the one named by the device's time zone (e.g. Asia/Shanghai -> Shanghai); the
 * ad show and click counts are the impression and click events the statistics controller has
 * received in this process.
 */
public class SdkConfigService implements ISdkConfigService {

    @Override
    public String getCity() {
        String id = TimeZone.getDefault().getID();
        return id.substring(id.lastIndexOf('/') + 1);
    }

    @Override
    public int getAdShowTimes(Context context) {
        return AdStatisticsController.getInstance(context).countEvents("Mustang_ad_impression");
    }

    @Override
    public int getAdClickTimes(Context context) {
        return AdStatisticsController.getInstance(context).countEvents("Mustang_ad_click");
    }
}
