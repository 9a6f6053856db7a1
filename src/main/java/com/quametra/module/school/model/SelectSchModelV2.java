/*
 * Parses a paged school response with a different layout from SelectSchModel: the count comes from
 * "total_count", and each school carries province and city ids with display names, a diploma id
 * and separate min_score_wen and min_score_li scores. Each school field starts at -1 or an empty
 * string and its setter ignores null, so a key missing from the JSON keeps that default instead of
 * turning into 0 or null. release must be the last call, since it leaves data null.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.utils.EnrollmentCodes;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * The DataEntity exists from construction, so decode can be called straight away.
 */
public class SelectSchModelV2 extends BaseModel{

	public void setData(DataEntity data) {
		this.data = data;
	}

	private DataEntity data=new DataEntity();
	public DataEntity getData() {
		return data;
	}

	/**
	 * Runs the base decode, then passes the "data" object, or null when absent, to DataEntity,
	 * which ignores null.
	 */
	@Override
	public void decode(JSONObject jobj) {
		super.decode(jobj);
		if(jobj!=null){
		JSONObject data = jobj.getJSONObject("data");
		this.data.decode(data);
		}
	}

	/**
	 * Clears the school list first, then drops data; the model cannot be decoded or released again
	 * afterwards.
	 */
	@Override
	public void release() {
		this.data.release();
		this.data=null;
	}

	
	/**
	 * Inner class tied to an enclosing SelectSchModelV2 instance; holds the count, start offset
	 * and school list.
	 */
	public class DataEntity extends BaseModel {
		private int total;
		private int start;
		private List<SchListEntity> schList=new ArrayList<SelectSchModelV2.SchListEntity>();

		public void setTotal(int total) {
			this.total = total;
		}

		public void setStart(int start) {
			this.start = start;
		}

		public void setSchList(List<SchListEntity> schList) {
			this.schList = schList;
		}

		public int getTotal() {
			return total;
		}

		public int getStart() {
			return start;
		}

		public List<SchListEntity> getSchList() {
			return schList;
		}
		
		/**
		 * The count is read from "total_count"; missing counts become 0. The list is rebuilt only
		 * when "sch_list" is an array, otherwise earlier entries stay. Example:
		 * {"total_count":120,"start":0,"sch_list":[{...}]} gives total 120, start 0 and one entry.
		 */
		public void decode(JSONObject jobj){
			if(jobj!=null){
			this.total=jobj.getIntValue("total_count");
			this.start=jobj.getIntValue("start");
			JSONArray schArray=jobj.getJSONArray("sch_list");
			if(schArray!=null){
				this.schList.clear();
				for (int i = 0; i < schArray.size(); i++) {
					SchListEntity schListEntity=new SchListEntity();
					// A null element reaches decode as null and leaves an entry with all defaults:
					// empty strings, -1 numbers and minScoreBatch 0.
					schListEntity.decode(schArray.getJSONObject(i));
					this.schList.add(schListEntity);
				}
			}
			}
		}

		/**
		 * Clears in place, so any list handed out by getSchList or given to setSchList is emptied
		 * as well.
		 */
		@Override
		public void release() {
			this.schList.clear();
			this.schList=null;
		}
		
	}
	
	/**
	 * One school row; its fields use -1 and empty strings as defaults that survive missing keys
	 * because the setters skip null.
	 */
	public class SchListEntity extends BaseModel{
		
		private String schId="";
		private String schName="";
		private String provinceId="";
		private String provinceView="";
		private String cityId = "";
		private String cityView = "";
		private String schType="";
		/**
		 * Boxed Integer and Float fields are never null: they start at -1 and each of their
		 * setters returns early on null.
		 */
		private Integer diplomaId=-1;
		private Float salaryRatio=-1.0f;
		private Integer schRankIndex=-1;
		private Float schRankRatio=-1.0f;
		private Float femaleRatio=-1.0f;
		private Float abroadRatio=-1.0f;
		private Float masterRatio=-1.0f;
		private int minScore=-1;
		private int enrollScoreWen=-1;
		private int enrollScoreLi=-1;
		private int scoreYear=-1;
		private String schLogo="";
		/**
		 * Unlike the other numbers it has no -1 default and no null check; decode reads it with
		 * getIntValue, so a missing key gives 0.
		 */
		private int minScoreBatch;
		
