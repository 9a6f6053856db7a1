/*
 * Decodes a created order from a response's data object: its order type, the pre_info object and
 * the raw order_info string. decode also scans order_info, an ampersand-joined list of key="value"
 * pairs, for the out_trade_no entry. It stores that entry's value as the Alipay order id.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.helper.SignUtils;
import m.ipin.common.parse.BaseModel;

/**
 * 订单结果信息
 */

public class OrderResultModel extends BaseModel {
    private String alipayOrderId;//支付宝订单号
    //订单类型
    private String orderType;
    //返回信息
    private JSONObject preInfo;
    //订单信息，其中的out_trade_no即支付宝订单号
    private String orderInfo;

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        if (json.getJSONObject("data") != null) {
            JSONObject data = json.getJSONObject("data");
            orderType = data.getString("order_type");
            preInfo = data.getJSONObject("pre_info");
            orderInfo = data.getString("order_info");
            // Example: partner="p"&out_trade_no="A1"&total_fee="1" splits into three segments, and
            // only the second matches, yielding A1. If several segments match, the last non-empty
            // one wins. If none does, alipayOrderId keeps its earlier value.
            if (orderInfo != null) {
                String tempStr[] = orderInfo.split("&");
                if (tempStr.length > 0) {
                    for (String temp : tempStr) {
                        if (temp.contains("out_trade_no")) {
                            // Strips the leading out_trade_no=" prefix, then every remaining
                            // quote, leaving the bare id.
                            String orderStr = temp.replace("out_trade_no=\"", "").replace("\"", "");
                            if (!SignUtils.isEmpty(orderStr)) {
                                alipayOrderId = orderStr;
                            }
                        }
                    }
                }
            }
        }
    }

    public String getAlipayOrderId() {
        return alipayOrderId;
    }

    public void setAlipayOrderId(String alipayOrderId) {
        this.alipayOrderId = alipayOrderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public JSONObject getPreInfo() {
        return preInfo;
    }

    public void setPreInfo(JSONObject preInfo) {
        this.preInfo = preInfo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public String toString() {
        return "OrderResultModel{" +
                "orderType='" + orderType + '\'' +
                ", preInfo=" + preInfo +
                ", orderInfo='" + orderInfo + '\'' +
                ", alipayOrderId='" + alipayOrderId + '\'' +
                "} " + super.toString();
    }
}
