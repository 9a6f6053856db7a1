/*
 * Parses a major's employment statistics from the object under data. It splits them into a
 * StatItemEntity summary, two year-by-year salary series (one for the major, one general), an
 * industry distribution and a per-city distribution. decode passes the top-level object to
 * BaseModel.decode and then the data child to DataEntity.decode. DataEntity.decode fills the
 * pre-built summary in place and rebuilds each list from its own JSON array. All entity classes
 * are inner classes and need an enclosing MajorEmploymentModel instance. release clears and nulls
 * every list and the summary, so no decode may follow it.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * 就业信息
 */
public class MajorEmploymentModel extends BaseModel {
	/**
	 * Created eagerly so decode can write into it; release sets it to null.
	 */
	private DataEntity data=new DataEntity();

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}

	@Override
	public void decode(JSONObject json) {
		if(json!=null){
			super.decode(json);
			// A response without data passes null, which DataEntity.decode ignores, so earlier
			// values remain.
			data.decode(json.getJSONObject("data"));
		}
	}

	@Override
	public void release() {
		data.release();
		data=null;
	}

	/**
	 * 指标
	 */
	public class StatItemEntity extends BaseModel {
		private int sampleCount;
		private int salary5;
		private float indDistribution;
		private int generalSalary5;

		public int getSampleCount() {
			return sampleCount;
		}

		public void setSampleCount(int sampleCount) {
			this.sampleCount = sampleCount;
		}

		public int getSalary5() {
			return salary5;
		}

		public void setSalary5(int salary5) {
			this.salary5 = salary5;
		}

		// 行业集中度（本专业）
		public float getIndDistribution() {
			return indDistribution;
		}

		public void setIndDistribution(float indDistribution) {
			this.indDistribution = indDistribution;
		}

		public int getGeneralSalary5() {
			return generalSalary5;
		}

		public void setGeneralSalary5(int generalSalary5) {
			this.generalSalary5 = generalSalary5;
		}

		@Override
		public void decode(JSONObject json) {
			if(json!=null){
				sampleCount=json.getIntValue("sample_count");
				salary5=json.getIntValue("salary5");
				// indDistribution is filled from the industry_gini key, so its getter and setter
				// names differ from the JSON field they carry.
				indDistribution=json.getFloatValue("industry_gini");
				generalSalary5=json.getIntValue("general_salary5");
			}
		}

		@Override
		public void release() {
		}
	}

	/**
	 * 专业工资
	 */
	public class MajorSalaryListEntity extends BaseModel {
		private int year;
		private int sampleCount;
		private int salary;
		private boolean virtualFlag;

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public int getSampleCount() {
			return sampleCount;
		}

		public void setSampleCount(int sampleCount) {
			this.sampleCount = sampleCount;
		}

		public int getSalary() {
			return salary;
		}

		public void setSalary(int salary) {
			this.salary = salary;
		}

		public boolean isVirtualFlag() {
			return virtualFlag;
		}

		public void setVirtualFlag(boolean virtualFlag) {
			this.virtualFlag = virtualFlag;
		}

		@Override
		public void decode(JSONObject json) {
			// A null array element still produces an entry, with year, sampleCount and salary at 0
			// and virtualFlag false, because the caller adds the item either way.
			if(json!=null){
				// year holds the after_graduation_year value; no key named year is read.
				year=json.getIntValue("after_graduation_year");
				sampleCount=json.getIntValue("sample_count");
				salary=json.getIntValue("salary");
				// getBooleanValue yields false when virtual_flag is absent.
				virtualFlag=json.getBooleanValue("virtual_flag");
			}
		}
	}

	/**
	 * 行业分布
	 */
	public class IndInfoListEntity extends BaseModel {
		private int industryId;
		private int sampleCount;
		private float ratio;

		public int getIndustryId() {
			return industryId;
		}

		public void setIndustryId(int industryId) {
			this.industryId = industryId;
		}

		public int getSampleCount() {
			return sampleCount;
		}

		public void setSampleCount(int sampleCount) {
			this.sampleCount = sampleCount;
		}

		public float getRatio() {
			return ratio;
		}

		public void setRatio(float ratio) {
			this.ratio = ratio;
		}

		@Override
		public void decode(JSONObject json) {
			// There is no null check here, so a null ind_info_list element throws
			// NullPointerException out of DataEntity.decode, whereas null city or salary elements
			// become default entries.
			industryId=json.getIntValue("industry_id");
			sampleCount=json.getIntValue("sample_count");
			ratio=json.getFloatValue("ratio");
		}
	}

	/**
	 * 分城市
	 */
	public class CityListEntity extends BaseModel {
		private String cityCode;
		private int sampleCount;
		private float ratio;
		private String cityName;

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

		public int getSampleCount() {
			return sampleCount;
		}

		public void setSampleCount(int sampleCount) {
			this.sampleCount = sampleCount;
		}

		public float getRatio() {
			return ratio;
		}

		public void setRatio(float ratio) {
			this.ratio = ratio;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

	  @Override
		public void decode(JSONObject json) {
			// A null element leaves cityCode and cityName null and the numbers at 0; the entry is
			// still added to cityList.
			if(json!=null){
				cityCode=json.getString("city_code");
				sampleCount=json.getIntValue("sample_count");
				ratio=json.getFloatValue("ratio");
				cityName=json.getString("city_name");
			}
		}
	}

	public class DataEntity extends BaseModel {
		private String majorId;
		private String majorName;
		/**
		 * One summary instance is reused across decodes; setting it to null through the setter
		 * makes the next non-null decode throw.
		 */
		private StatItemEntity statItemEntity =new StatItemEntity();
		private List<MajorSalaryListEntity> majorSalaryList=new ArrayList<>();
		/**
		 * Holds the general_salary_year_list series and reuses MajorSalaryListEntity, so both
		 * salary series share the same fields and parsing.
		 */
		private List<MajorSalaryListEntity> generalSalaryList=new ArrayList<>();
		private List<IndInfoListEntity> indInfoList=new ArrayList<>();
		private List<CityListEntity> cityList=new ArrayList<>();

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

		public StatItemEntity getStatItemEntity() {
			return statItemEntity;
		}

		public void setStatItemEntity(StatItemEntity statItemEntity) {
			this.statItemEntity = statItemEntity;
		}

		public List<MajorSalaryListEntity> getMajorSalaryList() {
			return majorSalaryList;
		}

		public void setMajorSalaryList(List<MajorSalaryListEntity> majorSalaryList) {
			this.majorSalaryList = majorSalaryList;
		}

		public List<IndInfoListEntity> getIndInfoList() {
			return indInfoList;
		}

		public void setIndInfoList(List<IndInfoListEntity> indInfoList) {
			this.indInfoList = indInfoList;
		}

		public List<CityListEntity> getCityList() {
			return cityList;
		}

		public void setCityList(List<CityListEntity> cityList) {
			this.cityList = cityList;
		}

		public List<MajorSalaryListEntity> getGeneralSalaryList() {
			return generalSalaryList;
		}

		public void setGeneralSalaryList(List<MajorSalaryListEntity> generalSalaryList) {
			this.generalSalaryList = generalSalaryList;
		}

		@Override
		public void decode(JSONObject json) {
			if(json!=null){
				majorId=json.getString("major_id");
				majorName=json.getString("major_name");
        // statItemEntity is decoded in place, so a missing stat_item keeps the summary values from
        // the previous decode instead of resetting them to 0.
        statItemEntity.decode(json.getJSONObject("stat_item"));
				JSONArray array=json.getJSONArray("major_salary_year_list");
				MajorSalaryListEntity item;
				// Each of the four lists follows the same rule: a missing array keeps the old
				// contents, and a present one, even an empty one, clears the list and refills it
				// in array order.
				if(array!=null){
					majorSalaryList.clear();
					for(int i=0;i<array.size();i++){
						item=new MajorSalaryListEntity();
						item.decode(array.getJSONObject(i));
						majorSalaryList.add(item);
					}
				}
				array=json.getJSONArray("general_salary_year_list");
				if(array!=null){
					generalSalaryList.clear();
					for(int i=0;i<array.size();i++){
						item=new MajorSalaryListEntity();
						item.decode(array.getJSONObject(i));
						generalSalaryList.add(item);
					}
				}
				array=json.getJSONArray("ind_info_list");
        IndInfoListEntity indItem;
				if(array!=null){
					indInfoList.clear();
					for(int i=0;i<array.size();i++){
						indItem=new IndInfoListEntity();
						indItem.decode(array.getJSONObject(i));
						indInfoList.add(indItem);
					}
				}
				array=json.getJSONArray("city_list");
				CityListEntity cityItem;
				if(array!=null){
					cityList.clear();
					for(int i=0;i<array.size();i++){
						cityItem=new CityListEntity();
						cityItem.decode(array.getJSONObject(i));
						cityList.add(cityItem);
					}
				}
			}
		}

		@Override
		public void release() {
			// After this every field except the two strings is null, so those getters return null
			// and a later decode with data present throws at statItemEntity.
			statItemEntity.release();
			statItemEntity=null;
			majorSalaryList.clear();
			majorSalaryList=null;
			generalSalaryList.clear();
			generalSalaryList=null;
			indInfoList.clear();
			indInfoList=null;
			cityList.clear();
			cityList=null;
		}
	}
}
