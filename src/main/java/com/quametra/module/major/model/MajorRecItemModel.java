/*
 * Plain holder for one recommended major row decoded from JSON: identifiers, a diploma id, batch,
 * year and three average scores. MajorRecSchModel builds one of these for each element of its
 * "major_list". It does not extend BaseModel, so decode reads only the keys listed in it.
 */
package com.quametra.module.major.model;

import com.alibaba.fastjson.JSONObject;

public class MajorRecItemModel {
        private String majorId;
        private String majorName;
        private int diplomaId;
        private int batch;
        private int year;
        private int avgScore;
        private int avgScoreLi;
        private int avgScoreWen;

        /**
         * Missing or null numeric keys decode as 0 through getIntValue, and missing strings decode
         * as null. A null object leaves every field at its previous value, so a fresh instance
         * keeps its zeros and nulls.
         */
        public void decode(JSONObject data){
            if (data != null) {
                majorId   = data.getString("major_id");
                majorName = data.getString("major_name");
                diplomaId = data.getIntValue("diploma_id");
                batch     = data.getIntValue("batch");
                year      = data.getIntValue("year");
                avgScore  = data.getIntValue("avg_score");
                avgScoreLi= data.getIntValue("avg_score_li");
                avgScoreWen= data.getIntValue("avg_score_wen");
            }
        }

        public String getMajorId(){
            return majorId;
        }

        public int getBatch() {
            return batch;
        }

        public int getAvgScoreLi() {
            return avgScoreLi;
        }

        public int getAvgScore() {
            return avgScore;
        }

        public int getAvgScoreWen() {
            return avgScoreWen;
        }

        public String getMajorName() {
            return majorName;
        }

        public int getDiplomaId(){
            return diplomaId;
        }

        /**
         * Lists every field, including year, which has no getter.
         */
        @Override
        public String toString() {
            return "MajorRecItemModel{" +
                    "majorId='" + majorId + '\'' +
                    ", majorName='" + majorName + '\'' +
                    ", diplomaId=" + diplomaId +
                    ", batch=" + batch +
                    ", year=" + year +
                    ", avgScore=" + avgScore +
                    ", avgScoreLi=" + avgScoreLi +
                    ", avgScoreWen=" + avgScoreWen +
                    '}';
        }
    }
