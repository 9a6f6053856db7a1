package m.ipin.common.analytics;

import android.text.TextUtils;

/**
 * Builds the "intent_from" value that tells the VIP shop where a visit came from, and reads the
 * card level a page asks for.
 */
public class EventParamBuilder {

    public static String build(String eventId) {
        return eventId == null ? "" : eventId;
    }

    public static String buildParam(String eventId) {
        return build(eventId);
    }

    public static String buildSource(String eventId) {
        return build(eventId);
    }

    public static String buildFrom(String eventId) {
        return build(eventId);
    }

    /** The source is the page's name alone, not its url. */
    public static String buildFrom(String eventId, String url) {
        return build(eventId);
    }

    /** The level asked for, 0 (the first card) when none or not a number. */
    public static int getVipLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return 0;
        }
        try {
            return Integer.parseInt(level.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
