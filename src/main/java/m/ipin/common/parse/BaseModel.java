package m.ipin.common.parse;

import com.alibaba.fastjson.JSONObject;

/**
 * Base of the JSON models: decode() reads the reply's "code" and "msg" (code 0 when missing),
 * subclasses read their own fields after calling super.decode().
 */
public class BaseModel extends BasicModel {

    private static final long serialVersionUID = 6530451716447206455L;
    private int code = -1;
    private String msg;

    public void decode(JSONObject js) {
        if (js != null) {
            code = js.getIntValue("code");
            msg = js.getString("msg");
        }
    }

    public JSONObject encode(Object extra) {
        return null;
    }

    @Override
    public void release() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
