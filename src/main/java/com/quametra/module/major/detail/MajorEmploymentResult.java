/*
 * Turns a JSON response into the employment figures for one major. decode passes the "data" object
 * to a DataEntity, which fills a StatItemEntity from "stat_item" and rebuilds its salary,
 * industry, city and function lists from JSON arrays, one element model per array entry. The
 * nested classes are inner, not static, classes, so code outside this file needs an existing
 * instance to create one, as in result.new MajorSalaryListEntity(). The expected order is decode,
 * then reads through the getters, then release; release nulls most fields, so a later decode would
 * meet null references.
 */
package com.quametra.module.major.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.module.schmaj.model.CompanyModel;
import com.quametra.module.schmaj.model.SchMajZhiNengModel;
import com.quametra.module.school.model.SchEmployModel;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.model.globle.CityDistributionModel;
import m.ipin.common.parse.BaseModel;

public class MajorEmploymentResult extends BaseModel {

	public void setData(DataEntity data) {
		this.data = data;
	}
	public DataEntity getData() {
		return data;
	}
	/**
	 * Created up front so decode can fill it directly; it is replaced only by setData and nulled
	 * by release.
	 */
	private DataEntity data = new DataEntity();
	
	@Override
	public void decode(JSONObject json){
		// A null json leaves both the BaseModel fields and the existing data untouched.
		if(json != null){
			super.decode(json);
			// When "data" is missing, null is passed on and DataEntity.decode ignores it, keeping
			// its previous contents.
			data.decode(json.getJSONObject("data"));
		}
	}
	
	
	/**
	 * Releases the DataEntity before dropping it; afterwards getData returns null and decode would
	 * fail on the null field.
	 */
	public void release(){
		data.release();
		data = null;
	}
	
	/**
	 * Holds the payload of the "data" object. Its lists are created once and refilled in place by
	 * decode, so a list reference taken from a getter earlier sees the new entries whenever the
	 * matching array was present.
	 */
	public class DataEntity extends BaseModel{
		private String majorId;
		
		private StatItemEntity statItemEntity = new StatItemEntity();
		private List<MajorSalaryListEntity> majorSalaryList = new ArrayList<MajorSalaryListEntity>();
		private List<MajorSalaryListEntity> generalSalaryList = new ArrayList<MajorSalaryListEntity>();
		private List<IndInfoListEntity> indInfoList = new ArrayList<IndInfoListEntity>();
		private List<CityDistributionModel> cityList = new ArrayList<CityDistributionModel>();
		/**
		 * decode does not fill companyList; its entries come only through setCompanyList or
		 * through the list that getCompanyList returns.
		 */
		private List<CompanyModel> companyList = new ArrayList<CompanyModel>();
		private List<SchMajZhiNengModel> zhiNengModels = new ArrayList<SchMajZhiNengModel>();

