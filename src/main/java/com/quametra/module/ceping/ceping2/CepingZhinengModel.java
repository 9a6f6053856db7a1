/*
 * Parses a data object into zhineng_count, holland and mbti results, and a list of ZhinengDetail
 * entries. Each entry has a name, a salary and its destination positions. Unlike CepingMajorModel,
 * both result models are created whenever data is present, whether or not zhineng_list exists.
 */
package com.quametra.module.ceping.ceping2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class CepingZhinengModel extends BaseModel {

    private int zhinengCount;
    private List<ZhinengDetail> zhinengList = new ArrayList<>();

    private CepingResultModel holland;
    private CepingResultModel mbti;

    public int getZhinengCount() {
        return zhinengCount;
    }

    public void setZhinengCount(int zhinengCount) {
        this.zhinengCount = zhinengCount;
    }

    public List<ZhinengDetail> getZhinengList() {
        return zhinengList;
    }

    public void setZhinengList(List<ZhinengDetail> zhinengList) {
        this.zhinengList = zhinengList;
    }

    public CepingResultModel getHolland() {
        return holland;
    }

    public void setHolland(CepingResultModel holland) {
        this.holland = holland;
    }

    public CepingResultModel getMbti() {
        return mbti;
    }

    public void setMbti(CepingResultModel mbti) {
        this.mbti = mbti;
    }

    @Override
    public void decode(JSONObject jsonObj) {
        super.decode(jsonObj);

        JSONObject data = jsonObj.getJSONObject("data");
        if (data != null) {
            zhinengCount = data.getIntValue("zhineng_count");
            // Created before the list is read, so holland and mbti are non-null after any decode
            // that finds data; what they hold when a key is missing depends on
            // CepingResultModel.decode.
            holland = new CepingResultModel();
            holland.decode(data.getJSONObject("holland"));

            mbti = new CepingResultModel();
            mbti.decode(data.getJSONObject("mbti"));

            JSONArray zhinengList = data.getJSONArray("zhineng_list");
            if (zhinengList != null) {
                for (int i = 0; i < zhinengList.size(); i++) {
                    JSONObject zhinengObj = zhinengList.getJSONObject(i);
                    ZhinengDetail zhinengDetail = new ZhinengDetail();
                    zhinengDetail.fromJson(zhinengObj);
                    // Appended to the existing list, so decoding the same instance twice
                    // duplicates entries.
                    this.zhinengList.add(zhinengDetail);
                }
            }
        }
    }

    @Override
    public String toString() {
        // holland and mbti are not part of this text.
        return "CepingZhinengModel{" +
                "zhinengCount=" + zhinengCount +
                ", zhinengList=" + zhinengList +
                "} " + super.toString();
    }

    /**
     * One entry: a missing salary reads as 0, a missing name as null, and a missing dest_position
     * leaves an empty list.
     */
    public static class ZhinengDetail {
        /**
         * 智能名称
         */
        private String zhinengName;
        /**
         * 平均薪水
         */
        private int salary;

        private List<String> destPosition = new ArrayList<>();

        public String getZhinengName() {
            return zhinengName;
        }

        public int getSalary() {
            return salary;
        }

        /**
         * Returns the live list, so callers that change it change this entry.
         */
        public List<String> getDestPositions() {
            return destPosition;
        }

        public void fromJson(JSONObject obj) {
            zhinengName = obj.getString("zhineng_name");
            salary = obj.getIntValue("salary");
            JSONArray array = obj.getJSONArray("dest_position");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    // Appended in array order, so calling fromJson twice on one object doubles the
                    // positions.
                    String destPosition = array.getString(i);
                    this.destPosition.add(destPosition);
                }
            }
        }

        @Override
        public String toString() {
            return "ZhinengDetailModel{" +
                    "zhinengName='" + zhinengName + '\'' +
                    ", salary=" + salary +
                    ", destPosition=" + destPosition +
                    '}';
        }
    }
}
