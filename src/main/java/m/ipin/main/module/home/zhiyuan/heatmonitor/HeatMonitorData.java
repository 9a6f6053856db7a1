/*
 * Holds one school's heat-monitoring snapshot read from a fastjson object. parseJson copies the
 * scalar fields and rebuilds three lists, and each list element parses its own sub-object through
 * a nested class's parseJson. The three lists are created once in the constructor and are never
 * null. A later parseJson replaces a list's contents only when that list's array key is present.
 * Callers read the result through the getters at the end, and getHotScoreList hands back the live
 * list object.
 */
package m.ipin.main.module.home.zhiyuan.heatmonitor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HeatMonitorData {
    private String schId;
    private String schName;
    private long updateTime;
    private double originSafeRatio;
    private double realSafeRatio;
    private double hotAdjustRatio;
    private int intentPeopleCount;
    private int enrollPeopleCount;
    private int todayScore;
    private int todayScoreLevel;
    private String todayScoreDesc;

    /**
     * These are the JSON key names read by parseJson; the nested classes use their own literal
     * keys instead.
     */
    private final String KEY_SCH_ID = "sch_id";
    private final String KEY_SCH_NAME = "sch_name";
    private final String KEY_UPDATE_TIME = "update_time";
    private final String KEY_ORIGIN_SAFE_RATIO = "origin_safe_ratio";
    private final String KEY_REAL_SAFE_RATIO = "real_safe_ratio";
    private final String KEY_HOT_ADJUST_RATIO = "hot_adjust_ratio";
    private final String KEY_INTENT_PEOPLE_COUNT = "intent_people_count";
    private final String KEY_ENROLL_PEOPLE_COUNT = "enroll_people_count";
    private final String KEY_TODAY_SCORE = "today_score";
    private final String KEY_TODAY_SCORE_LEVEL = "today_score_level";
    private final String KEY_TODAY_SCORE_DESC = "today_score_desc";
    private final String KEY_HOT_ADJUST_LIST = "hot_adjust_list";
    private final String KEY_HOT_SCORE_LIST = "hot_score_list";
    private final String KEY_INTENT_SCORE_LIST = "intent_score_list";

    private List<HotAdjustItem> hotAdjustList;
    private List<HotScoreItem> hotScoreList;
    private List<HotScoreLevel> intentScoreList;

    /**
     * The lists start empty, so getHotScoreList never returns null, even if parseJson is never
     * called or the response lacks the list.
     */
    public HeatMonitorData() {
        hotAdjustList = new ArrayList<>();
        hotScoreList = new ArrayList<>();
        intentScoreList = new ArrayList<>();
    }

    /**
     * A null object leaves every field as it was. Otherwise each scalar is overwritten. Fastjson's
     * getIntValue, getLongValue and getDoubleValue give 0 for a missing key, and getString gives
     * null, so a sparse response resets absent values instead of keeping old ones.
     */
    public void parseJson(JSONObject obj) {
        if (obj != null) {
            schId = obj.getString(KEY_SCH_ID);
            schName = obj.getString(KEY_SCH_NAME);
            updateTime = obj.getLongValue(KEY_UPDATE_TIME);
            originSafeRatio = obj.getDoubleValue(KEY_ORIGIN_SAFE_RATIO);
            realSafeRatio = obj.getDoubleValue(KEY_REAL_SAFE_RATIO);
            hotAdjustRatio = obj.getDoubleValue(KEY_HOT_ADJUST_RATIO);
            intentPeopleCount = obj.getIntValue(KEY_INTENT_PEOPLE_COUNT);
            enrollPeopleCount = obj.getIntValue(KEY_ENROLL_PEOPLE_COUNT);
            todayScore = obj.getIntValue(KEY_TODAY_SCORE);
            todayScoreLevel = obj.getIntValue(KEY_TODAY_SCORE_LEVEL);
            todayScoreDesc = obj.getString(KEY_TODAY_SCORE_DESC);

            // Clearing happens inside the null check. If hot_adjust_list is absent, items from an
            // earlier parse stay in place; an empty array does empty the list.
            JSONArray list = obj.getJSONArray(KEY_HOT_ADJUST_LIST);
            if (list != null) {
                hotAdjustList.clear();
                for (int i = 0; i < list.size(); i++) {
                    // A null element still adds an item, whose fields stay at zero because the
                    // item's parseJson skips null.
                    JSONObject o = list.getJSONObject(i);
                    HotAdjustItem item = new HotAdjustItem();
                    item.parseJson(o);
                    hotAdjustList.add(item);
                }
            }

            // The daily score series follows the same rule: it is replaced only when its key is
            // present.
            list = obj.getJSONArray(KEY_HOT_SCORE_LIST);
            if (list != null) {
                hotScoreList.clear();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    HotScoreItem item = new HotScoreItem();
                    item.parseJson(o);
                    hotScoreList.add(item);
                }
            }

            // The intent score bands follow the same rule.
            list = obj.getJSONArray(KEY_INTENT_SCORE_LIST);
            if (list != null) {
                intentScoreList.clear();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    HotScoreLevel item = new HotScoreLevel();
                    item.parseJson(o);
                    intentScoreList.add(item);
                }
            }
        }
    }

    public static class HotAdjustItem {
        private int day;
        private double adjustRatio;

        public void parseJson(JSONObject obj) {
            if (obj != null) {
                day = obj.getIntValue("day");
                adjustRatio = obj.getDoubleValue("adjust_ratio");
            }
        }
    }

    public static class HotScoreItem {
        private int day;
        private int score;

        public void parseJson(JSONObject obj) {
            if (obj != null) {
                day = obj.getIntValue("day");
                score = obj.getIntValue("score");
            }
        }

        public int getScore() { return score; }
    }

    /**
     * Holds one band from intent_score_list: a range bounded by min_score and max_score, plus the
     * people ratio given for it.
     */
    public static class HotScoreLevel {
        private int maxScore;
        private int minScore;
        private double peopleRatio;

        public void parseJson(JSONObject obj) {
            if (obj != null) {
                maxScore = obj.getIntValue("max_score");
                minScore = obj.getIntValue("min_score");
                peopleRatio = obj.getDoubleValue("people_ratio");
            }
        }
    }

    /**
     * Returns the internal list itself. Changes made by the caller alter this object, and a later
     * parseJson can clear the list the caller holds.
     */
    public List<HotScoreItem> getHotScoreList() {
        return hotScoreList;
    }

    public String getSchId() {
        return schId;
    }

    public String getSchName() {
        return schName;
    }

    public int getTodayScore() {
        return todayScore;
    }

    public int getTodayScoreLevel() {
        return todayScoreLevel;
    }

    public String getTodayScoreDesc() {
        return todayScoreDesc;
    }
}
