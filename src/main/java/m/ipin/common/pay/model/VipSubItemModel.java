/*
 * Holds one service line of a membership card, with its icon, title, note, remark and tag read
 * from a JSON object by decode().
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 会员卡服务栏的一项 (desc_detail.functions[])
 */
public class VipSubItemModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String logoUrl;//图标
    private String mainTip;//标题
    private String subTip;//说明
    private String remark;//备注
    private String vipLogo;//标签, 如 vip

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        // The field names differ from the JSON keys: logoUrl comes from "logo". A null object
        // returns early and leaves all five fields null.
        logoUrl = json.getString("logo");
        mainTip = json.getString("main_tip");
        subTip = json.getString("sub_tip");
        remark = json.getString("remark");
        vipLogo = json.getString("vip_logo");
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getMainTip() {
        return mainTip;
    }

    public String getSubTip() {
        return subTip;
    }

    public String getRemark() {
        return remark;
    }

    public String getVipLogo() {
        return vipLogo;
    }
}
