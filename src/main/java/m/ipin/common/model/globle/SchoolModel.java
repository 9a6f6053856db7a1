/*
 * Carries one school's record as decoded from a JSON object: identity, location, type, key-school
 * flags, ranking, several ratios, admission score and year, salary figures and display strings.
 * decode fills the fields from snake_case keys in one pass, then refines two values: the first
 * entry of sch_type_names becomes schTypeA, and any "211" or "985" string in key_sch_flag sets the
 * matching flag. Setters let callers build or adjust a record without JSON. release has nothing to
 * free.
 */
package m.ipin.common.model.globle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 院校model
 */
public class SchoolModel extends BaseModel {

    private String schId;
    private String schName;
    private String schProvince;  //省份
    private String schType;  //类型
    private String diploma;
    /**
     * decode does not read this from a key of its own. It copies only the first element of the
     * sch_type_names array, and keeps the previous value when that array is missing or empty.
     */
    private String schTypeA; //院校类型名称
    /**
     * Set from is_211, then possibly forced true by key_sch_flag in the same decode. key_sch_flag
     * can never force it false.
     */
    private boolean is211;
    /**
     * Same rule as is211: is_985 gives the base value, and a "985" entry in key_sch_flag can only
     * turn it on.
     */
    private boolean is985;
    /**
     * Filled from the sch_rank_index key, not a key named after the field; 0 when absent.
     */
    private int schRank;
    private float schRankRatio;
    /**
     * Holds the difficult_level string exactly as sent. decode does not check it against the
     * DIFFICULT_LEVEL_* constants.
     */
    private String difficultLevel;
    private float femaleRatio;
    private float maleRatio;
    private float safeRatio;
    private float masterRatio;
    private float majorRatio;
    private String majorLevel;
    /**
     * From toudang_score, with toudangYear from toudang_year; both become 0 when their key is
     * missing.
     */
    private int toudangScore;
    private int toudangYear;
    private String schLogo;
    private String url;
    private float salaryRatio;
    private String schLoc; //学校所在地区
    private int salary; //学校薪资
    private int salaryFactor; //学校薪酬因子
    private int batch; //批次

    /**
     * Comes from the sch_rank_name key.
     */
    private String rankName; //学校排名名称
    /**
     * Read as a string from the short key idx. It is kept apart from the integer schRank.
     */
    private String rankIndex;
    private String matchMajorName;
    private String matchMajorCnt;
    /**
     * From sch_loc_province, a different key from the sch_province that fills schProvince.
     */
    private String schLocProv;
    private boolean isPredict; //是否是预测出的学校
    /**
     * Comes from the sch_famous_name key.
     */
    private String famousRankName; //全国知名排名
    private String cityView; //城市观点
    private String ipinRank; //品牌指数
    private String popularityRank; //学校热度排名

    /**
     * String values defined for difficultLevel. Nothing here enforces them, so any other string
     * passes through decode unchanged.
     */
    public static final String DIFFICULT_LEVEL_BAO = "bao";
    public static final String DIFFICULT_LEVEL_CHONG = "chong";
    public static final String DIFFICULT_LEVEL_WEN = "wen";
    public static final String DIFFICULT_LEVEL_IMPOSSIBLE = "impossible";

    public String getPopularityRank() {
        return popularityRank;
    }

    public void setPopularityRank(String popularityRank) {
        this.popularityRank = popularityRank;
    }

    public String getCityView() {
        return cityView;
    }

    public void setCityView(String cityView) {
        this.cityView = cityView;
    }

    public String getSchTypeA() {
        return schTypeA;
    }

    public void setSchTypeA(String schTypeA) {
        this.schTypeA = schTypeA;
    }

    public String getRankIndex() {
        return rankIndex;
    }

    public void setRankIndex(String rankIndex) {
        this.rankIndex = rankIndex;
    }

    public String getIpinRank() {
        return ipinRank;
    }

    public void setIpinRank(String ipinRank) {
        this.ipinRank = ipinRank;
    }

    public int getSalaryFactor() {
        return salaryFactor;
    }

    public void setSalaryFactor(int salaryFactor) {
        this.salaryFactor = salaryFactor;
    }

    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public String getSchName() {
        return schName;
    }

    public void setSchName(String schName) {
        this.schName = schName;
    }

    public String getSchProvince() {
        return schProvince;
    }

    public void setSchProvince(String schProvince) {
        this.schProvince = schProvince;
    }

    public String getSchType() {
        return schType;
    }

    public void setSchType(String schType) {
        this.schType = schType;
    }

    public String getDiploma() {
        return diploma;
    }

    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    /**
     * Accessor without a get prefix, paired with setIs211; isPredict and is985 follow the same
     * pattern.
     */
    public boolean is211() {
        return is211;
    }

    public void setIs211(boolean is211) {
        this.is211 = is211;
    }

    public boolean is985() {
        return is985;
    }

    public void setIs985(boolean is985) {
        this.is985 = is985;
    }

    public int getSchRank() {
        return schRank;
    }

    public void setSchRank(int schRank) {
        this.schRank = schRank;
    }

    public float getSchRankRatio() {
        return schRankRatio;
    }

    public void setSchRankRatio(float schRankRatio) {
        this.schRankRatio = schRankRatio;
    }

    public String getDifficultLevel() {
        return difficultLevel;
    }

    public void setDifficultLevel(String difficultLevel) {
        this.difficultLevel = difficultLevel;
    }

    public float getFemaleRatio() {
        return femaleRatio;
    }

