/*
 * Declares the data source the search screen uses: requests that load school or major results,
 * suggestions and employment changes and deliver them to a view or callback, plus accessors over
 * the loaded results. It is Releasable.
 */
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

    void requestSearch(String keyword, String type, int offset, SearchResultView view);

    void requestSchools(int rank,
                        String province,
                        String category,
                        int batch,
                        int zybBatchType,
                        String keyword,
                        String type,
                        int offset,
                        SearchResultView view);

    void requestAssociate(String keywords, String type, KeywordsCallback callback);

    void requestEmploymentChange(String keyword, EmployChangeView view);

    /**
     * The type strings used here include "major", which MajorAdapter passes to getCount and
     * getItem.
     */
    int getCount(String type);

    BaseModel getItem(String type, int position);
    int getSchoolCount();
    List<SchoolModelV2> getSchoolsV2();
    List<m.ipin.common.model.globle.SchoolModel> getSchools();
}
