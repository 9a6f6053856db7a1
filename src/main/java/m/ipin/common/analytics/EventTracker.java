/*
 * Forwards statistics events to Umeng's MobclickAgent. The many named entry points all end in one
 * of three calls: an event alone, an event with a key-value map, or an event with one label. A
 * label list is sent as one event per label. Event calls with a null Context are dropped without
 * error, while the page start and end calls pass straight through.
 */
package m.ipin.common.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * The app's statistics events, counted by Umeng. A label goes with the event as Umeng's label;
 * several labels count the event once per label.
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        // A null Context drops the event silently, so callers need not check first; the map and
        // label forms repeat the same guard.
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> params) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventId, params);
        }
    }

    public static void logEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void logEventWithParams(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackClick(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void track(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void track(Context context, String eventId, HashMap<String, String> params) {
        onEvent(context, eventId, params);
    }

    public static void track(Context context, String eventId, String label) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public static void track(Context context, String eventId, List<String> labels) {
        onEventWithLabels(context, eventId, labels);
    }

    /**
     * A null or empty list sends nothing. Duplicate labels are each counted, so the list [a, a]
     * records the event twice under label a.
     */
    public static void onEventWithLabels(Context context, String eventId, List<String> labels) {
        if (labels != null) {
            for (String label : labels) {
                track(context, eventId, label);
            }
        }
    }

    public static void logPageView(Context context, HashMap<String, String> params) {
        // Page views share the fixed event id "page_view" and are told apart only by the entries
        // in params.
        onEvent(context, "page_view", params);
    }

    /**
     * These take no Context and so have no null guard, unlike the event methods above.
     */
    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }
}
