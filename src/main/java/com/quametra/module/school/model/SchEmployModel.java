/*
 * Parses a JSON response about a school's graduate employment into a tree of models and lets
 * callers read or replace each part. SchEmployModel.decode hands its "data" object to one
 * DataEntity. DataEntity reads the scalar school fields, fills a StatItemEntity summary, and
 * rebuilds lists of per-year salary, industry, major, city and alumni entries from JSON arrays.
 * Each model class extends BaseModel and overrides decode, which overwrites its fields from a
 * JSONObject. DataEntity and StatItemEntity also override release to empty lists and drop nested
 * objects. Most nested classes are inner classes and must be created through an enclosing
 * SchEmployModel instance; only TopIndustryModel and TopCityModel are static.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * Top-level model for the response; it owns one DataEntity, which it creates in the constructor
 * and replaces only through setData.
 */
public class SchEmployModel extends BaseModel {

	/**
	 * decode and release call methods on this field directly, without checking it for null.
	 */
	private DataEntity data;

	public SchEmployModel() {
		super();

		// DataEntity is an inner class, so it is created with this object as its enclosing
		// instance; building it up front lets decode call data.decode without a null check.
		data = new DataEntity();
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}

	@Override
	public void decode(JSONObject jo) {
		// A null object leaves every field, including data, as it was. Otherwise BaseModel's own
		// fields are decoded first and then the "data" object; if "data" is absent, getJSONObject
		// yields null and DataEntity.decode does nothing.
		if (jo != null) {
			super.decode(jo);
			data.decode(jo.getJSONObject("data"));
		}
	}

	@Override
	public void release() {
		// Releases base state first, then the DataEntity, which empties its lists; the DataEntity
		// object itself stays, so the model can be decoded again afterwards.
		super.release();

		this.data.release();
	}

	/**
	 * Payload of the "data" object: school id, name and location, one statistics summary and seven
	 * lists. The getters return the same list objects that decode clears and refills in place, so
	 * a caller holding a list sees it change on the next decode or release.
	 */
	public class DataEntity extends BaseModel {
		public static final String KEY_SCH_ID = "sch_id";
		public static final String KEY_SCH_NAME = "sch_name";
		public static final String KEY_SCH_LOC = "sch_loc";


		/**
		 * Keys for the nested object and the arrays; decode reads the arrays in the order listed
		 * here and stops at the first one that is missing.
		 */
		public static final String KEY_STAT_ITEM = "stat_item";
		public static final String KEY_SCH_SALARY_YEAR_LIST = "sch_salary_year_list";
		public static final String KEY_GENERAL_SALARY_YEAR_LIST = "general_salary_year_list";
		public static final String KEY_IND_INFO_LIST = "ind_info_list";
		public static final String KEY_SALARY_MAJOR_LIST = "salary_major_list";
		public static final String KEY_CITY_LIST = "city_list";
		public static final String KEY_SCH_FAMOUS_ALUMNIS = "sch_famous_alumnis";

		private String sch_id;
		private String schName;
		private String schLoc;
		private StatItemEntity stat_item;
		/**
		 * Both salary-by-year lists hold the same entity type: this one comes from
		 * sch_salary_year_list and the next from general_salary_year_list.
		 */
		private List<SchSalaryYearListEntity> sch_salary_year_list;
		private List<SchSalaryYearListEntity> general_salary_year_list;
		private List<IndInfoListEntity> ind_info_list;
		private List<SalaryMajorListEntity> salary_major_list;
		private List<CityListEntity> city_list;
		private List<FamousClassmateModel> famousClassmates;
		private List<EntStatModel> entStatList;

		/**
		 * Lists and stat_item are allocated once here; decode only clears and refills them and
		 * never assigns new ones.
		 */
		public DataEntity() {
			super();

			stat_item = new StatItemEntity();
			sch_salary_year_list = new ArrayList<SchSalaryYearListEntity>();
			general_salary_year_list = new ArrayList<SchSalaryYearListEntity>();
			ind_info_list = new ArrayList<IndInfoListEntity>();
			salary_major_list = new ArrayList<SalaryMajorListEntity>();
			city_list = new ArrayList<CityListEntity>();
			famousClassmates = new ArrayList<FamousClassmateModel>();
			entStatList = new ArrayList<EntStatModel>();
		}

