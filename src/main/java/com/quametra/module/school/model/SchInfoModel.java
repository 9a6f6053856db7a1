/*
 * Decodes a school's profile response. decode passes the "data" object to one DataEntity, which
 * copies the school's name, type, rank, tier flags, collection and plan state, logo and offered
 * batch names into plain fields. Unlike the enrollment model's entities, DataEntity is a static
 * nested class and can be created without an outer instance.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class SchInfoModel extends BaseModel {

    /**
     * Created eagerly and reused, so each decode overwrites this same instance unless setSchInfo
     * has replaced it.
     */
    private DataEntity schInfo = new DataEntity();

    public DataEntity getSchInfo() {
        return schInfo;
    }

    public void setSchInfo(DataEntity schInfo) {
        this.schInfo = schInfo;
    }

    @Override
    public void decode(JSONObject object) {
        super.decode(object);
        // object is dereferenced without a null check, so decode needs a non-null response. A
        // missing "data" key reaches DataEntity as null, which then changes no field.
        schInfo.decode(object.getJSONObject("data"));
    }

    @Override
    public void release() {
        // DataEntity defines no release of its own, so this runs the inherited BaseModel release
        // on it.
        schInfo.release();
    }

    public static class DataEntity extends BaseModel {

        public static final String KEY_IS_COLLECTED = "is_collected";

        // sch_id
        private String schId;
        // 学校名
        private String schName;
        // 学校类型
        private String schType;
        // 排名
        private String schRankName;
        private boolean is985;
        private boolean is211;
        // 是否是本科
        private boolean isBk;
        // 是否是专科
        private boolean isZk;
        // 专业志愿收藏数
        private int collectedMajCnt;
        // 校logo
        private String schLogo;
        /**
         * Read from "total_rank_index"; 0 when absent.
         */
        private int schRankIndex;
        // 是否学校收藏
        private boolean isCollected;
        // 是否在院校计划中
        private boolean isInEnrollPlan;
        // 学校开设的批次字符列表
        private List<String> batchList = new ArrayList<>();

        public String getSchLogo() {
            return schLogo;
        }

        public void setSchLogo(String schLogo) {
            this.schLogo = schLogo;
        }

        public String getSchId() {
            return schId;
        }

        public void setSchId(String schId) {
            this.schId = schId;
        }

        public String getSchName() {
            return schName;
        }

        public void setSchName(String schName) {
            this.schName = schName;
        }

        public String getSchType() {
            return schType;
        }

        public void setSchType(String schType) {
            this.schType = schType;
        }

        public String getSchRankName() {
            return schRankName;
        }

        public void setSchRankName(String schRankName) {
            this.schRankName = schRankName;
        }

        public boolean is985() {
            return is985;
        }

        public void setIs985(boolean is985) {
            this.is985 = is985;
        }

        public boolean is211() {
            return is211;
        }

        public void setIs211(boolean is211) {
            this.is211 = is211;
        }

        public int getCollectedMajCnt() {
            return collectedMajCnt;
        }

        public void setCollectedMajCnt(int collectedMajCnt) {
            this.collectedMajCnt = collectedMajCnt;
        }

        public int getSchRankIndex() {
            return schRankIndex;
        }

        public void setSchRankIndex(int schRankIndex) {
            this.schRankIndex = schRankIndex;
        }

        public boolean isCollected() {
            return isCollected;
        }

        /**
         * Writes the same flag that decode fills from "is_collected".
         */
        public void setIsCollect(boolean isCollect) {
            this.isCollected = isCollect;
        }

        public List<String> getBatchList() {
            return batchList;
        }

        public boolean isInEnrollPlan() {
            return isInEnrollPlan;
        }

        public void setInEnrollPlan(boolean inEnrollPlan) {
            isInEnrollPlan = inEnrollPlan;
        }

        public void setBatchList(List<String> batchList) {
            this.batchList = batchList;
        }

        public boolean isBk() {
            return isBk;
        }

        public void setBk(boolean bk) {
            isBk = bk;
        }

        public boolean isZk() {
            return isZk;
        }

        public void setZk(boolean zk) {
            isZk = zk;
        }

        @Override
        public void decode(JSONObject object) {
            // Fields are read straight from the object without calling the base decode. A missing
            // string key gives null, and a missing flag or count gives false or 0. The rank name
            // comes from "ipin_rank".
            if (object != null) {
                this.schId = object.getString("sch_id");
                this.schName = object.getString("sch_name");
                this.schType = object.getString("sch_type");
                this.schRankName = object.getString("ipin_rank");
                this.is985 = object.getBooleanValue("is_985");
                this.is211 = object.getBooleanValue("is_211");
                this.isBk = object.getBooleanValue("is_bk");
                this.isZk = object.getBooleanValue("is_zk");
                this.collectedMajCnt = object.getIntValue("collected_major_cnt");
                this.schLogo = object.getString("sch_logo");
                this.schRankIndex = object.getIntValue("total_rank_index");
                this.isCollected = object.getBooleanValue(KEY_IS_COLLECTED);
                this.isInEnrollPlan = object.getBooleanValue("is_in_enroll_plan");

                // batchList is cleared and refilled only when "batch_str_list" is present, keeping
                // the array order; otherwise the names from an earlier decode stay.
                JSONArray batchArray = object.getJSONArray("batch_str_list");
                if (batchArray != null) {
                    batchList.clear();
                    for (int i = 0; i < batchArray.size(); i++) {
                        batchList.add(batchArray.getString(i));
                    }
                }
            }
        }
    }
}
