/*
 * Decodes the recommended-schools response for one major. After the BaseModel fields, decode reads
 * the major's id, name, tip and four totals from the "data" object and rebuilds four lists of
 * MajorRecSchModel, one model per array entry. The lists are created once and refilled in place.
 * Each is cleared only when its array key is present, so an absent key keeps earlier entries while
 * an empty array empties the list. diploma_id is not read from JSON and changes only through
 * setDiploma_id. toString prints every field except tip, then appends the BaseModel text.
 */
package com.quametra.module.major.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.module.major.model.MajorRecSchModel;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * 学校推荐result
 *
 */
public class MajorRecommondSchResult extends BaseModel {

	private String majorId;
	private String majorName;
	/**
	 * Counts become 0 when their key is absent, since getIntValue returns 0 for a missing value.
	 */
	private int totalCnt;
	private int planTotalCnt;
	private int rankTotalCnt;
	private int recommendTotalCnt;
	private int diploma_id ;


	private String tip;

	private List<MajorRecSchModel> majAllList = new ArrayList<MajorRecSchModel>();//该专科数据
	private List<MajorRecSchModel> rankSchList= new ArrayList<MajorRecSchModel>();//高于年rank
	private List<MajorRecSchModel> majPlanList= new ArrayList<MajorRecSchModel>();//年正常
    private List<MajorRecSchModel> majRecList= new ArrayList<MajorRecSchModel>();//推荐

	@Override
	public void decode(JSONObject json) {
		// super.decode runs before the null check, so BaseModel receives json even when it is
		// null.
		super.decode(json);
		if(json != null){
			// A response without a "data" object leaves the fields as they are.
			JSONObject item = json.getJSONObject("data");
			if (item == null) {
				return;
			}
			// String fields become null when their key is absent and overwrite any earlier value,
			// whereas the lists below keep theirs.
			majorId = item.getString("major_id");
			majorName = item.getString("major_name");
			totalCnt = item.getIntValue("total_cnt");
			planTotalCnt = item.getIntValue("plan_total_cnt");
			recommendTotalCnt = item.getIntValue("recommend_total_cnt");
			rankTotalCnt = item.getIntValue("rank_total_cnt");
			tip = item.getString("tip");

			// sch_list fills majAllList; for example, an array of three school objects yields
			// three models in array order.
			JSONArray jsonArray = item.getJSONArray("sch_list");
			if (jsonArray != null) {
				majAllList.clear();
				int size = jsonArray.size();
				JSONObject itemobj = null;
				MajorRecSchModel model = null;
				for (int i = 0; i < size; i++) {
					// A null element is passed as null to MajorRecSchModel.decode, and the
					// resulting model is still added.
					itemobj = jsonArray.getJSONObject(i);
					model = new MajorRecSchModel();
					model.decode(itemobj);
					majAllList.add(model);
				}
			}

			// plan_sch_list fills majPlanList and is decoded the same way.
			JSONArray jsonArrayPlan = item.getJSONArray("plan_sch_list");
			if (jsonArrayPlan != null) {
				majPlanList.clear();
				int size = jsonArrayPlan.size();
				JSONObject itemobj = null;
				MajorRecSchModel model = null;
				for (int i = 0; i < size; i++) {
					itemobj = jsonArrayPlan.getJSONObject(i);
					model = new MajorRecSchModel();
					model.decode(itemobj);
					majPlanList.add(model);
				}
			}

			// rank_sch_list fills rankSchList.
			JSONArray jsonArrayRank = item.getJSONArray("rank_sch_list");
			if (jsonArrayRank != null) {
				rankSchList.clear();
				int size = jsonArrayRank.size();
				JSONObject itemobj = null;
				MajorRecSchModel model = null;
				for (int i = 0; i < size; i++) {
					itemobj = jsonArrayRank.getJSONObject(i);
					model = new MajorRecSchModel();
					model.decode(itemobj);
					rankSchList.add(model);
				}
			}

            // recommend_sch_list fills majRecList.
            JSONArray jsonArrayRec = item.getJSONArray("recommend_sch_list");
            if (jsonArrayRec != null) {
                majRecList.clear();
                int size = jsonArrayRec.size();
                JSONObject itemobj = null;
                MajorRecSchModel model = null;
                for (int i = 0; i < size; i++) {
                    itemobj = jsonArrayRec.getJSONObject(i);
                    model = new MajorRecSchModel();
                    model.decode(itemobj);
                    majRecList.add(model);
                }
            }

		}
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getMajorId() {
		return majorId;
	}

	public void setMajorId(String majorId) {
		this.majorId = majorId;
	}

	public int getDiploma_id() {
		return diploma_id;
	}

	public void setDiploma_id(int diploma_id) {
		this.diploma_id = diploma_id;
	}

	public String getMajorName() {
		return majorName;
	}

	public void setMajorName(String majorName) {
		this.majorName = majorName;
	}

	public int getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}

	public int getPlanTotalCnt() {
		return planTotalCnt;
	}

	public void setPlanTotalCnt(int planTotalCnt) {
		this.planTotalCnt = planTotalCnt;
	}

	public int getRankTotalCnt() {
		return rankTotalCnt;
	}

	public void setRankTotalCnt(int rankTotalCnt) {
		this.rankTotalCnt = rankTotalCnt;
	}

	public int getRecommendTotalCnt() {
		return recommendTotalCnt;
	}

	public void setRecommendTotalCnt(int recommendTotalCnt) {
		this.recommendTotalCnt = recommendTotalCnt;
	}

	public List<MajorRecSchModel> getMajAllList() {
		return majAllList;
	}

	/**
	 * Because decode clears and refills lists in place, a list supplied through any of these
	 * setters is itself modified by later decode calls.
	 */
	public void setMajAllList(List<MajorRecSchModel> majAllList) {
		this.majAllList = majAllList;
	}

	public List<MajorRecSchModel> getRankSchList() {
		return rankSchList;
	}

	public void setRankSchList(List<MajorRecSchModel> rankSchList) {
		this.rankSchList = rankSchList;
	}

	public List<MajorRecSchModel> getMajPlanList() {
		return majPlanList;
	}

	public void setMajPlanList(List<MajorRecSchModel> majPlanList) {
		this.majPlanList = majPlanList;
	}

	public List<MajorRecSchModel> getMajRecList() {
		return majRecList;
	}

	public void setMajRecList(List<MajorRecSchModel> majRecList) {
		this.majRecList = majRecList;
	}

	@Override
	public String toString() {
		return "MajorRecommondSchResult{" +
				"majorId='" + majorId + '\'' +
				", diploma_id=" + diploma_id +
				", majorName='" + majorName + '\'' +
				", totalCnt=" + totalCnt +
				", planTotalCnt=" + planTotalCnt +
				", rankTotalCnt=" + rankTotalCnt +
				", recommendTotalCnt=" + recommendTotalCnt +
				", majAllList=" + majAllList +
				", rankSchList=" + rankSchList +
				", majPlanList=" + majPlanList +
				", majRecList=" + majRecList +
				"} "+super.toString();
	}
}
