/*
 * Declares the data source shared by the school list and school detail screens. Each load method
 * takes its request arguments plus a listener that reports success, or failure with an error code
 * and message, and is paired with getters for the same kind of data. The list side works through
 * querySchools, getSchCount, getSchool and getSchoolTotal. The other methods serve a single
 * school's info, intro, enrollment, employment, open majors and pictures. Holders call release
 * from Releasable when done, as SelectSchActivity does in onDestroy.
 */
package com.quametra.module.school.base;

import com.quametra.module.school.model.SchEmployModel;
import com.quametra.module.school.model.SchEnrollModel;
import com.quametra.module.school.model.SchInfoModel;
import com.quametra.module.school.model.SchIntroModel;
import com.quametra.module.school.model.SchOpenMajorModel;
import com.quametra.module.school.model.SchPicsModel;
import com.quametra.module.school.model.SelectSchModelV2;

import java.util.List;
import java.util.Map;

import com.quametra.module.school.model.GoodMateCallback;
import com.quametra.module.school.model.MajorEmployCallback;
import m.ipin.common.parse.Releasable;

public interface SchoolListSource extends Releasable {

    public SchEnrollModel.DataEntity getEnrollData(int wenli);

    /**
     * The enroll data cached for this wenli and batch by loadEnroll, else the last one loaded.
     */
    public SchEnrollModel.DataEntity getEnrollData(int wenli, int batch);

    /**
     * position is a row index of the list; SelectSchActivity.onItemClick passes the tapped row
     * straight in and reads id, type, name, logo and diploma from the result.
     */
    public SelectSchModelV2.SchListEntity getSchool(int position);

    public int getSchCount();

    /**
     * Like the other per-school loads, it carries the candidate's score, rank, score type and
     * diploma alongside province and wenli; each load names its own listener type, and this one
     * reports through EmployLoadListener.
     */
    public void loadSchInfo(String provinceId, int wenli, String schId, String token, int score, int scoreRank, String scoreType, int scoreDiplomaId, EmployLoadListener listener);

    public void loadGoodMate(String pro_id, int year, GoodMateCallback goodMateCallback);

    public void loadMajorEmploy(String pro_id, int year, MajorEmployCallback majorEmployCallback);

    public void loadEnroll(String provinceId, int wenli, String schId, int score, int scoreRank, String scoreType, int scoreDiplomaId, int batch, MajorLoadListener listener);

    public void loadEmploy(String provinceId, int wenli, String schId, int score, int scoreRank, String scoreType, int scoreDiplomaId, int batch, SchoolRefreshListener listener);

    public void loadIntro(String provinceId, int wenli, int diplomaId, String schId, EnrollLoadListener listener);

    public void loadOpenMajor(String provinceId, int wenli, String schId, int score, int scoreRank, String scoreType, int scoreDiplomaId, int batch, DetailLoadListener listener);

    public void loadPics(String provinceId, int wenli, String schId, int offset, PageLoadListener listener);

    /**
     * SelectSchActivity passes showLoading false for pull-to-refresh, filter changes and retry,
     * and true for load-more. filterParams is that screen's live map, where a cleared filter holds
     * "" instead of being removed. That screen shows error code 1000 as a no-data tip rather than
     * a failure page.
     */
    public void querySchools(boolean showLoading, final Map<String, String> filterParams, final LoadResultListener postIndexListener);

    /**
     * SelectSchActivity turns load-more off once its adapter count equals this total.
     */
    public int getSchoolTotal();

    public SchInfoModel.DataEntity getSchInfo();

    public SchIntroModel.DataEntity getSchIntro();

    public SchEmployModel.DataEntity getSchEmploy();

    public SchOpenMajorModel.DataEntity getOpenMajor();

    public List<SchEmployModel.SalaryMajorListEntity> getSalaryMajorList();

    public SchPicsModel getSchPics();

    public interface PageLoadListener {
        public void onResult(int majorNum);

        public void onFailure(int errorCode, String message);
    }

    public interface IntroLoadListener {
        void onSuccess();

        void onFailure(int errorCode, String message);
    }

    /**
     * Unlike the other listeners it also declares loadDataIfNeeded; loadEmploy takes this type.
     */
    public interface SchoolRefreshListener {
        void onSuccess();

        void onFailure(int errorCode, String message);

        void loadDataIfNeeded();
    }

    public interface EmployLoadListener {
        void onFailure(int errorCode, String message);

        void onSuccess();
    }

    public interface DetailLoadListener {
        void onSuccess();

        void onFailure(int errorCode, String message);
    }

    public interface MajorLoadListener {
        public void onSuccess();

        void onFailure(int errorCode, String message);
    }

    public interface EnrollLoadListener {
        void onSuccess();

        void onFailure(int errorCode, String message);
    }

    public static interface LoadResultListener {
        void onLoadFailed(int errorCode, String message);

        void onLoadSucceeded();
    }

}
