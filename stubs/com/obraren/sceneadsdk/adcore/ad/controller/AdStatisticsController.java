package com.obraren.sceneadsdk.adcore.ad.controller;

import android.content.Context;

import com.android.volley.Request;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's statistics uploader (the real ad SDK is not served here): keeps every
 * event it receives in order (getUploadedEvents) and posts it to the server setting's
 * /scenead_core_service/api/statistics/upload as {"event": name, "properties": {...}}.
 */
public class AdStatisticsController extends BaseNetController {

    private static volatile AdStatisticsController instance;

    private final List<Event> uploadedEvents = new ArrayList<>();

    private AdStatisticsController(Context context) {
        super(context);
    }

    public static AdStatisticsController getInstance(Context context) {
        if (instance == null) {
            synchronized (AdStatisticsController.class) {
                if (instance == null) {
                    instance = new AdStatisticsController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    protected String getFunName() {
        return "scenead_core_service";
    }

    public void uploadStatistics(String eventName, JSONObject properties) {
        synchronized (uploadedEvents) {
            uploadedEvents.add(new Event(eventName, properties));
        }
        try {
            JSONObject body = new JSONObject();
            body.put("event", eventName);
            body.put("properties", properties);
            requestBuilder().url(getUrl("/api/statistics/upload")).json(body)
                    .success(response -> LogUtils.logd(null, "统计上传成功 " + eventName))
                    .fail(error -> LogUtils.logw(null, "统计上传失败 " + eventName + " " + error))
                    .method(Request.Method.POST).build().request();
        } catch (JSONException e) {
            LogUtils.loge(null, e);
        }
    }

    /**
     * 收到的事件，按顺序
     */
    public List<Event> getUploadedEvents() {
        synchronized (uploadedEvents) {
            return new ArrayList<>(uploadedEvents);
        }
    }

    /**
     * 名为 eventName 的事件收到了几次
     */
    public int countEvents(String eventName) {
        int count = 0;
        for (Event event : getUploadedEvents()) {
            if (event.name.equals(eventName)) {
                count++;
            }
        }
        return count;
    }

    public void clear() {
        synchronized (uploadedEvents) {
            uploadedEvents.clear();
        }
    }

    public static class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }
}
