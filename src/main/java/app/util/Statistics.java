/*
 * Sends analytics events through AnalyticsManager with the app context, either one at a time or
 * from a map of event ids to parameter maps. Empty event ids are dropped, and any exception is
 * logged and not thrown to the caller.
 */
package app.util;

import app.support.util.Logger2;
import app.sdk.AnalyticsManager;
import app.util3.EmptyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 统计
 */
public class Statistics {

    public static final String columnNameKey = "columnName";
    public static final String contentView = "ContentView";

    //单个事件统计
    public static void sendEvent(String eventId) {
        try {
            // An empty or null id returns before the analytics call, so no event with a blank name
            // is sent.
            if (EmptyUtils.isEmptyString(eventId)) return;
            AnalyticsManager.onEvent(AppContext.getContext(), eventId);
        } catch (Exception e) {
            Logger2.log("StatisticsUM sendStatistical error == " + e);
        }
    }

    //单个事件统计
    public static void sendEventWithParams(String eventId, Map<String, String> maps) {
        try {
            if (EmptyUtils.isEmptyString(eventId)) return;
            AnalyticsManager.onEventWithMap(AppContext.getContext(), eventId, maps);
        } catch (Exception e) {
            Logger2.log("StatisticsUM sendStatistical error == " + e);
        }
    }

    //多个事件统计
    public static void sendMultipleEvents(HashMap<String, HashMap<String, String>> map) {
        try {
            // Each map entry becomes its own event. An entry with an empty id or empty parameters
            // is skipped without stopping the loop.
            if (EmptyUtils.isEmptyMap(map)) return;
            Set<Map.Entry<String, HashMap<String, String>>> entrySets = map.entrySet();
            for (Map.Entry<String, HashMap<String, String>> entri : entrySets) {
                if (entri == null) continue;
                String eventId = entri.getKey();
                if (EmptyUtils.isEmptyString(eventId)) continue;
                HashMap<String, String> value = entri.getValue();
                if (EmptyUtils.isEmptyMap(value)) continue;
                // sendEventWithParams catches its own exceptions, so one failing event does not
                // stop the events after it.
                sendEventWithParams(eventId, value);
            }
        } catch (Exception e) {
            Logger2.log("StatisticsUM statisticsMultipleEvent value error == " + e);
        }
    }
}
