/*
 * Holds one category record read from a fastjson object: decode fills four string fields from the
 * keys second_category, category, image_url and thumbnail_url. A missing key stores null, and a
 * null argument leaves every field unchanged.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 大学二级类信息
 * 
 */
public class CategoryInfo{
	private String secondCategory;
	private String category;
	private String imageUrl;
	private String thumbnailUrl;
	
	public String getSecondCategory(){
		return this.secondCategory;
	}

	public String getCategory(){
		return this.imageUrl;
	}
	
	public String getImageUrl(){
		return this.thumbnailUrl;
	}
	
	public void decode(JSONObject jobj){
		if (jobj != null) {
			this.secondCategory =jobj.getString("second_category");
			this.category = jobj.getString("category");
			this.imageUrl = jobj.getString("image_url");
			this.thumbnailUrl = jobj.getString("thumbnail_url");
		}
	}

}
