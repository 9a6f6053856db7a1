/*
 * Splits a raw payment result of semicolon-separated key=value pairs into resultStatus, result and
 * memo, and toString rebuilds that shape. Example: "resultStatus={1};memo={};result={ok}" gives
 * "1", "" and "ok".
 */
package m.ipin.common.pay.model;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {

        if (rawResult != null) {
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                // The limit of 2 keeps any further "=" inside the value.
                String[] keyValue = resultParam.split("=", 2);
                String key = keyValue[0];
                // Every brace is removed, including any inside the value; keys other than the
                // three known ones are ignored.
                String value = keyValue[1].replace("{","").replace("}","");
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = value;
                } else if (TextUtils.equals(key, "result")) {
                    result = value;
                } else if (TextUtils.equals(key, "memo")) {
                    memo = value;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
