package m.ipin.common.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m.ipin.common.parse.ReleasableModel;

public class ItemGroups implements ReleasableModel{
	private Map<String,List<NameValue>> groups = new HashMap<String,List<NameValue>>();
	

	public class NameValue implements ReleasableModel{
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
		
		public void parseNameValue(JSONObject obj){
			if(null != obj){
				name = obj.getString("name");
				value = obj.getString("value");
			}
		}

		@Override
		public void release() {
			
		}
	}

	public Map<String,List<NameValue>> getGroups() {
		return groups;
	}
	
	
	/**
	 * Each key becomes a list of name/value pairs. A key whose value is null or holds no array is
	 * skipped, and the remaining keys are still added. The map is never cleared,
	 * so keys from an earlier call remain.
	 */
	public void parseGroups(JSONObject obj){
		if(null != obj){
			Set<String> keySet = obj.keySet();
			Iterator<String> iter = keySet.iterator();
			while(iter.hasNext()){
				String key = iter.next();
				JSONArray arr = obj.getJSONArray(key);
				if(null != arr){
					List<NameValue> valueList = new ArrayList<NameValue>();
					for(int i =0 ;i<arr.size();i++){
						NameValue value = new NameValue();
						// A null element still adds a NameValue, with null name and value.
						value.parseNameValue(arr.getJSONObject(i));
						valueList.add(value);
					}
					// Replaces any list stored earlier under the same key.
					groups.put(key, valueList);
				}else{
					continue;
				}
			}
		}
		
	}

	@Override
	public void release() {
		
	}
}
