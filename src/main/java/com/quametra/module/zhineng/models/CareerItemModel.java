/*
 * Holds one career function entry parsed from a JSON object by decode, and exposes each field
 * through getter and setter pairs. It can also turn one of its three stored ratios into a
 * whole-number percentage string for display. decode, or the ratio setters, must run before
 * getRatioByType, because that method reads the stored values.
 */
package com.quametra.module.zhineng.models;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;

import m.ipin.common.parse.BaseModel;

public class CareerItemModel extends BaseModel {
    /**
     * Public JSON keys for the id and name; decode reads these same two keys.
     */
    public static final String KEY_ZHINENG_ID = "zhineng_id";
    public static final String KEY_ZHINENG_NAME = "zhineng_name";

    private String mZnId;          // 职能id
    private String mZnName;        // 职能名称
    private String mJobCategory;    // 职能分类
    private String mJobContent;     // 职能内容简介
    private Double mSalaryRatio;   // 职能的薪资占比
    private Double mMasterRatio;   // 硕士以上学历占比
    private Double mFemaleRatio;   // 女性占比
    private Integer mMajorCount;   // 专业对应
    private Integer mSalary;

    @Override
    @SuppressWarnings("ConstantConditions")
    public void decode(JSONObject jsonObj) {
        if (jsonObj == null)
            return;
        mZnId = jsonObj.getString(KEY_ZHINENG_ID);
        mZnName = jsonObj.getString(KEY_ZHINENG_NAME);
        mJobCategory = jsonObj.getString("job_cate");
        // An absent or empty "job_cate" falls back to "zhineng_category", so either key can supply
        // the category.
        if (TextUtils.isEmpty(mJobCategory))
            mJobCategory = jsonObj.getString("zhineng_category");
        mJobContent = jsonObj.getString("job_content");
        // The ratios and mMajorCount use fastjson's value getters, which give 0 for a missing key.
        // mSalary is read with getInteger instead, so it stays null when "salary5" is absent.
        mSalaryRatio = jsonObj.getDoubleValue("salary_ratio");
        mMasterRatio = jsonObj.getDoubleValue("master_ratio");
        mFemaleRatio = jsonObj.getDoubleValue("female_ratio");
        mMajorCount = jsonObj.getIntValue("match_major_cnt");
        mSalary = jsonObj.getInteger("salary5");
    }

    public String getmZnId() {
        return mZnId;
    }

    public void setmZnId(String mZnId) {
        this.mZnId = mZnId;
    }

    public String getmZnName() {
        return mZnName;
    }

    public void setmZnName(String mZnName) {
        this.mZnName = mZnName;
    }

    public String getmJobCategory() {
        return mJobCategory;
    }

    public void setmJobCategory(String mJobCategory) {
        this.mJobCategory = mJobCategory;
    }

    public String getmJobContent() {
        return mJobContent;
    }

    public void setmJobContent(String mJobContent) {
        this.mJobContent = mJobContent;
    }

    public Double getmSalaryRatio() {
        return mSalaryRatio;
    }

    public void setmSalaryRatio(Double mSalaryRatio) {
        this.mSalaryRatio = mSalaryRatio;
    }

    public Double getmMasterRatio() {
        return mMasterRatio;
    }

    public void setmMasterRatio(Double mMasterRatio) {
        this.mMasterRatio = mMasterRatio;
    }

    public Double getmFemaleRatio() {
        return mFemaleRatio;
    }

    public void setmFemaleRatio(Double mFemaleRatio) {
        this.mFemaleRatio = mFemaleRatio;
    }

    public Integer getmSalary() {
        return mSalary;
    }

    public void setmSalary(Integer mSalary) {
        this.mSalary = mSalary;
    }

    public Integer getmMajorCount() {
        return mMajorCount;
    }

    public void setmMajorCount(Integer mMajorCount) {
        this.mMajorCount = mMajorCount;
    }

    /**
     * Type 0 maps to the salary ratio, 1 to the master ratio and 2 to the female ratio, and any
     * other type falls back to the salary ratio. The chosen value is unboxed, so it must not be
     * null.
     */
    public String getRatioByType(int type) {
        // The pattern keeps at least two integer digits and no fraction, rounding half-even. For
        // example, 0.456 becomes 45.6 and prints "46", 0.05 prints "05", and 0.125 becomes 12.5
        // and prints "12".
        DecimalFormat ratioFormat = new DecimalFormat("#####00");
        String ratio;
        switch (type) {
            case 0: // 薪资占比
                ratio = ratioFormat.format(getmSalaryRatio() * 100d);
                break;
            case 1: // 硕士以上学历
                ratio = ratioFormat.format(getmMasterRatio() * 100d);
                break;
            case 2: // 女性占比
                ratio = ratioFormat.format(getmFemaleRatio() * 100d);
                break;
            default:
                ratio = ratioFormat.format(getmSalaryRatio() * 100d);
        }

        return ratio;
    }
}
