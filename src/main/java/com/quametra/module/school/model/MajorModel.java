/*
 * Parses a catalogue of majors grouped in three levels. The data object carries a diploma id and a
 * list of categories; each category holds a list of second-level categories, and each of those
 * holds a list of majors. MajorModel.decode hands the top-level object to BaseModel.decode and the
 * data child to DataEntity.decode. Each level then creates one child entity per array element and
 * lets it decode its own array. release only clears the top-level category list and keeps data
 * non-null, so the same model can be decoded again afterwards.
 */
package com.quametra.module.school.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class MajorModel extends BaseModel {
	/**
	 * Never reassigned after construction, since there is no setter for it and release does not
	 * null it.
	 */
	private DataEntity data=new DataEntity();


	public DataEntity getData() {
		return data;
	}
	
	@Override
	public void decode(JSONObject json) {
		if(json!=null){
			super.decode(json);
			JSONObject obj=json.getJSONObject("data");
			data.decode(obj);
		}
	}

	@Override
	public void release() {
		// Clears only the category list; the nested entities drop out with it rather than being
		// released one by one.
		data.release();
	}
	public class DataEntity extends BaseModel {
		private int diplomaId;
		private List<MajorCateListEntity> major_cate_list=new ArrayList<MajorCateListEntity>();
		public void setMajor_cate_list(List<MajorCateListEntity> major_cate_list) {
			this.major_cate_list = major_cate_list;
		}
		public int getDiplomaId() {
			return diplomaId;
		}

		public void setDiplomaId(int diplomaId) {
			this.diplomaId = diplomaId;
		}

		public List<MajorCateListEntity> getMajor_cate_list() {
			return major_cate_list;
		}
		

		
		@Override
		public void decode(JSONObject json) {
			if(json!=null){
				diplomaId=json.getIntValue("diploma_id");
				// A missing major_cate_list keeps the previous categories; a present one, even an
				// empty one, replaces them in array order.
				JSONArray array=json.getJSONArray("major_cate_list");
				if(array!=null){
					major_cate_list.clear();
					MajorCateListEntity item;
					major_cate_list.clear();
					for(int i=0;i<array.size();i++){
						item=new MajorCateListEntity();
						// A null element gives a MajorCateListEntity with major_cate null and an
						// empty sublist, since its decode ignores null.
						item.decode(array.getJSONObject(i));
						major_cate_list.add(item);
					}
				}
			}
		}
		
		@Override
		public void release() {
			// Leaves the list object in place, so decode can refill it after release.
			major_cate_list.clear();
		}
	}
	

	public class MajorCateListEntity extends BaseModel {
		private String major_cate;
		private List<MajorSecondCateListEntity> major_second_cate_list=new ArrayList<MajorSecondCateListEntity>();
		public void setMajor_cate(String major_cate) {
			this.major_cate = major_cate;
		}

		public void setMajor_second_cate_list(
				List<MajorSecondCateListEntity> major_second_cate_list) {
			this.major_second_cate_list = major_second_cate_list;
		}

		public String getMajor_cate() {
			return major_cate;
		}

		public List<MajorSecondCateListEntity> getMajor_second_cate_list() {
			return major_second_cate_list;
		}



		@Override
		public void decode(JSONObject json) {
			if(json!=null){
				major_cate=json.getString("major_cate");
				JSONArray array=json.getJSONArray("major_second_cate_list");
				// A missing major_second_cate_list keeps the old sublist; a present one replaces
				// it in array order.
				if(array!=null){
				  major_second_cate_list.clear();
				  MajorSecondCateListEntity item;
					for(int i=0;i<array.size();i++){
						item=new MajorSecondCateListEntity();
						item.decode(array.getJSONObject(i));
						major_second_cate_list.add(item);
					}
				}
			}
		}
		
		@Override
		public void release() {
			major_second_cate_list.clear();
		}
	}
	
	
	

	public class MajorSecondCateListEntity extends BaseModel {
		private int major_count;
		private String major_second_cate;
		private List<MajorListEntity> major_list=new ArrayList<MajorListEntity>();
		public void setMajor_count(int major_count) {
			this.major_count = major_count;
		}

		public void setMajor_second_cate(String major_second_cate) {
			this.major_second_cate = major_second_cate;
		}

		public void setMajor_list(List<MajorListEntity> major_list) {
			this.major_list = major_list;
		}

		public int getMajor_count() {
			return major_count;
		}

		public String getMajor_second_cate() {
			return major_second_cate;
		}

		public List<MajorListEntity> getMajor_list() {
			return major_list;
		}


		@Override
		public void decode(JSONObject json) {
			if(json!=null){
				// major_count is read as sent, defaulting to 0, and is not checked against
				// major_list, so major_count 5 with three elements keeps 5 and three entries.
				major_count=json.getIntValue("major_count");
				major_second_cate=json.getString("major_second_cate");

				JSONArray array=json.getJSONArray("major_list");
				if(array!=null){
				  major_list.clear();
				  MajorListEntity item;
					for(int i=0;i<array.size();i++){
						item=new MajorListEntity();
						// Null elements become entries with null strings and zero numbers, because
						// MajorListEntity.decode ignores null.
						item.decode(array.getJSONObject(i));
						major_list.add(item);
					}
				}
			}
		}
		
		@Override
		public void release() {
			// Clears only major_list; major_count and major_second_cate keep their values.
			major_list.clear();
		}
	}
	
	
	
	
	
	public class MajorListEntity extends BaseModel {
		private String diploma;
		private float job_wide_ratio;
		private float jump_period_ratio;
		private String major_code;
		private String major_id;
		private String major_name;
		private int salary;
		public String getDiploma() {
			return diploma;
		}
		public void setDiploma(String diploma) {
			this.diploma = diploma;
		}
		public float getJob_wide_ratio() {
			return job_wide_ratio;
		}
		public void setJob_wide_ratio(float job_wide_ratio) {
			this.job_wide_ratio = job_wide_ratio;
		}
		public float getJump_period_ratio() {
			return jump_period_ratio;
		}
		public void setJump_period_ratio(float jump_period_ratio) {
			this.jump_period_ratio = jump_period_ratio;
		}
		public String getMajor_code() {
			return major_code;
		}
		public void setMajor_code(String major_code) {
			this.major_code = major_code;
		}
		public String getMajor_id() {
			return major_id;
		}
		public void setMajor_id(String major_id) {
			this.major_id = major_id;
		}
		public String getMajor_name() {
			return major_name;
		}
		public void setMajor_name(String major_name) {
			this.major_name = major_name;
		}
		public int getSalary() {
			return salary;
		}
		public void setSalary(int salary) {
			this.salary = salary;
		}
		
		@Override
		public void decode(JSONObject json) {
			// Missing ratio or salary keys yield 0 and missing string keys yield null; a null json
			// leaves every field unchanged.
			if(json!=null){
				diploma = json.getString("diploma");
				job_wide_ratio = json.getFloatValue("job_wide_ratio");
				jump_period_ratio = json.getFloatValue("jump_period_ratio");
				major_code = json.getString("major_code");
				major_id = json.getString("major_id");
				major_name = json.getString("major_name");
				salary = json.getIntValue("salary");
			}
		}

	}

}