    public void setFemaleRatio(float femaleRatio) {
        this.femaleRatio = femaleRatio;
    }

    public float getSafeRatio() {
        return safeRatio;
    }

    public void setSafeRatio(float safeRatio) {
        this.safeRatio = safeRatio;
    }

    public float getMasterRatio() {
        return masterRatio;
    }

    public void setMasterRatio(float masterRatio) {
        this.masterRatio = masterRatio;
    }

    public float getMajorRatio() {
        return majorRatio;
    }

    public void setMajorRatio(float majorRatio) {
        this.majorRatio = majorRatio;
    }

    public String getMajorLevel() {
        return majorLevel;
    }

    public void setMajorLevel(String majorLevel) {
        this.majorLevel = majorLevel;
    }

    public int getToudangScore() {
        return toudangScore;
    }

    public void setToudangScore(int toudangScore) {
        this.toudangScore = toudangScore;
    }

    public int getToudangYear() {
        return toudangYear;
    }

    public void setToudangYear(int toudangYear) {
        this.toudangYear = toudangYear;
    }

    public String getSchLoc() {
        return schLoc;
    }

    public void setSchLoc(String schLoc) {
        this.schLoc = schLoc;
    }

    public String getSchLogo() {
        return schLogo;
    }

    public void setSchLogo(String schLogo) {
        this.schLogo = schLogo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getSalaryRatio() {
        return salaryRatio;
    }

    public void setSalaryRatio(float salaryRatio) {
        this.salaryRatio = salaryRatio;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getMatchMajorName() {
        return matchMajorName;
    }

    public void setMatchMajorName(String matchMajorName) {
        this.matchMajorName = matchMajorName;
    }

    public String getMatchMajorCnt() {
        return matchMajorCnt;
    }

    public void setMatchMajorCnt(String matchMajorCnt) {
        this.matchMajorCnt = matchMajorCnt;
    }

    public String getSchLocProv() {
        return schLocProv;
    }

    public void setSchLocProv(String schLocProv) {
        this.schLocProv = schLocProv;
    }

    public boolean isPredict() {
        return isPredict;
    }

    public void setIsPredict(boolean predict) {
        isPredict = predict;
    }

    public String getFamousRankName() {
        return famousRankName;
    }

    public void setFamousRankName(String famousRankName) {
        this.famousRankName = famousRankName;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public float getMaleRatio() {
        return maleRatio;
    }

    public void setMaleRatio(float maleRatio) {
        this.maleRatio = maleRatio;
    }


    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    @Override
    public void decode(JSONObject js) {
        // A null object leaves every field as it was. Otherwise getString gives null for absent
        // keys and the ...Value getters give 0, 0.0 or false, so decoding a sparser object over an
        // old one clears those fields. schTypeA is the one field that can keep a stale value.
        if (js != null) {
            schId = js.getString("sch_id");
            schName = js.getString("sch_name");
            schProvince = js.getString("sch_province");
            schType = js.getString("sch_type");
            diploma = js.getString("diploma");
            is211 = js.getBooleanValue("is_211");
            is985 = js.getBooleanValue("is_985");
            schRank = js.getIntValue("sch_rank_index");
            schRankRatio = js.getFloatValue("sch_rank_ratio");
            difficultLevel = js.getString("difficult_level");
            femaleRatio = js.getFloatValue("female_ratio");
            maleRatio = js.getFloatValue("male_ratio");
            safeRatio = js.getFloatValue("safe_ratio");
            masterRatio = js.getFloatValue("master_ratio");
            majorRatio = js.getFloatValue("major_ratio");
            majorLevel = js.getString("major_level");
            toudangScore = js.getIntValue("toudang_score");
            toudangYear = js.getIntValue("toudang_year");
            schLoc = js.getString("sch_loc");
            schLogo = js.getString("sch_logo");
            url = js.getString("url");
            salaryRatio = js.getFloatValue("salary_ratio");
            rankName = js.getString("sch_rank_name");
            rankIndex = js.getString("idx");
            matchMajorName = js.getString("match_major_name");
            matchMajorCnt = js.getString("match_major_cnt");
            schLocProv = js.getString("sch_loc_province");
            isPredict = js.getBooleanValue("is_predict");
            famousRankName = js.getString("sch_famous_name");
            ipinRank = js.getString("ipin_rank");
            popularityRank = js.getString("popularity_rank");
            salary = js.getIntValue("salary");
            salaryFactor = js.getIntValue("salary_factor");
            batch = js.getIntValue("batch");
            cityView = js.getString("city_view");

            // Only index 0 is used: for ["A","B"], schTypeA becomes "A" and "B" is dropped.
            JSONArray schTypeA = js.getJSONArray("sch_type_names");
            if (schTypeA != null && !schTypeA.isEmpty()) {
                this.schTypeA = schTypeA.getString(0);
            }
            // The flags only add. With is_211 false and key_sch_flag ["985","211"], both is211 and
            // is985 end up true. Any other string in the array is ignored.
            JSONArray keySchFlagArray = js.getJSONArray("key_sch_flag");
            if (keySchFlagArray != null && !keySchFlagArray.isEmpty()) {
                for (int i = 0; i < keySchFlagArray.size(); i++) {
                    String keySchFlag = keySchFlagArray.getString(i);
                    if (keySchFlag.equals("211")) {
                        is211 = true;
                    }

                    if (keySchFlag.equals("985")) {
                        is985 = true;
                    }
                }
            }
        }
    }

    /**
     * Nothing to free, since every field is a primitive or a String.
     */
    @Override
    public void release() {

    }
}
