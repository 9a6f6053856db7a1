/*
 * Parses a school introduction response into Java objects. SchIntroModel hands the "data" object
 * to its DataEntity, which reads scalar fields, passes "loc_info" to a LocInfo, and turns
 * "gender_info" and "pic_list" into a GenderStats and a list of PicModel. The DataEntity, its
 * LocInfo and its picture list are created once with the model and reused. Decoding a second
 * response into the same instance therefore overwrites scalar fields, but keeps the old location
 * text and pictures whenever the new JSON lacks those parts. release walks down the same chain to
 * the LocInfo.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.model.globle.GenderStats;
import m.ipin.common.parse.BaseModel;

/**
 * 院校详细介绍信息
 */

public class SchIntroModel extends BaseModel {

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
        // A null response is ignored, leaving every field from any earlier decode as it was.
        if (json != null) {
            super.decode(json);
            // fastjson's getJSONObject returns null when "data" is absent, and DataEntity.decode
            // then changes nothing.
            data.decode(json.getJSONObject("data"));
        }
    }


    @Override
    public void release() {
        // Only the nested DataEntity is released, which in turn releases its LocInfo; the base
        // release is not called here.
        data.release();
    }

    /**
     * Static nested class holding the fields of the "data" object; the KEY_ constants are the JSON
     * field names that decode reads.
     */
    public static class DataEntity extends BaseModel {
        public static final String KEY_SCH_ID = "sch_id";
        public static final String KEY_SCH_NAME = "sch_name";
        public static final String KEY_SAMPLE_CNT = "sample_count";
        public static final String KEY_GENDER_INFO = "gender_info";
        public static final String KEY_ADDRESS = "sch_address";
        public static final String KEY_SCH_WEBSITE = "sch_website";
        public static final String KEY_SCH_TEL = "sch_tel_num";
        public static final String KEY_MASTER_RATIO = "master_ratio";
        public static final String KEY_ABORD_RATIO = "abroad_ratio";
        public static final String KEY_SCH_INTRO = "sch_intro";
        public static final String KEY_LOC_INFO = "loc_info";
        public static final String KEY_PIC_LIST = "pic_list";
        private String sch_id;
        private String sch_name;
        private int sample_cnt;
        /**
         * Stays null until the first decode with a non-null object; from then on a fresh instance
         * is built on each such decode.
         */
        private GenderStats genderModel;
        private String address;
        private String schWebsite;
        private String schTel;
        private float master_ratio;
        private float abord_ratio;
        private String sch_intro;
        private LocInfo locInfo = new LocInfo();
        private List<PicModel> pics = new ArrayList<>();

        public String getSch_id() {
            return sch_id;
        }

        public void setSch_id(String sch_id) {
            this.sch_id = sch_id;
        }

        public String getSch_name() {
            return sch_name;
        }

        public void setSch_name(String sch_name) {
            this.sch_name = sch_name;
        }

        public int getSample_cnt() {
            return sample_cnt;
        }

        public void setSample_cnt(int sample_cnt) {
            this.sample_cnt = sample_cnt;
        }

        /**
         * Returns -1 while genderModel is still null, which is distinct from a decoded count of
         * zero; after a decode the value comes from GenderStats.
         */
        public int getMale_cnt() {
            return genderModel == null ? -1 : genderModel.getMaleCount();
        }


        public int getFemale_cnt() {
            return genderModel == null ? -1 : genderModel.getFemaleCount();
        }

        /**
         * Uses the same fallback as the count getters, here -1.0f, while genderModel is null.
         */
        public float getMale_ratio() {
            return genderModel == null ? -1.0f : genderModel.getMaleRatio();
        }

        public float getFemale_ratio() {
            return genderModel == null ? -1.0f : genderModel.getFemaleRatio();
        }

        public String getSch_intro() {
            return sch_intro;
        }

        public void setSch_intro(String sch_intro) {
            this.sch_intro = sch_intro;
        }

        public String getSchWebsite() {
            return schWebsite;
        }

        public void setSchWebsite(String schWebsite) {
            this.schWebsite = schWebsite;
        }

        public String getSchTel() {
            return schTel;
        }

        public void setSchTel(String schTel) {
            this.schTel = schTel;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public LocInfo getLocInfo() {
            return locInfo;
        }

        public void setLocInfo(LocInfo locInfo) {
            this.locInfo = locInfo;
        }

        public List<PicModel> getPics() {
            return pics;
        }

        /**
         * A null argument is ignored, so pics is never null and decode can always clear and refill
         * it.
         */
        public void setPics(List<PicModel> pics) {
            if (pics != null) {
                this.pics = pics;
            }
        }

        public float getMaster_ratio() {
            return master_ratio;
        }

        public void setMaster_ratio(float master_ratio) {
            this.master_ratio = master_ratio;
        }

        public float getAbord_ratio() {
            return abord_ratio;
        }

        public void setAbord_ratio(float abord_ratio) {
            this.abord_ratio = abord_ratio;
        }

        @Override
        public void decode(JSONObject json) {
            if (json != null) {
                sch_id = json.getString(KEY_SCH_ID);
                sch_name = json.getString(KEY_SCH_NAME);
                // getIntValue and getFloatValue return 0 for a missing key and getString returns
                // null, so a reply without a field resets that field rather than keeping an older
                // value.
                sample_cnt = json.getIntValue(KEY_SAMPLE_CNT);
                sch_intro = json.getString(KEY_SCH_INTRO);
                schWebsite = json.getString(KEY_SCH_WEBSITE);
                schTel = json.getString(KEY_SCH_TEL);
                address = json.getString(KEY_ADDRESS);
                // LocInfo.decode ignores a null object, so when "loc_info" is missing the location
                // fields from the previous decode stay in place.
                locInfo.decode(json.getJSONObject(KEY_LOC_INFO));
                master_ratio = json.getFloatValue(KEY_MASTER_RATIO);
                abord_ratio = json.getFloatValue(KEY_ABORD_RATIO);
                // A new GenderStats replaces the old one on every decode, so after the first
                // decode the gender getters read from GenderStats instead of falling back to -1,
                // even when "gender_info" is absent.
                genderModel = new GenderStats();
                genderModel.decode(json.getJSONObject(KEY_GENDER_INFO));

                JSONArray array = json.getJSONArray(KEY_PIC_LIST);
                // The list is cleared only when "pic_list" is present: an empty array empties it,
                // while a missing key keeps the earlier pictures. For example, after a decode with
                // 3 pictures, decoding JSON without "pic_list" still leaves 3 in pics, whereas
                // "pic_list": [] leaves 0.
                if (array != null) {
                    pics.clear();
                    for (int i = 0; i < array.size(); i++) {
                        PicModel picModel = new PicModel();
                        // One PicModel is built per array element, in array order, null elements
                        // included.
                        picModel.decode(array.getJSONObject(i));
                        pics.add(picModel);
                    }
                }

            }
        }

        @Override
        public void release() {
            // Only the LocInfo is released; the picture list and gender data are left as they are.
            locInfo.release();
        }
    }

    /**
     * Static nested class for the "loc_info" object; every field is plain text taken as-is from
     * the JSON.
     */
    public static class LocInfo extends BaseModel {
        private String climate;
        private String climateFeature;
        private String climateDesc;
        private String area;
        private String population;
        private String scenicSpot;
        private String dialect;
        private String schLoc;

        public String getClimate() {
            return climate;
        }

        public void setClimate(String climate) {
            this.climate = climate;
        }

        public String getClimateFeature() {
            return climateFeature;
        }

        public void setClimateFeature(String climateFeature) {
            this.climateFeature = climateFeature;
        }

        public String getClimateDesc() {
            return climateDesc;
        }

        public void setClimateDesc(String climateDesc) {
            this.climateDesc = climateDesc;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }


        public String getPopulation() {
            return population;
        }

        public void setPopulation(String population) {
            this.population = population;
        }

        public String getScenicSpot() {
            return scenicSpot;
        }

        public void setScenicSpot(String scenicSpot) {
            this.scenicSpot = scenicSpot;
        }

        public String getDialect() {
            return dialect;
        }

        public void setDialect(String dialect) {
            this.dialect = dialect;
        }

        public String getSchLoc() {
            return schLoc;
        }

        public void setSchLoc(String schLoc) {
            this.schLoc = schLoc;
        }

        @Override
        public void decode(JSONObject json) {
            // A null object leaves every field unchanged; with a non-null object, each missing key
            // sets its field to null.
            if (json != null) {
                climate = json.getString("climate");
                climateFeature = json.getString("climate_feature");
                climateDesc = json.getString("climate_desc");
                area = json.getString("area"); //面积

                population = json.getString("population"); //人口
                scenicSpot = json.getString("scenic_spot"); //风景名胜
                dialect = json.getString("dialect");
                // The JSON key is "loc_city" even though the field is named schLoc.
                schLoc = json.getString("loc_city"); //学校在哪个城市
            }
        }

        /**
         * LocInfo holds only strings, and release leaves them in place.
         */
        @Override
        public void release() {

        }
    }
}
