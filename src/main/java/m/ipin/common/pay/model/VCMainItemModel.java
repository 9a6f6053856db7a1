/*
 * Holds one privilege line of a membership card, a description and a tag read by decode(). A null
 * object leaves both fields unset.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 会员卡特权栏的一项 (desc_detail.permissions[])
 */
public class VCMainItemModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String mDesc;//特权说明
    private String mType;//标签, 如 vip

    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        mDesc = json.getString("desc");
        mType = json.getString("type");
    }

    public String getmDesc() {
        return mDesc;
    }

    public String getmType() {
        return mType;
    }
}
