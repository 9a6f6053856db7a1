/*
 * Decodes a major-selection response into a three-level tree. SelectMajModel passes "data" to a
 * DataEntity, which holds a diploma string and a list of MajorCateListEntity; each of those holds
 * a list of MajorSecondCateListEntity, and each of those a list of MajorListEntity. Every level
 * clears and refills its list only when its array key is present, so a missing key keeps earlier
 * entries. SelectMajModel.release clears the category list and drops data, but does not visit the
 * deeper levels.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class SelectMajModel extends BaseModel {

    /**
     * Created together with the model so decode can delegate to it without a null check.
     */
    private DataEntity data = new DataEntity();

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    @Override
    public void decode(JSONObject json) {
        if (json != null) {
            super.decode(json);
            data.decode(json.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        // DataEntity.release clears the category list, and then the reference is dropped, so
        // getData returns null afterwards.
        data.release();
        data = null;
    }

    /**
     * DataEntity and the other entity classes here are inner, not static, classes, so each must be
     * created through an enclosing SelectMajModel instance.
     */
    public class DataEntity extends BaseModel {
        private String diploma;
        private List<MajorCateListEntity> majorCateList = new ArrayList<>();

        public void setDiploma(String diploma) {
            this.diploma = diploma;
        }

        public void setMajorCateList(List<MajorCateListEntity> majorCateList) {
            this.majorCateList = majorCateList;
        }

        public String getDiploma() {
            return diploma;
        }

        public List<MajorCateListEntity> getMajorCateList() {
            return majorCateList;
        }

        @Override
        public void decode(JSONObject json) {
            if (json != null) {
                // A missing "diploma" sets the field to null; the list below keeps its entries
                // when "major_cate_list" is missing and is emptied by an empty array.
                diploma = json.getString("diploma");
                JSONArray array = json.getJSONArray("major_cate_list");
                if (array != null) {
                    majorCateList.clear();
                    for (int i = 0; i < array.size(); i++) {
                        // The new entity's outer instance is the SelectMajModel that encloses this
                        // DataEntity.
                        MajorCateListEntity entity = new MajorCateListEntity();
                        entity.decode(array.getJSONObject(i));
                        majorCateList.add(entity);
                    }
                }
            }
        }

        @Override
        public void release() {
            // Only the category list is cleared; its entries are not released, and the list
            // reference is then set to null.
            majorCateList.clear();
            majorCateList = null;
        }
    }

    public class MajorCateListEntity extends BaseModel {
        private String majorCate;
        private List<MajorSecondCateListEntity> majorSecondCateList = new ArrayList<>();

        public String getMajorCate() {
            return majorCate;
        }

        public void setMajorCate(String majorCate) {
            this.majorCate = majorCate;
        }

        public List<MajorSecondCateListEntity> getMajorSecondCateList() {
            return majorSecondCateList;
        }

        public void setMajorSecondCateList(List<MajorSecondCateListEntity> majorSecondCateList) {
            this.majorSecondCateList = majorSecondCateList;
        }

        @Override
        public void decode(JSONObject json) {
            if (json != null) {
                // Reads the first-level name, then the "major_second_cate_list" array under the
                // same keep-when-missing rule.
                majorCate = json.getString("major_cate");
                JSONArray array = json.getJSONArray("major_second_cate_list");
                if (array != null) {
                    majorSecondCateList.clear();
                    for (int i = 0; i < array.size(); i++) {
                        MajorSecondCateListEntity entity = new MajorSecondCateListEntity();
                        entity.decode(array.getJSONObject(i));
                        majorSecondCateList.add(entity);
                    }
                }
            }
        }

        @Override
        public void release() {
            majorSecondCateList.clear();
            // Clears and drops the second-level list without releasing its entries.
            majorSecondCateList = null;
        }
    }

    public class MajorSecondCateListEntity extends BaseModel {
        private String majorSecondCate;
        private int majorCount;//第二层分类总专业数
        private List<MajorListEntity> majorList = new ArrayList<>();

        public String getMajorSecondCate() {
            return majorSecondCate;
        }

        public void setMajorSecondCate(String majorSecondCate) {
            this.majorSecondCate = majorSecondCate;
        }

        public int getMajorCount() {
            return majorCount;
        }

        public void setMajorCount(int majorCount) {
            this.majorCount = majorCount;
        }

        public List<MajorListEntity> getMajorList() {
            return majorList;
        }

        public void setMajorList(List<MajorListEntity> majorList) {
            this.majorList = majorList;
        }

        @Override
        public void decode(JSONObject json) {
            if (json != null) {
                majorSecondCate = json.getString("major_second_cate");
                // The count is taken from the JSON as given and not derived from majorList, so for
                // example a count of 12 can sit beside a list of 5 entries.
                majorCount = json.getIntValue("major_count");

                JSONArray array = json.getJSONArray("major_list");
                if (array != null) {
                    majorList.clear();
                    for (int i = 0; i < array.size(); i++) {
                        MajorListEntity listEntity = new MajorListEntity();
                        listEntity.decode(array.getJSONObject(i));
                        majorList.add(listEntity);
                    }
                }
            }
        }

        @Override
        public void release() {
            // Clears and drops the major list; the MajorListEntity entries are not released.
            majorList.clear();
            majorList = null;
        }
    }

    /**
     * A different class from SchOpenMajorModel.MajorListEntity: it carries salary and ratio
     * figures instead of scores, and it does not override release.
     */
    public class MajorListEntity extends BaseModel {
        private String majorId;
        private String majorName;
        private int salary;
        private float jobWideRatio;//就业面宽度
        private float jumpPeriodRatio;//跳槽周期
        private String majorCode;
        /**
         * Kept as a string here, unlike the integer diploma_id in SchOpenMajorModel's major
         * records.
         */
        private String diploma;

        public String getDiploma() {
            return diploma;
        }

        public void setDiploma(String diploma) {
            this.diploma = diploma;
        }

        public String getMajorCode() {
            return majorCode;
        }

        public void setMajorCode(String majorCode) {
            this.majorCode = majorCode;
        }

        public String getMajorId() {
            return majorId;
        }

        public void setMajorId(String majorId) {
            this.majorId = majorId;
        }

        public String getMajorName() {
            return majorName;
        }

        public void setMajorName(String majorName) {
            this.majorName = majorName;
        }

        public int getSalary() {
            return salary;
        }

        public void setSalary(int salary) {
            this.salary = salary;
        }

        public float getJobWideRatio() {
            return jobWideRatio;
        }

        public void setJobWideRatio(float jobWideRatio) {
            this.jobWideRatio = jobWideRatio;
        }

        public float getJumpPeriodRatio() {
            return jumpPeriodRatio;
        }

        public void setJumpPeriodRatio(float jumpPeriodRatio) {
            this.jumpPeriodRatio = jumpPeriodRatio;
        }

        @Override
        public void decode(JSONObject json) {
            if (json != null) {
                // Missing keys give null strings and 0 for salary and both ratios; with no list to
                // keep, every field is overwritten on each decode with a non-null object.
                majorId = json.getString("major_id");
                majorName = json.getString("major_name");
                salary = json.getIntValue("salary");
                jobWideRatio = json.getFloatValue("job_wide_ratio");
                jumpPeriodRatio = json.getFloatValue("jump_period_ratio");
                majorCode = json.getString("major_code");
                diploma = json.getString("diploma");
            }
        }
    }
}