		public void setSch_id(String sch_id) {
			this.sch_id = sch_id;
		}

		public void setStat_item(StatItemEntity stat_item) {
			this.stat_item = stat_item;
		}

		public void setSch_salary_year_list(
				List<SchSalaryYearListEntity> sch_salary_year_list) {
			this.sch_salary_year_list = sch_salary_year_list;
		}

		public void setGeneral_salary_year_list(
				List<SchSalaryYearListEntity> general_salary_year_list) {
			this.general_salary_year_list = general_salary_year_list;
		}

		public void setInd_info_list(List<IndInfoListEntity> ind_info_list) {
			this.ind_info_list = ind_info_list;
		}

		public void setSalary_major_list(
				List<SalaryMajorListEntity> salary_major_list) {
			this.salary_major_list = salary_major_list;
		}

		public void setCity_list(List<CityListEntity> city_list) {
			this.city_list = city_list;
		}

		public String getSch_id() {
			return sch_id;
		}

		public StatItemEntity getStat_item() {
			return stat_item;
		}

		public List<SchSalaryYearListEntity> getSch_salary_year_list() {
			return sch_salary_year_list;
		}

		public List<SchSalaryYearListEntity> getGeneral_salary_year_list() {
			return general_salary_year_list;
		}

		public List<IndInfoListEntity> getInd_info_list() {
			return ind_info_list;
		}

		public List<SalaryMajorListEntity> getSalary_major_list() {
			return salary_major_list;
		}

		public List<CityListEntity> getCity_list() {
			return city_list;
		}

		public List<FamousClassmateModel> getFamousClassmates() {
			return famousClassmates;
		}

		public void setFamousClassmates(
				List<FamousClassmateModel> famousClassmates) {
			this.famousClassmates = famousClassmates;
		}

		public List<EntStatModel> getEntStatList() {
			return entStatList;
		}

		public void setEntStatList(List<EntStatModel> entStatList) {
			this.entStatList = entStatList;
		}

		public String getSchName() {
			return schName;
		}

		public void setSchName(String schName) {
			this.schName = schName;
		}

		public String getSchLoc() {
			return schLoc;
		}

		public void setSchLoc(String schLoc) {
			this.schLoc = schLoc;
		}

