/*
 * Parses a response about one graduate and that graduate's jobs into nested models.
 * GoodMateResult.decode passes the whole object to BaseResult, then the data object to
 * GoodMateModel, which passes data.mate to MateEntity, which turns each element of mate.job_list
 * into a JobItemEntity. Each level creates its child only while it is still null, so decoding
 * again into the same result reuses and overwrites the same child objects. release on the result
 * releases and drops the GoodMateModel, while MateEntity.release separately empties and drops its
 * job list.
 */
package m.ipin.common.model.globle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;
import m.ipin.common.parse.BaseResult;

public class GoodMateResult extends BaseResult {

    /**
     * One job entry: company name, size, industry and location plus position, salary text, salary
     * bounds and dates, each read from its own job_ or inc_ key.
     */
    public static class JobItemEntity extends BaseModel {
        private String incName;
        private String incScale;
        private int indIndustryId;
        private String incIndustry;
        private String incLoc;
        private int jobSeq;
        private String position;
        /**
         * Salary as the server's text, kept alongside the integer bounds jobSalaryMin and
         * jobSalaryMax; decode fills all three without relating them.
         */
        private String jobSal;
        private String startTime;
        private String endTime;
        private int jobSalaryMin;
        private int jobSalaryMax;

        public String getIncName() {
            return incName;
        }
    
        public void setIncName(String incName) {
            this.incName = incName;
        }
    
        public String getIncScale() {
            return incScale;
        }
    
        public void setIncScale(String incScale) {
            this.incScale = incScale;
        }
    
        public int getIndIndustryId() {
            return indIndustryId;
        }
    
        public void setIndIndustryId(int indIndustryId) {
            this.indIndustryId = indIndustryId;
        }
    
        public int getJobSalaryMin() {
            return jobSalaryMin;
        }
    
        public void setJobSalaryMin(int jobSalaryMin) {
            this.jobSalaryMin = jobSalaryMin;
        }
    
        public int getJobSalaryMax() {
            return jobSalaryMax;
        }
    
        public void setJobSalaryMax(int jobSalaryMax) {
            this.jobSalaryMax = jobSalaryMax;
        }
    
        public String getIncIndustry() {
            return incIndustry;
        }

        public void setIncIndustry(String incIndustry) {
            this.incIndustry = incIndustry;
        }

        public String getIncLoc() {
            return incLoc;
        }

        public void setIncLoc(String incLoc) {
            this.incLoc = incLoc;
        }

        public int getJobSeq() {
            return jobSeq;
        }