		public String getMajorId() {
			return majorId;
		}
		public void setMajorId(String majorId) {
			this.majorId = majorId;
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
		public List<CityDistributionModel> getCityList() {
			return cityList;
		}
		public void setCityList(List<CityDistributionModel> cityList) {
			this.cityList = cityList;
		}
		public List<MajorSalaryListEntity> getGeneralSalaryList() {
			return generalSalaryList;
		}
		public void setGeneralSalaryList(List<MajorSalaryListEntity> generalSalaryList) {
			this.generalSalaryList = generalSalaryList;
		}
		public List<SchMajZhiNengModel> getZhiNengModels() {
			return zhiNengModels;
		}
		public void setZhiNengModels(List<SchMajZhiNengModel> zhiNengModels) {
			this.zhiNengModels = zhiNengModels;
		}

		@Override
		public void decode(JSONObject json){
			if(json != null){
				// majorId becomes null when "major_id" is absent, unlike the lists below, which
				// keep their old entries.
				majorId = json.getString("major_id");
				
				// stat_item is decoded into the same StatItemEntity each time; a missing object
				// passes null, which StatItemEntity.decode ignores.
				statItemEntity.decode(json.getJSONObject("stat_item"));
				
				// Each list below follows the same rule: it is cleared only when its array is
				// present, so a missing key keeps the previous entries while an empty array
				// empties the list. For example, an array of two salary objects yields two
				// MajorSalaryListEntity items in array order.
				JSONArray list = json.getJSONArray("major_salary_year_list");
				if(list != null){
					majorSalaryList.clear();
					int size = list.size();
					JSONObject item = null;
					MajorSalaryListEntity model = null;
					for(int i = 0; i < size; i++){
						// A null array element reaches decode as null, which leaves that model at
						// its defaults, but the model is still added.
						item = list.getJSONObject(i);
						model = new MajorSalaryListEntity();
						model.decode(item);
						majorSalaryList.add(model);
					}
				}
				
				JSONArray listgeneral = json.getJSONArray("general_salary_year_list");
				if(listgeneral != null){
					generalSalaryList.clear();
					int size = listgeneral.size();
					JSONObject item = null;
					MajorSalaryListEntity model = null;
					for(int i = 0; i < size; i++){
						item = listgeneral.getJSONObject(i);
						model = new MajorSalaryListEntity();
						model.decode(item);
						generalSalaryList.add(model);
					}
				}
				
				JSONArray list2 = json.getJSONArray("ind_info_list");
				if(list2 != null){
					indInfoList.clear();
					int size = list2.size();
					JSONObject item = null;
					IndInfoListEntity model = null;
					for(int i = 0; i < size; i++){
						item = list2.getJSONObject(i);
						model = new IndInfoListEntity();
						model.decode(item);
						indInfoList.add(model);
					}
				}
				
				// City entries use the shared CityDistributionModel, not the CityListEntity class
				// defined below.
				JSONArray list3 = json.getJSONArray("city_list");
				if(list3 != null){
					cityList.clear();
					int size = list3.size();
					JSONObject item = null;
					CityDistributionModel model = null;
					for(int i = 0; i < size; i++){
						item = list3.getJSONObject(i);
						model = new CityDistributionModel();
						model.decode(item);
						cityList.add(model);
					}
				}
				
				JSONArray list5 = json.getJSONArray("zhineng_list");
				if(list5 != null){
					zhiNengModels.clear();
					int size = list5.size();
					JSONObject item = null;
					SchMajZhiNengModel model = null;
					for(int i = 0; i < size; i++){
						item = list5.getJSONObject(i);
						model = new SchMajZhiNengModel();
						model.decode(item);
						
						zhiNengModels.add(model);
					}
				}
				
			}
		}

		@Override
		public void release() {
			statItemEntity.release();
			statItemEntity = null;
			
			majorSalaryList.clear();
			majorSalaryList = null;
			
			generalSalaryList.clear();
			generalSalaryList = null;
			
			indInfoList.clear();
			indInfoList = null;
			
			cityList.clear();
			cityList = null;
			
			zhiNengModels.clear();
			companyList.clear();
		}
		public List<CompanyModel> getCompanyList() {
			return companyList;
		}
		public void setCompanyList(List<CompanyModel> companyList) {
			this.companyList = companyList;
		}
	}
	
	/**
	 * Summary figures for the major. Numeric fields become 0 when their key is absent, because
	 * fastjson's getIntValue and getFloatValue return 0 for missing values.
	 */
	public class StatItemEntity extends BaseModel{
		private int sampleCount;// 样本数,
		private float firstTierRatio;// 一线城市比例,
		private int salary5; // 就业五年后工资,
		private int salaryIndex = 0; //排名
		private float salaryRatio = 0; // 比所有本科高多少,
		private SchEmployModel.TopCityModel topCity;// 优势就业城市,
		private SchEmployModel.TopIndustryModel topIndustry; //  优势就业行业,
		
		public static final String KEY_FIRST_TIER_RATIO = "first_tier_ratio";
		public static final String KEY_SALARY_INDEX = "salary_factor_rank_index";
		public static final String KEY_SALARY_RATIO = "salary_over_ratio";
		public static final String KEY_TOP_CITY = "top_city";
		public static final String KEY_TOP_INDUSTRY = "top_industry";
		
