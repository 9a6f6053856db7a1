/*
 * Holds one picture record of four strings, read from pic_name, pic_cate, pic_url and thumb_url.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class PicModel extends BaseModel {
	private String picName;
	private String picCate;
	private String picUrl;
	private String thumbUrl;
	
	public void setPicName(String picName) {
		this.picName = picName;
	}
	
	public void setPicCate(String picCate) {
		this.picCate = picCate;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	public String getPicName() {
		return picName;
	}
	
	public String getPicCate() {
		return picCate;
	}
	
	public String getPicUrl() {
		return picUrl;
	}
	
	public String getThumbUrl() {
		return thumbUrl;
	}

	@Override
	public void decode(JSONObject json) {
		// A null json leaves all four fields unchanged, and an absent key sets its field to null;
		// the object is not passed to BaseModel.decode.
		if(json!=null){
			picName=json.getString("pic_name");
			picCate=json.getString("pic_cate");
			picUrl=json.getString("pic_url");
			thumbUrl=json.getString("thumb_url");
		}
	}
}
