/*
 * Decodes the pay-status reply. BaseModel reads code and msg, then the order id, pay status, paid
 * flag, package name and expiry come from the data object.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 订单支付结果 (query-order-pay-status)
 */
public class PayResultModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String orderId;//订单号
    private int payStatus;//支付状态
    private boolean isPaid;//是否已支付
    private String packageName;//卡名称
    private String validDate;//会员到期时间

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        // Without a data object these fields keep their defaults: null strings, payStatus 0 and
        // isPaid false. Callers that need a real status therefore check for data first.
        if (json != null && json.getJSONObject("data") != null) {
            JSONObject data = json.getJSONObject("data");
            orderId = data.getString("order_id");
            payStatus = data.getIntValue("pay_status");
            isPaid = data.getBooleanValue("is_paid");
            packageName = data.getString("package_name");
            validDate = data.getString("valid_date");
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getValidDate() {
        return validDate;
    }
}
