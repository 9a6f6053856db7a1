/*
 * Holds one zhineng entry, with id, name and category read as strings from zhineng_id,
 * zhineng_name and zhineng_category.
 */
package m.ipin.common.collect.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class CollectZnModel extends BaseModel {

    private String zhinengId;
    private String zhinengName;
    private String zhinengCategory;

    @Override
    public void decode(JSONObject json) {
        // Null input leaves all fields unchanged, and an absent key becomes null. There is no
        // super.decode call, so only these three keys are read.
        if (null != json) {
            zhinengId = json.getString("zhineng_id");
            zhinengName = json.getString("zhineng_name");
            zhinengCategory = json.getString("zhineng_category");
        }
    }

    public String getZhinengId() {
        return zhinengId;
    }

    public void setZhinengId(String zhinengId) {
        this.zhinengId = zhinengId;
    }

    public String getZhinengName() {
        return zhinengName;
    }

    public void setZhinengName(String zhinengName) {
        this.zhinengName = zhinengName;
    }

    public String getZhinengCategory() {
        return zhinengCategory;
    }

    public void setZhinengCategory(String zhinengCategory) {
        this.zhinengCategory = zhinengCategory;
    }
}
