/*
 * Decodes one school record from a fastjson JSONObject. The KEY_ constants name the JSON keys,
 * decode copies them into private fields after the base class decode, and getters and setters
 * expose each field. Most keys are read only when present, so a partial object leaves earlier
 * values in place, while the final block (diploma id, rank score, toudang score and year,
 * is_predict and the min_ fields) is read unconditionally and falls back to 0 or false. Several
 * keys feed more than one field, and the overall rank comes from one of two keys depending on the
 * first result.
 */
package com.quametra.module.search;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class SchoolModel extends BaseModel {

    public static final String KEY_SCH_ID = "sch_id";
    public static final String KEY_SCH_NAME = "sch_name";
    public static final String KEY_SCH_TYPE = "sch_type";
    public static final String KEY_AVG_SCORE = "avg_score";
    /**
     * "year" feeds three fields in decode (mAvgYearLi, mAvgYearWen and mYear), while "avg_year"
     * under KEY_AVG_YEAR2 feeds only mAvgYear.
     */
    public static final String KEY_AVG_YEAR = "year";
    public static final String KEY_AVG_YEAR2 = "avg_year";
    /**
     * decode reads "avg_score_li" into both mAvgScoreLi and mAvgScoreLi1, so the two match after
     * any decode that sees the key.
     */
    public static final String KEY_AVG_SCORE_LI1 = "avg_score_li";
    /**
     * Same string as KEY_AVG_SCORE_WEN below, so mAvgScoreWen1 and mAvgScoreWen both take the
     * value of "avg_score_wen".
     */
    public static final String KEY_AVG_SCORE_WEN1 = "avg_score_wen";
    public static final String KEY_SCH_LOGO = "sch_logo";
    public static final String KEY_RANK_SCORE = "rank_score";
    public static final String KEY_IS_211 = "is_211";
    public static final String KEY_IS_985 = "is_985";
    public static final String KEY_DIPLOMA = "diploma";
    public static final String KEY_SAFE_RATIO = "safe_ratio";
    public static final String KEY_AVG_SCORE_WEN = "avg_score_wen";
    public static final String KEY_SCH_RANK_NAME = "sch_rank_name";
    public static final String KEY_SALARY_RATIO = "salary_ratio";
    public static final String KEY_SALARY = "salary5";
    public static final String KEY_IS_PREDICT = "is_predict";
    public static final String KEY_TOUDANG_SCORE = "toudang_score";
    public static final String KEY_TOUDANG_YEAR = "toudang_year";

    /**
     * Camel-case "diplomaId", unlike the snake_case keys above; decode reads it unconditionally,
     * so an object without this exact key sets mDiplomaId to 0.
     */
    public static final String KEY_DIPLOMA_ID = "diplomaId";

    /**
     * decode fills mSchLoc from "city_view".
     */
    public static final String KEY_SCH_LOCATION = "city_view";
    public static final String KEY_DETAIL_URL = "url";

    /**
     * The explicit null matches the default; decode replaces it only when "sch_id" is present.
     */
    private String mSchId = null;
    private String mSchName;
    private String mSchLoc;
    private String mSchRankName;
    /**
     * Overall rank, taken from "total_rank_index", or from "total_rank" when that leaves it at 0
     * or below; see decode.
     */
    private int mSchRank;
    private boolean mIs211;
    private boolean mIs985;
    private String mDiploma;
    private int mDiplomaId;
    /**
     * Reachable directly as well as through getYear and setYear; decode fills it from "year", the
     * same key as mAvgYearLi and mAvgYearWen.
     */
    public int mYear;
    private int mAvgScore;
    private int mAvgScoreLi;
    private int mAvgScoreWen;
    private int mAvgScoreWen1;
    private int mAvgScoreLi1;
    private int mAvgYear;
    private int mAvgYearLi;
    private int mAvgYearWen;
    private String mDetailUrl; //院校链接
    private String mSchLogo; //学校logo
    private String mSchType; //学校类型相关 综合， 理科学校等
    private float mSafeRatio;
    private float mSalaryRatio;

    private int touDangYear;
    /**
     * Filled from "toudang_score", paired with touDangYear from "toudang_year"; both reset to 0 on
     * each decode when their keys are missing.
     */
    private int touDadngScore;
    private boolean isPredict;

    private int mSalary5;
    private int rankScore;

    private int min_score;
    private int min_year;
    /**
     * The 0 initializer only matters before the first decode, which always overwrites it from
     * "min_score_batch", 0 when absent.
     */
    private int min_score_batch = 0;

    public int getmSchRank() {
        return mSchRank;
    }

    public void setmSchRank(int mSchRank) {
        this.mSchRank = mSchRank;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int mYear) {
        this.mYear = mYear;
    }

    public int getAvgScore() {
        return mAvgScore;
    }

    public void setAvgScore(int mAvgScore) {
        this.mAvgScore = mAvgScore;
    }

    public float getSafeRatio() {
        return mSafeRatio;
    }

    public void setSafeRatio(float mSafeRatio) {
        this.mSafeRatio = mSafeRatio;
    }

    public String getSchType() {
        return mSchType;
    }

    public void setSchType(String mSchType) {
        this.mSchType = mSchType;
    }

    public String getSchRankName() {
        return mSchRankName;
    }

    public void setSchRankName(String mSchRankName) {
        this.mSchRankName = mSchRankName;
    }

    public boolean is985() {
        return mIs985;
    }

    public void setIs985(boolean mIs985) {
        this.mIs985 = mIs985;
    }

    public boolean is211() {
        return mIs211;
    }

    public void setIs211(boolean mIs211) {
        this.mIs211 = mIs211;
    }

    public int getAvgScoreWen() {
        return mAvgScoreWen;
    }

    public void setAvgScoreWen(int mAvgScoreWen) {
        this.mAvgScoreWen = mAvgScoreWen;
    }

    public int getAvgScoreLi() {
        return mAvgScoreLi;
    }

    public void setAvgScoreLi(int mAvgScoreLi) {
        this.mAvgScoreLi = mAvgScoreLi;
    }

    public int getAvgYearWen() {
        return mAvgYearWen;
    }

    public void setAvgYearWen(int mAvgYearWen) {
        this.mAvgYearWen = mAvgYearWen;
    }

    public int getAvgYearLi() {
        return mAvgYearLi;
    }

    public void setmAvgYearLi(int mAvgYearLi) {
        this.mAvgYearLi = mAvgYearLi;
    }

    public String getSchLogo() {
        return mSchLogo;
    }

    public void setSchLogo(String mSchLogo) {
        this.mSchLogo = mSchLogo;
    }

    public String getSchId() {
        return mSchId;
    }

    public void setSchId(String mSchId) {
        this.mSchId = mSchId;
    }

    public String getSchName() {
        return mSchName;
    }

    public void setSchName(String mSchName) {
        this.mSchName = mSchName;
    }

    public String getSchLoc() {
        return mSchLoc;
    }

    public void setSchLoc(String mSchLoc) {
        this.mSchLoc = mSchLoc;
    }

    public String getmDetailUrl() {
        return mDetailUrl;
    }

    public void setmDetailUrl(String mDetailUrl) {
        this.mDetailUrl = mDetailUrl;
    }

    public String getmDiploma() {
        return mDiploma;
    }

    public void setmDiploma(String mDiploma) {
        this.mDiploma = mDiploma;
    }

    public int getmAvgScoreLi1() {
        return mAvgScoreLi1;
    }

    public void setmAvgScoreLi1(int mAvgScoreLi1) {
        this.mAvgScoreLi1 = mAvgScoreLi1;
    }

    public int getmAvgScoreWen1() {
        return mAvgScoreWen1;
    }

    public void setmAvgScoreWen1(int mAvgScoreWen1) {
        this.mAvgScoreWen1 = mAvgScoreWen1;
    }

    public float getmSalaryRatio() {
        return mSalaryRatio;
    }

    public void setmSalaryRatio(float mSalaryRatio) {
        this.mSalaryRatio = mSalaryRatio;
    }

    public int getmAvgYear() {
        return mAvgYear;
    }

    public void setmAvgYear(int mAvgYear) {
        this.mAvgYear = mAvgYear;
    }

    public int getmSalary5() {
        return mSalary5;
    }

    public void setmSalary5(int mSalary5) {
        this.mSalary5 = mSalary5;
    }

    public int getTouDangYear() {
        return touDangYear;
    }

    public void setTouDangYear(int touDangYear) {
        this.touDangYear = touDangYear;
    }

    public int getTouDadngScore() {
        return touDadngScore;
    }

    public void setTouDadngScore(int touDadngScore) {
        this.touDadngScore = touDadngScore;
    }

    public boolean isPredict() {
        return isPredict;
    }

    public void setIsPredict(boolean isPredict) {
        this.isPredict = isPredict;
    }

    public int getRankScore() {
        return rankScore;
    }

    public void setRankScore(int rankScore) {
        this.rankScore = rankScore;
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

    public int getMin_score_batch() {
        return min_score_batch;
    }

    public void setMin_score_batch(int min_score_batch) {
        this.min_score_batch = min_score_batch;
    }

    public int getmDiplomaId() {
        return mDiplomaId;
    }

    public void setmDiplomaId(int mDiplomaId) {
        this.mDiplomaId = mDiplomaId;
    }

    @Override
    public void decode(JSONObject data) {
        super.decode(data);

        if (data != null) {
            // Guarded reads: a missing key keeps the field's current value, whether it came from a
            // setter or an earlier decode; a key with a null value still overwrites it.
            if (data.containsKey(KEY_SCH_ID)) {
                mSchId = data.getString(KEY_SCH_ID);
            }
            if (data.containsKey(KEY_SCH_NAME)) {
                mSchName = data.getString(KEY_SCH_NAME);
            }
            if (data.containsKey(KEY_SCH_TYPE)) {
                mSchType = data.getString(KEY_SCH_TYPE);
            }
            if (data.containsKey(KEY_SCH_LOCATION)) {
                mSchLoc = data.getString(KEY_SCH_LOCATION);
            }
            if (data.containsKey(KEY_SCH_LOGO)) {
                mSchLogo = data.getString(KEY_SCH_LOGO);
            }
            if (data.containsKey(KEY_DETAIL_URL)) {
                mDetailUrl = data.getString(KEY_DETAIL_URL);
            }
            // total_rank_index is tried first; any present value, even 0, replaces mSchRank.
            if (data.containsKey("total_rank_index")) {
                //学校总排名用这个字段
                mSchRank = data.getIntValue("total_rank_index");
            }
            // The fallback also depends on the current mSchRank: with total_rank_index 0 and
            // total_rank 35 the rank ends as 35; with total_rank_index 12 it stays 12; with
            // total_rank_index absent and a positive rank left from before, total_rank is ignored.
            if (mSchRank <= 0 && data.containsKey("total_rank")) {
                //学校总排名用这个字段，如果是空值，那么用total_rank的字段
                mSchRank = data.getIntValue("total_rank");
            }
            if (data.containsKey(KEY_SCH_RANK_NAME)) {
                mSchRankName = data.getString(KEY_SCH_RANK_NAME);
            }
            // "avg_score_li" is read twice, here and two steps later; the reads are independent,
            // so their order does not change the result.
            if (data.containsKey(KEY_AVG_SCORE_LI1)) {
                mAvgScoreLi = data.getIntValue(KEY_AVG_SCORE_LI1);
            }
            // This read and the KEY_AVG_SCORE_WEN1 read two steps later use the same key, so
            // mAvgScoreWen and mAvgScoreWen1 receive one number.
            if (data.containsKey(KEY_AVG_SCORE_WEN)) {
                mAvgScoreWen = data.getIntValue(KEY_AVG_SCORE_WEN);
            }
            if (data.containsKey(KEY_AVG_SCORE_LI1)) {
                mAvgScoreLi1 = data.getIntValue(KEY_AVG_SCORE_LI1);
            }
            if (data.containsKey(KEY_AVG_SCORE_WEN1)) {
                mAvgScoreWen1 = data.getIntValue(KEY_AVG_SCORE_WEN1);
            }

            // Both reads use "year", so whatever value it holds lands in mAvgYearLi, mAvgYearWen
            // and, further down, mYear alike.
            if (data.containsKey(KEY_AVG_YEAR)) {
                mAvgYearLi = data.getIntValue(KEY_AVG_YEAR);
            }
            if (data.containsKey(KEY_AVG_YEAR)) {
                mAvgYearWen = data.getIntValue(KEY_AVG_YEAR);
            }
            // The guard means an absent "is_211" or "is_985" keeps the earlier flag; a present but
            // null value becomes false through getBooleanValue.
            if (data.containsKey(KEY_IS_211)) {
                mIs211 = data.getBooleanValue(KEY_IS_211);
            }
            if (data.containsKey(KEY_IS_985)) {
                mIs985 = data.getBooleanValue(KEY_IS_985);
            }
            if (data.containsKey(KEY_DIPLOMA)) {
                mDiploma = data.getString(KEY_DIPLOMA);
            }
            // "safe_ratio" and "salary_ratio" are floats read with getFloatValue, where a null
            // value becomes 0.
            if (data.containsKey(KEY_SAFE_RATIO)) {
                mSafeRatio = data.getFloatValue(KEY_SAFE_RATIO);
            }
            if (data.containsKey(KEY_AVG_SCORE)) {
                mAvgScore = data.getIntValue(KEY_AVG_SCORE);
            }
            if (data.containsKey(KEY_AVG_YEAR)) {
                mYear = data.getIntValue(KEY_AVG_YEAR);
            }
            if (data.containsKey(KEY_SALARY_RATIO)) {
                mSalaryRatio = data.getFloatValue(KEY_SALARY_RATIO);
            }
            // "avg_year" feeds only mAvgYear, separate from the "year" fields set above.
            if (data.containsKey(KEY_AVG_YEAR2)) {
                mAvgYear = data.getIntValue(KEY_AVG_YEAR2);
            }
            if (data.containsKey(KEY_SALARY)) {
                mSalary5 = data.getIntValue(KEY_SALARY);
            }
            // From here on the reads are unguarded: a missing key sets each int to 0 and isPredict
            // to false, replacing any value a setter or earlier decode stored.
            mDiplomaId = data.getIntValue(KEY_DIPLOMA_ID);
            rankScore = data.getIntValue(KEY_RANK_SCORE);

            touDadngScore = data.getIntValue(KEY_TOUDANG_SCORE);
            touDangYear = data.getIntValue(KEY_TOUDANG_YEAR);
            isPredict = data.getBooleanValue(KEY_IS_PREDICT);

            // min_year, min_score and min_score_batch are decoded from keys with the same names,
            // written inline rather than through KEY_ constants.
            min_year = data.getIntValue("min_year");
            min_score = data.getIntValue("min_score");
            min_score_batch = data.getIntValue("min_score_batch");
        }
    }
}
