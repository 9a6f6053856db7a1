/*
 * Decodes the job_list array under a response's data object into Job2MajorModel entries, one per
 * element in array order. The list starts empty at construction, and decode appends to it without
 * clearing. Decoding twice into the same object therefore keeps the first batch and adds the
 * second after it.
 */
package m.ipin.common.model.misc;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import m.ipin.common.parse.BaseModel;

/**
 * 测评结果转化成职能
 */
public class Ceping2MajorResult extends BaseModel {
    private List<Job2MajorModel> job2MajorModels = new ArrayList<>();

    public List<Job2MajorModel> getJob2MajorModels() {
        return job2MajorModels;
    }

    public void setJob2MajorModels(List<Job2MajorModel> job2MajorModels) {
        this.job2MajorModels = job2MajorModels;
    }

    @Override
    public void decode(JSONObject js) {
        super.decode(js);
        if (js != null) {
            JSONObject data = js.getJSONObject("data");
            // A missing data object or job_list array adds nothing and leaves the list as it was.
            if (data != null) {
                JSONArray resultJonArray = data.getJSONArray("job_list");
                if (resultJonArray != null) {
                    for (int i = 0; i < resultJonArray.size(); i++) {
                        JSONObject _js = resultJonArray.getJSONObject(i);
                        // Each element gets its own Job2MajorModel, which reads zhineng_name and
                        // major_list from that element.
                        Job2MajorModel job2MajorModel = new Job2MajorModel();
                        job2MajorModel.decode(_js);
                        job2MajorModels.add(job2MajorModel);
                    }
                }


            }

        }
    }
}
