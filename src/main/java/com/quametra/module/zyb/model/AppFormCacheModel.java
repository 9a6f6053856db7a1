package com.quametra.module.zyb.model;

import com.pelnenex.lib.utils.FileUtils;

import java.io.File;
import java.io.Serializable;

import m.ipin.common.storage.AppStorage;

/**
 * All instances save to and recover from the same fixed path under the AppStorage cache directory,
 * so only one snapshot exists at a time.
 */
public class AppFormCacheModel implements Serializable {

    /**
     * Fixed serial UID; changing it makes files saved under the old value fail to deserialize in
     * recover().
     */
    private static final long serialVersionUID = 1L;
    private static final String FILE_PATH = "first_form_cache.dat";
    private String provinceId;
    private int wl;
    private int score;
    private int scoreRank;
    private String scoreType;
    private String zyInfo;
    private String zybName;
    private int zybType;
    /**
     * @return the provinceId
     */
    public String getProvinceId() {
        return provinceId;
    }

    /**
     * @param provinceId the provinceId to set
     */
    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * @return the wl
     */
    public int getWl() {
        return wl;
    }

    /**
     * @param wl the wl to set
     */
    public void setWl(int wl) {
        this.wl = wl;
    }

    /**
     * @return the score
     */
    public int getScore() {
        return score;
    }

    /**
     * @param score the score to set
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * @return the zyInfo
     */
    public String getZyInfo() {
        return zyInfo;
    }

    /**
     * @param zyInfo the zyInfo to set
     */
    public void setZyInfo(String zyInfo) {
        this.zyInfo = zyInfo;
    }

    public void save() {
        FileUtils.writeObjectToFile(this, AppStorage.getCachePath() + FILE_PATH);
    }

    /**
     * Any exception during deletion is swallowed, so callers get no signal whether the file was
     * removed.
     */
    public void remove() {
        try {
            File f = new File(AppStorage.getCachePath() + FILE_PATH);
            FileUtils.deleteFile(f);
        } catch (Exception e) {
        }

    }

    /**
     * @return the scoreRank
     */
    public int getScoreRank() {
        return scoreRank;
    }

    /**
     * @param scoreRank the scoreRank to set
     */
    public void setScoreRank(int scoreRank) {
        this.scoreRank = scoreRank;
    }

    /**
     * @return the scoreType
     */
    public String getScoreType() {
        return scoreType;
    }

    /**
     * @param scoreType the scoreType to set
     */
    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    public int getZybType() {
        return zybType;
    }

    public void setZybType(int zybType) {
        this.zybType = zybType;
    }

    public String getZybName() {
        return zybName;
    }

    public void setZybName(String zybName) {
        this.zybName = zybName;
    }

    /**
     * The cast assumes the file holds this class; any other type throws ClassCastException. A null
     * read is returned as null, so callers must check.
     */
    public static AppFormCacheModel recover() {
        String path = AppStorage.getCachePath() + FILE_PATH;
        AppFormCacheModel ret = (AppFormCacheModel) FileUtils.readObjectFromFile(path);
        return ret;
    }

}
