package com.quametra.module.search;

import com.quametra.module.home_v5.employchange.EmployChangeView;
import com.quametra.module.search.v2.SchoolModelV2;

import java.util.List;

import m.ipin.common.parse.BaseModel;
import m.ipin.common.parse.Releasable;

/**
 * 搜索结果数据源
 */

public interface SearchDataSource extends Releasable {

    /**
     * Type strings are the tab keys, such as "major", which MajorAdapter passes to getCount and
     * getItem.
     */
    void requestSearch(String type, String keywords, int page, SearchResultView view);

    void requestSchools(int collegeType,
                        String major,
                        String orderField,
                        int isOrder,
                        int schoolId,
                        String provinceId,
                        String diploma,
                        int page,
                        SearchResultView view);

    void requestAssociate(String keywords, String type, KeywordsCallback callback);

    void requestEmploymentChange(String type, EmployChangeView view);

    /**
     * Count and item lookups are keyed by the same type string, so a position is only valid below
     * getCount of that type.
     */
    int getCount(String type);

    BaseModel getItem(String type, int position);
    int getSchoolCount();
    List<SchoolModelV2> getSchoolsV2();
    List<m.ipin.common.model.globle.SchoolModel> getSchools();
}
