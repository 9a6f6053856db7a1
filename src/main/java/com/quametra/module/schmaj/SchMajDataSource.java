package com.quametra.module.schmaj;

import com.quametra.module.school.model.GoodMateCallback;
import com.quametra.module.schmaj.model.SchMajErollResult;
import com.quametra.module.schmaj.model.SchMajIntroResult;
import com.quametra.module.schmaj.model.SchMajorEmployResult;
import com.quametra.module.schmaj.model.SchMajorScoreResult;

import java.util.List;

import m.ipin.common.parse.Releasable;

/**
 * Results are read back through the getters once the matching listener fires.
 */
public interface SchMajDataSource extends Releasable {

    // 专业详情
    void requestDetailData(String location, int wenli,int batch,int diplomaId,String  schid,int score,int score_rank,String score_type,
                           String specialtyId,String majorName,String schName,ZhiYuanKaListener zhiYuanKaListener);

    // 1 录取预测
    void requestErollData(String location, int wenli, String specialtyId, int diplomaId, String schId, int score, int score_rank, String score_type, SchMajLoadListener listener);
    /**
     * Callers treat a null value as data not yet loaded.
     */
    SchMajErollResult.MajorEntity getMajorEntity();
    /**
     * Holds the school name and whether the figures are real or predicted.
     */
    SchMajErollResult.SchMajErollModel getErollModel();

    // 2专业统计
    void requestScoreData(String schId, int wenli, String specialtyId, String location, int score, int score_rank, String score_type, int batch, int diplomaId, SchMajResultListener listener);
    // 获取数据
    List<SchMajorScoreResult.SchMajBatchScoreListModel> getScoreList();

    // 3专业介绍
    void requestIntroData(String schId, int wenli, String specialtyId, String school_name, int position, int batch, String score_type, int diplomaId, SchMajQueryListener listener);
    // 获取数据
    SchMajIntroResult.DataEntity getIntroData();

    // 4就业
    void requestEmployData(String schId, int wenli, String specialtyId, String school_name, int position, int batch, String score_type, int diplomaId, SchMajStatusListener listener);
    // 获取数据
    SchMajorEmployResult.DataEntity getEmployData();

    /**
     * The school info result is reported through the GoodMateCallback.
     */
    void requestSchoolInfo(String schId, String schoolName, GoodMateCallback goodMateCallback);
}
