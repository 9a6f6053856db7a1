/*
 * Extends the search major model with an introduction text, a collected flag, gender statistics
 * and a list of similar majors, all filled by decode from the same JSON object after the base
 * fields.
 */
package com.quametra.module.major.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.module.search.MajorModel;
import m.ipin.common.model.globle.GenderStats;

import java.util.ArrayList;
import java.util.List;

public class MajorDetailModel extends MajorModel {
    private String mMajorIntro;
    private boolean isCollected = false;
    private List<MajorModel> mSimilarMajors = null;
    private GenderStats mGenderInfoModel;

    public String getMajorIntro() {
        return mMajorIntro;
    }

    public void setMajorIntro(String mMajorIntro) {
        this.mMajorIntro = mMajorIntro;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public List<MajorModel> getSimilarMajors() {
        return mSimilarMajors;
    }

    public void setSimilarMajors(List<MajorModel> simialertMajors) {
        this.mSimilarMajors = simialertMajors;
    }

    public GenderStats getmGenderInfoModel() {
        return mGenderInfoModel;
    }

    public void setmGenderInfoModel(GenderStats mGenderInfoModel) {
        this.mGenderInfoModel = mGenderInfoModel;
    }

    @Override
    public void decode(JSONObject json) {
        // Base fields are decoded first; a null json leaves the extra fields at their defaults,
        // with the similar list staying null.
        super.decode(json);
        if (json != null) {
            mMajorIntro = json.getString("major_intro");
            // getBooleanValue yields false when "is_collected" is absent.
            isCollected = json.getBooleanValue("is_collected");
            JSONObject genderModelJson = json.getJSONObject("gender_info");
            // A GenderStats object is always created, so the getter is non-null after decoding a
            // non-null object, even without "gender_info".
            mGenderInfoModel = new GenderStats();
            if (genderModelJson != null) {
                mGenderInfoModel.decode(genderModelJson);
            }
            JSONArray similarMajorsJson = json.getJSONArray("similar_major_list");
            // An empty list replaces any previous one even when "similar_major_list" is missing;
            // each entry is decoded as a plain MajorModel, in array order.
            mSimilarMajors = new ArrayList<MajorModel>();
            if (similarMajorsJson != null) {
                for (int i = 0; i < similarMajorsJson.size(); i++) {
                    JSONObject familyJson = similarMajorsJson.getJSONObject(i);
                    MajorModel majorModel = new MajorModel();
                    majorModel.decode(familyJson);
                    mSimilarMajors.add(majorModel);
                }
            }
        }
    }
}
