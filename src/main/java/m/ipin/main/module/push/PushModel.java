/*
 * Push message envelope: after the base result fields, decode reads the action name and keeps the
 * nested data object raw. The constants are the action values this code knows.
 */
package m.ipin.main.module.push;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseResult;

public class PushModel extends BaseResult {

	public static final String VALUE_ACTION_UPDATE = "update";
	public static final String VALUE_ACTION_PATCH = "patch";
	public static final String VALUE_ACTION_WEB = "web";

	private String mAction = null;
	private JSONObject mSubObject;

	public JSONObject getSubObject() {
		return mSubObject;
	}

	public void setSubObject(JSONObject subObject) {
		this.mSubObject = subObject;
	}

	public String getAction() {
		return mAction;
	}

	public void setAction(String mAction) {
		this.mAction = mAction;
	}

	@Override
    public void decode(JSONObject json) {
	    super.decode(json);
	    if(json != null){
	    	mAction = json.getString("action");
	    	mSubObject = json.getJSONObject("data");
	    }
    }
	
}
