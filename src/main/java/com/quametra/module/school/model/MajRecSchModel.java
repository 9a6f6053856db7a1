/*
 * Parses a school recommendation response for one major into a DataEntity, which holds the major's
 * fields and one SchListEntity row per sch_list element. decode first passes the top-level object
 * to BaseModel.decode. It then passes that same object, not a nested one, to DataEntity.decode,
 * which reads major_id, major_name, diploma, total_cnt and sch_list from it. release clears and
 * nulls the school list and then nulls data, so it must be the last call on an instance.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * 推荐学校：按专业过滤学校列表
 */
public class MajRecSchModel extends BaseModel {
	/**
	 * Created eagerly so decode can fill it without a null check; it is replaced only through
	 * setData and set to null by release.
	 */
	private DataEntity data=new DataEntity();

	/**
	 * DataEntity is an inner class, so code outside this model needs an enclosing instance to
	 * build one, as in model.new DataEntity().
	 */
	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}

	@Override
	public void decode(JSONObject json) {
		// A null response is ignored and leaves earlier values in place; after release, data is
		// null, so a non-null json here throws NullPointerException.
		if(json!=null){
			super.decode(json);
			data.decode(json);
		}
	}

	@Override
	public void release() {
		data.release();
		data=null;
	}

	/**
	 * 适用学校列表
	 */
  public class SchListEntity extends BaseModel {
		private String schId;
		private String schName;
		private float safeRatio;
		private String cityId;
		private String schRankName;
		private float schRankRatio;
		private String cityName;

		public String getSchId() {
			return schId;
		}

		public void setSchId(String schId) {
			this.schId = schId;
		}

		public String getSchName() {
			return schName;
		}

		public void setSchName(String schName) {
			this.schName = schName;
		}

		public float getSafeRatio() {
			return safeRatio;
		}

		public void setSafeRatio(float safeRatio) {
			this.safeRatio = safeRatio;
		}

		public String getCityId() {
			return cityId;
		}

		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		public String getSchRankName() {
			return schRankName;
		}

		public void setSchRankName(String schRankName) {
			this.schRankName = schRankName;
		}

		public float getSchRankRatio() {
			return schRankRatio;
		}

		public void setSchRankRatio(float schRankRatio) {
			this.schRankRatio = schRankRatio;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		/**
		 * Each sch_list element must be a non-null object, since there is no null check here.
		 * A missing safe_ratio or sch_rank_ratio falls back to 0.
		 */
		@Override
		public void decode(JSONObject json) {
			schId=json.getString("sch_id");
			schName=json.getString("sch_name");
			safeRatio=json.getFloatValue("safe_ratio");
			cityId=json.getString("city_id");
			schRankName=json.getString("sch_rank_name");
			schRankRatio=json.getFloatValue("sch_rank_ratio");
			cityName=json.getString("city_name");
		}
	}

	public class DataEntity extends BaseModel {
		private String majorId;
		private String majorName;
		private String diploma;
		private int totalCnt;
		private List<SchListEntity> schList=new ArrayList<>();

		public String getMajorId() {
			return majorId;
		}

		public void setMajorId(String majorId) {
			this.majorId = majorId;
		}

		public String getMajorName() {
			return majorName;
		}

		public void setMajorName(String majorName) {
			this.majorName = majorName;
		}

		public String getDiploma() {
			return diploma;
		}

		public void setDiploma(String diploma) {
			this.diploma = diploma;
		}

		public int getTotalCnt() {
			return totalCnt;
		}

		public void setTotalCnt(int totalCnt) {
			this.totalCnt = totalCnt;
		}

		public List<SchListEntity> getSchList() {
			return schList;
		}

		public void setSchList(List<SchListEntity> schList) {
			this.schList = schList;
		}

		@Override
		public void decode(JSONObject json) {
			if(json!=null){
				majorId=json.getString("major_id");
				majorName=json.getString("major_name");
				diploma=json.getString("diploma");
				// total_cnt is taken as sent, defaulting to 0, and is not derived from the length
				// of sch_list.
				totalCnt=json.getIntValue("total_cnt");
				JSONArray array=json.getJSONArray("sch_list");
				// A missing sch_list keeps the previous list; a present one, even an empty one,
				// clears it and refills it in array order, so three elements give three entries.
				if(array!=null){
					schList.clear();
					SchListEntity item;
					for(int i=0;i<array.size();i++){
						item=new SchListEntity();
						// getJSONObject returns null for a null element, which
						// SchListEntity.decode dereferences, so one null element ends the loop
						// with an exception and leaves the list partly filled.
						item.decode(array.getJSONObject(i));
						schList.add(item);
					}
				}
			}
		}

		@Override
		public void release() {
			schList.clear();
			schList=null;
		}
	}
}
