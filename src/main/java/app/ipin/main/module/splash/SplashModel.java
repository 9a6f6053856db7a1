/*
 * Serializable data for one splash ad, filled from a JSON object by decode. The decoded fields
 * cover the image, text color, display length, tap action, and the validity and start timestamps.
 * showedTime and the last show date are not read from JSON; they change only through their
 * setters. SplashAdFragment reads the image URL, text color and continueTime from it.
 */
package app.ipin.main.module.splash;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Date;

import m.ipin.common.parse.BasicModel;
import m.ipin.common.parse.ReleasableModel;

public class SplashModel extends BasicModel implements Serializable,ReleasableModel {
	
	/**
	 * A fixed serial version keeps serialized copies readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 2225287648398371112L;
	
	private String adId;		//广告id
	private String title;		//标题
	private String adType;		//广告类型
	private String url;			//图片url
	private boolean isSkip;		//是否可以跳过
	private String actionType;	//点击后动作类型
	private String actionUrl;	//点击后的跳转url
	private int continueTime;	//展示时长
	private int showedTime;		//已展示次数
	private int showTimes;		//总共展示的次数
	private long validTime;		//有效期,时间戳
	private long startTime;		//展示的开始日期，时间戳
	private String txtColor;

	/**
	 * Starts at Date(0), so any show recorded later compares as more recent.
	 */
	private Date mLastShowDate = new Date(0);// 上一次显示成功splash的时间
	
	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public boolean getSkip() {
		return isSkip;
	}

	public void setSkip(boolean skip) {
		isSkip = skip;
	}

	public int getShowedTime() {
		return showedTime;
	}

	public void setShowedTime(int showedTime) {
		this.showedTime = showedTime;
	}

	public int getShowTimes() {
		return showTimes;
	}

	public void setShowTimes(int showTimes) {
		this.showTimes = showTimes;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTxtColor() {
		return txtColor;
	}

	public void setTxtColor(String txtColor) {
		this.txtColor = txtColor;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getValidTime() {
		return validTime;
	}

	public void setValidTime(long validTime) {
		this.validTime = validTime;
	}

	public Date getmLastShowDate() {
		return mLastShowDate;
	}

	public void setmLastShowDate(Date mLastShowDate) {
		this.mLastShowDate = mLastShowDate;
	}

	public int getContinueTime() {
		return continueTime;
	}

	public void setContinueTime(int continueTime){
		this.continueTime = continueTime;
	}

	public JSONObject encode(Object srcData) {
		return null;
	}

 	@Override
	public void release(){

	}

	public void decode(JSONObject json) {
		if(json != null) {
			// getString yields null for a missing key, so an absent field becomes null rather than
			// keeping its old value.
			adId = json.getString("ad_id");
			title = json.getString("title");
			adType = json.getString("ad_type");
			url = json.getString("url");
			txtColor = json.getString("txt_color");
			// The Value getters read a missing key as false or 0, so a missing continue_time means
			// a zero-second ad: the fragment shows 0 and leaves about a second later.
			isSkip = json.getBooleanValue("is_skip");
			continueTime = json.getIntValue("continue_time");
			validTime = json.getLongValue("valid_time");
			startTime = json.getLongValue("start_time");
			showTimes = json.getIntValue("show_times");

			// The action block is optional; without it, actionType and actionUrl keep their
			// previous values.
			JSONObject temp= json.getJSONObject("action");
			if(temp != null){
				actionType = temp.getString("action_type");
				actionUrl = temp.getString("action_url");
			}

		}
	}
}
