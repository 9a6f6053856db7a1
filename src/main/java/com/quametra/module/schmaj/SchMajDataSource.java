/*
 * Declares the data calls behind the major detail screen. There is one request per tab (admission
 * prediction, score statistics, introduction, employment) plus a detail request and a school-info
 * request, and each reports through its own listener type. Each tab request is paired with a
 * getter for its result. The interface extends Releasable.
 */
package com.quametra.module.schmaj;

import com.quametra.module.school.model.GoodMateCallback;
import com.quametra.module.schmaj.model.SchMajErollResult;
import com.quametra.module.schmaj.model.SchMajIntroResult;
import com.quametra.module.schmaj.model.SchMajorEmployResult;
import com.quametra.module.schmaj.model.SchMajorScoreResult;

import java.util.List;

import m.ipin.common.parse.Releasable;

public interface SchMajDataSource extends Releasable {

    // 专业详情
    void requestDetailData(String location, int wenli, int score, int scoreRank, String scoreType, int diplomaId, int batch,
                           String majorId, String schId, String reqSelectLevel, String optSelectLevel, ZhiYuanKaListener zhiYuanKaListener);

    // 1 录取预测
    void requestErollData(String location, int wenli, String specialtyId, int diplomaId, String schId, int score, int score_rank, String score_type, SchMajLoadListener listener);
    /**
     * SchMajActivity reads this inside onDataLoaded and treats null as no data, skipping the
     * header update.
     */
    SchMajErollResult.MajorEntity getMajorEntity();
    SchMajErollResult.SchMajErollModel getErollModel();

    // 2专业统计
    void requestScoreData(String provinceId, int wenli, String majorId, String schId, int score, int scoreRank, String scoreType, int batch, SchMajQueryListener listener);
    // 获取数据
    List<SchMajorScoreResult.SchMajBatchScoreListModel> getScoreList();

    // 3专业介绍
    void requestIntroData(String provinceId, int wenli, String majorId, String schId, int score, int scoreRank, String scoreType, int diplomaId, SchMajStatusListener listener);
    // 获取数据
    SchMajIntroResult.DataEntity getIntroData();

    // 4就业
    void requestEmployData(String provinceId, int wenli, String majorId, String schId, int score, int scoreRank, String scoreType, int diplomaId, int scoreDiplomaId, SchMajResultListener listener);
    // 获取数据
    SchMajorEmployResult.DataEntity getEmployData();

    void requestSchoolInfo(String schId, String schoolName, GoodMateCallback goodMateCallback);
}
