package com.obraren.sceneadsdk.base.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.device.Machine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's common request parameters (the real ad SDK is not served here): the
 * product, channel, app and device data the SDK sends with its calls.
 */
public class NetParamsHelper {

    public static JSONObject getCommonParams(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("prdid", SceneAdSdk.getPrdid());
            params.put("channel", SceneAdSdk.getActivityChannel());
            params.put("deviceId", Machine.getDeviceAndroidId(context));
            params.put("os", "Android");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.put("appVersion", info.versionName);
                params.put("appVersionCode", info.versionCode);
            } catch (Exception e) {
                // 取不到包信息时不带版本
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
