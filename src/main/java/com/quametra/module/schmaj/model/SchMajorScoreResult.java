/*
 * Turns a school-major admission score response into a three-level tree: a DataEntity holding the
 * school and major ids and a list of batches, and under each batch a list of yearly score rows.
 * decode walks down the tree, building one new model per array element. release walks it the same
 * way, clearing the lists and finally setting data to null. decode recreates data when it is null,
 * so a result can be decoded again after release.
 */
package com.quametra.module.schmaj.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class SchMajorScoreResult extends BaseModel {

    private DataEntity data = new DataEntity();

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        if (jsonObject != null) {
            // Pairs with release, which nulls data; without this check a decode after release
            // would have nothing to fill.
            if (data == null) {
                data = new DataEntity();
            }
            data.decode(jsonObject.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        super.release();
        // Guarded so a second release does not fail; getData returns null until the next decode.
        if (data != null) {
            data.release();
        }
        data = null;
    }

    /**
     * Static nested classes, unlike the employment models, so they can be created without an outer
     * result instance.
     */
    public static class DataEntity extends BaseModel {

        private String schId;
        private String majorId;
        private List<SchMajBatchScoreListModel> schmajBatchScoreList = new ArrayList<>();

        /**
         * 学校ID
         */
        public String getSchId() {
            return schId;
        }

        public void setSchId(String schId) {
            this.schId = schId;
        }

        /**
         * 专业ID
         */
        public String getMajorId() {
            return majorId;
        }

        public void setMajorId(String majorId) {
            this.majorId = majorId;
        }

        /**
         * 分批次的录取信息列表
         */
        public List<SchMajBatchScoreListModel> getSchmajBatchScoreList() {
            return schmajBatchScoreList;
        }

        public void setSchmajBatchScoreList(List<SchMajBatchScoreListModel> schmajBatchScoreList) {
            this.schmajBatchScoreList = schmajBatchScoreList;
        }

        @Override
        public void decode(JSONObject jsonObject) {
            super.decode(jsonObject);
            if (jsonObject != null) {
                schId = jsonObject.getString("sch_id");
                majorId = jsonObject.getString("major_id");
                JSONArray jsonArray = jsonObject.getJSONArray("batch_schmaj_score_list");
                // The list is replaced only when batch_schmaj_score_list is present; without it
                // the previous batches stay.
                if (jsonArray != null) {
                    schmajBatchScoreList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        SchMajBatchScoreListModel schMajBatchScoreListModel = new SchMajBatchScoreListModel();
                        schMajBatchScoreListModel.decode(jsonArray.getJSONObject(i));
                        schmajBatchScoreList.add(schMajBatchScoreListModel);
                    }
                }
            }
        }

        @Override
        public void release() {
            super.release();
            schmajBatchScoreList.clear();
        }
    }

    /**
     * One admission batch with its yearly rows. For example,
     * {"batch":1,"sch_major_score_list":[a,b]} yields batch 1 with two rows, in array order.
     */
    public static class SchMajBatchScoreListModel extends BaseModel {
        //录取批次
        private int batch;

        //学校专业历年的录取信息
        private List<SchMajorScoreListEntity> schMajorScoreList = new ArrayList<>();


        public List<SchMajorScoreListEntity> getSchMajorScoreList() {
            return schMajorScoreList;
        }

        public void setSchMajorScoreList(List<SchMajorScoreListEntity> schMajorScoreList) {
            this.schMajorScoreList = schMajorScoreList;
        }

        public int getBatch() {
            return batch;
        }

        public void setBatch(int batch) {
            this.batch = batch;
        }

        @Override
        public void decode(JSONObject jsonObject) {
            // The object is read without a null check, so each batch element must be a JSON
            // object; a missing batch key gives 0, and a missing score list keeps the previous
            // rows.
            batch = jsonObject.getIntValue("batch");
            JSONArray jsonArray = jsonObject.getJSONArray("sch_major_score_list");
            if (jsonArray != null) {
                schMajorScoreList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    SchMajorScoreListEntity model = new SchMajorScoreListEntity();
                    model.decode(jsonArray.getJSONObject(i));
                    schMajorScoreList.add(model);
                }
            }
        }

        @Override
        public void release() {
            super.release();
            schMajorScoreList.clear();
        }
    }

    /**
     * Yearly admission row; year is read from enroll_year, and any missing score or count decodes
     * to 0.
     */
    public static class SchMajorScoreListEntity extends BaseModel {
        /**
         * 入学年份
         */
        private int year;
        /**
         * 最低分数线
         */
        private int minScore;
        /**
         * 投档分数线
         */
        private int toudangScore;

        /**
         * 平均分
         */
        private int avgScore;

        /**
         * 人数
         */
        private int peopleCnt;

        public int getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(int avgScore) {
            this.avgScore = avgScore;
        }

        public int getPeopleCnt() {
            return peopleCnt;
        }

        public void setPeopleCnt(int peopleCnt) {
            this.peopleCnt = peopleCnt;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getToudangScore() {
            return toudangScore;
        }

        public void setToudangScore(int toudangScore) {
            this.toudangScore = toudangScore;
        }

        public int getMinScore() {
            return minScore;
        }

        public void setMinScore(int minScore) {
            this.minScore = minScore;
        }

        @Override
        public void decode(JSONObject jsonObject) {
            super.decode(jsonObject);
            if (jsonObject != null) {
                avgScore = jsonObject.getIntValue("avg_score");
                peopleCnt = jsonObject.getIntValue("people_cnt");
                year = jsonObject.getIntValue("enroll_year");
                toudangScore = jsonObject.getIntValue("toudang_score");
                minScore = jsonObject.getIntValue("min_score");
            }
        }

        @Override
        public void release() {
            // Only the base release runs, since this row holds no lists or nested models to clear.
            super.release();
        }
    }
}
