/*
 * Holds one major record, filled from a JSON object by decode or by hand through its setters. Each
 * decode call overwrites every scalar field. Missing numbers are read as 0 and missing booleans as
 * false. The course and destination lists are cleared and refilled only when their arrays are
 * present. MajorRecommendModel creates and decodes one instance for each element of its major
 * list.
 */
package m.ipin.common.model.accesssch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * @usage : 专业实体类
 */
public class MajorModel extends BaseModel {
	private String majorId;
	private String majorName;
	private String majorType;
	private float safeRatio;
	private int avgScoreLi;
	private int avgScoreWen;
	private int scoreYear; // 分数年份
	private String difficultLevel; // 难度

	/**
	 * Created once and kept; decode clears and refills this same list, so a reference returned by
	 * getCourseList sees later decodes unless setCourseList has swapped it.
	 */
	private List<Integer> courseList = new ArrayList<Integer>();
	private List<String> destZnList = new ArrayList<String>();
	private boolean isStandard;
	private int diplomaId;

	public List<Integer> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<Integer> courseList) {
		this.courseList = courseList;
	}

	public List<String> getDestZnList() {
		return destZnList;
	}

	public void setDestZnList(List<String> destZnList) {
		this.destZnList = destZnList;
	}

	public String getDifficultLevel() {
		return difficultLevel;
	}

	public void setDifficultLevel(String difficultLevel) {
		this.difficultLevel = difficultLevel;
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

	public String getMajorType() {
		return majorType;
	}

	public void setMajorType(String majorType) {
		this.majorType = majorType;
	}

	public float getSafeRatio() {
		return safeRatio;
	}

	public void setSafeRatio(float safeRatio) {
		this.safeRatio = safeRatio;
	}

	public int getAvgScoreLi() {
		return avgScoreLi;
	}

	public void setAvgScoreLi(int avgScoreLi) {
		this.avgScoreLi = avgScoreLi;
	}

	public int getAvgScoreWen() {
		return avgScoreWen;
	}

	public void setAvgScoreWen(int avgScoreWen) {
		this.avgScoreWen = avgScoreWen;
	}

	public int getScoreYear() {
		return scoreYear;
	}

	public void setScoreYear(int scoreYear) {
		this.scoreYear = scoreYear;
	}

	public boolean isStandard() {
		return isStandard;
	}

	public void setStandard(boolean isStandard) {
		this.isStandard = isStandard;
	}

	public int getDiplomaId() {
		return diplomaId;
	}

	public void setDiplomaId(int diplomaId) {
		this.diplomaId = diplomaId;
	}

	@Override
	public void decode(JSONObject obj) {
		// A null object leaves every field as it was.
		if (null != obj) {
			majorId = obj.getString("major_id");
			majorName = obj.getString("major_name");
			majorType = obj.getString("major_type");
			// getBooleanValue and getIntValue return false and 0 for an absent key, so a missing
			// field resets the old value instead of keeping it.
			isStandard = obj.getBooleanValue("is_standard");
			diplomaId = obj.getIntValue("diploma_id");

			JSONArray array = obj.getJSONArray("course_ids");
            if(null != array){
            	// Cleared only when course_ids is present; a response without the key keeps the
            	// courses from an earlier decode, while an empty array empties the list.
            	courseList.clear();
            	for(int i=0; i<array.size(); i++){
            		// The cast expects each element to be an Integer as fastjson parsed it.
            		Integer index = (Integer)array.get(i);
            		courseList.add(index);
            	}
            }

            scoreYear = obj.getIntValue("score_year");
            avgScoreLi = obj.getIntValue("avg_score_li");
            avgScoreWen = obj.getIntValue("avg_score_wen");
            safeRatio =  obj.getFloatValue("safe_ratio");
            difficultLevel = obj.getString("difficult_level");
            // The same local is reused for the second array; the course list was already filled
            // above.
            array = obj.getJSONArray("dest_zhineng_list");
            if(null != array){
            	destZnList.clear();
            	for(int i=0; i<array.size(); i++){
            		// Each element is expected to be a String as parsed; as with courses, a
            		// missing key keeps the earlier list.
            		String id = (String)array.get(i);
            		destZnList.add(id);
            	}
            }
		}
	}

	@Override
	public void release() {

	}
}
