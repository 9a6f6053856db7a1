/*
 * Parses a paged school search response into a tree of models: decode hands the response's "data"
 * object to a DataEntity, which reads the total and start counts and turns each element of
 * "sch_list" into a SchListEntity holding one school's name, location, rank, ratios, scores and
 * flags. Missing numeric or boolean keys come back as 0, 0.0 or false, and missing string keys as
 * null. release clears the list and drops the data object, so it must be the last call; a decode
 * afterwards would throw a NullPointerException.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * Top-level model; the DataEntity is created along with the object, so decode can fill it without
 * a setData call first.
 */
public class SelectSchModel extends BaseModel{

	/**
	 * Replaces the DataEntity that decode fills; passing null makes the next decode or release
	 * throw a NullPointerException.
	 */
	public void setData(DataEntity data) {
		this.data = data;
	}

	private DataEntity data=new DataEntity();
	public DataEntity getData() {
		return data;
	}

	/**
	 * Runs the base decode first, then fills the existing DataEntity from the "data" object; a
	 * missing "data" key passes null down, which DataEntity.decode ignores, so earlier values
	 * stay.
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
	 * Releases the school list first, then drops the reference; after this the model cannot be
	 * decoded or released again.
	 */
	@Override
	public void release() {
		this.data.release();
		this.data=null;
	}

	
	/**
	 * Non-static inner class, so outside code needs an enclosing SelectSchModel instance to
	 * construct one; it holds the counts and the school list.
	 */
	public class DataEntity extends BaseModel {
		private int total;
		private int start;
		/**
		 * Starts empty rather than null, so getSchList returns a usable list before any decode.
		 */
		private List<SchListEntity> schList=new ArrayList<SelectSchModel.SchListEntity>();

		public void setTotal(int total) {
			this.total = total;
		}

		public void setStart(int start) {
			this.start = start;
		}

		/**
		 * Stores the caller's list itself; later decode and release calls clear that same list in
		 * place.
		 */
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
		 * Reads counts from "total" and "start", giving 0 when absent. The list is cleared and
		 * rebuilt only when "sch_list" is an array; if the key is missing the previous schools
		 * stay. Example: {"total":40,"start":20,"sch_list":[{...},{...}]} gives total 40, start 20
		 * and two entries in array order.
		 */
		public void decode(JSONObject jobj){
			if(jobj!=null){
			this.total=jobj.getIntValue("total");
			this.start=jobj.getIntValue("start");
			JSONArray schArray=jobj.getJSONArray("sch_list");
			if(schArray!=null){
				this.schList.clear();
				for (int i = 0; i < schArray.size(); i++) {
					SchListEntity schListEntity=new SchListEntity();
					// A null element arrives here as null, which SchListEntity.decode ignores, so
					// the list still gains an entry with null strings and zero or false values.
					schListEntity.decode(schArray.getJSONObject(i));
					this.schList.add(schListEntity);
				}
			}
			}
		}

		/**
		 * Clears in place before dropping the reference, so a list obtained earlier from
		 * getSchList is left empty too.
		 */
		@Override
		public void release() {
			this.schList.clear();
			this.schList=null;
		}
		
	}
	
	/**
	 * One school row; like DataEntity it needs an enclosing SelectSchModel instance, which is why
	 * DataEntity.decode can create it with a plain new.
	 */
	public class SchListEntity extends BaseModel{
		
		private String schId;
		private String schName;
		private String schProvince;
		private String schType;
		private String diploma;
		private boolean is211;
		private boolean is985;
		private int schRank;
		private float schRankRatio;
		private String difficultLevel;
		private float femaleRatio;
		private float salaryRatio;
		private float safeRatio;
		private float masterRatio;
		private float majorRatio;
		private String majorLevel;
		private int minScore;
		private int minYear;
		private String schLoc;
		private String schLogo;
		private String url;
		private String salary;
		private boolean isRecommend;
		private int avgScore;
		private int avgYear;
		private boolean isPredict;
		private String selectLevel;
		private int minScoreBatch;
		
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
		public String getSchProvince() {
			return schProvince;
		}
		public void setSchProvince(String schProvince) {
			this.schProvince = schProvince;
		}
		public String getSchType() {
			return schType;
		}
		public void setSchType(String schType) {
			this.schType = schType;
		}
		public String getDiploma() {
			return diploma;
		}
		public void setDiploma(String diploma) {
			this.diploma = diploma;
		}
		
