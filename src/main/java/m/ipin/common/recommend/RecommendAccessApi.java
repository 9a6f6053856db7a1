/*
 * Declares the operations for loading school and major recommendations and reading the results.
 * Implementations also persist the filter parameters that shape each request. Count and item
 * getters report on the data from the last successful load.
 */
package m.ipin.common.recommend;

import java.util.HashSet;

import m.ipin.common.model.accesssch.MajorModel;
import m.ipin.common.model.accesssch.RecommendParamModel;
import m.ipin.common.model.accesssch.SchoolModel;
import m.ipin.common.parse.Releasable;

public interface RecommendAccessApi extends Releasable {
    /**
     * A field in an interface is implicitly public static final, so this one set is shared by
     * every implementation and all callers.
     */
    HashSet<Object> objects = new HashSet<>();

    void loadSchools(int grade, int rank, String scoreType,
                     String provinceId, int wenli, int diploma,
                     RecommendAccessManager.RecommendCallback callback);

    void loadRecommend(RecommendAccessManager.RecommendCallback callback);

    int getSchoolCount();
    SchoolModel getSchool(int i);
    int getSchTotal2();
    int getChongCount2();
    int getWenCount2();
    int getBaoCount2();

    int getMajorCount();
    MajorModel getMajor(int i);

    RecommendParamModel getRecommendParam();
    void saveRecommendParam();
    void clearBatch();
    void resetData();
}
