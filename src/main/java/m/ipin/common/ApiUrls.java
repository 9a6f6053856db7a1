/*
 * Holds the endpoint strings the app builds its requests from, grouped into nested classes by
 * feature. Each string joins a host from getBaseUrl() or getWebBaseUrl() to a fixed path, and is
 * computed once, when its nested class is first initialized. Because testMode is read at that
 * moment, changing it later leaves strings already built untouched. Groups initialized on either
 * side of a change end up on different hosts. Entries ending in a question mark are left ready for
 * a query string to be appended; the others stand as complete paths.
 */
package m.ipin.common;

public class ApiUrls {
    /**
     * Mutable and not volatile. It must be set before any nested class below is first touched,
     * since each class reads the host only once, during its own initialization.
     */
    public static boolean testMode = true;

    // Chooses the test host or the production API host
    public static String getBaseUrl() {
        // With the default of true, every nested class that uses this gets the test host unless
        // the flag is cleared before that class loads.
        return testMode?"https://app.staging.example":"https://m.example/api_v2";
    }

    /**
     * Ignores testMode, so every page link in PageUrls stays on this one web host in both modes.
     */
    private static String getWebBaseUrl() {
        return "https://m.staging.example";
    }

    /**
     * Gives the same host as getBaseUrl() in test mode, whatever testMode holds; nothing in this
     * class calls it.
     */
    public static String getDefaultBaseUrl() {
        return "https://app.staging.example";
    }

    /**
     * Web page addresses, all built on getWebBaseUrl(), so switching testMode has no effect on any
     * of them. None ends with a question mark.
     */
    public static class PageUrls {
        /**
         * Reading any one field here initializes the whole class, so all of these strings are
         * built together.
         */
        public static final String helpCenterListUrl = ApiUrls.getWebBaseUrl() + "/api/helpcenter/list";
        public static final String aboutUsUrl = ApiUrls.getWebBaseUrl() + "/api/page/about-us";
        public static final String userProtocolUrl = ApiUrls.getWebBaseUrl() + "/api/page/user-protocol";
        public static final String manDataTeamUrl = ApiUrls.getWebBaseUrl() + "/api/page/man-data-team";
        public static final String manDataSourceUrl = ApiUrls.getWebBaseUrl() + "/api/page/man-data-sourse";
        public static final String manDataAnalysisUrl = ApiUrls.getWebBaseUrl() + "/api/page/man-data-analysis";
        public static final String schJobSampleUrl = ApiUrls.getWebBaseUrl() + "/api/sample/sch-job";
        public static final String majorJobSampleUrl = ApiUrls.getWebBaseUrl() + "/api/sample/major-job";
        public static final String schMajJobSampleUrl = ApiUrls.getWebBaseUrl() + "/api/sample/schmaj-job";
        public static final String occupationSampleUrl = ApiUrls.getWebBaseUrl() + "/api/sample/occupation";
        public static final String enrollSampleUrl = ApiUrls.getWebBaseUrl() + "/api/sample/enroll";
        public static final String scoreSampleUrl = ApiUrls.getWebBaseUrl() + "/api/sample/score";
        public static final String analysisReportUrl = ApiUrls.getWebBaseUrl() + "/api/analysis-report";
        public static final String myVipUrl = ApiUrls.getWebBaseUrl() + "/api/myvip";
        public static final String vipSurveyUrl = ApiUrls.getWebBaseUrl() + "/api/vip/survey";
        public static final String vipIntroduceUrl = ApiUrls.getWebBaseUrl() + "/api/vip/introduce";
        public static final String zyPolicyUrl = ApiUrls.getWebBaseUrl() + "/api/zy-policy";
        public static final String scoreLineUrl = ApiUrls.getWebBaseUrl() + "/api/score-line";
        /**
         * From here down, the paths drop the api prefix used above and sit directly under the web
         * host root.
         */
        public static final String recommendByCompanyUrl = ApiUrls.getWebBaseUrl() + "/recommend-by-company";
        public static final String autoRecommendZhiyuanUrl = ApiUrls.getWebBaseUrl() + "/auto-recommend-zhiyuan";
        public static final String admitAnalyzeUrl = ApiUrls.getWebBaseUrl() + "/admit-analyze";
        public static final String courseSelectionUrl = ApiUrls.getWebBaseUrl() + "/course-selection";
        /**
         * A concrete HTML page under the same path as autoRecommendZhiyuanUrl, rather than the
         * bare directory-style path.
         */
        public static final String autoRecommendZhiyuanPageUrl = ApiUrls.getWebBaseUrl() + "/auto-recommend-zhiyuan/analyze.html";
        public static final String schoolCrazeUrl = ApiUrls.getWebBaseUrl() + "/school-craze";
        public static final String schoolCrazeSearchUrl = ApiUrls.getWebBaseUrl() + "/school-craze/search";
    }

