/*
 * Turns the JSON of a school-major employment response into nested model objects.
 * SchMajorEmployResult.decode passes the "data" object to a DataEntity. DataEntity reads the ids
 * and location, passes "stat_item" to a StatItemEntity, and rebuilds five typed lists, plus a
 * sixth nested under the company list, by decoding each array element into a new item. The item
 * classes are non-static inner classes, so each item is bound to the enclosing result instance.
 * release walks the same tree, emptying the lists and dropping the top-city and top-industry
 * models, and finally sets data to null, so getData returns null afterwards.
 */
package com.quametra.module.schmaj.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.module.school.model.SchEmployModel;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.model.globle.CityDistributionModel;
import m.ipin.common.parse.BaseModel;

public class SchMajorEmployResult extends BaseModel {

    /**
     * Created eagerly so decode can fill it in place. release sets it to null and decode does not
     * recreate it, so the order of calls this class supports is decode first, then release.
     */
    private DataEntity data = new DataEntity();

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    @Override
    public void decode(JSONObject jsonObject) {
        // A null object leaves everything untouched. Otherwise the base fields are decoded first,
        // then the "data" object; DataEntity.decode also accepts null when that key is missing.
        if (jsonObject != null) {
            super.decode(jsonObject);
            data.decode(jsonObject.getJSONObject("data"));
        }
    }

    @Override
    public void release() {
        // Nested content is released before the reference is dropped; with the two lines swapped,
        // release would be called on null.
        data.release();
        data = null;
    }

    /**
     * Holds one school-major employment payload. decode clears and refills each list object in
     * place, so a list reference taken earlier from a getter sees the new rows, unless a setter
     * has since swapped in another list.
     */
    public class DataEntity extends BaseModel {
        /**
         * JSON key read into schLoc by decode.
         */
        public static final String KEY_SCH_LOC = "sch_loc";
        private String majorId;

        private String schId;

        /**
         * 统计信息
         */
        private StatItemEntity statItemEntity = new StatItemEntity();

        /**
         * 学校平均薪资
         */
        private List<MajorSalaryListEntity> majorSalaryList = new ArrayList<>();

        /**
         * 全国薪资
         */
        private List<MajorSalaryListEntity> generalSalaryList = new ArrayList<>();

        /**
         * Industry, city, company and job-category rows, each rebuilt from its own JSON array by
         * decode.
         */
        private List<IndInfoListEntity> indInfoList = new ArrayList<>();
        private List<CityDistributionModel> cityList = new ArrayList<>();
        private List<CompanyModel> companyList = new ArrayList<>();
        private List<SchMajZhiNengModel> zhiNengModels = new ArrayList<>();

        /**
         * Read from the sch_loc key; null when the key is absent.
         */
        private String schLoc;

        public String getSchLoc() {
            return schLoc;
        }

        public void setSchLoc(String schLoc) {
            this.schLoc = schLoc;
        }

        public List<CompanyModel> getCompanyList() {
            return companyList;
        }

        public void setCompanyList(List<CompanyModel> companyList) {
            this.companyList = companyList;
        }

        public String getMajorId() {
            return majorId;
        }

        public void setMajorId(String majorId) {
            this.majorId = majorId;
        }

        public String getSchId() {
            return schId;
        }

        public void setSchId(String schId) {
            this.schId = schId;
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

        public List<MajorSalaryListEntity> getGeneralSalaryList() {
            return generalSalaryList;
        }

        public void setGeneralSalaryList(List<MajorSalaryListEntity> generalSalaryList) {
            this.generalSalaryList = generalSalaryList;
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

        public List<SchMajZhiNengModel> getZhiNengModels() {
            return zhiNengModels;
        }

        public void setZhiNengModels(List<SchMajZhiNengModel> zhiNengModels) {
            this.zhiNengModels = zhiNengModels;
        }

        @Override
        public void decode(JSONObject jsonObject) {
            // Scalar fields are overwritten on every call, and a missing key gives null. Each list
            // is cleared and rebuilt only when its array is present. For example, decoding a
            // payload with "city_list" and then one without it leaves the first payload's cities
            // in cityList. Elements are decoded in array order, so list indexes match JSON
            // indexes, and an element that is JSON null is passed to the item's decode as null.
            if (jsonObject != null) {
                majorId = jsonObject.getString("major_id");
                schId = jsonObject.getString("sch_id");
                // The existing StatItemEntity is decoded in place; when stat_item is missing,
                // StatItemEntity.decode returns without changing anything.
                statItemEntity.decode(jsonObject.getJSONObject("stat_item"));
                schLoc = jsonObject.getString(KEY_SCH_LOC);
                JSONArray jsonArray = jsonObject.getJSONArray("schmaj_salary_year_list");

                // The clear sits inside the null check, so an absent array keeps the previous rows
                // instead of emptying the list.
                if (jsonArray != null) {
                    majorSalaryList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        MajorSalaryListEntity listEntity = new MajorSalaryListEntity();
                        listEntity.decode(jsonArray.getJSONObject(i));
                        majorSalaryList.add(listEntity);
                    }
                }

                // The same variable is reused for every array, and each block reassigns it before
                // its null check, so no array is decoded into the wrong list.
                jsonArray = jsonObject.getJSONArray("general_salary_year_list");

                if (jsonArray != null) {
                    generalSalaryList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        MajorSalaryListEntity listEntity = new MajorSalaryListEntity();
                        listEntity.decode(jsonArray.getJSONObject(i));
                        generalSalaryList.add(listEntity);
                    }
                }

                jsonArray = jsonObject.getJSONArray("ind_info_list");
                if (jsonArray != null) {
                    indInfoList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        IndInfoListEntity listEntity = new IndInfoListEntity();
                        listEntity.decode(jsonArray.getJSONObject(i));
                        indInfoList.add(listEntity);
                    }
                }

                jsonArray = jsonObject.getJSONArray("city_list");
                if (jsonArray != null) {
                    cityList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        CityDistributionModel listEntity = new CityDistributionModel();
                        listEntity.decode(jsonArray.getJSONObject(i));
                        cityList.add(listEntity);
                    }
                }

