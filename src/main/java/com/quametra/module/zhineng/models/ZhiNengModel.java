/*
 * Holds the detail of one career function parsed by decode: scalar fields, a GenderStats object,
 * two salary lists and a major list, each read from its own JSON key. decode reuses the existing
 * child objects and lists, clearing and refilling a list only when its array is present. release
 * empties and drops both salary lists.
 */
package com.quametra.module.zhineng.models;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.model.globle.GenderStats;
import m.ipin.common.model.globle.MajorModel;
import m.ipin.common.parse.BaseModel;

public class ZhiNengModel extends BaseModel {
    private String zhinengId;
    private String zhinengName;
    private String jobCate;
    private String jobContent;
    /**
     * Boxed, so it is null until decode or a setter runs; getMark returns it as is, while
     * getIsMark unboxes it.
     */
    private Boolean isMark;
    private float bkRatio;
    private int sampleCount;
    private float salaryRank;
    private GenderStats genderInfo;
    private List<SalaryListModel> salaryList;
    private List<SalaryListModel> generalSalaryList;
    private List<MajorModel> majorList;

    /**
     * Decoded from "bk_over_level" and "bk_over_ratio"; the level is kept as a string.
     */
    private String bkOverLevel;
    private Double bkOverRatio;

    public String getZhinengId() {
        return zhinengId;
    }

    public void setZhinengId(String zhinengId) {
        this.zhinengId = zhinengId;
    }

    public String getJobCate() {
        return jobCate;
    }

    public void setJobCate(String jobCate) {
        this.jobCate = jobCate;
    }

    public String getJobContent() {
        return jobContent;
    }

    public void setJobContent(String jobContent) {
        this.jobContent = jobContent;
    }

    /**
     * Unboxes isMark, so it must only be called after decode or a setter has set it.
     */
    public boolean getIsMark() {
        return this.isMark;
    }

    public void setIsMark(boolean isMark) {
        this.isMark = isMark;
    }

    public float getBkRatio() {
        return bkRatio;
    }

    public void setBkRatio(float bkRatio) {
        this.bkRatio = bkRatio;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public GenderStats getGenderInfo() {
        return genderInfo;
    }

    public void setGenderInfo(GenderStats genderInfo) {
        this.genderInfo = genderInfo;
    }

    public String getZhinengName() {
        return zhinengName;
    }

    public void setZhinengName(String zhinengName) {
        this.zhinengName = zhinengName;
    }

    public Boolean getMark() {
        return isMark;
    }

    public void setMark(Boolean mark) {
        isMark = mark;
    }

    public float getSalaryRank() {
        return salaryRank;
    }

    public void setSalaryRank(float salaryRank) {
        this.salaryRank = salaryRank;
    }

    public Double getBkOverRatio() {
        return bkOverRatio;
    }

    public void setBkOverRatio(Double bkOverRatio) {
        this.bkOverRatio = bkOverRatio;
    }

    public List<SalaryListModel> getGeneralSalaryList() {
        return generalSalaryList;
    }

    public void setGeneralSalaryList(List<SalaryListModel> generalSalaryList) {
        this.generalSalaryList = generalSalaryList;
    }

    public List<SalaryListModel> getSalaryList() {
        return salaryList;
    }

    public void setSalaryList(List<SalaryListModel> salaryList) {
        this.salaryList = salaryList;
    }

    public String getBkOverLevel() {
        return bkOverLevel;
    }

    public void setBkOverLevel(String bkOverLevel) {
        this.bkOverLevel = bkOverLevel;
    }

    @Override
    public void decode(JSONObject jsonObj) {
        if (jsonObj == null)
            return;
        zhinengId = jsonObj.getString("zhineng_id");
        zhinengName = jsonObj.getString("zhineng_name");
        jobCate = jsonObj.getString("job_cate");
        jobContent = jsonObj.getString("job_content");
        // fastjson's value getters give false or 0 for a missing key, so these fields always hold
        // a value after decode.
        isMark = jsonObj.getBooleanValue("is_mark");
        bkRatio = jsonObj.getFloatValue("bk_ratio");
        sampleCount = jsonObj.getIntValue("sample_count");
        salaryRank = jsonObj.getFloatValue("salary_rank");
        bkOverLevel = jsonObj.getString("bk_over_level");
        // Read with getDouble, so bkOverRatio stays null when "bk_over_ratio" is absent, unlike
        // the float fields above.
        bkOverRatio = jsonObj.getDouble("bk_over_ratio");

        // The GenderStats instance is created once and then decoded again on each call, with
        // whatever "gender_info" holds.
        if (genderInfo == null)
            genderInfo = new GenderStats();
        genderInfo.decode(jsonObj.getJSONObject("gender_info"));
        JSONArray jsonSalaryList = jsonObj.getJSONArray("years_salary_list");
        // Without "years_salary_list", the previous salaryList is kept, or stays null on the first
        // decode. When the array is present, the list is cleared first so repeated decodes do not
        // pile up entries.
        if (jsonSalaryList != null) {
            if (salaryList == null)
                salaryList = new ArrayList<SalaryListModel>();
            salaryList.clear();
            for (int i = 0; i < jsonSalaryList.size(); i++) {
                SalaryListModel salaryListModel = new SalaryListModel();
                salaryListModel.decode(jsonSalaryList.getJSONObject(i));
                salaryList.add(salaryListModel);
            }
        }

        // The same rule applies to the general list, read from "general_years_salary_list" into
        // its own list, separate from salaryList.
        JSONArray jsonGeneralSalaryList = jsonObj.getJSONArray("general_years_salary_list");
        if (jsonGeneralSalaryList != null) {
            if (generalSalaryList == null)
                generalSalaryList = new ArrayList<SalaryListModel>();
            generalSalaryList.clear();
            for (int i = 0; i < jsonGeneralSalaryList.size(); i++) {
                SalaryListModel generalSalaryListModel = new SalaryListModel();
                generalSalaryListModel.decode(jsonGeneralSalaryList.getJSONObject(i));
                generalSalaryList.add(generalSalaryListModel);
            }
        }

        // The same rule again for "major_list", filling majorList with MajorModel entries.
        JSONArray jsonMajorList = jsonObj.getJSONArray("major_list");
        if (jsonMajorList != null) {
            if (majorList == null)
                majorList = new ArrayList<MajorModel>();
            majorList.clear();
            for (int i = 0; i < jsonMajorList.size(); i++) {
                MajorModel majorModel = new MajorModel();
                majorModel.decode(jsonMajorList.getJSONObject(i));
                majorList.add(majorModel);
            }
        }
    }

    public List<MajorModel> getMajorList() {
        return majorList;
    }

    public void setMajorList(List<MajorModel> majorList) {
        this.majorList = majorList;
    }


    @Override
    public void release() {
        super.release();
        // Only the two salary lists are cleared and nulled here; majorList and genderInfo keep
        // their contents. The next decode creates new salary lists when their arrays are present.
        if (salaryList != null) {
            salaryList.clear();
            salaryList = null;
        }
        if (generalSalaryList != null) {
            generalSalaryList.clear();
            generalSalaryList = null;
        }
    }
}