        public void setJobSeq(int jobSeq) {
            this.jobSeq = jobSeq;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getJobSal() {
            return jobSal;
        }

        public void setJobSal(String jobSal) {
            this.jobSal = jobSal;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        @Override
        public void decode(JSONObject jsonObject) {
            // BaseModel.decode gets the object before the null check below, so it is called even
            // when jsonObject is null.
            super.decode(jsonObject);
            if (jsonObject != null) {
                incIndustry = jsonObject.getString("inc_industry");
                incLoc = jsonObject.getString("inc_location");
                jobSeq = jsonObject.getIntValue("job_seq");

                position = jsonObject.getString("job_position");
                jobSal = jsonObject.getString("job_salary");
                startTime = jsonObject.getString("job_start_date");
                endTime = jsonObject.getString("job_end_date");
    
                incName = jsonObject.getString("inc_name");
                // Company size comes from the inc_employee key, not from a key named after scale.
                incScale = jsonObject.getString("inc_employee");
                indIndustryId = jsonObject.getIntValue("inc_industry_id");
                jobSalaryMin = jsonObject.getIntValue("job_salary_min");
                jobSalaryMax = jsonObject.getIntValue("job_salary_max");
            }
        }
    
        @Override
        public void release() {
            super.release();
        }
    }
    
    
    public static class MateEntity extends BaseModel {

        private String mateName;
        private String gender;
        private String gradDate;
        private String gradSch;
        private String schId;
        private String gradMajor;
        private String majorId;
        /**
         * Null until a decode finds job_list; after that the same list instance is reused and
         * refilled on each later decode.
         */
        private List<JobItemEntity> jobItems;

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getMateName() {
            return mateName;
        }

        public void setMateName(String mateName) {
            this.mateName = mateName;
        }

        public String getGradDate() {
            return gradDate;
        }

        public void setGradDate(String gradDate) {
            this.gradDate = gradDate;
        }

        public String getGradSch() {
            return gradSch;
        }

        public void setGradSch(String gradSch) {
            this.gradSch = gradSch;
        }

        public String getSchId() {
            return schId;
        }

        public void setSchId(String schId) {
            this.schId = schId;
        }

        public String getGradMajor() {
            return gradMajor;
        }

        public void setGradMajor(String gradMajor) {
            this.gradMajor = gradMajor;
        }

        public String getMajorId() {
            return majorId;
        }

        public void setMajorId(String majorId) {
            this.majorId = majorId;
        }

        public List<JobItemEntity> getJobItems() {
            return jobItems;
        }

        public void setJobItems(List<JobItemEntity> jobItems) {
            this.jobItems = jobItems;
        }

        @Override
        public void decode(JSONObject jsonObject) {
            // A null object leaves every field, including jobItems, exactly as it was.
            if (jsonObject != null) {
                mateName = jsonObject.getString("mate_name");
                gender = jsonObject.getString("gender");
                gradDate = jsonObject.getString("grad_date");
                gradSch = jsonObject.getString("sch_name");
                schId = jsonObject.getString("sch_id");
                gradMajor = jsonObject.getString("major_name");
                majorId = jsonObject.getString("major_id");
    
                // Without a job_list key the old list is kept unchanged, so decoding a record with
                // no jobs into a reused MateEntity still shows the earlier jobs.
                JSONArray jsonArray = jsonObject.getJSONArray("job_list");
                if (jsonArray != null) {
                    // Clearing instead of replacing keeps any list a caller got from getJobItems
                    // in step: decoding 3 jobs and then 1 leaves that same list holding 1 entry.
                    if (jobItems == null) {
                        jobItems = new ArrayList<>();
                    }else {
                        jobItems.clear();
                    }
                    // Entries are added in array order, one JobItemEntity for each element of
                    // job_list.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JobItemEntity jobItemEntity = new JobItemEntity();
                        jobItemEntity.decode(jsonArray.getJSONObject(i));
                        jobItems.add(jobItemEntity);
                    }
                }
            }
        }

        @Override
        public void release() {
            super.release();
            // The list is cleared before the reference is dropped, so a caller still holding it
            // from getJobItems sees it empty.
            if (jobItems != null) {
                jobItems.clear();
                jobItems = null;
            }
        }
    }


    /**
     * Wrapper for the data object; its only content is the mate entry, decoded into a MateEntity.
     */
    public static class GoodMateModel extends BaseModel{
        private MateEntity mate;

        public MateEntity getMate() {
            return mate;
        }

        public void setMate(MateEntity mate) {
            this.mate = mate;
        }
        
        @Override
        public void decode(JSONObject jsonObject) {
            if (jsonObject != null) {
                // On first decode a MateEntity is created even if mate is missing; it then gets
                // null and stays with all fields null.
                if (mate == null) {
                    mate = new MateEntity();
                }
                mate.decode(jsonObject.getJSONObject("mate"));
            }
        }
    }

    /**
     * Created lazily by decode; null before the first non-null decode and again after release.
     */
    private GoodMateModel goodMateModel;

    public GoodMateModel getGoodMateModel() {
        return goodMateModel;
    }

    public void setGoodMateModel(GoodMateModel goodMateModel) {
        this.goodMateModel = goodMateModel;
    }
    
    @Override
    public void decode(JSONObject jsonObject) {
        // For a null response neither BaseResult.decode nor any child decode runs, so the previous
        // state is kept.
        if (jsonObject != null) {
            super.decode(jsonObject);
            if (goodMateModel == null) {
                goodMateModel = new GoodMateModel();
            }
            // A missing data key sends null down; the new or reused GoodMateModel then ignores it
            // and keeps its current mate.
            goodMateModel.decode(jsonObject.getJSONObject("data"));
        }
    }
    
    @Override
    public void release() {
        super.release();
        // The child's release runs before the reference is cleared, so the next decode builds a
        // fresh GoodMateModel.
        if (goodMateModel != null) {
            goodMateModel.release();
            goodMateModel = null;
        }
    }
    
}
