/*
 * Decodes a response whose "data" object holds a cfg_list array, turns each element into a
 * ZybConfigModel, and keeps them in array order. The list is created once and refilled in place.
 * It is cleared only when both "data" and cfg_list are present, so otherwise the previous entries
 * stay.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class ZybConfigResp extends BaseModel {

    private static final String KEY_CFG_LIST = "cfg_list";

    private List<ZybConfigModel> cfg_list = new ArrayList<ZybConfigModel>();

    public List<ZybConfigModel> getCfg_list() {
        return cfg_list;
    }

    public void setCfg_list(List<ZybConfigModel> cfg_list) {
        this.cfg_list = cfg_list;
    }

    @Override
    public void decode(JSONObject obj) {
        // The base class decode is called before the null check, so it also receives a null
        // object.
        super.decode(obj);
        if (obj == null) {
            return;
        }
        JSONObject data = obj.getJSONObject("data");
        if (data != null) {
            JSONArray cfgList = data.getJSONArray(KEY_CFG_LIST);
            if (cfgList != null) {
                cfg_list.clear();
                for (int i = 0; i < cfgList.size(); i++) {
                    // Element i becomes list entry i. A null element passes the cast and yields a
                    // model with default values, and a non-object element throws
                    // ClassCastException.
                    JSONObject itemObj = (JSONObject) cfgList.get(i);
                    ZybConfigModel item = new ZybConfigModel();
                    item.decode(itemObj);

                    cfg_list.add(item);
                }
            }
        }


    }

    @Override
    public JSONObject encode(Object obj) {
        return null;
    }

    @Override
    public void release() {

    }


}
