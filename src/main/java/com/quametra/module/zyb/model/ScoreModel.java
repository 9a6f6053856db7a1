/*
 * Plain serializable holder for a score record: province id, the mWenli string, the score, its
 * rank and a ScoreType, each with a getter and setter and no validation.
 */
package com.quametra.module.zyb.model;

import java.io.Serializable;

import m.ipin.common.global.ScoreType;

public class ScoreModel implements Serializable {
    public String getmProvinceId() {
        return mProvinceId;
    }

    public void setmProvinceId(String mProvinceId) {
        this.mProvinceId = mProvinceId;
    }

    public String getmWenli() {
        return mWenli;
    }

    public void setmWenli(String mWenli) {
        this.mWenli = mWenli;
    }

    public int getmScore() {
        return mScore;
    }

    public void setmScore(int mScore) {
        this.mScore = mScore;
    }

    public int getmScoreRank() {
        return mScoreRank;
    }

    public void setmScoreRank(int mScoreRank) {
        this.mScoreRank = mScoreRank;
    }

    public ScoreType getmScoreType() {
        return mScoreType;
    }

    public void setmScoreType(ScoreType mScoreType) {
        this.mScoreType = mScoreType;
    }

    private String mProvinceId;
    private String mWenli;

    /**
     * Both numeric fields default to 0 until set; nothing here checks that the rank and score
     * agree or fall in any range.
     */
    private int mScore;
    private int mScoreRank;
    private ScoreType mScoreType;
}
