/*
 * Holds one article category decoded from JSON: a display name and an integer value. decode leaves
 * both at their defaults (null and 0) when given null, and fastjson's getIntValue also gives 0
 * when "value" is missing.
 */
package m.ipin.main.module.information.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 文章分类: one tab of the planning page (data.categoryList[])
 */
public class ArticleCategoryModel extends BaseModel {
    private String name;
    private int value;

    @Override
    public void decode(JSONObject data) {
        if(data != null) {
            name = data.getString("name");
            value = data.getIntValue("value");
        }
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
