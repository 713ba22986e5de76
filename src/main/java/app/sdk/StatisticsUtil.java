/*
 * Thin wrappers around MobclickAgent that drop events with an empty id and log any Exception
 * instead of propagating it, so analytics failures reach callers only as a log line.
 */
package app.sdk;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import app.sdk.util.StringUtils;

import java.util.Map;

public class StatisticsUtil {

    /**
     * Switches MobclickAgent to automatic page collection.
     */
    public static void initStatistics() {
        try {
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        } catch (Exception e) {
            Log.e("UMStatisticsUtil", "UMStatisticsUtil initStatistics error == " + e);
        }
    }

    public static void onEvent(Context context, String eventId) {
        try {
            if (!StringUtils.isEmpty(eventId)) {
                MobclickAgent.onEvent(context, eventId);
            }
        } catch (Exception e) {
            Log.e("UMStatisticsUtil", "UMStatisticsUtil onEvent error == " + e);
        }
    }

    public static void onEventWithValue(Context context, String eventId, String label) {
        try {
            // Both id and label must be non-empty; otherwise the event is skipped without any log.
            if (!StringUtils.isEmpty(eventId) && !StringUtils.isEmpty(label)) {
                MobclickAgent.onEvent(context, eventId, label);
            }
        } catch (Exception e) {
            Log.e("UMStatisticsUtil", "UMStatisticsUtil onEvent error == " + e);
        }
    }

    public static void onEventWithMap(Context context, String eventId, Map<String, String> map) {
        try {
            // Only the id is checked; the map is passed through as given, including null.
            if (!StringUtils.isEmpty(eventId)) {
                MobclickAgent.onEvent(context, eventId, map);
            }
        } catch (Exception e) {
            Log.e("UMStatisticsUtil", "UMStatisticsUtil onEvent error == " + e);
        }
    }
}
