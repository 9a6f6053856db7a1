/*
 * Decodes a school recommendation response. The outer decode runs BaseModel decoding on the whole
 * object and passes its "data" object to DataEntity. DataEntity reads two totals, a start offset,
 * three counts and a tip, and builds one SchoolModel per element of sch_list. release forwards to
 * the entity, which empties only the school list.
 */
package m.ipin.common.model.accesssch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * @usage: 院校推荐实体类
 */
public class SchRecommendModel  extends BaseModel{
	/**
	 * Created eagerly so decode and release can call it directly; after setData(null) both would
	 * throw NullPointerException.
	 */
	private DataEntity data = new DataEntity();

	public void setData(DataEntity data){
		this.data = data;
	}
	public DataEntity getData(){
		return data;
	}

	public static class DataEntity extends BaseModel{
		private int schTotal; //结果院校数
		private int majorTotal; //结果专业数
		private int start;
		private int chongCount;
		private int wenCount;
		private int baoCount;
		private String tip;
	    private List<SchoolModel> schList = new ArrayList<SchoolModel>();

	    public int getSchTotal(){
	    	return schTotal;
	    }
	    public void setSchTotal(int schTotal){
	    	this.schTotal = schTotal;
	    }
	    public int getMajorTotal(){
	    	return majorTotal;
	    }
	    public void setMajorTotal(int majorTotal){
	    	this.majorTotal = majorTotal;
	    }
	    public int getStart(){
	    	return start;
	    }
	    public void setStart(int start){
	    	this.start = start;
	    }
		public int getChongCount() {
			return chongCount;
		}
		public void setChongCount(int chongCount) {
			this.chongCount = chongCount;
		}
		public int getWenCount() {
			return wenCount;
		}
		public void setWenCount(int wenCount) {
			this.wenCount = wenCount;
		}
		public int getBaoCount() {
			return baoCount;
		}
		public void setBaoCount(int baoCount) {
			this.baoCount = baoCount;
		}

		public List<SchoolModel> getSchList(){
	    	return schList;
	    }
	    public void setSchList(List<SchoolModel> schList){
	    	this.schList = schList;
	    }

		public String getTip() {
			return tip;
		}
		public void setTip(String tip) {
			this.tip = tip;
		}
		@Override
        public void decode(JSONObject obj) {
            if (null != obj) {
            	// Runs BaseModel's decoding on the same object before the entity's own keys are
            	// read.
            	super.decode(obj);

            	// getIntValue yields 0 for a missing key, so absent counts overwrite earlier
            	// values with 0; tip becomes null when absent.
            	schTotal = obj.getIntValue("total_sch_count");
            	majorTotal = obj.getIntValue("total_major_count");
            	start = obj.getIntValue("start");
            	chongCount = obj.getIntValue("chong_count");
            	wenCount = obj.getIntValue("wen_count");
            	baoCount = obj.getIntValue("bao_count");
            	tip = obj.getString("tip");

                JSONArray array = obj.getJSONArray("sch_list");
                if(null != array){
                    // Cleared only when sch_list is present: an empty array empties the list,
                    // while a missing key keeps the schools from an earlier decode.
                    schList.clear();
                    for(int i=0; i<array.size(); i++){
                    	// A fresh SchoolModel per element keeps entries independent of one another
                    	// and of earlier decodes.
                    	SchoolModel schModel = new SchoolModel();
                    	schModel.decode(array.getJSONObject(i));
                    	schList.add(schModel);
                    }
                }
            }
        }
        @Override
        public void release() {
        	// Totals, counts, start and tip remain; only the school list is emptied.
        	schList.clear();
        }
	}

	@Override
	public void decode(JSONObject obj){
		if (null != obj) {
			super.decode(obj);
			// A missing data key passes null, which DataEntity.decode ignores, so the previous
			// data stays.
			data.decode(obj.getJSONObject("data"));
		}
	}

	@Override
	public void release(){
	    data.release();
	}
}
