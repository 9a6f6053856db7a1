/*
 * Decodes the data.zhineng_list array of a response into CollectZnModel items after the base
 * decode. The previous items are replaced only when that array is present.
 */
package m.ipin.common.collect.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class CollectZnList extends BaseModel {

    /**
     * Starts as an empty list, so a getter call before any decode returns an empty list rather
     * than null.
     */
    private List<CollectZnModel> znModelList = new ArrayList<>();

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        if (null != json) {
            JSONObject data = json.getJSONObject("data");
            if (null != data) {
                JSONArray jsonArray = data.getJSONArray("zhineng_list");
                if (null != jsonArray) {
                    znModelList.clear();
                    for (int i=0; i<jsonArray.size(); i++) {
                        // A null element still adds a model, and its three strings stay null.
                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                        CollectZnModel znModel = new CollectZnModel();
                        znModel.decode(jsonObject);
                        znModelList.add(znModel);
                    }
                }
            }
        }
    }

    public List<CollectZnModel> getZnModelList() {
        return znModelList;
    }

    public void setZnModelList(List<CollectZnModel> znModelList) {
        this.znModelList = znModelList;
    }
}
