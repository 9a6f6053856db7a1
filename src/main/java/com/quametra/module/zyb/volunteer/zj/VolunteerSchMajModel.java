/*
 * Decodes the server reply for one school's majors and keeps three lists from it: the full list,
 * plus collected and recommended lists that hold the same MajorItem objects. decode parses the
 * "data" object into the full list and then splits it by each item's flags. Getters return the
 * live lists.
 */
package com.quametra.module.zyb.volunteer.zj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class VolunteerSchMajModel extends BaseModel {
    private String schId;
    private String schName;
    private List<MajorItem> major_list = new ArrayList<>();//原始的major list
    private List<MajorItem> majorCollectList = new ArrayList<>();//收藏的
    private List<MajorItem> majorRecomList = new ArrayList<>();//推荐的

    public static final String KEY_MAJOR_LIST = "major_list";
    public static final String KEY_SCH_ID = "sch_id";
    public static final String KEY_SCH_NAME = "sch_name";


    @Override
    public void decode(JSONObject jsonObj) {
        super.decode(jsonObj);
        // With no "data" object every field keeps its earlier value; with no major_list array the
        // three lists keep theirs.
        JSONObject json = jsonObj.getJSONObject("data");
        if(json != null) {
            schId = json.getString(KEY_SCH_ID);
            schName = json.getString(KEY_SCH_NAME);
            JSONArray array = json.getJSONArray(KEY_MAJOR_LIST);
            if (array != null) {
                // major_list and the collected and recommended lists are all rebuilt from this array.
                major_list.clear();
                majorCollectList.clear();
                majorRecomList.clear();
                for (int i = 0; i < array.size(); ++i) {
                    MajorItem majorItem = new MajorItem();
                    majorItem.parse(array.getJSONObject(i));
                    major_list.add(majorItem);
                }
                if(!major_list.isEmpty()) {
                    // An item can land in both lists, in server order. Example: A collected, B
                    // collected and recommended, C neither gives collect [A, B] and recom [B].
                    for(MajorItem major : major_list){
                        if(major.isCollected()) {
                            majorCollectList.add(major);
                        }
                        if(major.isCepingRec()) {
                            majorRecomList.add(major);
                        }
                    }
                }
            }
        }
    }

    public String getSchId() {
        return schId;
    }

    public void setSchId(String schId) {
        this.schId = schId;
    }

    public List<MajorItem> getMajor_list() {
        return major_list;
    }

    /**
     * Replacing major_list does not rebuild the collected or recommended lists; those change only
     * through decode or their own setters.
     */
    public void setMajor_list(List<MajorItem> major_list) {
        this.major_list = major_list;
    }

    public String getSchName() {
        return schName;
    }

    public void setSchName(String schName) {
        this.schName = schName;
    }

    public List<MajorItem> getMajorCollectList() {
        return majorCollectList;
    }

    public void setMajorCollectList(List<MajorItem> majorCollectList) {
        this.majorCollectList = majorCollectList;
    }

    public List<MajorItem> getMajorRecomList() {
        return majorRecomList;
    }

    public void setMajorRecomList(List<MajorItem> majorRecomList) {
        this.majorRecomList = majorRecomList;
    }
}
