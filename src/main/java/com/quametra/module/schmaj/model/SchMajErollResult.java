/*
 * Decodes a school-major enrollment response along a chain: the top-level object goes to
 * BaseModel, its "data" object to an SchMajErollModel, and that object's "major" to a MajorEntity.
 * Both nested models are inner classes, so they belong to an instance of the result. Repeated
 * decodes reuse the existing nested instances. release walks the same chain downward, releasing
 * data and then major and clearing each reference.
 */
package com.quametra.module.schmaj.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class SchMajErollResult extends BaseModel {

    /**
     * Created on the first decode and reused by later decodes; only setData replaces it.
     */
    private SchMajErollModel data;

    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        if (jsonObject != null) {
            if (data == null) {
                data = new SchMajErollModel();
            }
            // A missing "data" key passes null down, and the nested model then keeps its own field
            // values.
            data.decode(jsonObject.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        super.release();
        // data must be non-null here, having been set by decode or setData. Clearing the reference
        // lets a later decode build a fresh model.
        data.release();
        data = null;
    }

    public void setData(SchMajErollModel data) {
        this.data = data;
    }

    public SchMajErollModel getData() {
        return data;
    }

    public class SchMajErollModel extends BaseModel {
        /**
         * Created on the first decode and reused afterwards; only setMajor replaces it.
         */
        private MajorEntity major;
        private String schName, schId;
        /**
         * 是否有真实数据
         */
        private boolean isRealData = true;

        public String getSchName() {
            return schName;
        }

        public void setSchName(String schName) {
            this.schName = schName;
        }

        public String getSchId() {
            return schId;
        }

        public void setSchId(String schId) {
            this.schId = schId;
        }

        public MajorEntity getMajor() {
            return major;
        }

        public void setMajor(MajorEntity major) {
            this.major = major;
        }

        public boolean isRealData() {
            return isRealData;
        }

        public void setRealData(boolean realData) {
            isRealData = realData;
        }

        @Override
        public void decode(JSONObject jsonObject) {
            super.decode(jsonObject);
            if (jsonObject != null) {
                schName = jsonObject.getString("sch_name");
                schId = jsonObject.getString("sch_id");
                if (major == null) {
                    major = new MajorEntity();
                }
                // is_real_data is read only when present, so an absent key keeps the previous
                // value, which is true for a new model.
                if (jsonObject.containsKey("is_real_data")) {
                    isRealData = jsonObject.getBooleanValue("is_real_data");
                }
                // A null "major" object leaves the MajorEntity fields unchanged.
                major.decode(jsonObject.getJSONObject("major"));
            }
        }

        @Override
        public void release() {
            super.release();
            // major must be non-null here, having been set by decode or setMajor.
            major.release();
            major = null;
        }

    }

    public class MajorEntity extends BaseModel {
        private String majorId;
        private int diplomaId;
        private String majorName;
        private int avgScore;
        private int avgYear;
        private int peopleCtn;
        private int peopleYear;
        private int avg_score_li;
        private int avg_score_wen;
        /**
         * Filled in place by decode. setSelect_course swaps the list object, and decode then
         * clears and refills that new list.
         */
        private List<Integer> select_course = new ArrayList<>();

        public int getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(int avgScore) {
            this.avgScore = avgScore;
        }

        public int getAvgYear() {
            return avgYear;
        }

        public void setAvgYear(int avgYear) {
            this.avgYear = avgYear;
        }

        public int getPeopleCtn() {
            return peopleCtn;
        }

        public void setPeopleCtn(int peopleCtn) {
            this.peopleCtn = peopleCtn;
        }

        public int getPeopleYear() {
            return peopleYear;
        }

        public void setPeopleYear(int peopleYear) {
            this.peopleYear = peopleYear;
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

        public int getDiplomaId() {
            return diplomaId;
        }

        public void setDiplomaId(int diplomaId) {
            this.diplomaId = diplomaId;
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
        public void decode(JSONObject jsonObject) {
            super.decode(jsonObject);
            if (jsonObject != null) {
                majorId = jsonObject.getString("major_id");
                majorName = jsonObject.getString("major_name");
                // Missing numeric keys become 0 through getIntValue, and missing string keys
                // become null.
                diplomaId = jsonObject.getIntValue("diploma_id");
                avgScore = jsonObject.getIntValue("avg_score");
                avgYear = jsonObject.getIntValue("avg_year");
                // The field peopleCtn is read from the key people_cnt.
                peopleCtn = jsonObject.getIntValue("people_cnt");
                peopleYear = jsonObject.getIntValue("people_year");
                avg_score_li = jsonObject.getIntValue("avg_score_li");
                avg_score_wen = jsonObject.getIntValue("avg_score_wen");
                JSONArray selectArray = jsonObject.getJSONArray("select_course");
                // Without a select_course array the previous list is kept. With one, the list is
                // cleared and refilled in order, each element cast to Integer, so [3,5] yields a
                // list of 3 and 5.
                if (selectArray != null) {
                    select_course.clear();
                    for (int i = 0; i < selectArray.size(); i++) {
                        Integer code = (Integer) selectArray.get(i);
                        select_course.add(code);
                    }
                }
            }
        }

        @Override
        public void release() {
            // Only the base release runs; select_course keeps its contents.
            super.release();
        }
    }
}
