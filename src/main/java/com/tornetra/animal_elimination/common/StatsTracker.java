/*
 * Event reporting helpers: each public method names one event and packs its arguments into
 * alternating name and value pairs, which track turns into a JSON property object and hands to the
 * SensorsDataAPI shared instance.
 */
package com.tornetra.animal_elimination.common;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计埋点：交给神策 SDK
 */
public class StatsTracker {

    public static void trackUserInfo(boolean isUserTypeA, int eightUserType, boolean isFirst) {
        track("user_info", "is_user_type_a", isUserTypeA, "eight_user_type", eightUserType, "is_first", isFirst);
    }

    public static void trackEvent(String event) {
        track("app_event", "event_name", event);
    }

    public static void trackPage(String page) {
        track("page_view", "page_name", page);
    }

    public static void trackPageEnter(String page) {
        track("page_enter", "page_name", page);
    }

    public static void trackButtonClick(String page, int position, String buttonName) {
        track("button_click", "page_name", page, "position", position, "button_name", buttonName);
    }

    public static void trackDialogShow(String page, int position) {
        track("dialog_show", "page_name", page, "position", position);
    }

    /**
     * keyValues 为属性名和属性值交替排列
     */
    private static void track(String eventName, Object... keyValues) {
        JSONObject properties = new JSONObject();
        try {
            // Reads a pair only while a value follows its name; with five arguments the pairs at 0
            // and 2 are added and the lone name at 4 is dropped.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                properties.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }
}
