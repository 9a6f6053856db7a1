/*
 * Decodes the reply's "data" object into a reused DataEntity with the intro, gender stats,
 * enrolment and favourite flag. decode creates the entity on first use and decodes into it on each
 * later call. release drops it, so getData returns null until the next decode.
 */
package com.quametra.module.schmaj.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.model.globle.GenderStats;
import m.ipin.common.parse.BaseModel;

/**
 * 院校专业介绍result (schmaj-info): the major intro, gender ratio, enrolment and favourite state.
 */
public class SchMajIntroResult extends BaseModel {

    private DataEntity data;

    @Override
    public void decode(JSONObject jsonObject) {
        super.decode(jsonObject);
        if (jsonObject != null) {
            // The entity is kept across calls, so a second decode overwrites it field by field.
            if (data == null) {
                data = new DataEntity();
            }
            // A missing "data" key passes null, which leaves the entity's fields as they were.
            data.decode(jsonObject.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        super.release();
        data = null;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String majorId;
        private String majorIntro;
        /**
         * Starts as an empty GenderStats and is only ever replaced by a new one, so getGenderInfo
         * never returns null.
         */
        private GenderStats genderInfo = new GenderStats();
        private int enrollCount;
        private int enrollYear;
        private boolean isCollect;

        public void decode(JSONObject json) {
            if (json != null) {
                majorId = json.getString("major_id");
                majorIntro = json.getString("major_intro");
                // A new GenderStats on each decode, so an object a caller held from before is not
                // changed.
                genderInfo = new GenderStats();
                genderInfo.decode(json.getJSONObject("gender_info"));
                enrollCount = json.getIntValue("enroll_count");
                enrollYear = json.getIntValue("enroll_year");
                // The JSON key is is_collected; a missing key reads false.
                isCollect = json.getBooleanValue("is_collected");
            }
        }

        public String getMajorId() {
            return majorId;
        }

        public String getMajorIntro() {
            return majorIntro;
        }

        public GenderStats getGenderInfo() {
            return genderInfo;
        }

        public int getEnrollCount() {
            return enrollCount;
        }

        public int getEnrollYear() {
            return enrollYear;
        }

        public boolean isCollect() {
            return isCollect;
        }
    }
}
