/*
 * Parses a major-list response. decode first runs the base decode, then reads the integer code and
 * turns each object under data.major_list into a MajorModel. The next-page URL is not read from
 * JSON: only callers set it, through setNextUrl. getCode and setCode are overridden to use mCode,
 * the field that decode fills.
 */
package m.ipin.common.collect.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import m.ipin.common.model.search.MajorModel;
import m.ipin.common.parse.BaseResult;

public class CollectMajorResult extends BaseResult {

    private String mNextUrl;
    private int mCode;
    private ArrayList<MajorModel> mMajors = new ArrayList<>();

    public String getNextUrl() {
        return mNextUrl;
    }
    public void setNextUrl(String url) {
        mNextUrl = url;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public void setCode(int code) {
        this.mCode = code;
    }

    public ArrayList<MajorModel> getMajors() {
        return mMajors;
    }

    public void setMajors(ArrayList<MajorModel> majors) {
        this.mMajors = majors;
    }

    @Override
    public void decode(JSONObject json) {
        super.decode(json);
        if (null != json) {
            // getIntValue gives 0 when code is absent or null.
            this.mCode = json.getIntValue("code");

            JSONObject mbti = json.getJSONObject("data");
            if (null != mbti) {
                JSONArray majors = mbti.getJSONArray("major_list");
                if (null != majors) {
                    // Null entries are skipped. Each decoded major is added to the end of the
                    // current list, which is not cleared first.
                    for (int i = 0; i < majors.size(); i++) {
                        JSONObject major = majors.getJSONObject(i);
                        if (null != major) {
                            MajorModel m = new MajorModel();
                            m.decode(major);
                            mMajors.add(m);
                        }
                    }
                }
            }
        }
    }
}
