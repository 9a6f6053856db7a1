/*
 * Holds one update-check result: version, download URL, update type, prompt title, feature text
 * and whether the update is forced. decode fills it from the JSON the server sends; the type is
 * meant to be compared with TYPE_APP or TYPE_MARKET.
 */
package app.ipin.common.update;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class UpdateModel extends BaseModel {
	public final static String TYPE_APP = "app";
	public final static String TYPE_MARKET = "market";

	private String mVersion = null; /* 版本 */
	private String mUrl = null; /* app文件下载地址 */
	private String mType = null; /* app:app市场升级， market:跳到市场界面进行升级 */
	private String mTitle = null; /* 升级提示标题 */
	private String mFeature = null; /* 新特性描述 */
	private boolean isForceUpdate = false;

	public UpdateModel() {
		super();
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getFeature() {
		return mFeature;
	}

	public void setFeature(String feature) {
		this.mFeature = feature;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	/**
	 * @return the isForceUpdate
	 */
	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	/**
	 * @param isForceUpdate the isForceUpdate to set
	 */
	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	@Override
	public void release() {

	}

	@Override
	public void decode(JSONObject data) {
		// A null object leaves every field as it was. With fastjson, a missing key reads as null
		// for the strings.
		if (data != null) {
			this.mType = data.getString("type");
			this.mTitle = data.getString("title");
			this.mFeature = data.getString("feature");
			this.mUrl = data.getString("url");
			this.mVersion = data.getString("version");
			// A missing or absent "is_force_update" reads as false, so the update is optional
			// unless the server says otherwise.
			this.isForceUpdate = data.getBooleanValue("is_force_update");
		}
	}

	@Override
	public JSONObject encode(Object object) {
		return null;
	}

}