		public String getCityId() {
			return cityId;
		}
		public void setCityId(String cityId) {
			if(cityId==null)
				return;
			this.cityId = cityId;
		}
		public String getCityView() {
			return cityView;
		}
		public void setCityView(String cityView) {
			if(cityView==null)
				return;
			this.cityView = cityView;
		}
		/**
		 * Converts the stored diploma id through EnrollmentCodes.levelCodeOf; with no diploma_id
		 * in the JSON it passes -1.
		 */
		public String getDiploma() {
			return EnrollmentCodes.levelCodeOf(diplomaId);
		}
		/**
		 * Unboxes diplomaId, which cannot be null because the setter rejects null.
		 */
		public int getDiplomaId() {
			return diplomaId;
		}
		public void setDiplomaId(Integer diplomaId) {
			if(diplomaId==null)
				return;
			this.diplomaId = diplomaId;
		}
		public String getProvinceId() {
			return provinceId;
		}
		public void setProvinceId(String provinceId) {
			if(provinceId==null)
				return;
			this.provinceId = provinceId;
		}
		public String getProvinceView() {
			return provinceView;
		}
		public void setProvinceView(String provinceView) {
			if(provinceView==null)
				return;
			this.provinceView = provinceView;
		}
		public String getSchId() {
			return schId;
		}
		public void setSchId(String schId) {
			if(schId==null)
				return;
			this.schId = schId;
		}
		public String getSchLogo() {
			return schLogo;
		}
		public void setSchLogo(String schLogo) {
			if(schLogo==null)
				return;
			this.schLogo = schLogo;
		}
		public String getSchName() {
			return schName;
		}
		public void setSchName(String schName) {
			if(schName==null)
				return;
			this.schName = schName;
		}
		public String getSchType() {
			return schType;
		}
		public void setSchType(String schType) {
			if(schType==null)
				return;
			this.schType = schType;
		}
		public Float getAbroadRatio() {
			return abroadRatio;
		}
		public void setAbroadRatio(Float abroadRatio) {
			if(abroadRatio==null)
				return;
			this.abroadRatio = abroadRatio;
		}
		/**
		 * The field is a primitive int, so this boxes it and never returns null.
		 */
		public Integer getMinScore() {
			return minScore;
		}
		public void setMinScore(Integer minScore) {
			if(minScore==null)
				return;
			this.minScore = minScore;
		}
		public Integer getScoreYear() {
			return scoreYear;
		}
		public void setScoreYear(Integer scoreYear) {
			if(scoreYear==null)
				return;
			this.scoreYear = scoreYear;
		}
		
		
		public Float getFemaleRatio() {
			return femaleRatio;
		}
		public void setFemaleRatio(Float femaleRatio) {
			if(femaleRatio==null)
				return;
			this.femaleRatio = femaleRatio;
		}
		public Float getMasterRatio() {
			return masterRatio;
		}
		public void setMasterRatio(Float masterRatio) {
			if(masterRatio==null)
				return;
			this.masterRatio = masterRatio;
		}
		public Integer getSchRankIndex() {
			return schRankIndex;
		}
		public void setSchRankIndex(Integer schRankIndex) {
			if(schRankIndex==null)
				return;
			this.schRankIndex = schRankIndex;
		}
		
		public Float getSalaryRatio() {
			return salaryRatio;
		}
		public void setSalaryRatio(Float salaryRatio) {
			if(salaryRatio==null)
				return;
			this.salaryRatio = salaryRatio;
		}
		
	   
		public Float getSchRankRatio() {
			return schRankRatio;
		}
		public void setSchRankRatio(Float schRankRatio) {
			if(schRankRatio==null)
				return;
			this.schRankRatio = schRankRatio;
		}
		public Integer getEnrollScoreLi() {
			return enrollScoreLi;
		}
		public void setEnrollScoreLi(Integer enrollScoreLi) {
			if(enrollScoreLi==null)
				return;
			this.enrollScoreLi = enrollScoreLi;
		}
		public Integer getEnrollScoreWen() {
			return enrollScoreWen;
		}
		public void setEnrollScoreWen(Integer enrollScoreWen) {
			if(enrollScoreWen==null)
				return;
			this.enrollScoreWen = enrollScoreWen;
		}
		public int getMinScoreBatch() {
			return minScoreBatch;
		}
		public void setMinScoreBatch(int minScoreBatch) {
			this.minScoreBatch = minScoreBatch;
		}

		/**
		 * Routes each key through its setter, so absent or null values keep the current field
		 * value, and a second decode keeps earlier values for keys the new object lacks. Example:
		 * {"sch_id":"s1","min_score":600} sets schId and minScore 600 and leaves provinceId "" and
		 * scoreYear -1. A null argument changes nothing.
		 */
		public void decode(JSONObject jobj){
			if(jobj!=null){
				this.setSchId(jobj.getString("sch_id"));
				this.setSchName(jobj.getString("sch_name"));
				this.setProvinceId(jobj.getString("province_id"));
				this.setProvinceView(jobj.getString("province_view"));
				this.setCityId(jobj.getString("city_id"));
				this.setCityView(jobj.getString("city_view"));
				this.setSchType(jobj.getString("sch_type"));
				// getInteger and getFloat return null for missing keys, which the setters then
				// skip; getIntValue would give 0 instead.
				this.setDiplomaId(jobj.getInteger("diploma_id"));
				this.setSalaryRatio(jobj.getFloat("salary_ratio"));
				this.setSchRankIndex(jobj.getInteger("sch_rank_index"));
				this.setSchRankRatio(jobj.getFloat("sch_rank_ratio"));
				this.setFemaleRatio(jobj.getFloat("female_ratio"));
				this.setAbroadRatio(jobj.getFloat("abroad_ratio"));
				this.setMasterRatio(jobj.getFloat("master_ratio"));
				this.setMinScore(jobj.getInteger("min_score"));
				// The keys min_score_wen and min_score_li fill enrollScoreWen and enrollScoreLi.
				this.setEnrollScoreWen(jobj.getInteger("min_score_wen"));
				this.setEnrollScoreLi(jobj.getInteger("min_score_li"));
				this.setScoreYear(jobj.getInteger("score_year"));
				this.setSchLogo(jobj.getString("sch_logo"));
				this.minScoreBatch=jobj.getIntValue("min_score_batch");
			}
		}
		@Override
		public void release() {
			
		}

	
	}

}
