package com.obraren.sceneadsdk.sensorsdata;

import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stand-in for the ad SDK's analytics helpers (the real ad SDK is not served here): manufacturer,
 * screen size in the natural orientation, and merging one JSON object into another.
 */
public class SensorsDataUtils {

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        return TextUtils.isEmpty(manufacturer) ? "UNKNOWN" : manufacturer.trim();
    }

    /**
     * 自然方向的宽：转了 90/270 度时宽高互换
     */
    public static int getNaturalWidth(int rotation, int width, int height) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ? height : width;
    }

    public static int getNaturalHeight(int rotation, int width, int height) {
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 ? width : height;
    }

    /**
     * 把 source 的每个键值写进 dest（同名覆盖）
     */
    public static void mergeJSONObject(JSONObject source, JSONObject dest) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            dest.put(key, source.get(key));
        }
    }
}