		/**
		 * Scalar fields are overwritten on every call, and getString gives null for a missing key,
		 * so an earlier sch_id, schName or schLoc is replaced by null. The arrays form a chain in
		 * which each is decoded only inside the branch of the one before. A missing array
		 * therefore leaves that list and every list after it with their previous contents. For
		 * example, with two items under sch_salary_year_list and no general_salary_year_list, the
		 * school list is rebuilt with two entries while the general, industry, major, city and
		 * alumni lists stay as they were.
		 */
		@Override
		public void decode(JSONObject jo) {
			if (jo != null) {
				JSONObject jsonItem;
				sch_id = jo.getString(KEY_SCH_ID);

				// stat_item is decoded in place rather than replaced, so its top models are reused
				// when present; a missing "stat_item" key passes null, which StatItemEntity.decode
				// ignores.
				jsonItem = jo.getJSONObject(KEY_STAT_ITEM);
				stat_item.decode(jsonItem);

				schName = jo.getString(KEY_SCH_NAME);
				schLoc = jo.getString(KEY_SCH_LOC);

				SchSalaryYearListEntity schSalaryYearItem;
				JSONArray ja = jo.getJSONArray(KEY_SCH_SALARY_YEAR_LIST);
				if (ja != null) {

					// Clearing only once the array is known to exist keeps the old entries when
					// the key is absent, while an empty array leaves the list empty.
					sch_salary_year_list.clear();

					int nCount = ja.size();
					for (int i = 0; i < nCount; ++i) {
						// A fresh entity is made for each element; a null element still adds an
						// entry whose numbers stay 0 and whose flag stays false.
						schSalaryYearItem = new SchSalaryYearListEntity();
						schSalaryYearItem.decode(ja.getJSONObject(i));
						sch_salary_year_list.add(schSalaryYearItem);
					}

					// Reached only when sch_salary_year_list was present; the same ja variable is
					// reused for each following array.
					ja = jo.getJSONArray(KEY_GENERAL_SALARY_YEAR_LIST);
					if (ja != null) {
						general_salary_year_list.clear();

						nCount = ja.size();
						for (int i = 0; i < nCount; ++i) {
							schSalaryYearItem = new SchSalaryYearListEntity();
							schSalaryYearItem.decode(ja.getJSONObject(i));
							general_salary_year_list.add(schSalaryYearItem);
						}

						// Industry entries are read only when both salary lists were present.
						ja = jo.getJSONArray(KEY_IND_INFO_LIST);
						if (ja != null) {
							ind_info_list.clear();

							IndInfoListEntity indItem;
							nCount = ja.size();
							for (int i = 0; i < nCount; ++i) {
								indItem = new IndInfoListEntity();
								indItem.decode(ja.getJSONObject(i));
								ind_info_list.add(indItem);
							}

							ja = jo.getJSONArray(KEY_SALARY_MAJOR_LIST);
							if (ja != null) {
								salary_major_list.clear();

								SalaryMajorListEntity majorInfoItem;
								nCount = ja.size();
								for (int i = 0; i < nCount; ++i) {
									majorInfoItem = new SalaryMajorListEntity();
									majorInfoItem.decode(ja.getJSONObject(i));
									salary_major_list.add(majorInfoItem);
								}

								ja = jo.getJSONArray(KEY_CITY_LIST);
								if (ja != null) {
									city_list.clear();

									CityListEntity cityInfoItem;
									nCount = ja.size();
									for (int i = 0; i < nCount; ++i) {
										cityInfoItem = new CityListEntity();
										cityInfoItem
												.decode(ja.getJSONObject(i));
										city_list.add(cityInfoItem);
									}

									// Last link of the chain: alumni are decoded only when all
									// five earlier arrays were present.
									ja = jo.getJSONArray(KEY_SCH_FAMOUS_ALUMNIS);
									if (ja != null) {
										famousClassmates.clear();
										int size = ja.size();
										for (int i = 0; i < size; i++) {
											FamousClassmateModel fcm = new FamousClassmateModel();
											fcm.decode(ja.getJSONObject(i));
											famousClassmates.add(fcm);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Empties every list in place and releases stat_item, which drops its top city, industry
		 * and major. stat_item itself is kept, so a later decode refills the same objects; sch_id,
		 * schName and schLoc are left unchanged.
		 */
		@Override
		public void release() {
			super.release();

			sch_salary_year_list.clear();
			general_salary_year_list.clear();
			ind_info_list.clear();
			salary_major_list.clear();
			city_list.clear();
			stat_item.release();

			famousClassmates.clear();
			entStatList.clear();
		}

	}

	/**
	 * Summary figures for the school, read from the "stat_item" object. Missing numeric keys
	 * decode as 0 through getIntValue and getFloatValue. The three top models start null and are
	 * created in decode only when needed.
	 */
	public class StatItemEntity extends BaseModel {
		public static final String KEY_ABOVE_MAJOR_COUNT = "major_count";
		public static final String KEY_SAMPLE_COUNT = "sample_count";
		public static final String KEY_SALARY5 = "salary_factor";
		public static final String KEY_GENERAL = "general";
		public static final String KEY_SALARY_INDEX = "salary_factor_rank_index";
		public static final String KEY_TOP_CITY = "top_city";
		public static final String KEY_TOP_INDUSTRY = "top_industry";
		public static final String KEY_TOP_MAJOR = "top_major";
		public static final String KEY_SALARY_RATIO = "salary_over_ratio";
		public static final String KEY_MAJOR_COUNT = "major_count";
		public static final String KEY_COST_PERFORMANCE_COUNT = "cost_performance_count";
		public static final String KEY_SCH_LOC_RATIO = "sch_loc_ratio";
		public static final String KEY_FIRST_TIER_RATIO = "first_tier_ratio";

		private int sample_count;
		private int salary5;
		private int general;
		private int salaryIndex;
		/**
		 * Null until the first decode and again after release; callers must check for null before
		 * use.
		 */
		private TopCityModel topCity;
		private TopIndustryModel topIndustry;
		private TopMajorModel topMajor;
		private float salaryRatio;
		private int majorCtn;
		private int aboveMajorCtn;
		private int majorXjbCount; // 高性价比专业数
		private float schLocRatio; // 省内就业占比
		private float firstTierRatio; // 一线城市就业占比

		public StatItemEntity() {
			super();
		}

		public int getMajorXjbCount() {
			return majorXjbCount;
		}

		public void setMajorXjbCount(int majorXjbCount) {
			this.majorXjbCount = majorXjbCount;
		}

		public void setSample_count(int sample_count) {
			this.sample_count = sample_count;
		}

		public void setSalary5(int salary5) {
			this.salary5 = salary5;
		}

		public void setGeneral(int general) {
			this.general = general;
		}

		public int getSample_count() {
			return sample_count;
		}

		public int getSalary5() {
			return salary5;
		}

		public int getGeneral() {
			return general;
		}

		public int getSalaryIndex() {
			return salaryIndex;
		}

		public void setSalaryIndex(int salaryIndex) {
			this.salaryIndex = salaryIndex;
		}

		public TopCityModel getTopCity() {
			return topCity;
		}

		public void setTopCity(TopCityModel topCity) {
			this.topCity = topCity;
		}

		public TopIndustryModel getTopIndustry() {
			return topIndustry;
		}

		public void setTopIndustry(TopIndustryModel topIndustry) {
			this.topIndustry = topIndustry;
		}

		public TopMajorModel getTopMajor() {
			return topMajor;
		}

		public void setTopMajor(TopMajorModel topMajor) {
			this.topMajor = topMajor;
		}

		public float getSalaryRatio() {
			return salaryRatio;
		}

		public void setSalaryRatio(float salaryRatio) {
			this.salaryRatio = salaryRatio;
		}

		public int getMajorCtn() {
			return majorCtn;
		}

		public void setMajorCtn(int majorCtn) {
			this.majorCtn = majorCtn;
		}

		public int getAboveMajorCtn() {
			return aboveMajorCtn;
		}

		public void setAboveMajorCtn(int aboveMajorCtn) {
			this.aboveMajorCtn = aboveMajorCtn;
		}

		public float getSchLocRatio() {
			return schLocRatio;
		}

		public void setSchLocRatio(float schLocRatio) {
			this.schLocRatio = schLocRatio;
		}

		public float getFirstTierRatio() {
			return firstTierRatio;
		}

		public void setFirstTierRatio(float firstTierRatio) {
			this.firstTierRatio = firstTierRatio;
		}

		/**
		 * Every numeric field is overwritten, so a key absent from this object resets its field to
		 * 0 rather than keeping the old value.
		 */
		@Override
		public void decode(JSONObject jo) {
			if (jo != null) {
				sample_count = jo.getIntValue(KEY_SAMPLE_COUNT);
				salary5 = jo.getIntValue(KEY_SALARY5);
				general = jo.getIntValue(KEY_GENERAL);
				salaryIndex = jo.getIntValue(KEY_SALARY_INDEX);
				salaryRatio = jo.getFloatValue(KEY_SALARY_RATIO);

				majorCtn = jo.getIntValue(KEY_MAJOR_COUNT);
				aboveMajorCtn = jo.getIntValue(KEY_MAJOR_COUNT);

				schLocRatio = jo.getFloatValue(KEY_SCH_LOC_RATIO);
				firstTierRatio = jo.getFloatValue(KEY_FIRST_TIER_RATIO);
				majorXjbCount = jo.getIntValue(KEY_COST_PERFORMANCE_COUNT);

				// Creating the model only when it is null lets repeated decodes reuse it and lets
				// decode rebuild it after release has nulled it. A missing "top_city" object still
				// creates the model but leaves its fields at their defaults, so after any decode
				// with a non-null object topCity is non-null.
				if (topCity == null) {
					topCity = new TopCityModel();
				}
				topCity.decode(jo.getJSONObject(KEY_TOP_CITY));

				if (topIndustry == null) {
					topIndustry = new TopIndustryModel();
				}
				topIndustry.decode(jo.getJSONObject(KEY_TOP_INDUSTRY));

				// TopMajorModel is an inner class, so this new instance is bound to the same
				// SchEmployModel that encloses this StatItemEntity.
				if (topMajor == null) {
					topMajor = new TopMajorModel();
				}
				topMajor.decode(jo.getJSONObject(KEY_TOP_MAJOR));
			}
		}

		@Override
		public void release() {
			// Each top model is released and then set to null, so its getter returns null until
			// the next decode recreates it.
			super.release();

			if (topMajor != null) {
				topMajor.release();
				topMajor = null;
			}

			if (topIndustry != null) {
				topIndustry.release();
				topIndustry = null;
			}

			if (topCity != null) {
				topCity.release();
				topCity = null;
			}
		}
	}

	/**
	 * One major's salary entry from salary_major_list; decode fills id, name, salary and diploma
	 * id, using 0 for missing numbers and null for missing strings.
	 */
	public class SalaryMajorListEntity extends BaseModel {
		public static final String KEY_MAJOR_ID = "major_id";
		public static final String KEY_MAJOR_NAME = "major_name";
		/**
		 * The salary field is read from the "salary5" key.
		 */
		public static final String KEY_SALARY = "salary5";
		public static final String KEY_DIPLOMA = "diploma_id";

		private String major_id;
		private String major_name;
		private int salary;
		private int diplomaId;

		public void setMajor_id(String major_id) {
			this.major_id = major_id;
		}

		public void setMajor_name(String major_name) {
			this.major_name = major_name;
		}

		public void setSalary(int salary) {
			this.salary = salary;
		}

		public String getMajor_id() {
			return major_id;
		}

		public String getMajor_name() {
			return major_name;
		}

		public int getSalary() {
			return salary;
		}

		public int getDiplomaId() {
			return diplomaId;
		}

		public void setDiplomaId(int diplomaId) {
			this.diplomaId = diplomaId;
		}

		@Override
		public void decode(JSONObject jo) {
			if (jo != null) {
				major_id = jo.getString(KEY_MAJOR_ID);
				major_name = jo.getString(KEY_MAJOR_NAME);
				salary = jo.getIntValue(KEY_SALARY);
				diplomaId = jo.getIntValue(KEY_DIPLOMA);
			}
		}

		@Override
		public void release() {
			super.release();
		}

	}

	/**
	 * One point of a salary-by-year series, used for both the school's list and the general list.
	 */
	public class SchSalaryYearListEntity extends BaseModel {
		public static final String KEY_AFTER_GRADUATION_YEAR = "after_graduation_year";
		public static final String KEY_SAMPLE_COUNT = "sample_count";
		public static final String KEY_SALARY = "salary";
		public static final String KEY_VIRTUAL_FLAG = "virtual_flag";

		private int after_graduation_year;
		private int sample_count;
		private int salary;
		private boolean virtual_flag;

		public void setAfter_graduation_year(int after_graduation_year) {
			this.after_graduation_year = after_graduation_year;
		}

		public void setSample_count(int sample_count) {
			this.sample_count = sample_count;
		}

		public void setSalary(int salary) {
			this.salary = salary;
		}

		public void setVirtual_flag(boolean virtual_flag) {
			this.virtual_flag = virtual_flag;
		}

		public int getAfter_graduation_year() {
			return after_graduation_year;
		}

		public int getSample_count() {
			return sample_count;
		}

		public int getSalary() {
			return salary;
		}

		public boolean isVirtual_flag() {
			return virtual_flag;
		}

		@Override
		public void decode(JSONObject jo) {
			if (jo != null) {
				after_graduation_year = jo.getIntValue(KEY_AFTER_GRADUATION_YEAR);
				sample_count = jo.getIntValue(KEY_SAMPLE_COUNT);
				salary = jo.getIntValue(KEY_SALARY);
				// getBooleanValue yields false when the key is absent.
				virtual_flag = jo.getBooleanValue(KEY_VIRTUAL_FLAG);
			}
		}

		@Override
		public void release() {
			super.release();
		}

	}

	/**
	 * One industry share from ind_info_list: sample count, ratio and industry name, with 0 or null
	 * for missing keys.
	 */
	public class IndInfoListEntity extends BaseModel {
		public static final String KEY_SAMPLE_COUNT = "sample_count";
		public static final String KEY_RATIO = "ratio";
		public static final String KEY_INDUSTRY_NAME = "industry_name";

		private int sample_count;
		private float ratio;
		private String industry_name;

		public int getSample_count() {
			return sample_count;
		}

		public void setSample_count(int sample_count) {
			this.sample_count = sample_count;
		}

		public float getRatio() {
			return ratio;
		}

		public void setRatio(float ratio) {
			this.ratio = ratio;
		}

		public void setIndustry_name(String industry_name) {
			this.industry_name = industry_name;
		}

		public String getIndustry_name() {
			return industry_name;
		}

		@Override
		public void decode(JSONObject jo) {
			if (jo != null) {
				sample_count = jo.getIntValue(KEY_SAMPLE_COUNT);
				ratio = jo.getFloatValue(KEY_RATIO);
				industry_name = jo.getString(KEY_INDUSTRY_NAME);
			}
		}

		@Override
		public void release() {
			super.release();
		}

	}

	/**
	 * One city share from city_list; the city name is read from the "loc_name" key.
	 */
	public class CityListEntity extends BaseModel {
		public static final String KEY_SAMPLE_COUNT = "sample_count";
		public static final String KEY_RATIO = "ratio";
		public static final String KEY_CITY_NAME = "loc_name";

		private int sample_count;
		private float ratio;
		private String city_name;

		public int getSample_count() {
			return sample_count;
		}

		public void setSample_count(int sample_count) {
			this.sample_count = sample_count;
		}

		public float getRatio() {
			return ratio;
		}

		public void setRatio(float ratio) {
			this.ratio = ratio;
		}

		public String getCity_name() {
			return city_name;
		}

		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}

		@Override
		public void decode(JSONObject jo) {
			if (jo != null) {
				sample_count = jo.getIntValue(KEY_SAMPLE_COUNT);
				ratio = jo.getFloatValue(KEY_RATIO);
				city_name = jo.getString(KEY_CITY_NAME);
			}
		}

		@Override
		public void release() {
			super.release();
		}

	}

	/**
	 * Top industry in the statistics summary. Being static, it can be created without an enclosing
	 * SchEmployModel; decode reads only the sample count, ratio and industry name.
	 */
	public static class TopIndustryModel extends BaseModel {
		public static final String KEY_SCH_ID = "sch_id";
		public static final String KEY_INDUSTRY_ID = "industry_id";
		public static final String KEY_INDUSTRY_NAME = "industry_name";
		public static final String KEY_SAMPLE_COUNT = "sample_count";
		public static final String KEY_RATIO = "ratio";

		private int sampleCtn;
		private float ratio;
		private String industryName;

		public TopIndustryModel() {
			super();
		}

		public int getSampleCtn() {
			return sampleCtn;
		}

		public void setSampleCtn(int sampleCtn) {
			this.sampleCtn = sampleCtn;
		}

		public float getRatio() {
			return ratio;
		}

		public void setRatio(float ratio) {
			this.ratio = ratio;
		}

		public String getIndustryName() {
			return industryName;
		}

		public void setIndustryName(String industryName) {
			this.industryName = industryName;
		}

		@Override
		public void decode(JSONObject jo) {
			if (jo != null) {
				sampleCtn = jo.getIntValue(KEY_SAMPLE_COUNT);
				ratio = jo.getFloatValue(KEY_RATIO);
				industryName = jo.getString(KEY_INDUSTRY_NAME);
			}
		}

		@Override
		public void release() {
			super.release();
		}

	}

	/**
	 * Top city in the statistics summary, static like TopIndustryModel; decode reads the sample
	 * count, the ratio and the "loc_name" key as the city name.
	 */
	public static class TopCityModel extends BaseModel {
		public static final String KEY_SCH_ID = "sch_id";
		public static final String KEY_LOC_ID = "loc_id";
		public static final String KEY_CITY_NAME = "loc_name";
		public static final String KEY_SAMPLE_COUNT = "sample_count";
		public static final String KEY_RATIO = "ratio";

		private int sampleCtn;
		private float ratio;
		private String cityName;

		public TopCityModel() {
			super();
		}

		public int getSampleCtn() {
			return sampleCtn;
		}

		public void setSampleCtn(int sampleCtn) {
			this.sampleCtn = sampleCtn;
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
		public void decode(JSONObject jo) {
			if (jo != null) {
				sampleCtn = jo.getIntValue(KEY_SAMPLE_COUNT);
				ratio = jo.getFloatValue(KEY_RATIO);
				cityName = jo.getString(KEY_CITY_NAME);
			}
		}

		@Override
		public void release() {
			super.release();
		}
	}

	/**
	 * Top major in the statistics summary; it reads the same keys as SalaryMajorListEntity,
	 * including "salary5" for the salary, but stores them in separately named fields.
	 */
	public class TopMajorModel extends BaseModel {
		public static final String KEY_MAJOR_ID = "major_id";
		public static final String KEY_MAJOR_NAME = "major_name";
		public static final String KEY_SALARY = "salary5";
		public static final String KEY_DIPLOMA_ID = "diploma_id";

		private String majorId;
		private String majorName;
		private int diplomaId;
		private int salary;

		public TopMajorModel() {
			super();
		}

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

		public int getDiplomaId() {
			return diplomaId;
		}

		public void setDiplomaId(int diplomaId) {
			this.diplomaId = diplomaId;
		}

		public int getSalary() {
			return salary;
		}

		public void setSalary(int salary) {
			this.salary = salary;
		}

		@Override
		public void decode(JSONObject jo) {
			if (jo != null) {
				majorId = jo.getString(KEY_MAJOR_ID);
				majorName = jo.getString(KEY_MAJOR_NAME);
				salary = jo.getIntValue(KEY_SALARY);
				diplomaId = jo.getIntValue(KEY_DIPLOMA_ID);
			}
		}

		@Override
		public void release() {
			super.release();
		}

	}

	/**
	 * One alumni entry from sch_famous_alumnis, holding the sch_mate and position strings.
	 */
	public class FamousClassmateModel extends BaseModel {
		public String KEY_SCH_MATE = "sch_mate";
		public String KEY_POSITION = "position";

		private String schMate;
		private String position;

		public FamousClassmateModel() {
			super();
		}

		public String getSchMate() {
			return schMate;
		}

		public void setSchMate(String schMate) {
			this.schMate = schMate;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}

		@Override
		public void decode(JSONObject jo) {
			// Unlike the list entities above, this passes jo to BaseModel.decode before checking
			// it for null, then reads the two strings.
			super.decode(jo);
			if (jo != null) {
				schMate = jo.getString(KEY_SCH_MATE);
				position = jo.getString(KEY_POSITION);
			}
		}

	}

	/**
	 * One entry with the ent_property, ent_property_name and ratio values; its keys are written
	 * inline in decode rather than as constants.
	 */
	public class EntStatModel extends BaseModel {

		private String entProperty;
		private String entPropertyName;
		private float ratio;

		public EntStatModel() {
			super();
		}

		public String getEntPropertyName() {
			return entPropertyName;
		}

		public void setEntPropertyName(String entPropertyName) {
			this.entPropertyName = entPropertyName;
		}

		public String getEntProperty() {
			return entProperty;
		}

		public void setEntProperty(String entProperty) {
			this.entProperty = entProperty;
		}

		public float getRatio() {
			return ratio;
		}

		public void setRatio(float ratio) {
			this.ratio = ratio;
		}

		@Override
		public void decode(JSONObject jo) {
			// Calls BaseModel.decode before checking jo; missing strings become null and a missing
			// ratio becomes 0.
			super.decode(jo);
			if (jo != null) {
				entPropertyName = jo.getString("ent_property_name");
				entProperty = jo.getString("ent_property");
				ratio = jo.getFloatValue("ratio");
			}
		}

		@Override
		public void release() {
			super.release();
		}

	}

}
