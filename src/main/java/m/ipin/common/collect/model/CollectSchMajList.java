/*
 * Wraps the data.schmaj_list array of a response as CollectSchMajModel items, one per array
 * element, after running the base decode.
 */
package m.ipin.common.collect.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

public class CollectSchMajList extends BaseModel {

    /**
     * The array key read under data; toString prints it as well.
     */
    private final String KEY_SCH_MAJOR_LIST = "schmaj_list";
    private List<CollectSchMajModel> schMajModelList = new ArrayList<>();

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        if (null != json) {
            JSONObject mbti = json.getJSONObject("data");
            if (null != mbti) {
                JSONArray majors = mbti.getJSONArray(KEY_SCH_MAJOR_LIST);
                if (null != majors) {
                    // The list is cleared only when the array exists, so a response without data
                    // or schmaj_list keeps the previous items.
                    schMajModelList.clear();
                    for (int i = 0; i < majors.size(); i++) {
                        // A null element still adds an entry. CollectSchMajModel.decode ignores
                        // null, so that entry keeps null strings and zero ints.
                        JSONObject major = majors.getJSONObject(i);
                        CollectSchMajModel scm = new CollectSchMajModel();
                        scm.decode(major);
                        schMajModelList.add(scm);
                    }
                }
            }
        }
    }

    public List<CollectSchMajModel> getSchMajModelList() {
        return schMajModelList;
    }

    public void setSchMajModelList(List<CollectSchMajModel> schMajModelList) {
        this.schMajModelList = schMajModelList;
    }

    @Override
    public String toString() {
        return "CollectSchMajList{" +
                "KEY_SCH_MAJOR_LIST='" + KEY_SCH_MAJOR_LIST + '\'' +
                ", schMajModelList=" + schMajModelList +
                "} " + super.toString();
    }
}
