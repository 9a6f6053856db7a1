/*
 * Holds one major of a school's major list, filled from a fastjson object by parse and afterwards
 * only read through getters.
 */
package com.quametra.module.zyb.volunteer.zj;

import com.alibaba.fastjson.JSONObject;

public class MajorItem {
    private String majorId;
    private String majorName;
    private int avgScoreLi;
    private int enrollCount;
    private int avgYear;
    private int avgScoreWen;
    private float safeRatio;
    /**
     * Read from is_ceping_rec and is_collected; VolunteerSchMajModel sorts items into its
     * recommended and collected lists by these two flags.
     */
    private boolean isCepingRec;
    private boolean isCollected;
    private int diplomaId;
    private boolean isStandard;

    /**
     * json must be non-null. fastjson's getIntValue, getFloatValue and getBooleanValue return 0,
     * 0f or false for a missing key, so absent numbers and flags read as zero or false, while a
     * missing id or name stays null.
     */
    public void parse(JSONObject json){
        this.majorId = json.getString("major_id");
        this.majorName = json.getString("major_name");
        this.enrollCount = json.getIntValue("enroll_count");
        this.avgYear = json.getIntValue("avg_year");
        this.safeRatio = json.getFloatValue("safe_ratio");
        this.isCollected = json.getBooleanValue("is_collected");
        this.isCepingRec = json.getBooleanValue("is_ceping_rec");
        this.avgScoreLi = json.getIntValue("avg_score_li");
        this.avgScoreWen = json.getIntValue("avg_score_wen");
        this.isStandard = json.getBooleanValue("is_standard");
        this.diplomaId = json.getIntValue("diploma_id");
    }

    public int getEnrollCount() {
        return enrollCount;
    }

    public boolean isCepingRec() {
        return isCepingRec;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public String getMajorId() {
        return majorId;
    }

    public String getMajorName() {
        return majorName;
    }

    public int getAvgScoreLi() {
        return avgScoreLi;
    }

    public int getAvgScoreWen() {
        return avgScoreWen;
    }

    public float getSafeRatio() {
        return safeRatio;
    }

    public int getAvgYear() {
        return avgYear;
    }

    public boolean isStandard() {
        return isStandard;
    }

    public int getDiplomaId() {
        return diplomaId;
    }
}
