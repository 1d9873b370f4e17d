package com.sensorsdata.analytics.android.sdk;

import android.view.View;

import org.json.JSONObject;

/**
 * Stand-in for the Sensors Data SDK's auto-track helper: a view click becomes an
 * "$AppClick" event in SensorsDataAPI's in-memory record.
 */
public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
        JSONObject properties = new JSONObject();
        try {
            // This is the integer id in hex; the Sensors Data SDK records the id's resource entry
            // name instead.
            properties.put("$element_id", view == null || view.getId() == View.NO_ID ? "" : Integer.toHexString(view.getId()));
        } catch (Exception ignored) {
        }
        SensorsDataAPI.sharedInstance().track("$AppClick", properties);
    }
}
