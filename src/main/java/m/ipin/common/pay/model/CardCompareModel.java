/*
 * Reads a membership card's level, package name and trial flag from a response's data object so
 * cards can be compared. decode passes the whole json to the base decode first. It leaves all
 * three fields untouched when data is missing.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 会员卡比较model
 */

public class CardCompareModel extends BaseModel {

    private final String KEY_VIP_LEVEL = "vip_level_int";
    private final String KEY_VIP_NAME = "package_name";
    private final String KEY_IS_EXPERIENCE = "is_experience";

    /**
     * 会员等级
     */
    private Integer vipLevel;

    /**
     * 会员包装名称
     */
    private String vipName;

    private boolean isExperience;//是否是体验卡

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        if (json.getJSONObject("data") != null) {
            JSONObject data = json.getJSONObject("data");
            // getInteger keeps a missing level as null rather than 0, so callers must null-check
            // getVipLevel. A missing is_experience reads as false.
            vipLevel = data.getInteger(KEY_VIP_LEVEL);
            vipName = data.getString(KEY_VIP_NAME);
            isExperience = data.getBooleanValue(KEY_IS_EXPERIENCE);
        }
    }


    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isExperience() {
        return isExperience;
    }

    public void setExperience(boolean experience) {
        isExperience = experience;
    }
}
