/*
 * Holds one school's profile, strength figures and admission scores, filled from a fastjson
 * JSONObject by decode and read back through plain getters and setters. decode copies every field
 * from a fixed snake_case key, so a caller decodes the server object once and then reads, while
 * the setters let code overwrite single values afterwards. fastjson's typed getters turn missing
 * keys into 0, 0.0f, false or null, so a missing number looks the same as a real zero unless a
 * has-flag is checked. release holds nothing to free and does nothing.
 */
package m.ipin.common.model.accesssch;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * 圆梦进度模型
 */
public class SchoolModel extends BaseModel {
	private String schId; //学校ID
	private String schName; // 学校名字
	private String schLogo; // 学校图片地址
	/**
	 * Decoded with getIntValue, so it becomes 0 when diploma_id is absent, which is neither of the
	 * two values listed here.
	 */
	private int diplomaId; // 学历 1:本,2:专
	private String schProvinceId; // 学校省份id
	private String schProvinceView; // 省 省份名
	private String schCityId; //学校市级id
	private String schCityIdView; // 学校所在城市名字
	
	// 学校实力信息
	private String rankName; // 实力等级
	private int schRank; // 实力指数
	private float safeRatio; // 安全圆梦概率
	private float schRankRatio; // 实力排名百分比
	/**
	 * Kept as the raw sch_type string; nothing in this class maps it to a code or checks its
	 * value.
	 */
	private String schType; 
	/**
	 * Upper and lower ends of a major admission ratio range, read from major_adm_ratio_max and
	 * major_adm_ratio_min; decode does not check that max is at least min.
	 */
	private float majorRatioMax;
	private float majorRatioMin;
	private boolean is211; // 是否是211 985等院校
	private boolean is985;
	private float salaryRatio; //超越平均收入人数比例
	private float femaleRatio; // 女性比例
	private float popularityRatio; // 就业受欢迎程度
	
	private float masterRatio; // 考研率
	
	// 录取情况
	private boolean hasAvgScore;
	private int avgScore; // 平均录取分数
	private int avgYear; // 平均录取年份
	private boolean hasMinScore;
	private int minScore; // 最低录取分数
	private int minYear; // 最低录取年份
	/**
	 * Integer read from min_score_batch and stored as received, with 0 when the key is absent.
	 */
	private int minScoreBatch;
	
	private int peopleCount;
	/**
	 * Kept as a String even though it holds a count, so the server value passes through unparsed
	 * and is null when match_major_count is absent.
	 */
	private String matchMajorCnt;
	private boolean isCollect;                 //学校是否收藏
	private int majorCollectCount;   //学校下收藏的专业数量
	private int majorCount;
	/**
	 * Raw difficult_level string, null when absent; no level values are checked here.
	 */
	private String difficultLevel;
	
	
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
	public String getDifficultLevel() {
		return difficultLevel;
	}
	public void setDifficultLevel(String difficultLevel) {
		this.difficultLevel = difficultLevel;
	}
	public int getDiplomaId() {
		return diplomaId;
	}
	public void setDiplomaId(int diplomaId) {
		this.diplomaId = diplomaId;
	}
	public float getFemaleRatio() {
		return femaleRatio;
	}
	public void setFemaleRatio(float femaleRatio) {
		this.femaleRatio = femaleRatio;
	}
	
	public boolean isHasAvgScore() {
		return hasAvgScore;
	}
	public void setHasAvgScore(boolean hasAvgScore) {
		this.hasAvgScore = hasAvgScore;
	}
	public boolean isHasMinScore() {
		return hasMinScore;
	}
	public void setHasMinScore(boolean hasMinScore) {
		this.hasMinScore = hasMinScore;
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
	/**
	 * The boolean accessor pair is isCollect and setCollect, so JavaBeans introspection sees this
	 * property as collect, not isCollect.
	 */
	public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	public int getMajorCollectCount() {
		return majorCollectCount;
	}
	public void setMajorCollectCount(int majorCollectCount) {
		this.majorCollectCount = majorCollectCount;
	}
	public float getMasterRatio() {
		return masterRatio;
	}
	public void setMasterRatio(float masterRatio) {
		this.masterRatio = masterRatio;
	}
	public String getMatchMajorCnt() {
		return matchMajorCnt;
	}
	public void setMatchMajorCnt(String matchMajorCnt) {
		this.matchMajorCnt = matchMajorCnt;
	}
	public int getMinScore() {
		return minScore;
	}
	public void setMinScore(int minScore) {
		this.minScore = minScore;
	}
	public int getMinYear() {
		return minYear;
	}
	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}
	public int getPeopleCount() {
		return peopleCount;
	}
	public void setPeopleCount(int peopleCount) {
		this.peopleCount = peopleCount;
	}
	public float getPopularityRatio() {
		return popularityRatio;
	}
	public void setPopularityRatio(float popularityRatio) {
		this.popularityRatio = popularityRatio;
	}
	public String getRankName() {
		return rankName;
	}
	public void setRankName(String rankName) {
		this.rankName = rankName;
	}
	public float getSafeRatio() {
		return safeRatio;
	}
	public void setSafeRatio(float safeRatio) {
		this.safeRatio = safeRatio;
	}
	public float getSalaryRatio() {
		return salaryRatio;
	}
	public void setSalaryRatio(float salaryRatio) {
		this.salaryRatio = salaryRatio;
	}
	public String getSchCityIdView() {
		return schCityIdView;
	}
	public void setSchCityIdView(String schCityIdView) {
		this.schCityIdView = schCityIdView;
	}
	public String getSchCityId() {
		return schCityId;
	}
	public void setSchCityId(String schCityId) {
		this.schCityId = schCityId;
	}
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
	public String getSchLogo() {
		return schLogo;
	}
	public void setSchLogo(String schLogo) {
		this.schLogo = schLogo;
	}
	public String getSchProvinceId() {
		return schProvinceId;
	}
	public void setSchProvinceId(String schProvinceId) {
		this.schProvinceId = schProvinceId;
	}
	public int getSchRank() {
		return schRank;
	}
	public void setSchRank(int schRank) {
		this.schRank = schRank;
	}
	public String getSchProvinceView() {
		return schProvinceView;
	}
	public void setSchProvinceView(String schProvinceView) {
		this.schProvinceView = schProvinceView;
	}
	public float getSchRankRatio() {
		return schRankRatio;
	}
	public void setSchRankRatio(float schRankRatio) {
		this.schRankRatio = schRankRatio;
	}
	public String getSchType() {
		return schType;
	}
	public void setSchType(String schType) {
		this.schType = schType;
	}
	
	
	
