/*
 * Declares the data side of the volunteer search screens. Search, detail and collect calls report
 * back through a SearchCallback or a collect listener, while the getters expose the lists that the
 * adapters read by position. It extends Releasable and declares release again.
 */
package com.quametra.module.zyb.volunteer;

import com.quametra.module.school.model.SelectSchModel;
import com.quametra.module.search.MajorModel;
import com.quametra.module.search.SchoolModel;
import com.quametra.module.zyb.volunteer.zj.MajorItem;

import m.ipin.common.collect.callback.OnCollectListener;
import m.ipin.common.parse.Releasable;

import java.util.ArrayList;
import java.util.List;

/**
 * Data source for volunteer school and major search.
 */

public interface VolunteerSearchDataSource extends Releasable {
    /**
     * SchoolAdapter reads this list, and MajorAdapter reads getMajorList, on every count and item
     * lookup.
     */
    List<SelectSchModel.SchListEntity> getSchoolList();
    List<MajorItem> getChildMajors(String schId);

    void searchSchoolPage(String provinceId, int scoreRank, int batch, int diplomaId, int recommend,
                          String keyword, int offset, String schName, int mode, int wenli, int order,
                          int year, int city, SearchCallback callback);

    void searchMajorPage(String provinceId, int year, int batch, String wenli, int scoreRank, String keyword, int offset, int mode, String majorId, String schId, SearchCallback callback);

    void loadSchoolDetail(String schoolId, String majorId, int year, int batch, String location, SearchCallback callback);
    void collectVolunteer(String schId, String majorId, String schName, int year, int city, String majorLocations,
                          int wenli, int batch, int diplomaId, int provinceId, int scoreRank, int type, int isVip, OnCollectListener listener);

    List<MajorModel> getMajorList();
    ArrayList<SchoolModel> getSchoolResults();
    ArrayList<MajorModel> getMajorResults();

    @Override
    void release();
}
