/*
 * Holds one major's ids, names, enrolment code, diploma id, score, score rank and count, read from
 * a JSON object by decode. The same type serves as a row in a major group, as a dialog entry and
 * as the no-limit placeholder. Getters and setters only read and write the fields.
 */
package com.quametra.module.home_v5.employsituation;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class SituationMajorModel extends BaseModel
{

    private String mMajorId;
    private String mMajorName;
    private String mAliasMajorId;
    private String mAliasMajorName;

    private String mMajorCode;
    private int mMajorDiplomaId;

    private int mMajorScore;
    private int mMajorScoreRank;

    private int mMajorCount;

    @Override
    public void decode(JSONObject json)
    {
        // The base class decodes first, then this class reads its own keys.
        super.decode(json);
        // getString leaves absent text keys as null.
        mMajorId = json.getString("major_id");
        mMajorName = json.getString("major_name");
        mAliasMajorId = json.getString("alias_major_id");
        mAliasMajorName = json.getString("alias_major_name");
        // The code is read from the key enroll_major_code.
        mMajorCode = json.getString("enroll_major_code");
        // getIntValue turns absent number keys into 0, so a missing score, rank or count cannot be
        // told apart from a real 0.
        mMajorDiplomaId = json.getIntValue("diploma_id");
        mMajorScore = json.getIntValue("major_score");
        mMajorScoreRank = json.getIntValue("major_score_rank");
        mMajorCount = json.getIntValue("major_count");
    }

    public int getmMajorDiplomaId()
    {
        return mMajorDiplomaId;
    }

    public void setmMajorDiplomaId(int mMajorDiplomaId)
    {
        this.mMajorDiplomaId = mMajorDiplomaId;
    }

    public String getmAliasMajorId()
    {
        return mAliasMajorId;
    }

    public void setmAliasMajorId(String mAliasMajorId)
    {
        this.mAliasMajorId = mAliasMajorId;
    }

    public String getmAliasMajorName()
    {
        return mAliasMajorName;
    }

    public void setmAliasMajorName(String mAliasMajorName)
    {
        this.mAliasMajorName = mAliasMajorName;
    }

    public String getmMajorCode()
    {
        return mMajorCode;
    }

    public void setmMajorCode(String mMajorCode)
    {
        this.mMajorCode = mMajorCode;
    }

    public String getmMajorId()
    {
        return mMajorId;
    }

    public void setmMajorId(String mMajorId)
    {
        this.mMajorId = mMajorId;
    }

    public String getmMajorName()
    {
        return mMajorName;
    }

    public void setmMajorName(String mMajorName)
    {
        this.mMajorName = mMajorName;
    }

    public int getmMajorCount()
    {
        return mMajorCount;
    }

    public void setmMajorCount(int mMajorCount)
    {
        this.mMajorCount = mMajorCount;
    }

    public int getmMajorScore()
    {
        return mMajorScore;
    }

    public void setmMajorScore(int mMajorScore)
    {
        this.mMajorScore = mMajorScore;
    }

    public int getmMajorScoreRank()
    {
        return mMajorScoreRank;
    }

    public void setmMajorScoreRank(int mMajorScoreRank)
    {
        this.mMajorScoreRank = mMajorScoreRank;
    }
}
