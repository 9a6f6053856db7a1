/*
 * Holds one school's search-result data and fills it from a fastjson JSONObject in decode, after
 * the base class's decode. This covers ranking, average and minimum scores, salary figures and the
 * toudang fields. The public KEY_ constants name the JSON keys and are also used by MajorModel and
 * SchMajorModel. Fields guarded by containsKey keep their earlier value when a key is missing. The
 * diploma id, rank score, toudang and min_* fields are read on every call and drop to 0 or false.
 * Several fields are filled from one shared key.
 */
package m.ipin.common.model.search;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class SchoolModel extends BaseModel {
    public static final String KEY_SCH_ID = "sch_id";
    public static final String KEY_SCH_LOGO = "sch_logo";
    public static final String KEY_SCH_NAME = "sch_name";
    public static final String KEY_SCH_LOCATION = "city_view";//地区
    public static final String KEY_DIPLOMA = "diploma";
    /**
     * decode reads the same "diplomaId" key through a string literal rather than through this
     * constant.
     */
    public static final String KEY_DIPLOMA_ID = "diplomaId";
    public static final String KEY_IS_985 = "is_985";
    public static final String KEY_IS_211 = "is_211";
    /**
     * KEY_AVG_SCORE_WEN and KEY_AVG_SCORE_WEN1 hold the same string, so either constant reads the
     * same JSON value.
     */
    public static final String KEY_AVG_SCORE_WEN = "avg_score_wen";
    public static final String KEY_AVG_SCORE_LI1 = "avg_score_li";
    public static final String KEY_AVG_SCORE_WEN1 = "avg_score_wen";
    public static final String KEY_SCH_RANK_NAME = "sch_rank_name";
    public static final String KEY_SCH_TYPE = "sch_type";
    /**
     * "year" feeds three fields in decode: mYear, mAvgYearLi and mAvgYearWen. KEY_AVG_YEAR2
     * ("avg_year") is a separate key that feeds mAvgYear.
     */
    public static final String KEY_AVG_YEAR = "year";
    public static final String KEY_AVG_SCORE = "avg_score";
    public static final String KEY_SAFE_RATIO = "safe_ratio"; //录取几率（预测）
    public static final String KEY_DETAIL_URL = "url";
    public static final String KEY_AVG_YEAR2 = "avg_year";
    public static final String KEY_SALARY = "salary5";
    public static final String KEY_SALARY_RATIO = "salary_ratio"; // 5年内平均 薪资增长率
    public static final String KEY_RANK_SCORE = "rank_score"; //此主动投档志愿该学校在历年中最低分排位人数
    // 主动投档 相关
    public static final String KEY_TOUDANG_SCORE = "toudang_score";  //该主动投档志愿 的 分数
    public static final String KEY_TOUDANG_YEAR = "toudang_year";	  //该主动投档志愿的  年份
    public static final String KEY_IS_PREDICT = "is_predict"; //主动投档志愿的是否为预测值

    // min_year min_score 可以作为某一年的最低分和最低分段
    private static final String KEY_MIN_SCORE = "min_score";
    /**
     * Private like KEY_MIN_SCORE above, and read with no containsKey check, so absent keys leave
     * the min_* fields at 0.
     */
    private static final String KEY_MIN_YEAR = "min_year";
    private static final String KEY_MIN_SCORE_BATCH = "min_score_batch";

    /**
     * The explicit null matches the default; decode replaces it only when sch_id is present.
     */
    private String mSchId = null;
    private String mSchLogo;
    private String mSchName;
    private String mSchLoc;
    private String mSchType;
    private String mSchRankName;
    /**
     * These two fields mirror mAvgScoreWen1 and mAvgScoreLi1: decode fills each pair from one key,
     * avg_score_wen or avg_score_li.
     */
    private int mAvgScoreWen;
    private int mAvgScoreLi;
    /**
     * Both year fields, and the public mYear, are read from the single key "year", so a decode
     * that contains it gives all three the same number.
     */
    private int mAvgYearWen;
    private int mAvgYearLi;
    private boolean mIs211;
    private boolean mIs985;
    private String mDiploma;
    private String mDetailUrl;

    private int mAvgScore;
    private float mSafeRatio;
    /**
     * Public, and also reachable through getYear and setYear; written from "year" in decode.
     */
    public int mYear;
    private int mSalary5;   //平均 5年内 薪资
    private float mSalaryRatio;     //  5年内平均 薪资增长率
    private int mAvgYear;
    private int mDiplomaId; //diplomaId对应的中文名字diploma

    /**
     * Taken from total_rank_index, with total_rank as a fallback; see decode.
     */
    private int mSchRank;

    private int rankScore;
    private int touDadngScore;  // 主动行投档  该志愿该年的分数
    private int touDangYear;	//  主动行投档  该志愿提及的年份
    private boolean isPredict;	//  主动投档 该志愿的 录取几率是否为预测数据

    private int min_year;
    private int min_score;

    public int getmSchRank() {
        return mSchRank;
    }

    public void setmSchRank(int mSchRank) {
        this.mSchRank = mSchRank;
    }

    public int getYear(){
        return mYear;
    }
    public void setYear(int mYear){
        this.mYear = mYear;
    }
    public int getAvgScore(){
        return mAvgScore;
    }
    public void setAvgScore(int mAvgScore){
        this.mAvgScore = mAvgScore;
    }
    public float getSafeRatio(){
        return mSafeRatio;
    }
    public void setSafeRatio(float mSafeRatio){
        this.mSafeRatio = mSafeRatio;
    }
    public String getSchType() {
        return mSchType;
    }
    public void setSchType(String mSchType){
        this.mSchType = mSchType;
    }
    public String getSchRankName() {
        return mSchRankName;
    }
    public void setSchRankName(String mSchRankName){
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

    public void setSchName(String schName) {
        this.mSchName = schName;
    }

    public String getSchLoc() {
        return mSchLoc;
    }

    public void setSchLoc(String schLoc) {
        this.mSchLoc = schLoc;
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

    public float getmSalaryRatio() { return mSalaryRatio; }

    public void setmSalaryRatio(float mSalaryRatio) { this.mSalaryRatio = mSalaryRatio; }

    public int getmAvgYear() {
        return mAvgYear;
    }

    public void setmAvgYear(int mAvgYear) {
        this.mAvgYear = mAvgYear;
    }

    public int getmSalary5() {
        return mSalary5;
    }

    public void setmSalary5(int selary5) {
        this.mSalary5 = selary5;
    }

    /**
     * decode fills these from the same keys as mAvgScoreLi and mAvgScoreWen, so after such a
     * decode each pair holds equal values.
     */
    private int mAvgScoreLi1;
    private int mAvgScoreWen1;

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

    /**
     * The explicit 0 equals the default. decode overwrites it on every call, and sets 0 when
     * min_score_batch is missing.
     */
    private int min_score_batch=0;

    public int getmDiplomaId() {
        return mDiplomaId;
    }

    public void setmDiplomaId(int mDiplomaId) {
        this.mDiplomaId = mDiplomaId;
    }

    /**
     * With null data only super.decode runs. Reusing an instance merges objects:
     * containsKey-guarded fields keep their earlier values for keys the new object lacks, while
     * the unguarded reads at the end reset to 0 or false.
     */
    @Override
    public void decode(JSONObject data) {
        super.decode(data);
        if (data != null) {
            if(data.containsKey(KEY_SCH_ID)){
                mSchId = data.getString(KEY_SCH_ID);
            }
            if(data.containsKey(KEY_SCH_NAME)){
                mSchName = data.getString(KEY_SCH_NAME);
            }
            if(data.containsKey(KEY_SCH_TYPE)){
                mSchType = data.getString(KEY_SCH_TYPE);
            }
            if(data.containsKey(KEY_SCH_LOCATION)){
                mSchLoc = data.getString(KEY_SCH_LOCATION);
            }
            if(data.containsKey(KEY_SCH_LOGO)){
                mSchLogo = data.getString(KEY_SCH_LOGO);
            }
            if(data.containsKey(KEY_DETAIL_URL)){
                mDetailUrl = data.getString(SchoolModel.KEY_DETAIL_URL);
            }
            // total_rank_index is preferred, and total_rank is used only when the rank is then
            // zero or negative. Example: {"total_rank_index":0,"total_rank":12} gives 12, and
            // {"total_rank_index":5,"total_rank":12} gives 5. If neither key is present, the field
            // keeps its earlier value.
            if(data.containsKey("total_rank_index")){
                mSchRank = data.getIntValue("total_rank_index");
            }
            if(mSchRank <= 0 && data.containsKey("total_rank")){
                mSchRank = data.getIntValue("total_rank");
            }
            if(data.containsKey(KEY_SCH_RANK_NAME)){
                mSchRankName = data.getString(KEY_SCH_RANK_NAME);
            }
            if(data.containsKey(KEY_AVG_SCORE_LI1)){
                mAvgScoreLi = data.getIntValue(KEY_AVG_SCORE_LI1);
            }
            if(data.containsKey(KEY_AVG_SCORE_WEN1)){
                mAvgScoreWen = data.getIntValue(KEY_AVG_SCORE_WEN1);
            }

            // Each of these keys is read a second time here, so mAvgScoreLi1 and mAvgScoreWen1
            // match the fields set just above.
            if (data.containsKey(KEY_AVG_SCORE_LI1)){
                mAvgScoreLi1 = data.getIntValue(KEY_AVG_SCORE_LI1);
            }
            if (data.containsKey(KEY_AVG_SCORE_WEN1)){
                mAvgScoreWen1 = data.getIntValue(KEY_AVG_SCORE_WEN1);
            }
            // The li and wen year fields take the same "year" value; mYear below reads it a third
            // time.
            if (data.containsKey(KEY_AVG_YEAR)) {
                mAvgYearLi = data.getIntValue(KEY_AVG_YEAR);
            }
            if (data.containsKey(KEY_AVG_YEAR)){
                mAvgYearWen = data.getIntValue(KEY_AVG_YEAR);
            }

            // These flags keep their earlier value when their key is absent.
            if(data.containsKey(KEY_IS_211)){
                mIs211 = data.getBooleanValue(KEY_IS_211);
            }
            if(data.containsKey(KEY_IS_985)){
                mIs985 = data.getBooleanValue(KEY_IS_985);
            }
            if(data.containsKey(KEY_DIPLOMA)) {mDiploma = data.getString(KEY_DIPLOMA); }
            if(data.containsKey(KEY_SAFE_RATIO)){
                mSafeRatio = data.getFloatValue(KEY_SAFE_RATIO);
            }
            if(data.containsKey(KEY_AVG_SCORE)){
                mAvgScore = data.getIntValue(KEY_AVG_SCORE);
            }
            if(data.containsKey(KEY_AVG_YEAR)){
                mYear = data.getIntValue(KEY_AVG_YEAR);
            }
            if(data.containsKey(KEY_SALARY_RATIO)){
                mSalaryRatio = data.getFloatValue(KEY_SALARY_RATIO);
            }
            // "avg_year" is a different key from "year", so mAvgYear and mYear can differ.
            if(data.containsKey(KEY_AVG_YEAR2)){
                mAvgYear = data.getIntValue(KEY_AVG_YEAR2);
            }
            if(data.containsKey(KEY_SALARY)){
                mSalary5 = data.getIntValue(KEY_SALARY);
            }
            // From here on no containsKey check is made. Each missing or null key sets its field
            // to 0 or false, as getIntValue and getBooleanValue do, so a reused instance loses
            // these earlier values.
            mDiplomaId = data.getIntValue("diplomaId");
            rankScore = data.getIntValue(KEY_RANK_SCORE);
            touDadngScore = data.getIntValue(KEY_TOUDANG_SCORE);
            touDangYear = data.getIntValue(KEY_TOUDANG_YEAR);
            isPredict = data.getBooleanValue(KEY_IS_PREDICT);

            min_year = data.getIntValue(KEY_MIN_YEAR);
            min_score = data.getIntValue(KEY_MIN_SCORE);
            min_score_batch = data.getIntValue(KEY_MIN_SCORE_BATCH);
        }
    }
}