    /**
     * News endpoints on the API host, so they follow testMode as it stands when this class first
     * loads.
     */
    public static class NewsUrls {
        public static final String articleCategoryListUrl = ApiUrls.getBaseUrl() + "/news/article-category-list";
        public static final String articleListUrl = ApiUrls.getBaseUrl() + "/news/article-list";
        public static final String articleDetailUrl = ApiUrls.getBaseUrl() + "/news/article-detail";
        /**
         * Sits under a tools path instead of the news path its siblings use. The trailing question
         * mark lets parameters be appended directly, unlike the three entries above.
         */
        public static final String articleDetailPageUrl = ApiUrls.getBaseUrl() + "/tools/article/article-detail?";
    }

    /**
     * Everything here is under the zyb path, and deleteZybUrl is the only entry with a trailing
     * question mark.
     */
    public static class ZybUrls {
        public static final String zybConfigUrl = ApiUrls.getBaseUrl() + "/zyb/zyb-config";
        public static final String zybListUrl = ApiUrls.getBaseUrl() + "/zyb/zyb-list";
        public static final String deleteZybUrl = ApiUrls.getBaseUrl() + "/zyb/delete-zyb?";
        public static final String zybInfoUrl = ApiUrls.getBaseUrl() + "/zyb/zyb-info";
        public static final String saveZybInfoUrl = ApiUrls.getBaseUrl() + "/zyb/save-zyb-info";
        public static final String zyInfoUrl = ApiUrls.getBaseUrl() + "/zyb/zy-info";
        public static final String analysisResultUrl = ApiUrls.getBaseUrl() + "/zyb/analysis-result";
        public static final String recommendSchUrl = ApiUrls.getBaseUrl() + "/zyb/recommend-sch";
        public static final String recommendMajorUrl = ApiUrls.getBaseUrl() + "/zyb/recommend-major";
        public static final String collectedSchUrl = ApiUrls.getBaseUrl() + "/zyb/collected-sch";
        public static final String collectedMajorUrl = ApiUrls.getBaseUrl() + "/zyb/collected-major";
        public static final String schMajorsUrl = ApiUrls.getBaseUrl() + "/zyb/sch-majors";
    }

    /**
     * Two college endpoints with no trailing question mark, used as complete paths.
     */
    public static class CollegeRecommendUrls {
        public static final String recommendSchoolsUrl = ApiUrls.getBaseUrl() + "/college/recommend-schools";
        public static final String recommendSchDetailUrl = ApiUrls.getBaseUrl() + "/college/recommend-sch-detail";
    }

    /**
     * All four entries sit under the user path and end with a question mark.
     */
    public static class CollectUrls {
        public static final String addCollectUrl = ApiUrls.getBaseUrl() + "/user/add-collect?";
        public static final String collectListUrl = ApiUrls.getBaseUrl() + "/user/collect-list?";
        public static final String removeCollectUrl = ApiUrls.getBaseUrl() + "/user/remove-collect?";
        public static final String collectCountUrl = ApiUrls.getBaseUrl() + "/user/collect-count?";
    }

    /**
     * Both entries sit under the college path and end with a question mark.
     */
    public static class RankingUrls {
        public static final String schoolRankingListUrl = ApiUrls.getBaseUrl() + "/college/school-ranking-list?";
        public static final String majorRankingListUrl = ApiUrls.getBaseUrl() + "/college/major-ranking-list?";
    }

    /**
     * All but searchZybSchUrl are under the college path, and only the last two end with a
     * question mark.
     */
    public static class SearchUrls {
        public static final String searchSchoolUrl = ApiUrls.getBaseUrl() + "/college/search-school";
        public static final String searchMajorUrl = ApiUrls.getBaseUrl() + "/college/search-major";
        public static final String searchZybSchUrl = ApiUrls.getBaseUrl() + "/zyb/search-sch";
        public static final String searchAdviseUrl = ApiUrls.getBaseUrl() + "/college/search-advise?";
        public static final String schSearchRelevanceUrl = ApiUrls.getBaseUrl() + "/college/sch-search-relevance?";
    }

