/*
 * Parses the heat-list response: each entry of the "hot_list" array under "data" becomes a
 * HeatMonitorData through its own parseJson. The list is replaced only when that array is present;
 * a missing "data" key, null data or an absent array leaves the previous list as it was.
 */
package m.ipin.main.module.home.zhiyuan.heatmonitor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 *  学校热度列表
 */
public class HeatMonitorList extends BaseModel {

    private final String KEY_HOT_LIST = "hot_list";

    private List<HeatMonitorData> modelList = new ArrayList<>();


    @Override
    public void decode(JSONObject json) {
        super.decode(json);

        if(json==null||!json.containsKey("data"))
            return;

        JSONObject root = json.getJSONObject("data");
        if(root==null)
            return;

        JSONArray array = root.getJSONArray(KEY_HOT_LIST);
        if(array!=null){
            modelList.clear();
            for(int i=0; i<array.size(); i++){
                JSONObject itemObject = array.getJSONObject(i);

                HeatMonitorData item = new HeatMonitorData();
                item.parseJson(itemObject);
                modelList.add(item);
            }
        }
    }

    public List<HeatMonitorData> getModelList() {
        return modelList;
    }

    public void setModelList(List<HeatMonitorData> modelList) {
        this.modelList = modelList;
    }
}
