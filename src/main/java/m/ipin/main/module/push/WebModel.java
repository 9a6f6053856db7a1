/*
 * Push payload for opening a web page, decoded from JSON. NotificationHelper.notifyWeb matches its
 * type against the two constants and uses its URL, title, message and login flag.
 */
package m.ipin.main.module.push;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class WebModel extends BaseModel {

	public static final String TYPE_INTERNAL_WEB = "internal_web";
	public static final String TYPE_SYS_WEB = "sys_web";
	
	private String mType = null;
	private String mTitle = null;
	private String mUrl = null;
	private String mMsg = null;
	private boolean isNeedLogin;
	
	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public boolean isNeedLogin(){
		return isNeedLogin;
	}
	
	public void setNeedLogin(boolean needLogin){
		isNeedLogin = needLogin;
	}
	
	@Override
	public String getMsg() {
		return mMsg;
	}

	@Override
	public void setMsg(String msg) {
		this.mMsg = msg;
	}

	@Override
    public void decode(JSONObject json) {
	    super.decode(json);
	    if(json != null){
	    	mType = json.getString("type");
	    	// An empty type stops decoding, leaving title, URL, message and login flag at their
	    	// previous values.
	    	if(TextUtils.isEmpty(mType))
	    		return;
	    	
	    	mTitle = json.getString("title");
	    	mUrl = json.getString("url");
	    	mMsg = json.getString("msg");
	    	
	    	// A missing is_need_login reads as false, so no token is added to the URL.
	    	isNeedLogin = json.getBooleanValue("is_need_login");
	    }
	    
    }
	
	
	
}