    /**
     * All four are college paths that end with a question mark, even enrollMajorsBySchUrl and
     * schAdmissionsDetailUrl, whose names do not mention employment.
     */
    public static class EmployUrls {
        public static final String schoolEmployListUrl = ApiUrls.getBaseUrl() + "/college/school-employ-list?";
        public static final String majorEmployListUrl = ApiUrls.getBaseUrl() + "/college/major-employ-list?";
        public static final String enrollMajorsBySchUrl = ApiUrls.getBaseUrl() + "/college/enroll-majors-by-sch?";
        public static final String schAdmissionsDetailUrl = ApiUrls.getBaseUrl() + "/college/sch-admissions-detail?";
    }

    /**
     * All three sit under the character path and end with a question mark.
     */
    public static class CharacterUrls {
        public static final String zhinengDetailUrl = ApiUrls.getBaseUrl() + "/character/zhineng-detail?";
        public static final String zhinengMainUrl = ApiUrls.getBaseUrl() + "/character/zhineng-main?";
        public static final String zhinengListUrl = ApiUrls.getBaseUrl() + "/character/zhineng-list?";
    }

    /**
     * Every entry is a college path ending with a question mark, named after the schmaj prefix.
     */
    public static class SchmajUrls {
        public static final String schmajEnrollUrl = ApiUrls.getBaseUrl() + "/college/schmaj-enroll?";
        public static final String schmajInfoUrl = ApiUrls.getBaseUrl() + "/college/schmaj-info?";
        public static final String schmajEmploymentUrl = ApiUrls.getBaseUrl() + "/college/schmaj-employment?";
        public static final String schmajScoreUrl = ApiUrls.getBaseUrl() + "/college/schmaj-score?";
        public static final String schmajZhiyuankaUrl = ApiUrls.getBaseUrl() + "/college/schmaj-zhiyuanka?";
        public static final String schmajMateUrl = ApiUrls.getBaseUrl() + "/college/schmaj-mate?";
    }

    /**
     * Only listMajorUrl ends with a question mark, and it sits at the host root instead of under
     * the college path.
     */
    public static class MajorUrls {
        public static final String majorFilterListUrl = ApiUrls.getBaseUrl() + "/college/major-filter-list";
        public static final String majorInfoIntroUrl = ApiUrls.getBaseUrl() + "/college/major-info-intro";
        public static final String majorEmploymentUrl = ApiUrls.getBaseUrl() + "/college/major-employment";
        public static final String majorRecommendSchUrl = ApiUrls.getBaseUrl() + "/college/major-recommend-sch";
        public static final String listMajorUrl = ApiUrls.getBaseUrl() + "/list-major?";
        public static final String majorMateUrl = ApiUrls.getBaseUrl() + "/college/major-mate";
    }

    /**
     * Most entries end with a question mark; schMajorUrl does not, and schCpmDetailUrl lives under
     * a tools path.
     */
    public static class SchoolUrls {
        public static final String schoolFilterListUrl = ApiUrls.getBaseUrl() + "/college/school-filter-list?";
        public static final String schTopInfoUrl = ApiUrls.getBaseUrl() + "/college/sch-top-info?";
        public static final String schIntroUrl = ApiUrls.getBaseUrl() + "/college/sch-intro?";
        public static final String schEnrollUrl = ApiUrls.getBaseUrl() + "/college/sch-enroll?";
        public static final String schEmploymentUrl = ApiUrls.getBaseUrl() + "/college/sch-employment?";
        public static final String schMateUrl = ApiUrls.getBaseUrl() + "/college/sch-mate?";
        /**
         * Unlike its neighbours, this one has no trailing question mark.
         */
        public static final String schMajorUrl = ApiUrls.getBaseUrl() + "/college/sch-major";
        public static final String schPicsUrl = ApiUrls.getBaseUrl() + "/college/sch-pics?";
        public static final String schEnrollMajorsListUrl = ApiUrls.getBaseUrl() + "/college/sch-enroll-majors-list?";
        /**
         * Grouped with the school entries but built on a tools path rather than the college one.
         */
        public static final String schCpmDetailUrl = ApiUrls.getBaseUrl() + "/tools/analyze/sch_cpm_detail?";
    }

