/*
 * Parses a data object holding zhineng_count, major_count and zhineng_list into a two-level tree,
 * where each ZhinengMajor carries its MajorDetail entries and its position strings. The holland
 * and mbti results are decoded into CepingResultModel only when zhineng_list is present. Otherwise
 * they stay null, so callers check them before use.
 */
package com.quametra.module.ceping.ceping2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class CepingMajorModel extends BaseModel {

    private int zhinengCount;
    private int majorCount;
    private List<ZhinengMajor> zhinengList = new ArrayList<>();
    /**
     * Null until a decode finds zhineng_list.
     */
    private CepingResultModel holland;
    private CepingResultModel mbti;


    public int getZhinengCount() {
        return zhinengCount;
    }

    public void setZhinengCount(int zhinengCount) {
        this.zhinengCount = zhinengCount;
    }

    public int getMajorCount() {
        return majorCount;
    }

    public void setMajorCount(int majorCount) {
        this.majorCount = majorCount;
    }

    /**
     * Returns the live list, so changes made by callers show up in this model.
     */
    public List<ZhinengMajor> getZhinengList() {
        return zhinengList;
    }

    public void setZhinengList(List<ZhinengMajor> zhinengList) {
        this.zhinengList = zhinengList;
    }

    public CepingResultModel getMbti() {
        return mbti;
    }

    public void setMbti(CepingResultModel mbti) {
        this.mbti = mbti;
    }

    public CepingResultModel getHolland() {
        return holland;
    }

    public void setHolland(CepingResultModel holland) {
        this.holland = holland;
    }

    @Override
    public void decode(JSONObject jsonObj) {
        super.decode(jsonObj);
        JSONObject data = jsonObj.getJSONObject("data");
        if (data != null) {
            // getIntValue gives 0 when a count is missing, so a 0 here cannot tell an absent count
            // from a real zero.
            zhinengCount = data.getIntValue("zhineng_count");
            majorCount = data.getIntValue("major_count");
            JSONArray zhinengList = data.getJSONArray("zhineng_list");
            if (zhinengList != null) {
                for (int i = 0; i < zhinengList.size(); i++) {
                    JSONObject zhinengObj = zhinengList.getJSONObject(i);
                    ZhinengMajor zhinengMajor = new ZhinengMajor();
                    zhinengMajor.fromJson(zhinengObj);
                    // Entries are appended, so decoding the same instance twice duplicates them.
                    this.zhinengList.add(zhinengMajor);
                }
                // Sits inside the list check, so a response without zhineng_list leaves holland
                // and mbti null even when those objects are present.
                holland = new CepingResultModel();
                holland.decode(data.getJSONObject("holland"));
                mbti = new CepingResultModel();
                mbti.decode(data.getJSONObject("mbti"));
            }
        }
    }

    @Override
    public String toString() {
        // holland and mbti are not part of this text.
        return "CepingMajorModel{" +
                "zhinengCount=" + zhinengCount +
                ", majorCount=" + majorCount +
                ", zhinengList=" + zhinengList +
                "} " + super.toString();
    }

    /**
     * 1级智能表
     */
    public static class ZhinengMajor {
        /**
         * 智能id
         */
        private String zhinengId;
        //本科 专业 数量
        private int bkCount;
        //专科 专业 数量
        private int zkCount;

        /**
         * Majors under this entry; the list is empty when major_list is absent.
         */
        private List<MajorDetail> majorList = new ArrayList<>();

        /**
         * Position names read as strings; the list is empty when position_list is absent.
         */
        private List<String> position_list = new ArrayList<>();

        /**
         * Fills every field from one entry. The lists are appended to, so calling it twice on one
         * object duplicates majors and positions.
         */
        public void fromJson(JSONObject obj) {
            zhinengId = obj.getString("zhineng_id");
            bkCount = obj.getIntValue("bk_count");
            zkCount = obj.getIntValue("zk_count");
            JSONArray majors = obj.getJSONArray("major_list");
            if (majors != null) {
                for (int i = 0; i < majors.size(); i++) {
                    JSONObject json = majors.getJSONObject(i);
                    MajorDetail majorDetail = new MajorDetail();
                    majorDetail.fromJson(json);
                    majorList.add(majorDetail);
                }
            }
            JSONArray positions = obj.getJSONArray("position_list");
            if (positions != null) {
                for (int i = 0; i < positions.size(); i++) {
                    String position = positions.getString(i);
                    position_list.add(position);
                }
            }
        }

        public String getZhinengId() {
            return zhinengId;
        }

        public int getBkCount() {
            return bkCount;
        }

        public int getZkCount() {
            return zkCount;
        }

        public List<MajorDetail> getMajorList() {
            return majorList;
        }

        /**
         * Returns the live list behind position_list.
         */
        public List<String> getPositionList() {
            return position_list;
        }

        @Override
        public String toString() {
            return "CepingMajorZNModel{" +
                    "bkCount=" + bkCount +
                    ", zhinengId='" + zhinengId + '\'' +
                    ", zkCount=" + zkCount +
                    ", majorList=" + majorList +
                    ", position_list=" + position_list +
                    '}';
        }
    }

    /**
     * 2级专业表
     */
    public static class MajorDetail {
        /**
         * 专业id
         */
        private String majorId;
        /**
         * 专业名
         */
        private String majorName;
        /**
         * 学历层次
         */
        private int diplomaId;
        /**
         * The two category fields and duikouRatio have no getters and appear only in toString.
         */
        private String majorSecondCategory;
        private String majorCategory;
        /**
         * 对口率
         */
        private double duikouRatio;
        /**
         * 平均薪水
         */
        private int salary;

        /**
         * Missing numeric keys read as 0 and missing string keys as null.
         */
        public void fromJson(JSONObject obj) {
            majorId = obj.getString("major_id");
            majorName = obj.getString("major_name");
            diplomaId = obj.getIntValue("diploma_id");
            majorSecondCategory = obj.getString("major_second_category");
            majorCategory = obj.getString("major_category");
            duikouRatio = obj.getDoubleValue("duikou_ratio");
            salary = obj.getIntValue("salary");
        }

        public String getMajorId() {
            return majorId;
        }

        public String getMajorName() {
            return majorName;
        }

        public int getDiplomaId() {
            return diplomaId;
        }

        public int getSalary() {
            return salary;
        }

        @Override
        public String toString() {
            return "CepingMajorDetailModel{" +
                    "majorId='" + majorId + '\'' +
                    ", majorName='" + majorName + '\'' +
                    ", diplomaId='" + diplomaId + '\'' +
                    ", majorSecondCategory='" + majorSecondCategory + '\'' +
                    ", majorCategory='" + majorCategory + '\'' +
                    ", duikouRatio=" + duikouRatio +
                    ", salary=" + salary +
                    '}';
        }
    }
}
