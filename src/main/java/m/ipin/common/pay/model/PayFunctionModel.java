/*
 * Describes one membership privilege: its id, name, validity, and the current and maximum
 * remaining use counts. Unlike the other models here it has no base class. decode takes the
 * privilege's own JSON object directly and copies each key into a boxed field.
 */
package m.ipin.common.pay.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 会员特权model
 */

public class PayFunctionModel implements Serializable {
    private static final long serialVersionUID = 8653345786338211477L;
    private final String KEY_FUNCTION_ID = "function_id";
    private final String KEY_FUNCTION_NAME = "function_name";
    private final String KEY_MAX_USE_COUNT_DOWN = "max_use_count_down";
    private final String KEY_USE_COUNT_DOWN = "use_count_down";
    private final String KEY_IS_VALID = "is_valid";

    /**
     * 特权编号
     */
    private Integer functionId;

    /**
     * 特权名
     */
    private String functionName;

    /**
     * 特权是否有效
     */
    private Boolean isValid;

    /**
     * 最大剩余次数
     */
    private Integer maxUseCountDown;

    /**
     * 剩余次数
     */
    private Integer useCountDown;

    /**
     * A null object leaves every field as it was, so on a fresh instance all stay null. Because
     * the fields are boxed and read with getInteger and getBoolean, a missing key yields null
     * rather than 0 or false. Callers must null-check before unboxing.
     */
    public void decode(JSONObject function) {
        if (function != null) {
            functionId = function.getInteger(KEY_FUNCTION_ID);
            functionName = function.getString(KEY_FUNCTION_NAME);
            maxUseCountDown = function.getInteger(KEY_MAX_USE_COUNT_DOWN);
            useCountDown = function.getInteger(KEY_USE_COUNT_DOWN);
            isValid = function.getBoolean(KEY_IS_VALID);
        }
    }

    public Integer getFunctionId() {
        return functionId;
    }

    public void setFunctionId(Integer functionId) {
        this.functionId = functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public Boolean getValid() {
        return isValid;
    }

    public void setValid(Boolean valid) {
        isValid = valid;
    }

    public Integer getMaxUseCountDown() {
        return maxUseCountDown;
    }

    public void setMaxUseCountDown(Integer maxUseCountDown) {
        this.maxUseCountDown = maxUseCountDown;
    }

    public Integer getUseCountDown() {
        return useCountDown;
    }

    public void setUseCountDown(Integer useCountDown) {
        this.useCountDown = useCountDown;
    }
}
