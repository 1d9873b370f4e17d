package com.sensorsdata.analytics.android.sdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Sensors Data analytics SDK (not served here): keeps each tracked event with its
 * properties in memory, in order, instead of sending it to the analytics service.
 */
public class SensorsDataAPI {

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void track(String eventName, JSONObject properties) {
        // Keeps only the given properties; the Sensors Data SDK also adds preset ones such as $os
        // and $model.
        events.add(eventName + " " + (properties == null ? "{}" : properties.toString()));
    }

    /** What was tracked so far, one line an event: name, then its properties as JSON. */
    public List<String> getTrackedEvents() {
        return new ArrayList<>(events);
    }
}
