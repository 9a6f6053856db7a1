/*
 * Reads and writes app-wide settings in the private SharedPreferences file "global_prefe". These
 * cover location, install channel, session, guide flags, character and interest ceping results
 * with their times, details and types, several counts, red-point data, device id and search
 * history. Every method opens the file itself, so calls need no set order, and any two methods
 * that use the same key see the same entry. All setters but setMbtiProgress commit synchronously
 * and return whether the write succeeded. The ByKey methods reach any key in the file, including
 * those behind the named methods, but with their own defaults.
 */
package m.ipin.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class GlobalPrefs {

    /**
     * Key names used by the named accessors. Passing these same strings to the ByKey methods
     * reaches the same entries.
     */
    private static String notifyTimestampKey = "notify_timestamp";
    private static String majorCountKey = "key_major_count";
    private static String cepingCharacterKey = "key_ceping_character";
    private static String cepingInterestKey = "key_ceping_interest";
    private static String cepingCharacterTimeKey = "key_ceping_character_time";
    private static String cepingInterestTimeKey = "key_ceping_interest_time";
    private static String cepingCharacterDetailKey = "key_ceping_character_detail";
    private static String cepingInterestDetailKey = "key_ceping_interest_detail";
    private static String cepingCharacterTypeKey = "key_ceping_character_type";
    private static String cepingInterestTypeKey = "key_ceping_interest_type";
    private static String cepingZnCountKey = "key_ceping_zn_count";
    private static String zjReportKey = "key_zj_report";
    private static String redPointKey = "key_red_point";

    /**
     * Returns an empty string when nothing is stored under key_ignore_version.
     */
    public static String getIgnoreVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        return sharedPreferences.getString("key_ignore_version", "");
    }

    public static boolean setLocationProvince(Context context, String province) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // commit blocks until the write is done and returns false if it failed. The same holds for
        // every commit-based setter below.
        return editor.putString("location_province", province).commit();
    }

    public static String getLocationProvince(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        // Returns null when unset, while getLocationCity defaults to an empty string, so callers
        // must test the two differently.
        return sharedPreferences.getString("location_province", null);
    }

    public static boolean setLocationCity(Context context, String city) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString("location_city", city).commit();
    }

    public static String getLocationCity(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        // Returns an empty string, not null, when no city has been stored.
        return sharedPreferences.getString("location_city", "");
    }

    public static boolean setInitChannel(Context context, String channel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString("init_channel", channel).commit();
    }

    public static String getInitChannel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        // Returns null until a channel is first stored.
        return sharedPreferences.getString("init_channel", null);
    }

    public static boolean setGuideShown(Context context, String where, boolean shown) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The key is built from the caller's tag: where "home" stores under "guide_home". Each
        // distinct tag therefore gets its own flag in the same file.
        return editor.putBoolean("guide_" + where, shown).commit();
    }

    public static boolean setFirstExp(Context context, boolean shown) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Stored under first_exp, with the given value written as is, so passing false overwrites
        // an earlier true.
        return editor.putBoolean("first_exp", shown).commit();
    }

    public static boolean setAccountSession(Context context, String session) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString("account_session", session).commit();
    }

    public static String getAccountSession(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        // Returns null when no session string has been stored.
        return sharedPreferences.getString("account_session", null);
    }

    public static String getShowedHomeGuide(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        return sharedPreferences.getString("showed_home_guide", null);
    }

    public static boolean setShowedHomeGuide(Context context, String session) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores a string, not a boolean. getShowedHomeGuide returns null until this has run.
        return editor.putString("showed_home_guide", session).commit();
    }

    public static void setMbtiProgress(Context context, int progress) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        // apply returns before the write reaches disk, so this setter alone has no success result.
        // The value sits under key_mbti_progress, which getIntByKey can read back.
        sharedPreferences.edit().putInt("key_mbti_progress", progress).apply();
    }

    public static boolean setNotifyTimestamp(Context context, long longTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        return sharedPreferences.edit().putLong(notifyTimestampKey, longTime).commit();
    }

    public static long getNotifyTimestamp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        // Returns 0 when unset. getLongByKey on "notify_timestamp" reads the same entry but
        // returns -1 when unset.
        return sharedPreferences.getLong(notifyTimestampKey, 0);
    }

    public static boolean setCepingCharacter(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The character and interest results, times, details and types follow one pattern: the
        // setter commits a string under its key field, and the getter returns an empty string when
        // unset.
        return editor.putString(cepingCharacterKey, data).commit();
    }

    public static String getCepingCharacter(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        return sharedPreferences.getString(cepingCharacterKey, "");
    }

    public static boolean setCepingInterest(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString(cepingInterestKey, data).commit();
    }

    public static String getCepingInterest(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        return sharedPreferences.getString(cepingInterestKey, "");
    }

    public static boolean setCepingCharacterTime(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The time is kept as a string, not a long, so getLongByKey cannot read this entry.
        return editor.putString(cepingCharacterTimeKey, data).commit();
    }

    public static String getCepingCharacterTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        return sharedPreferences.getString(cepingCharacterTimeKey, "");
    }

    public static boolean setCepingInterestTime(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString(cepingInterestTimeKey, data).commit();
    }

    public static String getCepingInterestTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        return sharedPreferences.getString(cepingInterestTimeKey, "");
    }

    public static boolean setCepingCharacterDetail(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString(cepingCharacterDetailKey, data).commit();
    }

    public static String getCepingCharacterDetail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        return sharedPreferences.getString(cepingCharacterDetailKey, "");
    }

    public static boolean setCepingInterestDetail(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString(cepingInterestDetailKey, data).commit();
    }

    public static String getCepingInterestDetail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        return sharedPreferences.getString(cepingInterestDetailKey, "");
    }

    public static boolean setCepingCharacterType(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString(cepingCharacterTypeKey, data).commit();
    }

    public static String getCepingCharacterType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        return sharedPreferences.getString(cepingCharacterTypeKey, "");
    }

    public static boolean setCepingInterestType(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString(cepingInterestTypeKey, data).commit();
    }

    public static String getCepingInterestType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        return sharedPreferences.getString(cepingInterestTypeKey, "");
    }

    public static boolean setCepingZnCount(Context context, int count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Stored as an int, so getIntByKey with "key_ceping_zn_count" returns the same value.
        return editor.putInt(cepingZnCountKey, count).commit();
    }

    public static int getCepingZnCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        // Returns 0 when unset, the same default getIntByKey uses for an absent key.
        return sharedPreferences.getInt(cepingZnCountKey, 0);
    }

    public static boolean isZjReported(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        // Returns false until true is stored under key_zj_report, for example through the platform
        // editor with that key.
        return sharedPreferences.getBoolean(zjReportKey, false);
    }

    public static boolean setRedPoint(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString(redPointKey, data).commit();
    }

    public static String getRedPoint(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        // Returns an empty string when no red-point data has been stored.
        return sharedPreferences.getString(redPointKey, "");
    }

    public static boolean setDeviceId(Context context, String deviceId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        return editor.putString("device_id", deviceId).commit();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        // Returns an empty string when no device id has been stored.
        return sharedPreferences.getString("device_id", "");
    }

    public static boolean setZybTotalCount(Context context, int total_count) {
        // A negative count or a null context writes nothing and returns false. For example, -1
        // returns false, while 0 is stored and returns the commit result.
        if (total_count < 0 || null == context) {
            return false;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        return editor.putInt("zyb_total_count", total_count).commit();
    }

    public static int getZybTotalCount(Context context) {
        // A null context returns 0, the same as an unset count, so callers cannot tell the two
        // apart.
        if (null != context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
            return sharedPreferences.getInt("zyb_total_count", 0);
        }

        return 0;
    }

    public static boolean setLbProvinceId(Context context, String province_id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        // Only a setter exists here. getStringByKey with "lb_province_id" reads the value back.
        return sharedPreferences.edit().putString("lb_province_id", province_id).commit();
    }

    public static boolean setHeatSearch(Context context, String heatSearch) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        return sharedPreferences.edit().putString("heat_search", heatSearch).commit();
    }

    public static String getHeatSearch(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        // Returns "[]", the text of an empty JSON array, when unset, rather than an empty string.
        return sharedPreferences.getString("heat_search", "[]");
    }

    /**
     * 根据key获取为Long类型的本地数据
     */
    public static long getLongByKey(Context context, String key) {
        // Returns -1 both for a null context and for an absent key, so a stored -1 looks the same
        // as either. If the key holds a value of another type, getLong throws ClassCastException.
        if (null != context) {
            SharedPreferences data = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
            long data_time = -1;
            data_time = data.getLong(key, data_time);

            return data_time;
        }

        return -1;
    }

    /**
     * 设置为Long类型
     */
    public static boolean setLongByKey(Context context, String key, long longTime) {
        boolean isTrue = false;
        // TextUtils.isEmpty covers both null and empty keys. Such a key, or a null context,
        // returns false without writing.
        if (null != context && !TextUtils.isEmpty(key)) {
            SharedPreferences data = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
            isTrue = data.edit().putLong(key, longTime).commit();
        }

        return isTrue;
    }

    /**
     * 根据key获取int类型
     */
    public static int getIntByKey(Context context, String key) {
        // A null context returns -1, but an absent key returns 0. The two cases differ here,
        // unlike getLongByKey, where both give -1.
        if (null == context) return -1;
        SharedPreferences data = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);

        return data.getInt(key, 0);
    }

    /**
     * 设置为int类型
     */
    public static boolean setIntByKey(Context context, String key, int value) {
        boolean isTrue = false;
        // Same guard as setLongByKey: a null context or a null or empty key returns false and
        // writes nothing.
        if (null != context && !TextUtils.isEmpty(key)) {
            SharedPreferences data = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
            isTrue = data.edit().putInt(key, value).commit();
        }

        return isTrue;
    }

    public static String getStringByKey(Context context, String key, String defaultValue) {
        // A null context returns the caller's default, the same result as an absent key. No check
        // is made on the key itself.
        if (null == context) return defaultValue;
        SharedPreferences data = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        return data.getString(key, defaultValue);
    }

    public static boolean setVolunteerIds(Context context, String ids) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        // The ids are kept as one string, so any list format is left to the caller.
        return sharedPreferences.edit().putString("volunteer_ids", ids).commit();
    }

    public static String getVolunteerIds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_prefe", Context.MODE_PRIVATE);
        // Returns an empty string when no ids have been stored.
        return sharedPreferences.getString("volunteer_ids", "");
    }
}
