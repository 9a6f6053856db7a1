/*
 * Parses a school's open-majors response. SchOpenMajorModel passes "data" to a DataEntity, which
 * reads the school id, a real-data flag and a tip. It then builds a flat recommended list of
 * MajorListEntity and a list of MajorCategoryEntity, each holding its own MajorListEntity list, so
 * the same major type is decoded in both places. Lists are created with their owners and refilled
 * in place, so a decode that lacks a list key leaves the earlier entries. release clears the
 * DataEntity's two lists and each category's list it is called on, without releasing individual
 * majors.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * 院校开设的专业信息
 */

public class SchOpenMajorModel extends BaseModel {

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
        // A null response is ignored; otherwise the base fields are decoded first, then the "data"
        // object, which is null when the key is absent, so DataEntity.decode then does nothing.
        if (json != null) {
            super.decode(json);
            data.decode(json.getJSONObject("data"));
        }
    }


    @Override
    public void release() {
        // Runs the base release, then the DataEntity's, which empties both of its lists.
        super.release();
        data.release();
    }

    /**
     * Unlike the other nested classes in this file, DataEntity is an inner class, so an instance
     * can only be made through an enclosing SchOpenMajorModel, as the data field initializer does.
     */
    public class DataEntity extends BaseModel {
        public static final String KEY_SCH_ID = "sch_id";
        public static final String KEY_IS_REAL_DATA = "is_real_data";
        public static final String KEY_TIP = "tip";
        /**
         * The key string must match the JSON field name exactly, spelling included.
         */
        public static final String KEY_RECOMMEND_MAJOR_LIST = "recommond_major_list";
        public static final String KEY_MAJOR_LIST = "cate_major_list";

        private String sch_id;
        /**
         * Read with getBooleanValue, so a missing "is_real_data" gives false.
         */
        private boolean isRealData;
        private String tip;
        private List<MajorListEntity> recommondMajorList = new ArrayList<>();
        private List<MajorCategoryEntity> majorList = new ArrayList<>();

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setSch_id(String sch_id) {
            this.sch_id = sch_id;
        }

        public String getSch_id() {
            return sch_id;
        }

        public List<MajorListEntity> getRecommondMajorList() {
            return recommondMajorList;
        }

        public void setRecommondMajorList(List<MajorListEntity> recommondMajorList) {
            this.recommondMajorList = recommondMajorList;
        }

        public List<MajorCategoryEntity> getMajorList() {
            return majorList;
        }

        public void setMajorList(List<MajorCategoryEntity> majorList) {
            this.majorList = majorList;
        }

        public boolean isRealData() {
            return isRealData;
        }

        public void setRealData(boolean isRealData) {
            this.isRealData = isRealData;
        }

        @Override
        public void decode(JSONObject json) {
            if (json != null) {
                // Unlike SchIntroModel.DataEntity, this one also runs the base decode on the
                // "data" object itself.
                super.decode(json);
                sch_id = json.getString(KEY_SCH_ID);
                isRealData = json.getBooleanValue(KEY_IS_REAL_DATA);
                tip = json.getString(KEY_TIP);

                // The recommended list is replaced only when the key is present: a missing key
                // keeps the previous recommendations, while an empty array clears them.
                JSONArray array = json.getJSONArray(KEY_RECOMMEND_MAJOR_LIST);
                if (array != null) {
                    recommondMajorList.clear();
                    for (int i = 0; i < array.size(); i++) {
                        MajorListEntity entity = new MajorListEntity();
                        entity.decode(array.getJSONObject(i));
                        recommondMajorList.add(entity);
                    }
                }

                // The same array variable is reused for the category list, with the same
                // keep-when-missing rule.
                array = json.getJSONArray(KEY_MAJOR_LIST);
                if (array != null) {
                    majorList.clear();
                    for (int i = 0; i < array.size(); i++) {
                        // Each element becomes a MajorCategoryEntity, which decodes its own nested
                        // "major_list".
                        MajorCategoryEntity entity = new MajorCategoryEntity();
                        entity.decode(array.getJSONObject(i));
                        majorList.add(entity);
                    }
                }
            }
        }

        @Override
        public void release() {
            // Empties both lists in place rather than dropping them, so the entity can be decoded
            // again after release; the entries themselves are not released one by one.
            super.release();
            recommondMajorList.clear();
            majorList.clear();
        }
    }


    /**
     * One major record, used both in the recommended list and inside each category.
     */
    public static class MajorListEntity extends BaseModel {
        public static final String KEY_AVG_YEAR = "avg_year";
        public static final String KEY_MAJOR_ID = "major_id";
        public static final String KEY_MAJOR_NAME = "major_name";
        public static final String KEY_AVG_SCORE = "avg_score";
        public static final String KEY_ENROLL_PLAN_COUNT = "enroll_plan_count";
        public static final String KEY_DIPLOMA = "diploma_id";
        public static final String KEY_ENROLL_YEAR = "enroll_year";
        public static final String KEY_IS_STANDARD = "is_std";

        private int avg_year;
        private String major_id;
        private String major_name;
        private int avg_score;
        /**
         * avg_score_wen and avg_score_li are read from keys of the same name, not through KEY_
         * constants.
         */
        private int avg_score_wen;
        private int avg_score_li;
        private int enroll_plan_count;
        private int diploma_id;
        private int enroll_year;
        private boolean is_standard;
        /**
         * Starts empty and is replaced by decode only when "select_course" is present.
         */
        private List<Integer> select_course = new ArrayList<>();

        public void setAvg_year(int avg_year) {
            this.avg_year = avg_year;
        }

        public void setMajor_id(String major_id) {
            this.major_id = major_id;
        }

        public void setMajor_name(String major_name) {
            this.major_name = major_name;
        }

        public void setAvg_score(int avg_score) {
            this.avg_score = avg_score;
        }

        public void setEnroll_plan_count(int enroll_plan_count) {
            this.enroll_plan_count = enroll_plan_count;
        }

        public void setDiplomaId(int diploma) {
            diploma_id = diploma;
        }

        public int getAvg_year() {
            return avg_year;
        }

        public String getMajor_id() {
            return major_id;
        }

        public String getMajor_name() {
            return major_name;
        }

        public int getAvg_score() {
            return avg_score;
        }

        public int getEnroll_plan_count() {
            return enroll_plan_count;
        }

        /**
         * Returns diploma_id, the integer read from "diploma_id"; its setter is setDiplomaId.
         */
        public int getDiploma() {
            return diploma_id;
        }

        public int getEnroll_year() {
            return enroll_year;
        }

        public void setEnroll_year(int enroll_year) {
            this.enroll_year = enroll_year;
        }

        /**
         * Getter for is_standard, which decode fills from "is_std", with false when the key is
         * absent.
         */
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

        public List<Integer> getSelect_course() {
            return select_course;
        }

        public void setSelect_course(List<Integer> select_course) {
            this.select_course = select_course;
        }

        @Override
        public void decode(JSONObject json) {
            if (json != null) {
                // getIntValue gives 0 for any missing numeric key, so a reused entity never keeps
                // older numbers; a missing score reads as 0.
                avg_year = json.getIntValue(KEY_AVG_YEAR);
                major_id = json.getString(KEY_MAJOR_ID);
                major_name = json.getString(KEY_MAJOR_NAME);
                avg_score = json.getIntValue(KEY_AVG_SCORE);
                enroll_plan_count = json.getIntValue(KEY_ENROLL_PLAN_COUNT);
                diploma_id = json.getIntValue(KEY_DIPLOMA);
                enroll_year = json.getIntValue(KEY_ENROLL_YEAR);
                is_standard = json.getBooleanValue(KEY_IS_STANDARD);
                avg_score_wen = json.getIntValue("avg_score_wen");
                avg_score_li = json.getIntValue("avg_score_li");
                // Each element is cast straight to Integer. For example, [1, 3] adds 1 and 3,
                // while an element that fastjson did not store as an Integer makes the cast throw
                // ClassCastException.
                JSONArray array = json.getJSONArray("select_course");
                if (array != null) {
                    select_course.clear();
                    for (int i = 0; i < array.size(); i++) {
                        Integer cou = (Integer) array.get(i);
                        select_course.add(cou);
                    }
                }
            }
        }

        @Override
        public void release() {
            // Only the base release runs; the fields and select_course are left as they are.
            super.release();
        }
    }

    /**
     * 专业分类
     */
    public static class MajorCategoryEntity extends BaseModel {
        /**
         * The category name is read from "major_second_category".
         */
        public static final String KEY_CATE_NAME = "major_second_category";
        public static final String KEY_MAJOR_LIST = "major_list";

        private String cate_name;
        private List<MajorListEntity> major_list = new ArrayList<>();

        public void setCate_name(String name) {
            cate_name = name;
        }

        public void setMajor_list(List<MajorListEntity> lists) {
            major_list = lists;
        }

        public String getCate_name() {
            return cate_name;
        }

        public List<MajorListEntity> getMajor_list() {
            return major_list;
        }

        @Override
        public void decode(JSONObject json) {
            if (json != null) {
                // A missing category key sets cate_name to null.
                cate_name = json.getString(KEY_CATE_NAME);

                JSONArray array = json.getJSONArray(KEY_MAJOR_LIST);
                if (array != null) {
                    // As with the other lists, the majors are replaced only when "major_list" is
                    // present.
                    major_list.clear();
                    for (int i = 0; i < array.size(); i++) {
                        MajorListEntity entity = new MajorListEntity();
                        entity.decode(array.getJSONObject(i));
                        major_list.add(entity);
                    }
                }
            }
        }

        @Override
        public void release() {
            super.release();
            // Clears the majors in place after the base release, without releasing each entry.
            major_list.clear();
        }
    }
}
