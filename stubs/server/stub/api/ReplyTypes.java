// The JSON type the app's decoders read each reply key as (read off the getString/getIntValue/getBooleanValue... calls
// under src/main/java, for the keys this server sends). Keys the app reads under two types are left as they are, and so is
// "zhineng" (a boolean in the form analysis, a count in collect-count).
package stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Makes a copy of a reply by writing it to JSON text and parsing it back, then walks every nested
 * object and array and rewrites each non-null value under a listed key to the type listed for that
 * key. Numbers and the strings "true" (any case) or "1" become booleans, numbers and booleans
 * become strings, and booleans and plain numeric strings become numbers. Values under unlisted
 * keys, values that fit none of these cases, and bare values held directly in arrays are left as
 * they are.
 */
class ReplyTypes {

    static final Set<String> BOOLEANS = new HashSet<String>(Arrays.asList(
            "can_buy", "ceping_match", "has_avg_score", "has_min_score", "has_more", "intent_match", "is_211", "is_985",
            "is_bk", "is_ceping_rec", "is_collect", "is_collected", "is_enroll", "is_experience", "is_force_update",
            "is_in_enroll_plan", "is_mark", "is_new", "is_paid", "is_predict", "is_read", "is_real_data",
            "is_recommend", "is_skip", "is_standard", "is_std", "is_support_analyse", "is_upgrade", "is_used",
            "is_valid", "is_vip", "is_zk", "virtual_flag"));

    static final Set<String> STRINGS = new HashSet<String>(Arrays.asList(
            "access_token", "account", "account_type", "action_type", "action_url", "activity_id", "activity_name",
            "activity_valid_time", "ad_id", "ad_type", "agent_logo", "agent_name", "alias_major_id", "alias_major_name",
            "analyse_level", "analysis_eva_view", "area", "article_id", "authority", "avatar", "background_image",
            "batch_ex", "batch_filter", "batch_str", "batch_view", "bk_over_level", "category", "city_code", "city_id",
            "city_name", "city_view", "climate", "climate_desc", "climate_feature", "content", "coupon_code", "date",
            "date_time", "desc", "dialect", "difficult_level", "diploma", "diploma_filter", "diploma_type",
            "enroll_major_code", "exam_bank_id", "extra", "feature", "filter_view", "goods_id", "goods_name",
            "goods_name_py", "grad_date", "grade", "grade_name", "h_pic", "icon", "icon_url", "idx", "image_url",
            "inc_employee", "inc_id", "inc_industry", "inc_location", "inc_name", "inc_rank_name", "index",
            "index_type", "industry", "industry_name", "ipin_rank", "jobType", "job_cate", "job_content",
            "job_end_date", "job_position", "job_salary", "job_second_cate", "job_start_date", "job_type", "job_wide",
            "keyword", "loc_city", "loc_id", "loc_name", "logo", "m_time", "main_industry", "main_tip", "major_cate",
            "major_category", "major_code", "major_id", "major_intro", "major_level", "major_name", "major_second_cate",
            "major_second_category", "major_type", "match_major_count", "match_major_name", "match_sch_name",
            "mate_name", "msg", "name", "nickname", "nonceStr", "operation_id", "opt_course", "opt_level",
            "opt_select_level", "order_id", "order_info", "order_type", "packageStr", "package_name", "partner_id",
            "pic", "pic_cate", "pic_name", "pic_url", "platform", "population", "position", "prepay_id",
            "prospect_level", "province_filter", "province_id", "province_view", "remark", "remarks", "reply_to",
            "req_course", "req_level", "req_select_level", "scenic_spot", "sch_address", "sch_famous_name", "sch_id",
            "sch_intro", "sch_level_filter", "sch_loc", "sch_loc_province", "sch_logo", "sch_mate", "sch_name",
            "sch_province", "sch_rank_name", "sch_tel_num", "sch_type_filter", "sch_website", "school_name",
            "score_type", "second_category", "select_level", "set_intro", "share_url", "show_info", "sign", "stability",
            "sub_tip", "sub_title", "suitable", "suitable_batch", "suitable_user", "summary", "tag", "thumb_url",
            "thumbnail_url", "tip", "tip_type", "title", "today_score_desc", "token", "top_worker_city",
            "total_rank_level", "touch_level", "txt_color", "type", "url", "username", "valid_date", "version",
            "vip_level", "vip_logo", "web_url", "zhineng_category", "zhineng_id", "zhineng_name", "zyb_id"));