                jsonArray = jsonObject.getJSONArray("company_dist");
                if (jsonArray != null) {
                    companyList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        CompanyModel listEntity = new CompanyModel();
                        listEntity.decode(jsonArray.getJSONObject(i));
                        companyList.add(listEntity);
                    }

                    // 职能列表只在有公司分布时解析
                    jsonArray = jsonObject.getJSONArray("job_secondcate_list");
                    // Because this lookup is nested in the company block, a payload without
                    // "company_dist" leaves zhiNengModels holding whatever an earlier decode put
                    // there, even when job_secondcate_list is present.
                    if (jsonArray != null) {
                        zhiNengModels.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            SchMajZhiNengModel listEntity = new SchMajZhiNengModel();
                            listEntity.decode(jsonArray.getJSONObject(i));
                            zhiNengModels.add(listEntity);
                        }
                    }
                }

            }
        }

        @Override
        public void release() {
            // Empties every list and releases the statistics, but keeps the ids, schLoc and the
            // StatItemEntity object itself, so this entity can be decoded again afterwards.
            statItemEntity.release();
            majorSalaryList.clear();
            generalSalaryList.clear();
            indInfoList.clear();
            cityList.clear();
            companyList.clear();
            zhiNengModels.clear();
        }
    }

    /**
     * Row for one job category with its share and sample count; missing numbers decode to 0 and a
     * missing category to null.
     */
    public class JobEntity extends BaseModel {
        private String jobSecondCate;
        private float ratio;
        private int sampleCount;

        public void setJobSecondCate(String jobSecondCate) {
            this.jobSecondCate = jobSecondCate;
        }

        public void setSampleCount(int sampleCount) {
            this.sampleCount = sampleCount;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public String getJobSecondCate() {
            return jobSecondCate;
        }

        public int getSampleCount() {
            return sampleCount;
        }

        public float getRatio() {
            return ratio;
        }

        @Override
        public void decode(JSONObject jsonObject) {
            // Runs even for a null object; the fields below are touched only for a non-null one.
            super.decode(jsonObject);
            if (jsonObject != null) {
                jobSecondCate = jsonObject.getString("job_second_cate");
                sampleCount = jsonObject.getIntValue("sample_count");
                ratio = jsonObject.getFloatValue("ratio");
            }
        }
    }

    /**
     * City row keyed by city_code with a display name, share and sample count; missing numbers
     * decode to 0 and missing strings to null.
     */
    public class CityListEntity extends BaseModel {
        private String cityCode;
        private String cityName;
        private float ratio;
        private int sampleCount;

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
        public void decode(JSONObject jsonObject) {
            if (jsonObject != null) {
                cityCode = jsonObject.getString("city_code");
                sampleCount = jsonObject.getIntValue("sample_count");
                ratio = jsonObject.getFloatValue("ratio");
                cityName = jsonObject.getString("city_name");
            }
        }
    }

    /**
     * One point of a salary series; DataEntity uses this same type for both the school list and
     * the general list.
     */
    public class MajorSalaryListEntity extends BaseModel {
        private boolean virtualFlag;

        public boolean isVirtualFlag() {
            return virtualFlag;
        }

        public void setVirtualFlag(boolean virtualFlag) {
            this.virtualFlag = virtualFlag;
        }

        private int year;

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        /**
         * 样本数
         */
        private int sampleCount;

        public int getSampleCount() {
            return sampleCount;
        }

        public int getSalary() {
            return salary;
        }

        public void setSalary(int salary) {
            this.salary = salary;
        }

        /**
         * 薪水
         */
        private int salary;

        @Override
        public void decode(JSONObject jsonObject) {
            if (jsonObject != null) {
                // year comes from after_graduation_year and sampleCount from sample_count_of_year,
                // so these field names do not match their keys. A missing salary reads as 0, the
                // same as a real 0, and a missing virtual_flag reads as false.
                year = jsonObject.getIntValue("after_graduation_year");
                sampleCount = jsonObject.getIntValue("sample_count_of_year");
                salary = jsonObject.getIntValue("salary");
                virtualFlag = jsonObject.getBooleanValue("virtual_flag");
            }
        }
    }

    /**
     * Industry row. industryId is numeric and decodes to 0 when absent; the name is stored in
     * mIndustryName and exposed through getIndustryName.
     */
    public class IndInfoListEntity extends BaseModel {
        private int industryId;
        private int sampleCount;
        private float ratio;
        private String mIndustryName;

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
        public void decode(JSONObject jsonObject) {
            if (jsonObject != null) {
                industryId = jsonObject.getIntValue("industry_id");
                sampleCount = jsonObject.getIntValue("sample_count");
                ratio = jsonObject.getFloatValue("ratio");
                mIndustryName = jsonObject.getString("industry_name");
            }
        }
    }

    /**
     * 统计信息
     */
    public class StatItemEntity extends BaseModel {
        /**
         * 样本数
         */
        private int sampleCount;

        /**
         * 薪水排名指数
         */
        private int salaryIndex;
        /**
         * 第5年薪水
         */
        private int salary5;
        /**
         * 就业城市优势
         **/
        private SchEmployModel.TopCityModel topCity;

        /**
         * Read from the salary_over_ratio key, not from a key named after the field.
         */
        private float salaryRatio;

        /**
         * 最就业行业
         **/
        private SchEmployModel.TopIndustryModel topIndustry;

        /**
         * Read from the sch_loc_ratio key; 0 when absent.
         */
        private float schLocRatio;

        /**
         * 一线城市比例
         */
        private float firstTierRatio;
        /**
         * JSON keys used by decode. salaryIndex is read from salary_factor_rank_index, while
         * salary5 comes from the literal key salary_factor.
         */
        public static final String KEY_SALARY_RATIO = "salary_over_ratio";
        public static final String KEY_SCH_LOC_RATIO = "sch_loc_ratio";
        public static final String KEY_FIRST_TIER_RATIO = "first_tier_ratio";
        public static final String KEY_SALARY_INDEX = "salary_factor_rank_index";
        public static final String KEY_TOP_CITY = "top_city";
        public static final String KEY_TOP_INDUSTRY = "top_industry";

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

        public float getSalaryRatio() {
            return salaryRatio;
        }

        public void setSalaryRatio(float salaryRatio) {
            this.salaryRatio = salaryRatio;
        }

        public SchEmployModel.TopIndustryModel getTopIndustry() {
            return topIndustry;
        }

        public void setTopIndustry(SchEmployModel.TopIndustryModel topIndustry) {
            this.topIndustry = topIndustry;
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
        public void decode(JSONObject jsonObject) {
            if (jsonObject != null) {
                sampleCount = jsonObject.getIntValue("sample_count");
                salary5 = jsonObject.getIntValue("salary_factor");
                salaryIndex = jsonObject.getIntValue(KEY_SALARY_INDEX);
                salaryRatio = jsonObject.getFloatValue(KEY_SALARY_RATIO);
                schLocRatio = jsonObject.getFloatValue(KEY_SCH_LOC_RATIO);
                firstTierRatio = jsonObject.getFloatValue(KEY_FIRST_TIER_RATIO);
                // topCity and topIndustry are created on demand because release sets them to null,
                // which lets the same StatItemEntity be decoded again after release. The nested
                // decode receives null when top_city or top_industry is absent.
                if (topCity == null) {
                    topCity = new SchEmployModel.TopCityModel();
                }
                topCity.decode(jsonObject.getJSONObject(KEY_TOP_CITY));
                if (topIndustry == null) {
                    topIndustry = new SchEmployModel.TopIndustryModel();
                }
                topIndustry.decode(jsonObject.getJSONObject(KEY_TOP_INDUSTRY));
            }
        }

        @Override
        public void release() {
            // The null checks let release run twice, or before any decode, without failing.
            if (topCity != null) {
                topCity.release();
                topCity = null;
            }
            if (topIndustry != null) {
                topIndustry.release();
                topIndustry = null;
            }
        }
    }
}
