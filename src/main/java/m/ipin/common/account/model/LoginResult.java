/*
 * Wraps a login reply: decode reads the code and msg fields and, when a data object is present,
 * builds a fresh UserInfoData from it.
 */
package m.ipin.common.account.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import m.ipin.common.parse.ReleasableModel;

public class LoginResult implements Serializable, ReleasableModel {
    private static final long serialVersionUID = 3976033093667643298L;
    /**
     * Stays -1 until decode sees a non-null object; after that, a missing code key reads as 0.
     */
    private int mCode = -1;
    private String mMsg;
    private UserInfoData data;

    public void decode(JSONObject jsonObject) {

        if (jsonObject != null) {
            mCode = jsonObject.getIntValue("code");
            mMsg = jsonObject.getString("msg");


            // Without a data object, the previous UserInfoData, possibly null, is kept.
            JSONObject jsonData = jsonObject.getJSONObject("data");
            if (jsonData != null) {
                data = new UserInfoData();
                data.decode(jsonData);
            }
        }
    }


    public JSONObject encode(Object extra) {
        return null;
    }

    @Override
    public void release() {
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    public UserInfoData getData() {
        return data;
    }

    public void setData(UserInfoData data) {
        this.data = data;
    }
}