	public int getMajorCount() {
		return majorCount;
	}
	public void setMajorCount(int majorCount) {
		this.majorCount = majorCount;
	}
	public float getMajorRatioMax() {
		return majorRatioMax;
	}
	public void setMajorRatioMax(float majorRatioMax) {
		this.majorRatioMax = majorRatioMax;
	}
	public float getMajorRatioMin() {
		return majorRatioMin;
	}
	public void setMajorRatioMin(float majorRatioMin) {
		this.majorRatioMin = majorRatioMin;
	}
	
	
	public int getMinScoreBatch() {
		return minScoreBatch;
	}
	public void setMinScoreBatch(int minScoreBatch) {
		this.minScoreBatch = minScoreBatch;
	}
	@Override
	public void decode(JSONObject jsonObject) {
		// A null object leaves every field as it was; otherwise each field below is overwritten,
		// with a default wherever its key is missing.
		if(jsonObject != null) {
			
			schId = jsonObject.getString("sch_id");
			schName = jsonObject.getString("sch_name");
			schLogo = jsonObject.getString("sch_logo");
			diplomaId = jsonObject.getIntValue("diploma_id");
			schProvinceId = jsonObject.getString("province_id");
			schCityId = jsonObject.getString("city_id");
			
			schProvinceView = jsonObject.getString("province_view");
			schCityIdView = jsonObject.getString("city_view");
			// The index and level come from total_rank_index and total_rank_level, but the
			// percentage schRankRatio comes from total_rank, so these three keys must not be
			// swapped.
			schRank = jsonObject.getIntValue("total_rank_index");
			rankName = jsonObject.getString("total_rank_level");
			schRankRatio = jsonObject.getFloatValue("total_rank");
			schType = jsonObject.getString("sch_type");
			// getBooleanValue gives false for a missing key, so an absent is_211 or is_985 reads
			// the same as an explicit false.
			is211 = jsonObject.getBooleanValue("is_211");
			is985 = jsonObject.getBooleanValue("is_985");
			salaryRatio = jsonObject.getFloatValue("salary_over_ratio");
			femaleRatio = jsonObject.getFloatValue("female_ratio");
			// Key names differ from field names here: popularityRatio comes from popularity_rank
			// and masterRatio from tomaster_ratio.
			popularityRatio = jsonObject.getFloatValue("popularity_rank");
			masterRatio = jsonObject.getFloatValue("tomaster_ratio");
			avgScore = jsonObject.getIntValue("avg_score");
			// The two years come from avg_score_year and min_score_year, so avgYear and minYear
			// can differ for the same school.
			avgYear = jsonObject.getIntValue("avg_score_year");
			hasAvgScore = jsonObject.getBooleanValue("has_avg_score");
			minScore = jsonObject.getIntValue("min_score");
			minYear = jsonObject.getIntValue("min_score_year");
			hasMinScore = jsonObject.getBooleanValue("has_min_score");
			peopleCount = jsonObject.getIntValue("people_count");
			matchMajorCnt = jsonObject.getString("match_major_count");
			isCollect = jsonObject.getBooleanValue("is_collect");
			majorCollectCount = jsonObject.getIntValue("major_collect_count");
			difficultLevel = jsonObject.getString("difficult_level");
			safeRatio = jsonObject.getFloatValue("safe_ratio");
			minScoreBatch = jsonObject.getIntValue("min_score_batch");
			majorCount = jsonObject.getIntValue("major_count");
			majorRatioMax = jsonObject.getFloatValue("major_adm_ratio_max");
			majorRatioMin = jsonObject.getFloatValue("major_adm_ratio_min");
		}
	}
	/**
	 * The class holds no list or child model, so there is nothing to clear, and fields keep their
	 * decoded values after this call.
	 */
	@Override
	public void release() {
	}
}
