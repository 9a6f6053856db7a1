/*
 * Holds one school row from a search reply: identity and location ids, rank, school type, 211 and
 * 985 flags, salary and female-ratio figures, and admission score data. decode fills every field
 * from a single JSON object using the server's snake_case keys, and the getters and setters expose
 * the fields to list code. A null object leaves every field at its default, and release does
 * nothing.
 */
package com.quametra.module.search.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * School information combined with score comparison information
 */
public class SchoolModelV2 extends BaseModel {
    private String schId;
    private String schName;
    private String schLogo;
    /**
     * Holds diploma_id from the reply, an id string.
     */
    private String diploma;
    private String schProvinceId;
    private String schCityId;
    /**
     * Read from province_view and city_view, alongside the raw province_id and city_id held above.
     */
    private String schProvinceView;
    private String schCityIdView;
    /**
     * schRank comes from total_rank_index and schRankRatio from total_rank, so the int and the
     * float come from different keys.
     */
    private int schRank;
    private float schRankRatio;
    /**
     * First non-empty entry of the sch_type array; stays null when the array is missing or has no
     * such entry.
     */
    private String schType;
    private boolean isEnroll;
    /**
     * Both start false and are only ever set true by decode, from the key_sch_flag array.
     */
    private boolean is211 = false;
    private boolean is985 = false;
    private float salaryRatio;
    private float femaleRatio;
    /**
     * Read from salary5; salaryRatio, femaleRatio and salaryRank come from salary_over_ratio,
     * female_ratio and salary_rank.
     */
    private float salary;
    private float salaryRank;
    /**
     * scoreYear, minScore, avgScore and safeRatio come from score_year, min_score, avg_score and
     * safe_ratio, and minYear comes separately from min_year.
     */
    private int scoreYear;
    private int minScore;
    private int avgScore;
    private float safeRatio;
    private int minYear;

    public int getMinYear() {
        return minYear;
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    public String getDiploma() {
        return diploma;
    }

    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    public boolean is211() {
        return is211;
    }

    public void setIs211(boolean is211) {
        this.is211 = is211;
    }

    public float getFemaleRatio() {
        return femaleRatio;
    }

    public void setFemaleRatio(float femaleRatio) {
        this.femaleRatio = femaleRatio;
    }

    public boolean is985() {
        return is985;
    }

    public void setIs985(boolean is985) {
        this.is985 = is985;
    }

    public float getSalaryRatio() {
        return salaryRatio;
    }

    public void setSalaryRatio(float salaryRatio) {
        this.salaryRatio = salaryRatio;
    }

    public String getSchCityId() {
        return schCityId;
    }

    public void setSchCityId(String schCityId) {
        this.schCityId = schCityId;
    }

    public String getSchCityIdView() {
        return schCityIdView;
    }

    public void setSchCityIdView(String schCityIdView) {
        this.schCityIdView = schCityIdView;
    }

    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public String getSchLogo() {
        return schLogo;
    }

    public void setSchLogo(String schLogo) {
        this.schLogo = schLogo;
    }

    public String getSchProvinceId() {
        return schProvinceId;
    }

    public void setSchProvinceId(String schProvinceId) {
        this.schProvinceId = schProvinceId;
    }


    public String getSchName() {
        return schName;
    }

    public void setSchName(String schName) {
        this.schName = schName;
    }

    public String getSchProvinceView() {
        return schProvinceView;
    }

    public void setSchProvinceView(String schProvinceView) {
        this.schProvinceView = schProvinceView;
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

    public String getSchType() {
        return schType;
    }

    public void setSchType(String schType) {
        this.schType = schType;
    }

    public boolean isEnroll() {
        return isEnroll;
    }

    public void setEnroll(boolean enroll) {
        isEnroll = enroll;
    }

    public float getSalary() {
        return salary;
    }

    public void setSalary(float salary) {
        this.salary = salary;
    }

    public float getSalaryRank() {
        return salaryRank;
    }

    public void setSalaryRank(float salaryRank) {
        this.salaryRank = salaryRank;
    }

    public int getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(int avgScore) {
        this.avgScore = avgScore;
    }

    public int getMinScore() {
        return minScore;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    public float getSafeRatio() {
        return safeRatio;
    }

    public void setSafeRatio(float safeRatio) {
        this.safeRatio = safeRatio;
    }

    public int getScoreYear() {
        return scoreYear;
    }

    public void setScoreYear(int scoreYear) {
        this.scoreYear = scoreYear;
    }


    /**
     * Nothing to free here; every field is a plain value or a string.
     */
    @Override
    public void release() {

    }

    /**
     * Overwrites each field from json by key; a null json leaves the object unchanged.
     */
    @Override
    public void decode(JSONObject json) {

        if (json != null) {
            // fastjson's getString gives null for a missing key, while getIntValue, getFloatValue
            // and getBooleanValue give 0 or false, so absent numbers read as 0 rather than
            // failing.
            schId = json.getString("sch_id");
            schName = json.getString("sch_name");
            schLogo = json.getString("sch_logo");
            diploma = json.getString("diploma_id");
            isEnroll = json.getBooleanValue("is_enroll");
            schProvinceId = json.getString("province_id");
            schCityId = json.getString("city_id");
            schProvinceView = json.getString("province_view");
            schCityIdView = json.getString("city_view");
            schRank = json.getIntValue("total_rank_index");
            schRankRatio = json.getFloatValue("total_rank");

            // first non-empty sch_type entry
            JSONArray jsonArray = json.getJSONArray("sch_type");
            if (jsonArray != null) {
                // For sch_type ["", "x", "y"] the loop skips index 0 and stops at index 1, so
                // schType is "x" and later entries are ignored.
                for (int i = 0; i < jsonArray.size(); i++) {
                    String string = jsonArray.getString(i);
                    if (!string.isEmpty()) {
                        schType = jsonArray.getString(i);
                        break;
                    }
                }
            }
            //  ["211", "985"]
            JSONArray keySchFlagJSONArray = json.getJSONArray("key_sch_flag");
            if (keySchFlagJSONArray != null) {
                // Each entry is checked against both flags, so ["211", "985"] sets both and
                // ["211"] sets only is211; a flag already true from an earlier decode of the same
                // object stays true.
                for (int i = 0; i < keySchFlagJSONArray.size(); i++) {
                    if (keySchFlagJSONArray.getString(i).equals("985")) {
                        is985 = true;
                    }
                    if (keySchFlagJSONArray.getString(i).equals("211")) {
                        is211 = true;

                    }
                }
            }
            salaryRatio = json.getFloatValue("salary_over_ratio");
            femaleRatio = json.getFloatValue("female_ratio");
            salary = json.getFloatValue("salary5");
            salaryRank = json.getFloatValue("salary_rank");

            scoreYear = json.getIntValue("score_year");
            minScore = json.getIntValue("min_score");
            avgScore = json.getIntValue("avg_score");
            safeRatio = json.getFloatValue("safe_ratio");
            minYear = json.getIntValue("min_year");
        }
    }

}
