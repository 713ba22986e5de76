// Stand-in for Umeng analytics (com.umeng.umsdk:common/asms, class com.umeng.analytics.MobclickAgent),
// which is not served here. Only the members the app calls; it records the events it is given and
// sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /**
     * Page collection modes of the SDK; the app picks AUTO.
     */
    public enum PageMode {
        AUTO
    }

    /**
     * One recorded event: its id and its attributes (a label is kept under "label").
     */
    public static class Event {
        public final String id;
        public final Map<String, String> attributes;

        Event(String id, Map<String, String> attributes) {
            this.id = id;
            this.attributes = attributes;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, new HashMap<>()));
    }

    public static void onEvent(Context context, String eventId, String label) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("label", label);
        events.add(new Event(eventId, attributes));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(new Event(eventId, map != null ? new HashMap<>(map) : new HashMap<>()));
    }

    /**
     * The SDK saves its session here before the app kills its own process; nothing is kept here
     * that needs saving.
     */
    public static void onKillProcess(Context context) {
    }

    // Read-back for tests and logs.

    public static List<Event> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static PageMode getPageMode() {
        return pageMode;
    }
}
