/*
 * Parses a list of career entries and their total count, decoding each element of "zhineng_list"
 * into a CareerItemModel. It can also produce a copy whose list is new but holds the same item
 * objects.
 */
package com.quametra.module.zhineng.models;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class CareerListModel extends BaseModel {
    private int mCareerCount;     // 总条数
    private List<CareerItemModel> mCareerList = new ArrayList<>();    // 职能列表

    @Override
    @SuppressWarnings("ConstantConditions")
    public void decode(JSONObject jsonObj) {
        if (jsonObj == null)
            return;
        mCareerCount = jsonObj.getIntValue("count");
        // A count of zero or less, including a missing "count", is replaced by "total_count".
        if (mCareerCount <= 0)
            mCareerCount = jsonObj.getIntValue("total_count");
        JSONArray jsonArray = jsonObj.getJSONArray("zhineng_list");
        // The list is cleared and refilled only when the array is present; without it, items from
        // an earlier decode stay.
        if (jsonArray != null) {
            mCareerList.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                CareerItemModel careerItemModel = new CareerItemModel();
                careerItemModel.decode(jsonArray.getJSONObject(i));
                mCareerList.add(careerItemModel);
            }
        }
    }

    public int getmCareerCount() {
        return mCareerCount;
    }

    public void setmCareerCount(int mCareerCount) {
        this.mCareerCount = mCareerCount;
    }

    public List<CareerItemModel> getmCareerList() {
        return mCareerList;
    }


    /**
     * Returns a clone of the argument, not of this instance.
     */
    public CareerListModel copy(CareerListModel careerListModel) {
        CareerListModel copyModel = (CareerListModel) careerListModel.clone();

        return copyModel;
    }

    @Override
    public Object clone() {
        CareerListModel copyModel = new CareerListModel();
        copyModel.mCareerCount = this.mCareerCount;
        // Only the list is new: each CareerItemModel is shared with the source, so changing an
        // item shows in both.
        for (int i = 0; i < mCareerList.size(); i++) {
            copyModel.mCareerList.add(i, mCareerList.get(i));
        }
        return copyModel;
    }
}
