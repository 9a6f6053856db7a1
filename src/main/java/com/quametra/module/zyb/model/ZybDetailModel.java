/*
 * Holds one detail record as plain properties: ids, province, several integer scores, level
 * strings, type codes and a filter text. It also holds a list of course ids, a list of ZyItem
 * school entries, and an analysis result object. Each ZyItem carries its own list of MajorItem
 * entries, so the data nests as record, then ZyItem, then MajorItem. The two nested classes are
 * plain holders that do not extend BaseModel and have no decode method. ZybDetailResult wraps a
 * record of this type as its data member.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class ZybDetailModel extends BaseModel {

    private static final String KEY_DIPLOMA_ID = "diploma_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_PROVINCE_ID = "province_id";
    private static final String KEY_PROVINCE_VIEW = "province_view";
    private static final String KEY_WENLI = "wenli";
    private static final String KEY_ZYB_ID = "zyb_id";
    private static final String KEY_SCORE = "score";
    private static final String KEY_SCORE_RANK = "score_rank";
    private static final String KEY_ZX_SCORE = "zx_score";
    private static final String KEY_ZH_SCORE = "zh_score";
    private static final String KEY_JS_SCORE = "js_score";
    private static final String KEY_YSY_SCORE = "ysy_score";
    private static final String KEY_SCORE_TYPE = "score_type";
    private static final String KEY_REMARKS = "remarks";
    private static final String KEY_MTIME = "m_time";
    private static final String KEY_SELECT_LEVEL = "select_level";
    private static final String KEY_REQ_LEVEL = "req_level";
    private static final String KEY_OPT_LEVEL = "opt_level";
    private static final String KEY_ZYB_TYPE = "zyb_type";
    private static final String KEY_SHOW_TYPE = "show_type";
    private static final String KEY_FILTER_VIEW = "filter_view";
    private static final String KEY_BATCH_LIST = "batch_list";

    /**
     * A boxed Integer, unlike the other numeric fields, so it can hold null for "no value". The
     * getter turns that null into 0.
     */
    private Integer diploma_id;
    private String title;
    private String province_id;
    private String province_view;
    /**
     * A primitive int, so it defaults to 0 until a setter runs.
     */
    private int wenli;
    private String zyb_id;
    /**
     * The integer scores are all primitives that default to 0, so 0 cannot be told apart from a
     * score that was never set.
     */
    private int score;
    private int score_rank; // 考生排位
    private int zx_score;   // 该考生的高考综合成绩
    private int zh_score;
    private int js_score;
    private int ysy_score;
    private String score_type;  // 考生当前成绩类型，0普通成绩，1vip 成绩
    private String remarks;
    private String m_time;
    /**
     * The three level fields are plain strings with no format checked here, and they stay null
     * until their setters run.
     */
    private String select_level;
    private String req_level;
    private String opt_level;
    private int show_type; // 显示类型
    private int zyb_type;
    private String filter_view;

    /**
     * Starts as an empty list so callers can iterate over it without a null check.
     * setSelect_course can replace it with any list, including null.
     */
    private List<Integer> select_course = new ArrayList<Integer>();
    /**
     * The outer level of the nesting: each ZyItem in here owns its own major_list. The list starts
     * empty and non-null.
     */
    private List<ZyItem> xz_batch_list = new ArrayList<ZyItem>();
    /**
     * Has no initializer, so it stays null until setAnalysis_result is called, and callers must
     * check it before use.
     */
    private ZybAnalyseModel analysis_result;

    @Override
    public void decode(JSONObject obj) {
    }

    @Override
    public JSONObject encode(Object obj) {
        return null;
    }

    @Override
    public void release() {

    }

    public Integer getDiploma_id() {
        // A null id is unboxed to 0 by the conditional, so this getter never returns null. An
        // unset id and an explicit 0 give the same result: after setDiploma_id(null) it returns 0,
        // and after setDiploma_id(7) it returns 7.
        return diploma_id == null ? 0 : diploma_id;
    }

    public void setDiploma_id(Integer diploma_id) {
        this.diploma_id = diploma_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_view() {
        return province_view;
    }

    public void setProvince_view(String province_view) {
        this.province_view = province_view;
    }

    public int getWenli() {
        return wenli;
    }

    public void setWenli(int wenli) {
        this.wenli = wenli;
    }

    public String getZyb_id() {
        return zyb_id;
    }

    public void setZyb_id(String zyb_id) {
        this.zyb_id = zyb_id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore_rank() {
        return score_rank;
    }

    public void setScore_rank(int score_rank) {
        this.score_rank = score_rank;
    }

    public int getYsy_score() {
        return ysy_score;
    }

    public void setYsy_score(int ysy_score) {
        this.ysy_score = ysy_score;
    }

    public int getZh_score() {
        return zh_score;
    }

    public void setZh_score(int zh_score) {
        this.zh_score = zh_score;
    }

    public int getZx_score() {
        return zx_score;
    }

    public void setZx_score(int zx_score) {
        this.zx_score = zx_score;
    }

    public int getJs_score() {
        return js_score;
    }

    public void setJs_score(int js_score) {
        this.js_score = js_score;
    }

    public String getScore_type() {
        return score_type;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getM_time() {
        return m_time;
    }

    public void setM_time(String m_time) {
        this.m_time = m_time;
    }

    public String getSelect_level() {
        return select_level;
    }

    public void setSelect_level(String select_level) {
        this.select_level = select_level;
    }

    public String getReq_level() {
        return req_level;
    }

    public void setReq_level(String req_level) {
        this.req_level = req_level;
    }

    public String getOpt_level() {
        return opt_level;
    }

    public void setOpt_level(String opt_level) {
        this.opt_level = opt_level;
    }

    public int getZyb_type() {
        return zyb_type;
    }

    public void setZyb_type(int zyb_type) {
        this.zyb_type = zyb_type;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public String getFilter_view() {
        return filter_view;
    }

    public void setFilter_view(String filter_view) {
        this.filter_view = filter_view;
    }

    public List<ZyItem> getXz_batch_list() {
        return xz_batch_list;
    }

    public void setXz_batch_list(List<ZyItem> xz_batch_list) {
        this.xz_batch_list = xz_batch_list;
    }

    public List<Integer> getSelect_course() {
        return select_course;
    }

    public void setSelect_course(List<Integer> select_course) {
        this.select_course = select_course;
    }

    public ZybAnalyseModel getAnalysis_result() {
        return analysis_result;
    }

    /**
     * Stores the reference as given, so a null clears the analysis result.
     */
    public void setAnalysis_result(ZybAnalyseModel analysis_result) {
        this.analysis_result = analysis_result;
    }

    /**
     * One school entry inside xz_batch_list. It is final and does not extend BaseModel, so it has
     * no decode method, and its values can be set only through its setters.
     */
    public static final class ZyItem {

        private String sch_id;
        private String sch_name;
        /**
         * A primitive int that defaults to 0.
         */
        private int adjust;
        private String city_id;
        private String city_view;
        /**
         * The two flags default to false. Their getters are named is_985() and is_211() and not
         * isIs_985(), so code that finds getters by JavaBean naming may not match them.
         */
        private boolean is_985;
        private boolean is_211;

        /**
         * A float that defaults to 0.0f. MajorItem has a field of the same name, so one value
         * exists per school and one per major.
         */
        private float safe_ratio;
        private int min_score; // 该学校该类型近三年最低分平均
        private int min_year; // 该学校该类型近三年平均最低排位
        private String select_level;

        /**
         * The inner level of the nesting. It starts empty, and setMajor_list can replace it with
         * any list, including null.
         */
        private List<MajorItem> major_list = new ArrayList<MajorItem>();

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

        public int getAdjust() {
            return adjust;
        }

        public void setAdjust(int adjust) {
            this.adjust = adjust;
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

        public boolean is_211() {
            return is_211;
        }

        public void setIs_211(boolean is_211) {
            this.is_211 = is_211;
        }

        public boolean is_985() {
            return is_985;
        }

        public void setIs_985(boolean is_985) {
            this.is_985 = is_985;
        }

        public float getSafe_ratio() {
            return safe_ratio;
        }

        public void setSafe_ratio(float safe_ratio) {
            this.safe_ratio = safe_ratio;
        }

        public int getMin_score() {
            return min_score;
        }

        public void setMin_score(int min_score) {
            this.min_score = min_score;
        }

        public int getMin_year() {
            return min_year;
        }

        public void setMin_year(int min_year) {
            this.min_year = min_year;
        }

        public String getSelect_level() {
            return select_level;
        }

        public void setSelect_level(String select_level) {
            this.select_level = select_level;
        }

        public List<MajorItem> getMajor_list() {
            return major_list;
        }

        public void setMajor_list(List<MajorItem> major_list) {
            this.major_list = major_list;
        }
    }

    /**
     * One major inside a ZyItem. It carries the same score, rank and ratio fields as
     * ZybZyModel.ZyMajor, adds a diploma text and diploma_id, and calls its flag is_standard where
     * ZyMajor calls it is_std. It is not a BaseModel and has no decode method.
     */
    public static final class MajorItem {

        private String major_id;
        private String major_name;
        private String diploma; //  学位
        /**
         * A primitive int here, unlike the outer record's boxed Integer diploma_id, so it defaults
         * to 0 and can never be null.
         */
        private int diploma_id;
        /**
         * Defaults to false. Its getter is named is_standard() and not isIs_standard(), so code
         * that finds getters by JavaBean naming may not match it.
         */
        private boolean is_standard;
        private int avg_score_li; // 六年平均最低理科
        private int avg_score_wen; // 六年平均最低文科
        private int avg_year; // 最近三年平均最低排位
        private float safe_ratio;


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

        public String getDiploma() {
            return diploma;
        }

        public void setDiploma(String diploma) {
            this.diploma = diploma;
        }

        public int getDiploma_id() {
            return diploma_id;
        }

        public void setDiploma_id(int diploma_id) {
            this.diploma_id = diploma_id;
        }

        public boolean is_standard() {
            return is_standard;
        }

        public void setIs_standard(boolean is_standard) {
            this.is_standard = is_standard;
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

        public int getAvg_year() {
            return avg_year;
        }

        public void setAvg_year(int avg_year) {
            this.avg_year = avg_year;
        }

        public float getSafe_ratio() {
            return safe_ratio;
        }

        public void setSafe_ratio(float safe_ratio) {
            this.safe_ratio = safe_ratio;
        }

    }
}
