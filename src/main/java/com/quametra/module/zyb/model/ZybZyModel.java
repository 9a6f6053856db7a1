/*
 * Decodes one school entry, with ids, name and city, together with its major_list array. Each
 * array element becomes a ZyMajor holding an id, a name, a flag, a safe ratio and three averaged
 * integers. decode copies the strings directly and rebuilds the major list in place, but only when
 * the array key exists. isEmpty and isMajorEmpty let callers tell an unfilled entry from a filled
 * one: the school is empty when sch_id is null or "", and the majors are empty when there are none
 * or the first one has no id.
 */
package com.quametra.module.zyb.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class ZybZyModel extends BaseModel {

    private static final String KEY_SCH_ID = "sch_id";
    private static final String KEY_SCH_NAME = "sch_name";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_CITY_VIEW = "city_view";
    private static final String KEY_MAJOR_LIST = "major_list";

    private String sch_id;
    private String sch_name;
    private String city_id;
    private String city_view;
    /**
     * Created empty and refilled in place by decode, so a reference a caller got earlier sees the
     * new majors.
     */
    private List<ZyMajor> major_list = new ArrayList<ZyMajor>();

    public String getSch_id() {
        return sch_id;
    }

    public void setSch_id(String sch_id) {
        this.sch_id = sch_id;
    }

    public String getSch_name() {
        return sch_name;
    }

    public void setSch_name(String sch_name) {
        this.sch_name = sch_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_view() {
        return city_view;
    }

    public void setCity_view(String city_view) {
        this.city_view = city_view;
    }

    public List<ZyMajor> getMajor_list() {
        return major_list;
    }

    public void setMajor_list(List<ZyMajor> major_list) {
        this.major_list = major_list;
    }

    public boolean isEmpty() {
        // TextUtils.isEmpty is true for both null and "". An object without sch_id decodes to null
        // here and counts as empty. Only sch_id is checked, so an entry that has a name but no id
        // is still empty.
        return TextUtils.isEmpty(sch_id);
    }

    public boolean isMajorEmpty() {
        // Only the first major is checked. A list [id null, id "a"] counts as empty, while [id
        // "a", id null] does not. The null check comes first, so after setMajor_list(null) this
        // returns true instead of throwing.
        return major_list == null || major_list.isEmpty()
                || TextUtils.isEmpty(major_list.get(0).getMajor_id());
    }

    @Override
    public void decode(JSONObject obj) {
        if (obj == null) {
            return;
        }
        sch_id = obj.getString(KEY_SCH_ID);
        sch_name = obj.getString(KEY_SCH_NAME);
        city_id = obj.getString(KEY_CITY_ID);
        city_view = obj.getString(KEY_CITY_VIEW);
        JSONArray majorListJson = obj.getJSONArray(KEY_MAJOR_LIST);
        if (majorListJson != null) {
            // The list is cleared only when major_list is present. If the key is missing, the
            // previous majors stay, while an empty array [] empties the list.
            major_list.clear();
            for (int i = 0; i < majorListJson.size(); i++) {
                // A null element passes the cast, and ZyMajor.decode returns early on it, so a
                // default major with a null id is added. If that default major is first in the
                // list, isMajorEmpty returns true.
                JSONObject zyObj = (JSONObject) majorListJson.get(i);
                ZyMajor zyMajor = new ZyMajor();
                zyMajor.decode(zyObj);
                major_list.add(zyMajor);
            }
        }
    }

    @Override
    public JSONObject encode(Object obj) {
        return null;
    }

    @Override
    public void release() {

    }

    public static class ZyMajor extends BaseModel {

        private static final String KEY_MAJOR_ID = "major_id";
        private static final String KEY_MAJOR_NAME = "major_name";
        private static final String KEY_IS_STD = "is_std";
        private static final String KEY_SAFE_RATIO = "safe_ratio";
        private static final String KEY_AVG_YEAR = "avg_year";
        private static final String KEY_AVG_SCORE_LI = "avg_score_li";
        private static final String KEY_AVG_SCORE_WEN = "avg_score_wen";

        private String major_id;
        private String major_name;
        private boolean is_std;
        private float safe_ratio;
        private int avg_year; // 最近三年平均最低排位
        private int avg_score_li; // 六年平均最低理科
        private int avg_score_wen; // 六年平均最低文科


        public String getMajor_id() {
            return major_id;
        }

        public void setMajor_id(String major_id) {
            this.major_id = major_id;
        }

        public String getMajor_name() {
            return major_name;
        }

        public void setMajor_name(String major_name) {
            this.major_name = major_name;
        }

        public boolean is_std() {
            return is_std;
        }

        public void setIs_std(boolean is_std) {
            this.is_std = is_std;
        }

        public float getSafe_ratio() {
            return safe_ratio;
        }

        public void setSafe_ratio(float safe_ratio) {
            this.safe_ratio = safe_ratio;
        }

        public int getAvg_year() {
            return avg_year;
        }

        public void setAvg_year(int avg_year) {
            this.avg_year = avg_year;
        }

        public int getAvg_score_li() {
            return avg_score_li;
        }

        public void setAvg_score_li(int avg_score_li) {
            this.avg_score_li = avg_score_li;
        }

        public int getAvg_score_wen() {
            return avg_score_wen;
        }

        public void setAvg_score_wen(int avg_score_wen) {
            this.avg_score_wen = avg_score_wen;
        }

        @Override
        public void decode(JSONObject obj) {
            if (obj == null) {
                return;
            }
            major_id = obj.getString(KEY_MAJOR_ID);
            major_name = obj.getString(KEY_MAJOR_NAME);
            // A missing is_std reads as false and a missing safe_ratio reads as 0.0, because
            // getBooleanValue and getFloatValue return those defaults instead of throwing.
            is_std = obj.getBooleanValue(KEY_IS_STD);
            safe_ratio = obj.getFloatValue(KEY_SAFE_RATIO);
            // A missing average comes back as 0 from getIntValue.
            avg_year = obj.getIntValue(KEY_AVG_YEAR);
            avg_score_li = obj.getIntValue(KEY_AVG_SCORE_LI);
            avg_score_wen = obj.getIntValue(KEY_AVG_SCORE_WEN);
        }

        @Override
        public JSONObject encode(Object obj) {
            return null;
        }

        @Override
        public void release() {

        }
    }
}
