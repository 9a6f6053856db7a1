/*
 * Holds one coupon's details read from a coupon object: code, price, issuer logo and name,
 * validity and the used and valid flags. decode() does not call super.decode(), so code stays -1
 * and msg null.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 优惠码信息 (coupon_info)
 */
public class PromoInfoModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String couponCode;//优惠码
    private int couponPrice;//优惠金额
    private String agentLogo;//机构图标
    private String agentName;//机构名称
    private long validTime;//有效期, 秒
    private boolean isUsed;//是否已使用
    private boolean isValid;//是否有效

    /**
     * PromoCodeInfoResult hands null when the reply has no coupon_info: the fields keep their
     * defaults then.
     */
    @Override
    public void decode(JSONObject json) {
        if (json == null) {
            return;
        }
        couponCode = json.getString("coupon_code");
        // Missing numbers and booleans read as 0 and false through getIntValue, getLongValue and
        // getBooleanValue, while missing strings stay null.
        couponPrice = json.getIntValue("coupon_price");
        agentLogo = json.getString("agent_logo");
        agentName = json.getString("agent_name");
        validTime = json.getLongValue("valid_time");
        isUsed = json.getBooleanValue("is_used");
        isValid = json.getBooleanValue("is_valid");
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public String getAgentLogo() {
        return agentLogo;
    }

    public String getAgentName() {
        return agentName;
    }

    public long getValidTime() {
        return validTime;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public boolean isValid() {
        return isValid;
    }
}
