/*
 * Holds one major's data for several screens: general salary and job figures, list fields, ranking
 * fields, survey fields and admission scores, each group marked by the header comments. decode
 * fills every field from a fixed snake_case key of a fastjson JSONObject, and missing keys become
 * 0, 0.0f, false or null. Getters and setters then expose the values. clone gives a field-by-field
 * copy, and release resets only the id and name.
 */
package m.ipin.common.model.globle;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 专业模型
 */
public class MajorModel extends BaseModel implements Cloneable {
    /**
     * The numeric diploma_id, kept beside the text field diploma; decode reads both and never
     * checks that they agree.
     */
    private int diplomaId; // 专业学历
    //***************
    // 通用属性
    //***************
    private String majorId;
    private String majorName;               // 专业名
    private int salary5;                  // 5 年后能赚多少
    /**
     * Assigned only by decode from the salary key, separately from salary5, which comes from the
     * salary5 key.
     */
    private int salary;
    private float jobWideRatio;             // 就业面 超越多少全国大学职业率
    private float jumpPeriodRatio;          // 跳槽周期 超过全国大学跳槽周期百分比
    //***************
    // 列表模板要用的属性
    //***************
    private String majorCode;               // 专业号
    private String diploma;                 // 该专业学历
    //*************
    // 专业排名要用的属性
    //**************
    private String majorCate;               // 一级学科
    private String majorSecondCate;     // 按层级排列的学科
    private float salaryRatio;              // 收入比例
    private float matchRatio;                // 母校认同比例
    /**
     * Read from safe_ratio; 0.0f when the key is absent.
     */
    private float  safeRatio;
    /**
     * Integer read from salary_factor and stored without scaling.
     */
    private int salaryFactor;
    //*************
    // 专业满意度调查要用的属性
    //**************
    private float femaleRatio;              // 女生比例
    private String jobSecondCate;       // 就业趋向
    private String matchSchName;        // 母校认同例子
    /**
     * Read from match_sch_cnt as an int, so it is 0 when the survey data carries no count.
     */
    private int matchSchCnt;            // 还有多少学校
    
    //*************
    // 录取分数信息
    //**************
    private int avgYear;
    private int avgScore;
    /**
     * Comes from score_year, while avgYear comes from avg_year, so the two years are decoded
     * independently.
     */
    private int scoreYear; //分数所在年份
    /**
     * Two further averages read from avg_score_li and avg_score_wen; each is 0 when its key is
     * absent, so a zero may mean no data.
     */
    private int avgScoreLi;
    private int avgScoreWen;
    /**
     * A String, unlike the int year fields, so it is null rather than 0 when enroll_year is
     * missing; enroll_count beside it is an int from enroll_count.
     */
    private String enrollYear;
    private int enroll_count;
    
    /**
     * The initial false only lasts until a non-null decode, which overwrites it with
     * getBooleanValue and gives false again when is_standard is absent.
     */
    private boolean isStandard = false;
    
