/*
 * Contract for the ranking data: load calls fetch schools or majors by offset and count and report
 * through LoadListener, after which the list and total getters expose the loaded rows.
 */
package com.quametra.module.ranking;

import java.util.List;

import m.ipin.common.model.globle.MajorModel;
import m.ipin.common.model.globle.SchoolModel;

public interface RankDataSource {

    void loadSchools(LoadListener callback, String region, String sortType, String diploma, int offset, int count);
    void loadMajors(LoadListener callback, String category, int offset, int count);
    int getSchoolTotalCount();

    List<SchoolModel> getSchoolList();
    List<MajorModel> getMajorList();

    int getMajorTotalCount();

}