		public boolean is211() {
			return is211;
		}
		public void setIs211(boolean is211) {
			this.is211 = is211;
		}
		public boolean is985() {
			return is985;
		}
		public void setIs985(boolean is985) {
			this.is985 = is985;
		}
		public int getSchRank() {
			return schRank;
		}
		public void setSchRank(int schRank) {
			this.schRank = schRank;
		}
		public float getSchRankRatio() {
			return schRankRatio;
		}
		public void setSchRankRatio(float schRankRatio) {
			this.schRankRatio = schRankRatio;
		}
		public String getDifficultLevel() {
			return difficultLevel;
		}
		public void setDifficultLevel(String difficultLevel) {
			this.difficultLevel = difficultLevel;
		}
		public float getFemaleRatio() {
			return femaleRatio;
		}
		public void setFemaleRatio(float femaleRatio) {
			this.femaleRatio = femaleRatio;
		}
		public float getSafeRatio() {
			return safeRatio;
		}
		public void setSafeRatio(float safeRatio) {
			this.safeRatio = safeRatio;
		}
		public float getMasterRatio() {
			return masterRatio;
		}
		public void setMasterRatio(float masterRatio) {
			this.masterRatio = masterRatio;
		}
		public float getMajorRatio() {
			return majorRatio;
		}
		public void setMajorRatio(float majorRatio) {
			this.majorRatio = majorRatio;
		}
		public String getMajorLevel() {
			return majorLevel;
		}
		public void setMajorLevel(String majorLevel) {
			this.majorLevel = majorLevel;
		}
		public int getMinYear() {
			return minYear;
		}
		public void setMinYear(int minYear) {
			this.minYear = minYear;
		}
		public int getMinScore() {
			return minScore;
		}
		public void setMinScore(int minScore) {
			this.minScore = minScore;
		}
		public String getSchLoc() {
			return schLoc;
		}
		public void setSchLoc(String schLoc) {
			this.schLoc = schLoc;
		}
		public String getSchLogo() {
			return schLogo;
		}
		public void setSchLogo(String schLogo) {
			this.schLogo = schLogo;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public float getSalaryRatio() {
			return salaryRatio;
		}
		public void setSalaryRatio(float salaryRatio) {
			this.salaryRatio = salaryRatio;
		}
		
		public String getSalary() {
			return salary;
		}
		public void setSalary(String salary) {
			this.salary = salary;
		}
		
	    public boolean getIsRecommend() {
			return isRecommend;
		}
		public void setIsRecommend(boolean isRecommend){
			this.isRecommend = isRecommend;
		}
		public int getAvgScore() {
			return avgScore;
		}
		public void setAvgScore(int avgScore) {
			this.avgScore = avgScore;
		}
		public int getAvgYear() {
			return avgYear;
		}
		public void setAvgYear(int avgYear) {
			this.avgYear = avgYear;
		}
		public boolean isPredict() {
			return isPredict;
		}
		public void setIsPredict(boolean isPredict) {
			this.isPredict = isPredict;
		}
		public String getSelectLevel() {
			return selectLevel;
		}
		public void setSelectLevel(String selectLevel) {
			this.selectLevel = selectLevel;
		}
		public int getMinScoreBatch() {
			return minScoreBatch;
		}
		public void setMinScoreBatch(int minScoreBatch) {
			this.minScoreBatch = minScoreBatch;
		}
		/**
		 * Copies every field straight from its key without null checks: absent number or boolean
		 * keys set 0, 0.0 or false, absent strings set null, and each call overwrites all earlier
		 * values. A null argument leaves the object unchanged.
		 */
		public void decode(JSONObject jobj){
			if(jobj!=null){
				this.schId=jobj.getString("sch_id");
				this.schName=jobj.getString("sch_name");
				this.schProvince=jobj.getString("sch_province");
				this.schType=jobj.getString("sch_type");
				this.diploma=jobj.getString("diploma");
				this.is211=jobj.getBooleanValue("is_211");
				this.is985=jobj.getBooleanValue("is_985");
				// schRank is read from the key sch_rank_index.
				this.schRank=jobj.getIntValue("sch_rank_index");
				this.schRankRatio=jobj.getFloatValue("sch_rank_ratio");
				this.difficultLevel=jobj.getString("difficult_level");
				this.femaleRatio=jobj.getFloatValue("female_ratio");
				this.safeRatio=jobj.getFloatValue("safe_ratio");
				this.masterRatio=jobj.getFloatValue("master_ratio");
				this.majorRatio=jobj.getFloatValue("major_ratio");
				this.majorLevel=jobj.getString("major_level");
				this.minScore=jobj.getIntValue("min_score");
				this.minYear=jobj.getIntValue("min_year");
				this.schLoc=jobj.getString("sch_loc");
				this.schLogo=jobj.getString("sch_logo");
				this.url=jobj.getString("url");
				this.salaryRatio=jobj.getFloatValue("salary_ratio");
				// salary is read as a string from the key salary5.
				this.salary=jobj.getString("salary5");
				this.isRecommend=jobj.getBooleanValue("is_recommend");
				this.avgScore=jobj.getIntValue("avg_score");
				this.avgYear=jobj.getIntValue("avg_year");
				this.isPredict=jobj.getBooleanValue("is_predict");
				this.selectLevel=jobj.getString("select_level");
				this.minScoreBatch=jobj.getIntValue("min_score_batch");
			}
		}
		@Override
		public void release() {
			
		}

	
	}

}