    /**
     * The first two are HTML pages on the API host and the other two are character paths. All four
     * end with a question mark.
     */
    public static class TestUrls {
        public static final String mbtiUrl = ApiUrls.getBaseUrl() + "/mbti.html?";
        public static final String hollandUrl = ApiUrls.getBaseUrl() + "/holland.html?";
        public static final String testingDestMajorUrl = ApiUrls.getBaseUrl() + "/character/testing-dest-major?";
        public static final String testingDestZhinengUrl = ApiUrls.getBaseUrl() + "/character/testing-dest-zhineng?";
    }

    /**
     * None of these ends with a question mark; all but updatePackageInfoUrl are under the pay
     * path.
     */
    public static class PayUrls {
        public static final String userVipStatusUrl = ApiUrls.getBaseUrl() + "/pay/user-vip-status";
        public static final String getOrderUrl = ApiUrls.getBaseUrl() + "/pay/get-order";
        public static final String getGoodsListUrl = ApiUrls.getBaseUrl() + "/pay/get-goods-list";
        public static final String bindCardUrl = ApiUrls.getBaseUrl() + "/pay/bind-card";
        public static final String bindedCouponInfoUrl = ApiUrls.getBaseUrl() + "/pay/binded-coupon-info";
        public static final String bindCouponUrl = ApiUrls.getBaseUrl() + "/pay/bind-coupon";
        public static final String queryOrderPayStatusUrl = ApiUrls.getBaseUrl() + "/pay/query-order-pay-status";
        public static final String cardComparePrivilegeUrl = ApiUrls.getBaseUrl() + "/pay/card-compare-privilege";
        /**
         * Sits at the host root, without the pay path its neighbours use.
         */
        public static final String updatePackageInfoUrl = ApiUrls.getBaseUrl() + "/get-update-package-info";
        public static final String getUpdateOrderUrl = ApiUrls.getBaseUrl() + "/pay/get-update-order";
    }

    /**
     * Only appUpdateInfoUrl and queryActivityUrl end with a question mark, and scoreRankConvertUrl
     * lives under the user path, not the misc one.
     */
    public static class MiscUrls {
        public static final String homeBannerUrl = ApiUrls.getBaseUrl() + "/misc/home-banner";
        public static final String splashAdUrl = ApiUrls.getBaseUrl() + "/misc/splash-ad";
        public static final String appUpdateInfoUrl = ApiUrls.getBaseUrl() + "/misc/app-update-info?";
        public static final String queryActivityUrl = ApiUrls.getBaseUrl() + "/misc/query-activity?";
        public static final String activityConfUrl = ApiUrls.getBaseUrl() + "/misc/activity-conf";
        /**
         * Holds the same path as AccountUrls.scoreRankConvertUrl. The two differ only if testMode
         * changes between the loading of these two classes.
         */
        public static final String scoreRankConvertUrl = ApiUrls.getBaseUrl() + "/user/score-rank-convert";
        public static final String appConfUrl = ApiUrls.getBaseUrl() + "/misc/app-conf";
        public static final String heatMonitorUrl = ApiUrls.getBaseUrl() + "/misc/heat-monitor";
    }

    /**
     * Mixes account and user paths, and none of the entries ends with a question mark.
     */
    public static class AccountUrls {
        public static final String loginPhoneUrl = ApiUrls.getBaseUrl() + "/account/login-phone";
        public static final String getScoreInfoUrl = ApiUrls.getBaseUrl() + "/user/get-score-info";
        public static final String registerPhoneUrl = ApiUrls.getBaseUrl() + "/account/register-phone";
        public static final String resetAccountPwdUrl = ApiUrls.getBaseUrl() + "/account/reset-account-pwd";
        public static final String getAccountAuthcodeUrl = ApiUrls.getBaseUrl() + "/account/get-account-authcode";
        public static final String loginCardUrl = ApiUrls.getBaseUrl() + "/account/login-card";
        public static final String loginThirdPartyUrl = ApiUrls.getBaseUrl() + "/account/login-third-party";
        public static final String saveScoreInfoUrl = ApiUrls.getBaseUrl() + "/user/save-score-info";
        public static final String scoreRankConvertUrl = ApiUrls.getBaseUrl() + "/user/score-rank-convert";
        public static final String feedbackUrl = ApiUrls.getBaseUrl() + "/user/feedback";
        public static final String updateUsersInfoUrl = ApiUrls.getBaseUrl() + "/user/update-users-info";
    }
}
