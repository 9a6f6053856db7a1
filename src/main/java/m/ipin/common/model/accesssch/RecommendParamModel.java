/*
 * Holds the query parameters and filter state for major and school recommendation requests as one
 * Serializable object. Strings start as "" and value lists start empty. The position lists stay
 * null until they are set or until cleanData replaces them with empty lists. setBatch ties batch
 * to diploma, and a batch whose display type differs from the stored diploma clears the major-type
 * filter. getSelectCount counts the filter groups that have a selection. cleanData resets
 * everything except batch, batchPos and isDataChanged, which are left to cleanBacth and
 * setIsDataChanged.
 */
package m.ipin.common.model.accesssch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import m.ipin.common.helper.SignUtils;
import m.ipin.common.helper.SubjectMapper;

/**
 * @usage: 专业和院校推荐的参数形式
 */
public class RecommendParamModel implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Empty-string defaults keep getters from returning null unless a setter is passed null.
	 */
	private String token = "";
	private int start;
	private int count;
	private int batch;
	private String filterType = "";
	private int wl; //文理科
	private int score;
	private String cpResult = "";

	private String schSortby = "";
	private String schOrderby = "";
	/**
	 * getLocProvince exposes only the first entry; getLocProvinceList exposes the whole list.
	 */
	private List<String> locProvinceList = new ArrayList<String>();
	private List<String> locCityList = new ArrayList<String>();

	private List<String> schTypeList = new ArrayList<String>();
	private List<String> schLevelList = new ArrayList<String>();
	private String schGenderLevel = "";
	private String masterLevel = "";
	private String schAbroadLevel = "";


	private String majorSortby = "";
	private String majorOrderby = "";
	private String majorGenderLevel = "";
	private String majorAbroadLevel = "";
	private String zhinengId = "";
	private List<String> majorTypeList = new ArrayList<String>();
	private List<String> difficultLevelList = new ArrayList<String>();

	/**
	 * Null until set or until cleanData runs; getSelectCount treats null and empty alike as no
	 * selection.
	 */
	private List<Integer> schLocSelectedPos;    //记录城市筛选
	private List<Integer> schTypeSelectedPos;   //记录院校类型筛选
	private List<Integer> schLevelSelectedPos;  //记录院校水平筛选
	private List<Integer> schMasterSelectedPos; //记录院校硕士点筛选
	private List<Integer> schAbordSelectedPos;  //记录院校留学生筛选
	private List<Integer> schGenderSelectedPos; //记录院校男女生筛选

	private List<Integer> majorTypeSelectedPos; //记录专业类型筛选
	private List<Integer> majorAbordSelectedPos;  //记录专业留学生筛选
	private List<Integer> majorGenderSelectedPos; //记录专业男女生筛选

	private int sortPos = 0; //记录排序

	private int batchPos = 0; //记录批次位置
	/**
	 * Derived from batch through SubjectMapper.getDisplayType in setBatch and compared there to
	 * spot a level change; setDiploma writes it directly without clearing anything.
	 */
	private int diploma;

	private boolean isDataChanged = false; // 搜索条件是否发生变化
    public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getBatch() {
		return batch;
	}

	public void setBatch(int batch) {
		// Zero or negative batches are ignored and leave batch and diploma unchanged; cleanBacth
		// is the way to zero batch.
		if(batch > 0){
			this.batch = batch;
            int newDiploma = SubjectMapper.getDisplayType(batch);
			// Compared against the stored diploma, so after cleanData has set it to 0 the first
			// setBatch with a non-zero display type clears the major-type filter even if the batch
			// is unchanged.
			if(diploma != newDiploma){
				//学历层次变化时, 清空majorTypeList以及专业类型筛选条件
				diploma = newDiploma;
				// A fresh list is assigned rather than cleared, so a list already handed out by
				// getMajorTypeList keeps its entries.
				majorTypeList = new ArrayList<String>();
				// Set to null, not emptied; getSelectCount counts null as no selection either way.
				majorTypeSelectedPos = null;
			}
		}
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}
	/**
	 * Declared among the methods; cleanData resets it to "" with the other strings.
	 */
	private String locName = "";

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public int getWl() {
		return wl;
	}

	public void setWl(int wl) {
		this.wl = wl;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getCpResult() {
		return cpResult;
	}

	public void setCpResult(String cpResult) {
		this.cpResult = cpResult;
	}

	public String getSchSortby() {
		return schSortby;
	}

	public void setSchSortby(String schSortby) {
		this.schSortby = schSortby;
	}

	public String getSchOrderby() {
		return schOrderby;
	}

	public void setSchOrderby(String schOrderby) {
		this.schOrderby = schOrderby;
	}

	public String getLocCity() {
        // Returns "" for a null or empty list and otherwise only the first city; later entries
        // have no effect here.
        if (null == locCityList || locCityList.isEmpty()){
            return "";
        }
        else {
            return locCityList.get(0);
        }
	}
    public List<String> getLocCityList(){
        return  locCityList;
    }
	/**
	 * Stores the caller's list itself, so later changes made by the caller show through
	 * getLocCity.
	 */
	public void setLocCityList(List<String> locCityList){
		this.locCityList = locCityList;
	}

	public String getLocProvince() {
        if (null == locProvinceList || locProvinceList.isEmpty()){
            return "";
        }
        else {
            return locProvinceList.get(0);
        }
	}

    public List<String> getLocProvinceList(){
        return  locProvinceList;
    }
	public void setLocProvinceList(List<String> locProvinceList){
		this.locProvinceList = locProvinceList;
	}

	public List<String> getSchTypeList() {
		return schTypeList;
	}

	public void setSchTypeList(List<String> schTypeList) {
		this.schTypeList = schTypeList;
	}

	public List<String> getSchLevelList() {
		return schLevelList;
	}

	public void setSchLevelList(List<String> schLevelList) {
		this.schLevelList = schLevelList;
	}

	public String getSchGenderLevel() {
		return schGenderLevel;
	}

	public void setSchGenderLevel(String schGenderLevel) {
		this.schGenderLevel = schGenderLevel;
	}

	public String getMasterLevel() {
		return masterLevel;
	}

	public void setMasterLevel(String masterLevel) {
		this.masterLevel = masterLevel;
	}

	public String getSchAbroadLevel() {
		return schAbroadLevel;
	}

	public void setSchAbroadLevel(String schAbroadLevel) {
		this.schAbroadLevel = schAbroadLevel;
	}

	public String getMajorSortby() {
		return majorSortby;
	}

	public void setMajorSortby(String majorSortby) {
		this.majorSortby = majorSortby;
	}

	public String getMajorOrderby() {
		return majorOrderby;
	}

	public void setMajorOrderby(String majorOrderby) {
		this.majorOrderby = majorOrderby;
	}

	public String getMajorGenderLevel() {
		return majorGenderLevel;
	}

	public void setMajorGenderLevel(String majorGenderLevel) {
		this.majorGenderLevel = majorGenderLevel;
	}

	public String getMajorAbroadLevel() {
		return majorAbroadLevel;
	}

	public void setMajorAbroadLevel(String majorAbroadLevel) {
		this.majorAbroadLevel = majorAbroadLevel;
	}

	public String getZhinengId() {
		return zhinengId;
	}

	public void setZhinengId(String zhinengId) {
		this.zhinengId = zhinengId;
	}

	public List<String> getMajorTypeList() {
		return majorTypeList;
	}

	public void setMajorTypeList(List<String> majorTypeList) {
		this.majorTypeList = majorTypeList;
	}

	public String getDifficultLevel() {
		// Same pattern as getLocCity: "" when null or empty, else only the first level.
		if (null == difficultLevelList || difficultLevelList.isEmpty()){
            return "";
        }
        else {
            return difficultLevelList.get(0);
        }
	}
    public List<String> getDifficultLevelList(){
        return  difficultLevelList;
    }
	public void setDifficultLevel(String difficultLevel) {
		// A level that SignUtils.isEmpty rejects leaves the list unchanged, so this setter cannot
		// clear the difficulty; setDifficultLevelList with an empty list can.
		if(!SignUtils.isEmpty(difficultLevel)){
            // Clears in place, so a list passed earlier to setDifficultLevelList is emptied too
            // and then holds just this one value.
            difficultLevelList.clear();
			difficultLevelList.add(difficultLevel);
		}
	}
    public void setDifficultLevelList(List<String> difficultLevelList){
        this.difficultLevelList = difficultLevelList;
    }

	public List<Integer> getSchLocSelectedPos() {
		return schLocSelectedPos;
	}

	public void setSchLocSelectedPos(List<Integer> schLocSelectedPos) {
		this.schLocSelectedPos = schLocSelectedPos;
	}

	public List<Integer> getSchTypeSelectedPos() {
		return schTypeSelectedPos;
	}

	public void setSchTypeSelectedPos(List<Integer> schTypeSelectedPos) {
		this.schTypeSelectedPos = schTypeSelectedPos;
	}

	public List<Integer> getSchLevelSelectedPos() {
		return schLevelSelectedPos;
	}

	public void setSchLevelSelectedPos(List<Integer> schLevelSelectedPos) {
		this.schLevelSelectedPos = schLevelSelectedPos;
	}

	public List<Integer> getSchMasterSelectedPos() {
		return schMasterSelectedPos;
	}

	public void setSchMasterSelectedPos(List<Integer> schMasterSelectedPos) {
		this.schMasterSelectedPos = schMasterSelectedPos;
	}

	public List<Integer> getSchAbordSelectedPos() {
		return schAbordSelectedPos;
	}

	public void setSchAbordSelectedPos(List<Integer> schAbordSelectedPos) {
		this.schAbordSelectedPos = schAbordSelectedPos;
	}

	public List<Integer> getSchGenderSelectedPos() {
		return schGenderSelectedPos;
	}

	public void setSchGenderSelectedPos(List<Integer> schGenderSelectedPos) {
		this.schGenderSelectedPos = schGenderSelectedPos;
	}

	public List<Integer> getMajorTypeSelectedPos() {
		return majorTypeSelectedPos;
	}

	public void setMajorTypeSelectedPos(List<Integer> majorTypeSelectedPos) {
		this.majorTypeSelectedPos = majorTypeSelectedPos;
	}

	public List<Integer> getMajorAbordSelectedPos() {
		return majorAbordSelectedPos;
	}

	public void setMajorAbordSelectedPos(List<Integer> majorAbordSelectedPos) {
		this.majorAbordSelectedPos = majorAbordSelectedPos;
	}

	public List<Integer> getMajorGenderSelectedPos() {
		return majorGenderSelectedPos;
	}

	public void setMajorGenderSelectedPos(List<Integer> majorGenderSelectedPos) {
		this.majorGenderSelectedPos = majorGenderSelectedPos;
	}

	/**
	 * Counts filter groups, not selected items: three positions in schLocSelectedPos plus one in
	 * schTypeSelectedPos give 2. Nine lists are checked, so the result runs from 0 to 9; sortPos
	 * and batchPos are never counted.
	 */
	public int getSelectCount(){
		int count = 0;
		if (schLocSelectedPos != null && !schLocSelectedPos.isEmpty()){
			count ++;
		}

		if(schTypeSelectedPos != null && !schTypeSelectedPos.isEmpty()){
			count++;
		}

		if(schLevelSelectedPos != null && !schLevelSelectedPos.isEmpty()){
			count++;
		}

		if(schMasterSelectedPos != null && !schMasterSelectedPos.isEmpty()){
			count++;
		}

		if(schAbordSelectedPos != null && !schAbordSelectedPos.isEmpty()){
			count++;
		}

		if(schGenderSelectedPos != null && !schGenderSelectedPos.isEmpty()){
			count++;
		}

		if(majorTypeSelectedPos!= null && !majorTypeSelectedPos.isEmpty()){
			count++;
		}

		if(majorAbordSelectedPos != null && !majorAbordSelectedPos.isEmpty()){
			count++;
		}

		if(majorGenderSelectedPos != null && !majorGenderSelectedPos.isEmpty()){
			count++;
		}

		return count;
	}

	public int getSortPos() {
		return sortPos;
	}

	public void setSortPos(int sortPos) {
		this.sortPos = sortPos;
	}

	public int getBatchPos() {
		return batchPos;
	}

	public void setBatchPos(int batchPos) {
		this.batchPos = batchPos;
	}

	public int getDiploma() {
		return diploma;
	}

	public void setDiploma(int diploma) {
		this.diploma = diploma;
	}

	public boolean isDataChanged() {
		return isDataChanged;
	}

	public void setIsDataChanged(boolean isDataChanged) {
		this.isDataChanged = isDataChanged;
	}

	/**
	 * Touches only batch and batchPos; diploma keeps its value, so the next setBatch compares
	 * against the old diploma.
	 */
	public void cleanBacth(){
		batch = 0;
		batchPos = 0;
	}

	/**
	 * Lists are replaced with new instances instead of being cleared, so lists obtained earlier
	 * from getters keep their old entries.
	 */
	public void cleanData(){
		token = "";

		start =0;
		count = 0;

		// diploma goes to 0 while batch stays as it was, which affects the next setBatch
		// comparison.
		diploma = 0;

		filterType = "";
		locName = "";

		wl = 0;
		score = 0;
		cpResult = "";

		schSortby = "";
		schOrderby = "";
		locProvinceList = new ArrayList<String>();
		locCityList = new ArrayList<String>();

		schTypeList = new ArrayList<String>();
		schLevelList = new ArrayList<String>();
		schGenderLevel = "";
		masterLevel = "";
		schAbroadLevel = "";


		majorSortby = "";
		majorOrderby = "";
		majorGenderLevel = "";
		majorAbroadLevel = "";
		zhinengId = "";
		majorTypeList = new ArrayList<String>();
		difficultLevelList = new ArrayList<String>();

		sortPos = 0;
		// The position lists become empty rather than null; getSelectCount counts both as no
		// selection.
		schLocSelectedPos = new ArrayList<Integer>();
		schTypeSelectedPos = new ArrayList<Integer>();
		schLevelSelectedPos = new ArrayList<Integer>();
		schMasterSelectedPos = new ArrayList<Integer>();
		schAbordSelectedPos = new ArrayList<Integer>();
		schGenderSelectedPos = new ArrayList<Integer>();
		majorTypeSelectedPos = new ArrayList<Integer>();
		majorAbordSelectedPos = new ArrayList<Integer>();
		majorGenderSelectedPos = new ArrayList<Integer>();


	}
}