		public float getFirstTierRatio() {
			return firstTierRatio;
		}
		public void setFirstTierRatio(float firstTierRatio) {
			this.firstTierRatio = firstTierRatio;
		}
		public int getSalaryIndex() {
			return salaryIndex;
		}
		public void setSalaryIndex(int salaryIndex) {
			this.salaryIndex = salaryIndex;
		}
		public SchEmployModel.TopCityModel getTopCity() {
			return topCity;
		}
		public void setTopCity(SchEmployModel.TopCityModel topCity) {
			this.topCity = topCity;
		}
		public SchEmployModel.TopIndustryModel getTopIndustry() {
			return topIndustry;
		}
		public void setTopIndustry(SchEmployModel.TopIndustryModel topIndustry) {
			this.topIndustry = topIndustry;
		}
		public float getSalaryRatio() {
			return salaryRatio;
		}
		public void setSalaryRatio(float salaryRatio) {
			this.salaryRatio = salaryRatio;
		}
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
		@Override
		public void decode(JSONObject json) {
			if(json != null){
				sampleCount = json.getIntValue("sample_count");
				// The five-year salary is read from the "salary_factor" key. This key and
				// "sample_count" are written inline, while the other keys use the KEY_ constants.
				salary5 = json.getIntValue("salary_factor");
				salaryIndex = json.getIntValue(KEY_SALARY_INDEX);
				salaryRatio = json.getFloatValue(KEY_SALARY_RATIO);
				firstTierRatio = json.getFloatValue(KEY_FIRST_TIER_RATIO);
				// topCity and topIndustry are created on the first decode and reused after that;
				// release nulls them, so the next decode creates fresh objects.
				if(topCity == null){
					topCity = new SchEmployModel.TopCityModel();
				}
				topCity.decode(json.getJSONObject(KEY_TOP_CITY));
				if(topIndustry == null){
					topIndustry = new SchEmployModel.TopIndustryModel();
				}
				topIndustry.decode(json.getJSONObject(KEY_TOP_INDUSTRY));
			}
		}
		@Override
		public void release() {
			// The null checks let release run before any decode, or twice in a row.
			if(topCity != null){
				topCity.release();
				topCity = null;
			}
			if(topIndustry != null){
				topIndustry.release();
				topIndustry = null;
			}
		}
		
		
		
		
	}
	
	
	
	/**
	 * One point of a salary-by-year series, used for both the major's series and the general
	 * series. Missing numeric keys give 0 and a missing virtual_flag gives false.
	 */
	public class MajorSalaryListEntity extends BaseModel{
		private int year;// "after_graduation_year"
		private int sampleCount;// "sample_count"
		private int salary;// "salary"
		private boolean virtualFlag;// "virtual_flag"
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
			if(json != null){
				year = json.getIntValue("after_graduation_year");
				sampleCount = json.getIntValue("sample_count");
				salary = json.getIntValue("salary");
				virtualFlag = json.getBooleanValue("virtual_flag");
			}
		}
	}
	
	/**
	 * One industry's share of the major's graduates. The industry name stays null when
	 * "industry_name" is absent.
	 */
	public class IndInfoListEntity extends BaseModel{

		private int industryId;// "industry_id"
		private int sampleCount;// "sample_count"
		private float ratio;// "ratio"
		private String mIndustryName;//行业名称
		
		public String getIndustryName() {
			return mIndustryName;
		}
		public void setIndustryName(String mIndustryName) {
			this.mIndustryName = mIndustryName;
		}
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
			if(json != null){
				industryId = json.getIntValue("industry_id");
				sampleCount = json.getIntValue("sample_count");
				ratio = json.getFloatValue("ratio");
				mIndustryName = json.getString("industry_name");
			}
		}
		
		
	}

	/**
	 * A city share record read from city_code, sample_count, ratio and city_name; DataEntity
	 * builds its city list from CityDistributionModel instead.
	 */
	public class CityListEntity extends BaseModel{

		private String cityCode;
		private int sampleCount;// "sample_count"
		private float ratio;// "ratio"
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
			if(json != null){
				cityCode = json.getString("city_code");
				sampleCount = json.getIntValue("sample_count");
				ratio = json.getFloatValue("ratio");
				cityName = json.getString("city_name");
			}
		}
	}
	
	
	
	
	
	
	
	
	
	
	
}
