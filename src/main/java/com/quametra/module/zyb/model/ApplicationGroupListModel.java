/*
 * Decodes one group of application entries from a JSON object. It reads the group index, the two
 * counts and the type string, then builds an ApplicationModel for each element of zy_list. After
 * decoding each entry it pads that entry's major list with blank MajorModel objects until it holds
 * majorNo items, so each entry in the group ends with at least majorNo majors. release empties the
 * entry list but keeps the list object and the scalar fields.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.model.globle.MajorModel;
import m.ipin.common.parse.BaseModel;

/**
 * Description:  zyb 列表list
 */
public class ApplicationGroupListModel extends BaseModel {

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * 索引
     */
    private int groupIndex;

    public int getZyNo() {
        return zyNo;
    }

    public void setZyNo(int zyNo) {
        this.zyNo = zyNo;
    }

    /**
     * 列表数量
     */
    private int zyNo;

    public int getMajorNo() {
        return majorNo;
    }

    public void setMajorNo(int majorNo) {
        this.majorNo = majorNo;
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    /**
     * 专业个数
     */
    private int majorNo;

    /**
     * 表名
     */
    private String indexType;

    public List<ApplicationModel> getApplicationModelList() {
        return applicationModelList;
    }

    public void setApplicationModelList(List<ApplicationModel> applicationModelList) {
        this.applicationModelList = applicationModelList;
    }

    private List<ApplicationModel> applicationModelList;

    private static final String KEY_GROUP_INDEX = "group_index";
    private static final String KEY_ZY_NO = "zy_no";
    private static final String KEY_MAJOR_NO = "major_no";
    private static final String KEY_INDEX_TYPE = "index_type";
    private static final String KEY_APPLICATION_LIST = "zy_list";

    @Override
    public void release() {
        super.release();
        if (applicationModelList != null) {
            applicationModelList.clear();
        }
    }

    @Override
    public void decode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Missing numeric keys decode as 0 and a missing index_type as null. majorNo must be read
        // here, before the loop below, because the padding depends on it.
        groupIndex = jsonObject.getIntValue(KEY_GROUP_INDEX);
        zyNo = jsonObject.getIntValue(KEY_ZY_NO);
        majorNo = jsonObject.getIntValue(KEY_MAJOR_NO);
        indexType = jsonObject.getString(KEY_INDEX_TYPE);
        JSONArray jsonArray = jsonObject.getJSONArray(KEY_APPLICATION_LIST);
        // When zy_list is absent the previous entries stay untouched; when it is present they are
        // replaced wholesale.
        if (jsonArray != null) {
            if (applicationModelList == null) {
                applicationModelList = new ArrayList<ApplicationModel>();
            }
            applicationModelList.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                ApplicationModel model = new ApplicationModel();
                model.decode(jsonArray.getJSONObject(i));
                applicationModelList.add(model);
                List<MajorModel> list = model.getMajorList();
                // Pads only and never trims: with majorNo 5 and an entry of 3 majors, two blank
                // MajorModel objects are appended; with 6 majors nothing changes. A null array
                // element decodes to an empty entry, which is then padded to all blanks.
                while (list.size() < majorNo) {
                    list.add(new MajorModel());
                }

            }
        }


    }
}