    static final Set<String> NUMBERS = new HashSet<String>(Arrays.asList(
            "abroad_ratio", "activity_price", "adjust", "adjust_ratio", "admit_score", "admit_year", "advise_count",
            "after_graduation_year", "age", "analysis_eva", "avg_score", "avg_score_li", "avg_score_wen",
            "avg_score_year", "avg_year", "bao_count", "bk1", "bk2", "bk2a", "bk2b", "bk3", "bk3a", "bk3b", "bk_count",
            "bk_over_ratio", "bk_ratio", "card_type_int", "chong_count", "cnt", "collected_major_cnt", "continue_time",
            "cost_performance_count", "count", "coupon_price", "datetime", "day", "diff_score", "diplomaId",
            "display_price", "duikou_ratio", "enroll_count", "enroll_people_count", "enroll_plan_count", "female_count",
            "female_ratio", "first_tier_ratio", "general", "goods_type", "group_index", "hot_adjust_ratio",
            "hot_visible", "inc_industry_id", "inc_rank", "industry_id", "intent_people_count", "job_salary_max",
            "job_salary_min", "job_seq", "job_wide_ratio", "jump_period_ratio", "lb_level", "level",
            "major_adm_ratio_max", "major_adm_ratio_min", "major_collect_count", "major_count", "major_no",
            "major_ratio", "major_score", "major_score_rank", "major_score_visibility", "major_total_count",
            "male_count", "male_ratio", "master_ratio", "match_ratio", "match_sch_cnt", "max_score", "min_score",
            "min_score_batch", "min_score_li", "min_score_wen", "min_score_year", "min_year", "modify_score_countdown",
            "offset", "origin_safe_ratio", "original_price", "page", "pay_status", "people_cnt", "people_count",
            "people_ratio", "people_year", "plan_total_cnt", "prov_toudang_score", "province_limit", "rank_index",
            "rank_score", "rank_total_cnt", "ratio", "real_safe_ratio", "recommend_total_cnt", "register_platform",
            "safe_ratio", "salary", "salary_factor", "salary_factor_rank_index", "salary_over_ratio", "salary_rank",
            "salary_ratio", "sample_count", "sample_count_of_year", "sch_loc_ratio", "sch_rank_index", "sch_rank_ratio",
            "sch_total_count", "score_limit", "score_rank", "score_year", "show_times", "show_type", "start",
            "start_time", "status", "time", "today_score", "today_score_level", "tomaster_ratio", "top_industry_ratio",
            "top_worker_city_ratio", "total", "total_cnt", "total_count", "total_major_count", "total_rank",
            "total_rank_index", "total_sch_count", "toudang_score", "toudang_year", "uid", "unreasonable_count",
            "update_count", "valid_time", "vip_level_int", "wen_count", "wenli", "year", "years", "zhineng_count",
            "zk1", "zk2", "zk_count", "zy_no", "zyb_type"));

    /** A copy of the reply whose values have the types the app reads. */
    static JSONObject apply(JSONObject reply) {
        Object copy = JSON.parse(JSON.toJSONString(reply));
        fix(copy);
        return (JSONObject) copy;
    }

    private static void fix(Object node) {
        if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node)
                fix(o);
        } else if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                Object v = e.getValue();
                if (v instanceof JSONObject || v instanceof JSONArray)
                    fix(v);
                else if (v != null)
                    e.setValue(convert(e.getKey(), v));
            }
        }
    }

    private static Object convert(String key, Object v) {
        if (BOOLEANS.contains(key)) {
            if (v instanceof Number)
                return ((Number) v).intValue() == 1; // as fastjson's getBooleanValue reads a number
            if (v instanceof String)
                return "true".equalsIgnoreCase((String) v) || "1".equals(v);
        } else if (STRINGS.contains(key)) {
            if (v instanceof Number || v instanceof Boolean)
                return v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString() : String.valueOf(v);
        } else if (NUMBERS.contains(key)) {
            if (v instanceof Boolean)
                return (Boolean) v ? 1 : 0;
            if (v instanceof String && ((String) v).matches("-?\\d+(\\.\\d+)?"))
                return ((String) v).contains(".") ? (Object) Double.valueOf((String) v) : (Object) Long.valueOf((String) v);
        }
        return v;
    }
}
