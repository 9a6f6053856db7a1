/*
 * Pairs a job name, read from zhineng_name, with the majors listed under it, each decoded into a
 * MajorModel. Ceping2MajorResult builds one of these for each job_list element. encode adds
 * nothing and hands straight to the base.
 */
package m.ipin.common.model.misc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.model.globle.MajorModel;
import m.ipin.common.parse.BaseModel;

public class Job2MajorModel extends BaseModel {
    private List<MajorModel> majorModelList;
    private String mJobName;

    public List<MajorModel> getMajorModelList() {
        return majorModelList;
    }

    public void setMajorModelList(List<MajorModel> majorModelList) {
        this.majorModelList = majorModelList;
    }

    /**
     * These accessors drop the field's m prefix: the field is mJobName, the getter getJobName.
     */
    public String getJobName() {
        return mJobName;
    }

    public void setJobName(String jobName) {
        this.mJobName = jobName;
    }

    @Override
    public void decode(JSONObject objectResult) {
        super.decode(objectResult);
        if (objectResult != null) {
            mJobName = objectResult.getString("zhineng_name");
            // major_list may be absent. When it is, the array is null and the list stays empty.
            JSONArray majorListJsonArray = objectResult.getJSONArray("major_list");
            // Each non-null decode installs a fresh list, so majors from an earlier decode never
            // carry over. This differs from Ceping2MajorResult, which appends.
            majorModelList = new ArrayList<>();
            for (int i = 0; majorListJsonArray != null && i < majorListJsonArray.size(); i++) {
                JSONObject majorJson = majorListJsonArray.getJSONObject(i);
                MajorModel majorModel = new MajorModel();
                majorModel.decode(majorJson);
                majorModelList.add(majorModel);
            }


        }
    }

    @Override
    public JSONObject encode(Object o) {
        return super.encode(o);
    }
}
