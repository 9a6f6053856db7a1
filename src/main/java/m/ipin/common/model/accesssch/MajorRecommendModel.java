/*
 * Decodes a recommendation response into a wrapper whose data entity holds a school id, name, city
 * view, total count, selected course numbers and a list of MajorModel objects. The outer decode
 * runs BaseModel decoding on the whole object, then passes the nested "data" object to
 * DataEntity.decode. That method builds one new MajorModel per array element. release on the
 * wrapper forwards to the entity, which only empties the major list.
 */
package m.ipin.common.model.accesssch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * @usage:专业推荐实体类
 */
public class MajorRecommendModel extends BaseModel{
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
        private String schId;
        private String schName;
        private String cityView;
        private int totalCount;
	    private List<Integer> selectCourse = new ArrayList<Integer>();
	    private List<MajorModel> majorModelList = new ArrayList<MajorModel>();

	    public String getCityView(){
            return cityView;
        }
        public void setCityView(String cityView){
            this.cityView = cityView;
        }
	    public List<MajorModel> getMajorModelList(){
	    	return majorModelList;
	    }
	    public void setMajorModelList(List<MajorModel> majorModelList){
	    	this.majorModelList = majorModelList;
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
		public List<Integer> getSelectCourse(){
            return selectCourse;
        }
        public void setSelectCourse(List<Integer> selectCourse){
            this.selectCourse = selectCourse;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        @Override
        public void decode(JSONObject obj) {
            if (null != obj) {
                // Runs BaseModel's decoding on the same object before the entity-specific keys are
                // read.
                super.decode(obj);
                schId = obj.getString("sch_id");
                schName =  obj.getString("sch_name");
                cityView =  obj.getString("city_view");
                // getIntValue gives 0 when total_count is absent, replacing any earlier count.
                totalCount =  obj.getIntValue("total_count");
                JSONArray array = obj.getJSONArray("select_course");
                // Unlike major_list, an empty select_course array also keeps the previous
                // selection; only a non-empty array replaces it.
                if(null != array && !array.isEmpty()){
                    selectCourse.clear();
                    for(int i=0; i<array.size(); i++){
                		// The cast expects each element to be an Integer as fastjson parsed it.
                		Integer index = (Integer)array.get(i);
                		selectCourse.add(index);
                    }
                }
                array = obj.getJSONArray("major_list");
                if(null != array){
                	// Old majors are dropped and every element gets a fresh MajorModel, so nothing
                	// carries over between entries; a null element yields a MajorModel with
                	// default fields because MajorModel.decode ignores null.
                	majorModelList.clear();
                	for(int i=0; i<array.size(); i++){
                		MajorModel majorModel = new MajorModel();
                		majorModel.decode(array.getJSONObject(i));
                		majorModelList.add(majorModel);
                	}
                }
            }

        }

        @Override
        public void release() {
            // Only the major list is emptied; ids, names, the count and selectCourse keep their
            // values.
            majorModelList.clear();
        }
	}

	@Override
	public void decode(JSONObject obj){
		if (null != obj) {
			super.decode(obj);
			// A missing data key passes null, which DataEntity.decode ignores, so the entity keeps
			// its previous contents.
			data.decode(obj.getJSONObject("data"));
		}
	}

	@Override
	public void release(){
	    data.release();
	}
}