    public int getSalaryFactor() {
        return salaryFactor;
    }
    public void setSalaryFactor(int salaryFactor) {
        this.salaryFactor = salaryFactor;
    }
    public int getDiplomaId() {
        return diplomaId;
    }
    public void setDiplomaId(int diplomaId) {
        this.diplomaId = diplomaId;
    }
    public String getDiploma() {
        return diploma;
    }
    
    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }
    public String getMajorCode() {
        return majorCode;
    }
    public void setMajorCode(String majorCode) {
        this.majorCode = majorCode;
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
    public int getSalary5() {
        return salary5;
    }
    public void setSalary(int salary5) {
        this.salary5 = salary5;
    }
    public int getSalary(){
    	return salary;
    }
    public float getJobWideRatio() {
        return jobWideRatio;
    }
    public void setJobWideRatio(float jobWideRatio) {
        this.jobWideRatio = jobWideRatio;
    }
    public float getJumpPeriodRatio() {
        return jumpPeriodRatio;
    }
    public void setJumpPeriodRatio(float jumpPeriodRatio) {
        this.jumpPeriodRatio = jumpPeriodRatio;
    }
    public String getMajorCate() {
        return majorCate;
    }
    public void setMajorCate(String majorCate) {
        this.majorCate = majorCate;
    }
    public String getMajorSecondCate() {
        return majorSecondCate;
    }
    public void setMajorSecondCate(String majorSecondCate) {
        this.majorSecondCate = majorSecondCate;
    }
    public float getSalaryRatio() {
        return salaryRatio;
    }
    public void setSalaryRatio(float salaryRatio) {
        this.salaryRatio = salaryRatio;
    }
    public float getMatchRatio() {
        return matchRatio;
    }
    public void setMatchRatio(float matchRatio) {
        this.matchRatio = matchRatio;
    }
    public float getFemaleRatio() {
        return femaleRatio;
    }
    public void setFemaleRatio(float femaleRatio) {
        this.femaleRatio = femaleRatio;
    }
    public String getJobSecondCate() {
        return jobSecondCate;
    }
    public void setJobSecondCate(String jobSecondCate) {
        this.jobSecondCate = jobSecondCate;
    }
    public String getMatchSchName() {
        return matchSchName;
    }
    public void setMatchSchName(String matchSchName) {
        this.matchSchName = matchSchName;
    }
    public int getMatchSchCnt() {
        return matchSchCnt;
    }
    public void setMatchSchCnt(int matchSchCnt) {
        this.matchSchCnt = matchSchCnt;
    }
    /**
     * Static, so callers can get the key without an instance; it returns the same key string that
     * decode reads majorId from.
     */
    public static String getKeyMajorId() {
        return "major_id";
    }
    
    
    public String getEnrollYear() {
		return enrollYear;
	}
	public void setEnrollYear(String enrollYear) {
		this.enrollYear = enrollYear;
	}
	public int getEnroll_count() {
		return enroll_count;
	}
	public void setEnroll_count(int enroll_count) {
		this.enroll_count = enroll_count;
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
	
	public int getAvgScoreWen() {
		return avgScoreWen;
	}
	public void setAvgScoreWen(int avgScoreWen) {
		this.avgScoreWen = avgScoreWen;
	}
	public int getAvgScoreLi() {
		return avgScoreLi;
	}
	public void setAvgScoreLi(int avgScoreLi) {
		this.avgScoreLi = avgScoreLi;
	}
	public int getScoreYear() {
		return scoreYear;
	}
	public void setScoreYear(int scoreYear) {
		this.scoreYear = scoreYear;
	}
	public boolean isStandard(){
		return isStandard;
	}
	public void setIsStandard(boolean isStandard){
		this.isStandard = isStandard;
	}
	

	public float getSafeRatio() {
		return safeRatio;
	}
	public void setSafeRatio(float safeRatio) {
		this.safeRatio = safeRatio;
	}
	@Override
    public void decode(JSONObject jsonObject) {
        // A null object leaves every field as it was, including the initial false of isStandard.
        if (jsonObject != null) {
            majorId = jsonObject.getString("major_id");
            majorName = jsonObject.getString("major_name");
            salary5 = jsonObject.getIntValue("salary5");
            salary = jsonObject.getIntValue("salary");
            salaryFactor = jsonObject.getIntValue("salary_factor");
            jobWideRatio = jsonObject.getFloatValue("job_wide_ratio");
            jumpPeriodRatio = jsonObject.getFloatValue("jump_period_ratio");
            majorCode = jsonObject.getString("major_code");
            diploma = jsonObject.getString("diploma");
            diplomaId = jsonObject.getIntValue("diploma_id");
            // The first-level category comes from major_category, not from a key matching the
            // field name.
            majorCate = jsonObject.getString("major_category");
            majorSecondCate = jsonObject.getString("major_second_cate");
            salaryRatio = jsonObject.getFloatValue("salary_ratio");
            matchRatio = jsonObject.getFloatValue("match_ratio");
            femaleRatio = jsonObject.getFloatValue("female_ratio");
            jobSecondCate = jsonObject.getString("job_second_cate");
            matchSchName = jsonObject.getString("match_sch_name");
            matchSchCnt = jsonObject.getIntValue("match_sch_cnt");
            avgYear = jsonObject.getIntValue("avg_year");
            avgScore = jsonObject.getIntValue("avg_score");
            scoreYear = jsonObject.getIntValue("score_year");
            avgScoreLi = jsonObject.getIntValue("avg_score_li");
            avgScoreWen = jsonObject.getIntValue("avg_score_wen");
            enroll_count = jsonObject.getIntValue("enroll_count");
            enrollYear = jsonObject.getString("enroll_year");
            isStandard = jsonObject.getBooleanValue("is_standard");
            safeRatio = jsonObject.getFloatValue("safe_ratio");
        }
    }

    /**
     * Narrows the return type so callers need no cast. Fields declared in this class are
     * primitives or immutable Strings, so a field copy leaves the clone independent of them. The
     * checked exception stays in the signature, so callers must still catch it.
     */
    @Override
    public MajorModel clone() throws CloneNotSupportedException {
        return (MajorModel)super.clone();
    }


    @Override
    public void release() {
        // The id and name become empty strings rather than null, and every other field keeps its
        // decoded value after release.
        super.release();
        majorId = "";
        majorName = "";
    }
}
