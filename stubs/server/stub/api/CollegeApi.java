// Stand-in endpoints of the API server for schools, majors, school-majors, search, rankings, employment, recommendations, careers and tests.
package stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import stub.api.ApiServer.Req;
import stub.api.ApiServer.Route;

import static stub.api.ApiServer.contains;
import static stub.api.ApiServer.err;
import static stub.api.ApiServer.needLogin;
import static stub.api.ApiServer.o;
import static stub.api.ApiServer.ok;
import static stub.api.ApiServer.page;

class CollegeApi {

    static final int[] GRAD_YEARS = {0, 2, 5, 10};
    static final double[] GRAD_FACTORS = {0.55, 0.75, 1.0, 1.45};
    static final int GENERAL_SALARY5 = 8000;
    /** Batch ids 1..9 as the app codes them (EnrollmentCodes.batchToCode). */
    static final String[] BATCH_CODES = {"", "bk1", "bk2", "bk2a", "bk2b", "bk3", "bk3a", "bk3b", "zk1", "zk2"};

    // ---------------------------------------------------------------- the computed numbers

    static List<Integer> years(ApiServer s) {
        List<Integer> list = new ArrayList<Integer>();
        for (String y : new TreeSet<String>(s.data.getJSONObject("years").keySet()))
            list.add(Integer.valueOf(y));
        return list;
    }

    static int lastYear(ApiServer s) {
        List<Integer> ys = years(s);
        return ys.get(ys.size() - 1);
    }

    static int wenli(Req r) {
        int w = r.i("wenli", 2);
        return w == 1 ? 1 : 2;
    }

    static int line(ApiServer s, String prov, int wenli, int batch) {
        JSONObject lines = s.province(prov).getJSONObject("lines").getJSONObject(String.valueOf(wenli == 1 ? 1 : 2));
        Integer v = lines.getInteger(String.valueOf(batch));
        return v == null ? lines.getIntValue("1") : v;
    }

    /** A school's average admission score in a province, subject and year. */
    static int avgScore(ApiServer s, JSONObject sch, String prov, int wenli, int year) {
        Integer delta = s.data.getJSONObject("years").getInteger(String.valueOf(year));
        int v = line(s, prov, wenli, 1) + sch.getIntValue("over") + (delta == null ? 0 : delta);
        return Math.max(0, Math.min(v, s.province(prov).getIntValue("max_score")));
    }

    static int schmajScore(ApiServer s, JSONObject sch, JSONObject m, String prov, int wenli, int year) {
        JSONArray deltas = s.data.getJSONArray("major_delta");
        int idx = Math.max(0, sch.getJSONArray("majors").indexOf(m.getString("major_id")));
        return avgScore(s, sch, prov, wenli, year) + deltas.getIntValue(idx % deltas.size());
    }

    static int rankOf(ApiServer s, String prov, int score) {
        JSONObject p = s.province(prov);
        double d = Math.max(0, p.getIntValue("max_score") - score);
        return 1 + (int) Math.round(p.getDoubleValue("rank_k") * d * d);
    }

    static int scoreOf(ApiServer s, String prov, int rank) {
        JSONObject p = s.province(prov);
        return (int) Math.round(p.getIntValue("max_score") - Math.sqrt(Math.max(0, rank - 1) / p.getDoubleValue("rank_k")));
    }

    static int batchOf(ApiServer s, String prov, int wenli, int score) {
        if (score >= line(s, prov, wenli, 1))
            return 1;
        if (score >= line(s, prov, wenli, 2))
            return 2;
        if (score >= line(s, prov, wenli, 8))
            return 8;
        return 0;
    }

    /** The score the request stands for: its score, or the score of its rank when it works by rank. 0 when none. */
    static int userScore(ApiServer s, Req r) {
        int score = r.i("score", 0);
        int rank = r.i("score_rank", 0);
        if (("rank".equals(r.s("score_type")) || score <= 0) && rank > 0 && r.has("province_id"))
            return scoreOf(s, r.s("province_id"), rank);
        return Math.max(score, 0);
    }

    /** The words the app reads as difficult_level, by difficulty(): out of reach, reach, match, safe, unknown. */
    static final List<String> LEVELS = Arrays.asList("impossible", "chong", "wen", "bao", "");

    /** 0 out of reach, 1 reach, 2 match, 3 safe, 4 unknown (no score). */
    static int difficulty(int score, int avg) {
        if (score <= 0)
            return 4;
        int diff = score - avg;
        return diff < -25 ? 0 : diff < 0 ? 1 : diff < 20 ? 2 : 3;
    }

    static int safeRatio(int score, int avg) {
        if (score <= 0)
            return -1;
        return Math.max(1, Math.min(99, 50 + (score - avg) * 2));
    }

    static int planCount(JSONObject sch, JSONObject m) {
        return 10 + Math.abs((sch.getString("sch_id") + m.getString("major_id")).hashCode()) % 50;
    }

    static String prov(Req r) {
        return r.has("province_id") ? r.s("province_id") : "110000000000";
    }

    static boolean isCollected(Req r, String type, String key) {
        return r.user != null && r.user.collect(type).contains(key);
    }

    // ---------------------------------------------------------------- models

    static JSONObject schoolModel(ApiServer s, JSONObject sch, Req r) {
        String prov = prov(r);
        int w = wenli(r);
        int year = lastYear(s);
        int avg = avgScore(s, sch, prov, w, year);
        int min = avg - 10;
        int score = userScore(s, r);
        JSONArray flags = new JSONArray();
        if (sch.getIntValue("is_211") == 1)
            flags.add("211");
        if (sch.getIntValue("is_985") == 1)
            flags.add("985");
        int diploma = sch.getIntValue("diploma_id");
        int collectedMajors = 0, people = 0;
        for (Object id : sch.getJSONArray("majors")) {
            if (isCollected(r, "schmaj", sch.getString("sch_id") + ":" + id))
                collectedMajors++;
            people += planCount(sch, s.major((String) id));
        }
        JSONObject d = o("sch_id", sch.getString("sch_id"), "sch_name", sch.getString("sch_name"), "sch_type", sch.getString("sch_type"),
                "sch_type_names", JSON.parseArray("[\"" + sch.getString("sch_type") + "\"]"),
                "province_id", sch.getString("province_id"), "province_view", s.province(sch.getString("province_id")).getString("name"),
                "sch_province", s.province(sch.getString("province_id")).getString("name"), "sch_loc_province", sch.getString("province_id"),
                "city_id", sch.getString("city_id"), "city_view", sch.getString("city_view"), "sch_loc", sch.getString("city_view"),
                "sch_logo", "{base}/img/logo_" + sch.getString("sch_id") + ".png", "url", "{base}/api/page/school?sch_id=" + sch.getString("sch_id"),
                "is_985", sch.getIntValue("is_985"), "is_211", sch.getIntValue("is_211"), "key_sch_flag", flags,
                "diploma_id", diploma, "diplomaId", diploma, "diploma", diploma, "is_bk", diploma == 7 ? 1 : 0, "is_zk", diploma == 5 ? 1 : 0,
                "total_rank_index", sch.getIntValue("rank"), "total_rank", sch.getIntValue("rank"), "sch_rank_index", sch.getIntValue("rank"),
                "ipin_rank", sch.getIntValue("rank"), "popularity_rank", sch.getIntValue("popularity_rank"), "sch_rank_name", "Overall",
                "sch_rank_ratio", Math.round(1000.0 * sch.getIntValue("rank") / 200) / 10.0,
                "salary", sch.getIntValue("salary_factor"), "salary_factor", sch.getIntValue("salary_factor"), "salary5", sch.getIntValue("salary5"),
                "salary_ratio", Math.min(99, sch.getIntValue("salary5") * 100 / 16000), "salary_over_ratio", Math.min(99, sch.getIntValue("salary5") * 100 / 16000),
                "salary_rank", sch.getIntValue("rank"),
                "female_ratio", sch.getDoubleValue("female_ratio"), "male_ratio", 1 - sch.getDoubleValue("female_ratio"),
                "master_ratio", sch.getDoubleValue("master_ratio"), "abroad_ratio", sch.getDoubleValue("abroad_ratio"),
                "batch", sch.getIntValue("batch"), "min_score_batch", sch.getIntValue("batch"), "is_enroll", 1, "is_predict", 0,
                "avg_score", avg, "avg_year", year, "avg_score_li", avgScore(s, sch, prov, 2, year), "avg_score_wen", avgScore(s, sch, prov, 1, year),
                "min_score", min, "min_year", year, "min_score_year", year, "score_year", year, "year", year,
                "min_score_wen", avgScore(s, sch, prov, 1, year) - 10, "min_score_li", avgScore(s, sch, prov, 2, year) - 10,
                "toudang_score", min - 2, "toudang_year", year, "rank_score", rankOf(s, prov, min),
                "safe_ratio", safeRatio(score, avg), "difficult_level", LEVELS.get(difficulty(score, avg)),
                "major_count", sch.getJSONArray("majors").size(), "major_ratio", 60, "major_level", 2, "major_adm_ratio_max", 80,
                "is_recommend", score > 0 && difficulty(score, avg) >= 1 && difficulty(score, avg) <= 3 ? 1 : 0,
                "sch_famous_name", sch.getJSONArray("alumni").getString(0), "match_major_cnt", sch.getJSONArray("majors").size());
        // the keys some school models read under other names (the search and recommendation lists)
        d.putAll(o("avg_score_year", year, "has_avg_score", true, "has_min_score", true, "tomaster_ratio", sch.getDoubleValue("master_ratio"),
                "total_rank_level", "Top " + sch.getIntValue("rank"), "idx", String.valueOf(sch.getIntValue("rank")),
                "match_major_name", s.major(sch.getJSONArray("majors").getString(0)).getString("major_name"),
                "match_major_count", String.valueOf(sch.getJSONArray("majors").size()), "people_count", people,
                "is_collect", isCollected(r, "sch", sch.getString("sch_id")), "major_collect_count", collectedMajors,
                "major_adm_ratio_min", 40, "select_level", ""));
        return d;
    }

    static JSONObject majorModel(ApiServer s, JSONObject m) {
        int diploma = m.getIntValue("diploma_id");
        return o("major_id", m.getString("major_id"), "major_name", m.getString("major_name"), "major_code", m.getString("major_code"),
                "diploma_id", diploma, "diploma", diploma, "diploma_type", diploma == 5 ? "zk" : "bk",
                "major_category", m.getString("major_category"), "major_second_category", m.getString("major_second_category"),
                "major_second_cate", m.getString("major_second_category"), "job_second_cate", m.getString("major_second_category"),
                "salary", m.getIntValue("salary"), "salary5", m.getIntValue("salary5"), "salary_factor", m.getIntValue("salary5"),
                "salary_ratio", Math.min(99, m.getIntValue("salary5") * 100 / 16000),
                "job_wide", m.getIntValue("job_wide"), "job_wide_ratio", m.getIntValue("job_wide") * 20, "stability", m.getIntValue("stability"),
                "female_ratio", Math.round(100 * (1 - m.getDoubleValue("male_ratio"))) / 100.0,
                "major_ratio", 50, "people_year", lastYear(s), "people_cnt", 0, "is_recommend", 0, "is_standard", 1, "is_std", 1,
                "url", "{base}/api/page/major?major_id=" + m.getString("major_id"), "match_ratio", 80, "match_sch_cnt", schoolsOf(s, m).size(),
                "jump_period_ratio", Math.round(100 * (6 - m.getIntValue("stability")) * 0.08) / 100.0,
                "match_sch_name", schoolsOf(s, m).isEmpty() ? "" : schoolsOf(s, m).get(0).getString("sch_name"));
    }

    /** A major with the scores and plan of its first school (match_sch_name) for the request. */
    static JSONObject majorWithSchool(ApiServer s, JSONObject m, Req r) {
        JSONObject d = majorModel(s, m);
        List<JSONObject> schools = schoolsOf(s, m);
        if (schools.isEmpty())
            return d;
        JSONObject sm = schMajorModel(s, schools.get(0), m, r);
        for (String k : new String[]{"avg_score", "avg_score_li", "avg_score_wen", "avg_year", "score_year", "enroll_count", "enroll_year", "safe_ratio"})
            d.put(k, sm.get(k));
        return d;
    }

    /** A major as offered by one school, with its scores for the request. */
    static JSONObject schMajorModel(ApiServer s, JSONObject sch, JSONObject m, Req r) {
        JSONObject d = majorModel(s, m);
        String prov = prov(r);
        int year = lastYear(s);
        int avg = schmajScore(s, sch, m, prov, wenli(r), year);
        int score = userScore(s, r);
        d.putAll(o("sch_id", sch.getString("sch_id"), "sch_name", sch.getString("sch_name"), "avg_score", avg, "avg_year", year,
                "avg_score_li", schmajScore(s, sch, m, prov, 2, year), "avg_score_wen", schmajScore(s, sch, m, prov, 1, year),
                "score_year", year, "enroll_year", year + 1, "enroll_count", planCount(sch, m), "enroll_plan_count", planCount(sch, m),
                "people_cnt", planCount(sch, m) - 2, "people_year", year, "cnt", planCount(sch, m),
                "safe_ratio", safeRatio(score, avg), "difficult_level", LEVELS.get(difficulty(score, avg)), "batch", sch.getIntValue("batch"),
                "year", year, "select_course", new JSONArray(), "course_ids", new JSONArray(), "major_type", 1,
                "is_collected", isCollected(r, "schmaj", sch.getString("sch_id") + ":" + m.getString("major_id")) ? 1 : 0,
                "is_recommend", difficulty(score, avg) >= 2 && difficulty(score, avg) <= 3 ? 1 : 0, "is_ceping_rec", 0,
                "alias_major_id", m.getString("major_id"), "alias_major_name", m.getString("major_name"), "enroll_major_code", m.getString("major_code"),
                "major_score", avg, "major_score_rank", rankOf(s, prov, avg), "major_count", planCount(sch, m),
                "dest_zhineng_list", m.getJSONArray("zhineng"), "salary_factor", sch.getIntValue("salary5") * m.getIntValue("salary5") / 12000));
        return d;
    }

    static List<JSONObject> schoolsOf(ApiServer s, JSONObject m) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : s.arr("schools"))
            if (((JSONObject) o).getJSONArray("majors").contains(m.getString("major_id")))
                list.add((JSONObject) o);
        return list;
    }

    static List<JSONObject> all(ApiServer s, String key) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : s.arr(key))
            list.add((JSONObject) o);
        return list;
    }

    static JSONArray salaryYears(int salary5, String countKey, int samples) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < GRAD_YEARS.length; i++)
            a.add(o("after_graduation_year", GRAD_YEARS[i], countKey, samples / (i + 1), "salary", (int) (salary5 * GRAD_FACTORS[i]), "virtual_flag", 0));
        return a;
    }

    static JSONArray industries(ApiServer s, String top, int samples) {
        JSONArray a = new JSONArray();
        String[] others = {"Internet", "Finance", "Education", "Manufacturing", "Health care"};
        double[] ratios = {0.38, 0.22, 0.15, 0.10};
        List<String> names = new ArrayList<String>();
        names.add(top);
        for (String n : others)
            if (!names.contains(n) && names.size() < 4)
                names.add(n);
        for (int i = 0; i < names.size(); i++)
            a.add(o("industry_id", 100 + Math.abs(names.get(i).hashCode() % 900), "industry_name", names.get(i),
                    "sample_count", (int) (samples * ratios[i]), "ratio", ratios[i], "sch_id", ""));
        return a;
    }

    /** The region code of a city of the data set ("" for one it does not know). */
    static String cityCode(String city) {
        String[][] codes = {{"Beijing", "110000000000"}, {"Tianjin", "120000000000"}, {"Shanghai", "310000000000"}, {"Nanjing", "320100000000"},
                {"Hangzhou", "330100000000"}, {"Wuhan", "420100000000"}, {"Changsha", "430100000000"}, {"Guangzhou", "440100000000"},
                {"Shenzhen", "440300000000"}, {"Chengdu", "510100000000"}, {"Xi'an", "610100000000"}};
        for (String[] c : codes)
            if (c[0].equals(city))
                return c[1];
        return "";
    }

    static JSONArray cities(String top, int samples) {
        JSONArray a = new JSONArray();
        String[] others = {"Beijing", "Shanghai", "Guangzhou", "Shenzhen"};
        double[] ratios = {0.45, 0.2, 0.12, 0.08};
        List<String> names = new ArrayList<String>();
        names.add(top);
        for (String n : others)
            if (!names.contains(n) && names.size() < 4)
                names.add(n);
        for (int i = 0; i < names.size(); i++)
            a.add(o("loc_id", "", "loc_name", names.get(i), "city_name", names.get(i), "city_code", cityCode(names.get(i)), "ratio", ratios[i],
                    "sample_count", (int) (samples * ratios[i])));
        return a;
    }

    static JSONObject statItem(ApiServer s, JSONObject sch, int salary5, int samples, String topCity, String topIndustry) {
        return o("sample_count", samples, "salary_factor", salary5, "general", GENERAL_SALARY5, "salary_factor_rank_index",
                sch == null ? 10 : sch.getIntValue("rank"), "salary_over_ratio", Math.min(99, salary5 * 100 / 16000),
                "major_count", sch == null ? 1 : sch.getJSONArray("majors").size(), "sch_loc_ratio", 0.45, "first_tier_ratio", 0.35,
                "cost_performance_count", 3,
                "top_city", o("sch_id", sch == null ? "" : sch.getString("sch_id"), "loc_id", "", "loc_name", topCity, "sample_count", (int) (samples * 0.45), "ratio", 0.45),
                "top_industry", o("sch_id", sch == null ? "" : sch.getString("sch_id"), "industry_id", 100 + Math.abs(topIndustry.hashCode() % 900), "industry_name", topIndustry,
                        "sample_count", (int) (samples * 0.38), "ratio", 0.38));
    }

    static JSONObject mate(ApiServer s, JSONObject sch, JSONObject m) {
        if (sch == null)
            sch = schoolsOf(s, m).isEmpty() ? (JSONObject) s.arr("schools").get(0) : schoolsOf(s, m).get(0);
        if (m == null)
            m = s.major(sch.getJSONArray("majors").getString((int) (System.nanoTime() % sch.getJSONArray("majors").size())));
        String[] names = {"Zhao Lei", "Qian Yu", "Sun Hao", "Li Jing", "Zhou Xin"};
        String name = names[(int) (System.nanoTime() % names.length)];
        JSONArray jobs = new JSONArray();
        String career = m.getJSONArray("zhineng").getString(0);
        JSONObject z = s.career(career);
        jobs.add(o("inc_name", sch.getString("city_view") + " " + z.getString("job_cate") + " Co.", "inc_industry", m.getString("industry"),
                "inc_industry_id", 100 + Math.abs(m.getString("industry").hashCode() % 900), "inc_location", sch.getString("city_view"), "inc_employee", "1000-5000",
                "job_position", z.getJSONArray("positions").getString(0), "job_salary", m.getIntValue("salary"),
                "job_salary_min", m.getIntValue("salary") - 1000, "job_salary_max", m.getIntValue("salary") + 2000,
                "job_start_date", "2012-07", "job_end_date", "2014-06", "job_seq", 1));
        jobs.add(o("inc_name", "Capital " + z.getString("job_cate") + " Group", "inc_industry", m.getString("industry"),
                "inc_industry_id", 100 + Math.abs(m.getString("industry").hashCode() % 900), "inc_location", "Beijing", "inc_employee", "5000+",
                "job_position", z.getJSONArray("positions").getString(z.getJSONArray("positions").size() - 1), "job_salary", m.getIntValue("salary5"),
                "job_salary_min", m.getIntValue("salary5") - 2000, "job_salary_max", m.getIntValue("salary5") + 3000,
                "job_start_date", "2014-07", "job_end_date", "", "job_seq", 2));
        return o("mate", o("mate_name", name, "gender", name.hashCode() % 2, "grad_date", "2012-07", "sch_name", sch.getString("sch_name"),
                "sch_id", sch.getString("sch_id"), "major_name", m.getString("major_name"), "major_id", m.getString("major_id"), "job_list", jobs));
    }

    // ---------------------------------------------------------------- endpoints

    interface SchoolRoute {
        JSONObject handle(Req r, JSONObject sch);
    }

    interface SchoolMajorRoute {
        JSONObject handle(Req r, JSONObject sch, JSONObject m);
    }

    /** A route on the request's school: 11003 when there is no such school. */
    static Route onSchool(final ApiServer s, final SchoolRoute route) {
        return r -> {
            JSONObject sch = s.school(r.s("sch_id"));
            return sch == null ? err(11003, "no such school") : route.handle(r, sch);
        };
    }

    /** A route on the request's school and major: 11003 when either is unknown. */
    static Route onSchoolMajor(final ApiServer s, final SchoolMajorRoute route) {
        return r -> {
            JSONObject sch = s.school(r.s("sch_id"));
            JSONObject m = s.major(r.s("major_id"));
            return sch == null || m == null ? err(11003, "no such school or major") : route.handle(r, sch, m);
        };
    }

    static void register(final ApiServer s) {
        // search
        s.route(r -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject sch : all(s, "schools"))
                if (contains(sch.getString("sch_name"), r.s("keyword")) || contains(sch.getString("city_view"), r.s("keyword")))
                    found.add(schoolModel(s, sch, r));
            return ok(o("total_count", found.size(), "sch_list", page(found, r, 10)));
        }, "/college/search-school");
        s.route(r -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject m : all(s, "majors"))
                if (contains(m.getString("major_name"), r.s("keyword")) || contains(m.getString("major_category"), r.s("keyword")))
                    found.add(majorWithSchool(s, m, r));
            return ok(o("total_count", found.size(), "page", r.i("page", 1), "count", found.size(), "major_list", page(found, r, 10)));
        }, "/college/search-major");
        s.route(r -> {
            JSONArray list = new JSONArray();
            int count = r.i("count", 10);
            boolean major = "major".equals(r.s("type"));
            for (JSONObject j : all(s, major ? "majors" : "schools")) {
                String name = j.getString(major ? "major_name" : "sch_name");
                if (r.has("keyword") && contains(name, r.s("keyword")) && list.size() < count)
                    list.add(name);
            }
            return ok(o("list", list));
        }, "/college/search-advise");
        s.route(r -> {
            int zyBatch = r.i("zy_batch", -1);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject sch : all(s, "schools")) {
                if (!contains(sch.getString("sch_name"), r.s("keyword")))
                    continue;
                if (zyBatch > 0 && (zyBatch >= 8) != (sch.getIntValue("diploma_id") == 5))
                    continue;
                JSONObject model = schoolModel(s, sch, r);
                // SchoolModelV2 reads sch_type as a list
                model.put("sch_type", model.getJSONArray("sch_type_names"));
                found.add(model);
            }
            List<Object> p = page(found, r, 20);
            return ok(o("total_count", found.size(), "page", r.i("page", 1), "count", p.size(), "sch_list", p));
        }, "/zyb/search-sch");
        s.route(r -> {
            JSONArray list = new JSONArray();
            for (JSONObject sch : all(s, "schools"))
                if (r.has("keyword") && contains(sch.getString("sch_name"), r.s("keyword")))
                    list.add(schoolModel(s, sch, r));
            return ok(o("sch_list", list));
        }, "/college/sch-search-relevance");

        // majors
        s.route(r -> {
            int diploma = r.i("diploma_id", 7);
            Map<String, Map<String, JSONArray>> cats = new LinkedHashMap<String, Map<String, JSONArray>>();
            for (JSONObject m : all(s, "majors")) {
                if (m.getIntValue("diploma_id") != diploma)
                    continue;
                Map<String, JSONArray> seconds = cats.get(m.getString("major_category"));
                if (seconds == null) {
                    seconds = new LinkedHashMap<String, JSONArray>();
                    cats.put(m.getString("major_category"), seconds);
                }
                JSONArray list = seconds.get(m.getString("major_second_category"));
                if (list == null) {
                    list = new JSONArray();
                    seconds.put(m.getString("major_second_category"), list);
                }
                list.add(majorModel(s, m));
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, Map<String, JSONArray>> c : cats.entrySet()) {
                JSONArray seconds = new JSONArray();
                int count = 0;
                for (Map.Entry<String, JSONArray> e : c.getValue().entrySet()) {
                    seconds.add(o("major_second_cate", e.getKey(), "major_count", e.getValue().size(), "major_list", e.getValue()));
                    count += e.getValue().size();
                }
                out.add(o("major_cate", c.getKey(), "logo", "{base}/img/cate_" + Math.abs(c.getKey().hashCode()) + ".png",
                        "major_count", count, "major_second_cate_list", seconds));
            }
            return ok(o("diploma_id", diploma, "major_cate_list", out));
        }, "/college/major-filter-list");
        s.route(r -> {
            String cate = r.s("major_second_cate");
            JSONArray list = new JSONArray();
            for (JSONObject m : all(s, "majors"))
                if (cate.isEmpty() || cate.equals(m.getString("major_second_category")) || cate.equals(m.getString("major_category")))
                    list.add(majorModel(s, m));
            JSONObject reply = ApiServer.reply(200, "", o("MajorList", list));
            reply.put("pic_url", "{base}/img/cate_" + Math.abs(cate.hashCode()) + ".png");
            return reply;
        }, "/list-major");
        s.route(r -> {
            JSONObject m = s.major(r.s("major_id"));
            if (m == null)
                return err(11003, "no such major");
            JSONObject d = majorWithSchool(s, m, r);
            double male = m.getDoubleValue("male_ratio");
            JSONArray similar = new JSONArray();
            for (JSONObject other : all(s, "majors"))
                if (other != m && other.getString("major_category").equals(m.getString("major_category")))
                    similar.add(majorWithSchool(s, other, r));
            d.putAll(o("major_intro", m.getString("intro"), "is_collected", isCollected(r, "major", m.getString("major_id")) ? 1 : 0,
                    "gender_info", o("male_ratio", male, "male_count", (int) (male * 1000), "female_ratio", 1 - male, "female_count", (int) ((1 - male) * 1000)),
                    "similar_major_list", similar));
            return ok(d);
        }, "/college/major-info-intro");
        s.route(r -> {
            JSONObject m = s.major(r.s("major_id"));
            if (m == null)
                return err(11003, "no such major");
            int samples = 400 + schoolsOf(s, m).size() * 150;
            JSONArray zhineng = new JSONArray();
            for (Object id : m.getJSONArray("zhineng")) {
                JSONObject z = s.career((String) id);
                zhineng.add(o("zhineng_name", z.getString("zhineng_name"), "ratio", Math.round(100.0 / m.getJSONArray("zhineng").size()) / 100.0,
                        "position_list", z.getJSONArray("positions")));
            }
            return ok(o("major_id", m.getString("major_id"),
                    "stat_item", statItem(s, null, m.getIntValue("salary5"), samples, "Beijing", m.getString("industry")),
                    "major_salary_year_list", salaryYears(m.getIntValue("salary5"), "sample_count", samples),
                    "general_salary_year_list", salaryYears(GENERAL_SALARY5, "sample_count", 10000),
                    "ind_info_list", industries(s, m.getString("industry"), samples), "city_list", cities("Beijing", samples),
                    "zhineng_list", zhineng));
        }, "/college/major-employment");
        s.route(r -> {
            if (s.major(r.s("major_id")) == null)
                return err(11003, "no such major");
            return ok(mate(s, null, s.major(r.s("major_id"))));
        }, "/college/major-mate");
        s.route(r -> majorRecommendSch(s, r), "/college/major-recommend-sch");

        // schools
        s.route(r -> schoolFilter(s, r), "/college/school-filter-list");
        s.route(onSchool(s, (r, sch) -> {
            JSONObject d = schoolModel(s, sch, r);
            int collected = 0;
            if (r.user != null)
                for (String key : r.user.collect("schmaj"))
                    if (key.startsWith(sch.getString("sch_id") + ":"))
                        collected++;
            JSONArray batches = new JSONArray();
            batches.add(BATCH_CODES[sch.getIntValue("batch")]);
            d.putAll(o("is_collected", isCollected(r, "sch", sch.getString("sch_id")) ? 1 : 0, "collected_major_cnt", collected,
                    "is_in_enroll_plan", 1, "batch_str_list", batches));
            return ok(d);
        }), "/college/sch-top-info");
        s.route(r -> schEnroll(s, r), "/college/sch-enroll");
        s.route(onSchool(s, (r, sch) -> {
            double female = sch.getDoubleValue("female_ratio");
            int samples = sch.getIntValue("sample_count");
            JSONArray pics = new JSONArray();
            for (int i = 1; i <= 3; i++)
                pics.add(o("pic_name", "Campus " + i, "pic_cate", "campus", "pic_url", "{base}/img/" + sch.getString("sch_id") + "_pic" + i + ".png",
                        "thumb_url", "{base}/img/" + sch.getString("sch_id") + "_thumb" + i + ".png"));
            return ok(o("sch_id", sch.getString("sch_id"), "sch_name", sch.getString("sch_name"), "sample_count", samples,
                    "gender_info", o("male_ratio", 1 - female, "male_count", (int) ((1 - female) * samples), "female_ratio", female, "female_count", (int) (female * samples)),
                    "sch_address", sch.getString("address"), "sch_website", sch.getString("website"), "sch_tel_num", sch.getString("tel"),
                    "master_ratio", sch.getDoubleValue("master_ratio"), "abroad_ratio", sch.getDoubleValue("abroad_ratio"), "sch_intro", sch.getString("intro"),
                    "loc_info", o("loc_city", sch.getString("city_view"), "climate", "Temperate", "climate_feature", "Four seasons",
                            "climate_desc", "Warm summers and cool winters", "area", "several thousand km2", "population", "millions",
                            "scenic_spot", "Old town, museums", "dialect", "Local dialect"),
                    "pic_list", pics));
        }), "/college/sch-intro");
        s.route(onSchool(s, (r, sch) -> {
            List<JSONObject> images = new ArrayList<JSONObject>();
            String[] cats = {"Campus", "Library", "Dormitory", "Canteen", "Sports"};
            for (int i = 1; i <= 25; i++)
                images.add(o("category", cats[i % cats.length], "second_category", cats[i % cats.length] + " " + i,
                        "image_url", "{base}/img/" + sch.getString("sch_id") + "_pic" + i + ".png",
                        "thumbnail_url", "{base}/img/" + sch.getString("sch_id") + "_thumb" + i + ".png"));
            return ok(o("total_count", images.size(), "image_list", page(images, r, 20)));
        }), "/college/sch-pics");
        s.route(onSchool(s, (r, sch) -> {
            return ok(mate(s, sch, null));
        }), "/college/sch-mate");
        s.route(onSchool(s, (r, sch) -> {
            JSONArray recommend = new JSONArray();
            Map<String, JSONArray> bySecond = new LinkedHashMap<String, JSONArray>();
            for (Object id : sch.getJSONArray("majors")) {
                JSONObject m = schMajorModel(s, sch, s.major((String) id), r);
                if (m.getIntValue("is_recommend") == 1)
                    recommend.add(m);
                JSONArray list = bySecond.get(m.getString("major_second_category"));
                if (list == null) {
                    list = new JSONArray();
                    bySecond.put(m.getString("major_second_category"), list);
                }
                list.add(m);
            }
            JSONArray cates = new JSONArray();
            for (Map.Entry<String, JSONArray> e : bySecond.entrySet())
                cates.add(o("major_second_category", e.getKey(), "major_list", e.getValue()));
            return ok(o("sch_id", sch.getString("sch_id"), "is_real_data", 1,
                    "tip", "Enrolment plan " + (lastYear(s) + 1) + ", scores of " + lastYear(s), "recommond_major_list", recommend, "cate_major_list", cates));
        }), "/college/sch-major");
        s.route(onSchool(s, (r, sch) -> {
            int samples = sch.getIntValue("sample_count");
            JSONArray salaryMajors = new JSONArray();
            List<JSONObject> majors = new ArrayList<JSONObject>();
            for (Object id : sch.getJSONArray("majors"))
                majors.add(s.major((String) id));
            Collections.sort(majors, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return b.getIntValue("salary5") - a.getIntValue("salary5");
                }
            });
            for (JSONObject m : majors)
                salaryMajors.add(o("major_id", m.getString("major_id"), "major_name", m.getString("major_name"), "salary5", m.getIntValue("salary5"),
                        "diploma_id", m.getIntValue("diploma_id")));
            JSONArray alumni = new JSONArray();
            for (Object a : sch.getJSONArray("alumni")) {
                String[] parts = ((String) a).split(", ", 2);
                alumni.add(o("sch_mate", parts[0], "position", parts.length > 1 ? parts[1] : ""));
            }
            JSONObject stat = statItem(s, sch, sch.getIntValue("salary5"), samples, sch.getString("top_city"), sch.getString("top_industry"));
            stat.put("top_major", salaryMajors.get(0));
            return ok(o("sch_id", sch.getString("sch_id"), "sch_name", sch.getString("sch_name"), "sch_loc", sch.getString("city_view"),
                    "stat_item", stat, "sch_salary_year_list", salaryYears(sch.getIntValue("salary5"), "sample_count", samples),
                    "general_salary_year_list", salaryYears(GENERAL_SALARY5, "sample_count", 10000),
                    "ind_info_list", industries(s, sch.getString("top_industry"), samples), "salary_major_list", salaryMajors,
                    "city_list", cities(sch.getString("top_city"), samples), "sch_famous_alumnis", alumni));
        }), "/college/sch-employment");
        s.route(onSchool(s, (r, sch) -> {
            JSONArray list = new JSONArray();
            for (Object id : sch.getJSONArray("majors")) {
                JSONObject m = s.major((String) id);
                list.add(o("major_id", m.getString("major_id"), "major_name", m.getString("major_name"), "major_category", m.getString("major_category"),
                        "major_second_category", m.getString("major_second_category"),
                        "salary_factor", sch.getIntValue("salary5") * m.getIntValue("salary5") / 12000, "main_industry", m.getString("industry"),
                        "industry_name", m.getString("industry"), "diploma_id", m.getIntValue("diploma_id"),
                        "salary5", m.getIntValue("salary5"), "top_industry", m.getString("industry"), "top_industry_ratio", 0.38));
            }
            return ok(o("major_list", list));
        }), "/college/sch-enroll-majors-list");

        // school-majors
        s.route(onSchoolMajor(s, (r, sch, m) -> {
            return ok(o("sch_name", sch.getString("sch_name"), "sch_id", sch.getString("sch_id"), "is_real_data", 1,
                    "major", schMajorModel(s, sch, m, r)));
        }), "/college/schmaj-enroll");
        s.route(onSchoolMajor(s, (r, sch, m) -> {
            double female = (sch.getDoubleValue("female_ratio") + 1 - m.getDoubleValue("male_ratio")) / 2;
            JSONObject d = schMajorModel(s, sch, m, r);
            d.putAll(o("major_intro", m.getString("intro"), "gender_info", o("male_ratio", 1 - female, "male_count", (int) ((1 - female) * 200),
                    "female_ratio", female, "female_count", (int) (female * 200))));
            return ok(d);
        }), "/college/schmaj-info");
        s.route(onSchoolMajor(s, (r, sch, m) -> {
            int salary5 = sch.getIntValue("salary5") * m.getIntValue("salary5") / 12000;
            int samples = sch.getIntValue("sample_count") / sch.getJSONArray("majors").size();
            JSONArray companies = new JSONArray();
            for (int i = 1; i <= 3; i++)
                companies.add(o("inc_id", "inc" + i, "inc_name", sch.getString("city_view") + " " + m.getString("industry") + " Company " + i,
                        "inc_rank", i, "inc_rank_name", "Top " + (i * 100)));
            JSONArray zhineng = new JSONArray();
            for (Object id : m.getJSONArray("zhineng")) {
                JSONObject z = s.career((String) id);
                zhineng.add(o("zhineng_name", z.getString("zhineng_name"), "ratio", Math.round(100.0 / m.getJSONArray("zhineng").size()) / 100.0,
                        "position_list", z.getJSONArray("positions")));
            }
            return ok(o("major_id", m.getString("major_id"), "sch_id", sch.getString("sch_id"), "sch_loc", sch.getString("city_view"),
                    "stat_item", statItem(s, sch, salary5, samples, sch.getString("top_city"), m.getString("industry")),
                    "schmaj_salary_year_list", salaryYears(salary5, "sample_count_of_year", samples),
                    "general_salary_year_list", salaryYears(GENERAL_SALARY5, "sample_count_of_year", 10000),
                    "ind_info_list", industries(s, m.getString("industry"), samples), "city_list", cities(sch.getString("top_city"), samples),
                    "company_dist", companies, "job_secondcate_list", zhineng));
        }), "/college/schmaj-employment");
        s.route(onSchoolMajor(s, (r, sch, m) -> {
            JSONArray rows = new JSONArray();
            List<Integer> ys = years(s);
            for (int i = ys.size() - 1; i >= 0; i--) {
                int avg = schmajScore(s, sch, m, prov(r), wenli(r), ys.get(i));
                rows.add(o("enroll_year", ys.get(i), "avg_score", avg, "toudang_score", avg - 12, "min_score", avg - 9,
                        "people_cnt", planCount(sch, m) - i));
            }
            JSONArray list = new JSONArray();
            list.add(o("batch", sch.getIntValue("batch"), "sch_major_score_list", rows));
            return ok(o("sch_id", sch.getString("sch_id"), "major_id", m.getString("major_id"), "batch_schmaj_score_list", list));
        }), "/college/schmaj-score");
        s.route(onSchoolMajor(s, (r, sch, m) -> {
            if (r.user == null)
                return needLogin();
            int score = userScore(s, r);
            int avg = schmajScore(s, sch, m, prov(r), wenli(r), lastYear(s));
            int level = difficulty(score, avg);
            int salaryRatio = Math.min(99, m.getIntValue("salary5") * 100 / 16000);
            int cepingMatch = -1;
            String mbti = r.user.mbti == null ? null : r.user.mbti.getString("type");
            if (mbti != null) {
                cepingMatch = 40;
                for (Object id : m.getJSONArray("zhineng"))
                    if (s.career((String) id).getJSONArray("mbti").contains(mbti))
                        cepingMatch = 90;
            }
            return ok(o("ceping_match", cepingMatch, "difficult_level", LEVELS.get(level), "safe_ratio", safeRatio(score, avg),
                    "salary5", m.getIntValue("salary5"), "salary_ratio", salaryRatio,
                    "analyse_level", level == 4 ? 0 : level >= 2 && salaryRatio >= 60 ? 3 : level >= 1 ? 2 : 1,
                    "intent_match", isCollected(r, "major", m.getString("major_id")) ? 1 : 0, "prospect_level", salaryRatio >= 80 ? 3 : salaryRatio >= 55 ? 2 : 1));
        }), "/college/schmaj-zhiyuanka");
        s.route(onSchoolMajor(s, (r, sch, m) -> {
            return ok(mate(s, sch, m));
        }), "/college/schmaj-mate");

        // rankings and employment lists
        s.route(r -> {
            String prov = r.s("province_id");
            int diploma = r.i("diploma_id", 7);
            final String sort = r.has("sort_by") ? r.s("sort_by") : "comprehensive";
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject sch : all(s, "schools"))
                if ((prov.isEmpty() || prov.equals("000000000000") || prov.equals(sch.getString("province_id"))) && sch.getIntValue("diploma_id") == diploma)
                    list.add(sch);
            Collections.sort(list, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    if ("popularity".equals(sort))
                        return a.getIntValue("popularity_rank") - b.getIntValue("popularity_rank");
                    if ("xinchou".equals(sort))
                        return b.getIntValue("salary_factor") - a.getIntValue("salary_factor");
                    if ("female_ratio".equals(sort))
                        return Double.compare(b.getDoubleValue("female_ratio"), a.getDoubleValue("female_ratio"));
                    if ("competitiveness".equals(sort))
                        return b.getIntValue("over") - a.getIntValue("over");
                    return a.getIntValue("rank") - b.getIntValue("rank");
                }
            });
            List<JSONObject> models = new ArrayList<JSONObject>();
            for (JSONObject sch : list)
                models.add(schoolModel(s, sch, r));
            return ok(o("total_count", models.size(), "sch_list", page(models, r, 20)));
        }, "/college/school-ranking-list");
        s.route(r -> {
            int diploma = r.i("diploma_id", 7);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject m : all(s, "majors"))
                if (m.getIntValue("diploma_id") == diploma)
                    list.add(majorWithSchool(s, m, r));
            Collections.sort(list, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return b.getIntValue("salary_factor") - a.getIntValue("salary_factor");
                }
            });
            return ok(o("total_count", list.size(), "major_list", page(list, r, 20)));
        }, "/college/major-ranking-list");
        s.route(r -> {
            String prov = r.s("province_filter");
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject sch : all(s, "schools"))
                if (prov.isEmpty() || prov.equals(sch.getString("province_id")))
                    list.add(sch);
            Collections.sort(list, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return b.getIntValue("salary_factor") - a.getIntValue("salary_factor");
                }
            });
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = 0; i < list.size(); i++) {
                JSONObject sch = list.get(i);
                rows.add(o("rank_index", i + 1, "sch_id", sch.getString("sch_id"), "sch_name", sch.getString("sch_name"),
                        "salary_factor", sch.getIntValue("salary_factor"), "top_worker_city", sch.getString("top_city"), "top_worker_city_ratio", 0.45,
                        "sch_logo", "{base}/img/logo_" + sch.getString("sch_id") + ".png"));
            }
            return ok(o("total_count", rows.size(), "page", r.i("page", 1), "school_list", page(rows, r, 20)));
        }, "/college/school-employ-list");
        s.route(r -> {
            String cate = r.s("major_category");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject m : all(s, "majors"))
                if (cate.isEmpty() || cate.equals(m.getString("major_category")))
                    rows.add(o("major_id", m.getString("major_id"), "major_name", m.getString("major_name"), "major_category", m.getString("major_category"),
                            "major_second_category", m.getString("major_second_category"), "salary5", m.getIntValue("salary5"),
                            "salary_factor", m.getIntValue("salary5"), "top_industry", m.getString("industry"), "top_industry_ratio", 0.38,
                            "main_industry", m.getString("industry"), "diploma_id", m.getIntValue("diploma_id")));
            Collections.sort(rows, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return b.getIntValue("salary5") - a.getIntValue("salary5");
                }
            });
            return ok(o("total_count", rows.size(), "page", r.i("page", 1), "major_list", page(rows, r, 20)));
        }, "/college/major-employ-list");
        s.route(onSchool(s, (r, sch) -> {
            JSONArray years = new JSONArray();
            years.addAll(years(s));
            JSONArray majors = new JSONArray();
            for (Object id : sch.getJSONArray("majors"))
                majors.add(schMajorModel(s, sch, s.major((String) id), r));
            return ok(o("year_list", years, "majors_list", majors));
        }), "/college/enroll-majors-by-sch");
        s.route(r -> admissionsDetail(s, r), "/college/sch-admissions-detail");

        // recommendations
        s.route(r -> recommendSchools(s, r), "/college/recommend-schools");
        s.route(onSchool(s, (r, sch) -> {
            JSONArray majors = new JSONArray();
            for (Object id : sch.getJSONArray("majors"))
                majors.add(schMajorModel(s, sch, s.major((String) id), r));
            return ok(o("sch_id", sch.getString("sch_id"), "sch_name", sch.getString("sch_name"), "city_view", sch.getString("city_view"),
                    "total_count", majors.size(), "select_course", new JSONArray(), "major_list", majors));
        }), "/college/recommend-sch-detail");

        // careers and tests
        s.route(r -> {
            JSONArray ranks = s.arr("career_ranks");
            JSONObject mark = o("type", "mark", "title", "My careers", "sub_title",
                    (r.user == null ? 0 : r.user.collect("zhineng").size()) + " marked", "logo", "{base}/img/rank_mark.png");
            return ok(o("ranks", ranks, "mark", mark));
        }, "/character/zhineng-main");
        s.route(r -> {
            String type = r.s("show_type");
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject z : all(s, "careers")) {
                if ("mark".equals(type) && !isCollected(r, "zhineng", z.getString("zhineng_id")))
                    continue;
                if (r.has("job_cate") && !r.s("job_cate").equals(z.getString("job_cate")))
                    continue;
                list.add(careerModel(s, z));
            }
            if ("mark".equals(type) && r.user == null)
                return needLogin();
            return ok(o("count", list.size(), "total_count", list.size(), "zhineng_list", list));
        }, "/character/zhineng-list");
        s.route(r -> {
            JSONObject z = s.career(r.s("zhineng_id"));
            if (z == null)
                return err(11003, "no such career");
            JSONObject d = careerModel(s, z);
            double female = z.getDoubleValue("female_ratio");
            int samples = z.getIntValue("sample_count");
            JSONArray majors = new JSONArray();
            for (JSONObject m : all(s, "majors"))
                if (m.getJSONArray("zhineng").contains(z.getString("zhineng_id"))) {
                    JSONObject mm = majorWithSchool(s, m, r);
                    mm.put("match_ratio", Math.round(100.0 / m.getJSONArray("zhineng").size()) / 100.0);
                    majors.add(mm);
                }
            d.putAll(o("is_mark", isCollected(r, "zhineng", z.getString("zhineng_id")) ? 1 : 0, "sample_count", samples,
                    "salary_rank", z.getDoubleValue("salary_ratio"), "bk_over_level", 2, "bk_over_ratio", z.getDoubleValue("bk_ratio"),
                    "gender_info", o("male_ratio", 1 - female, "male_count", (int) ((1 - female) * samples), "female_ratio", female, "female_count", (int) (female * samples)),
                    "years_salary_list", careerYears(z.getIntValue("salary5")), "general_years_salary_list", careerYears(GENERAL_SALARY5),
                    "major_list", majors));
            return ok(d);
        }, "/character/zhineng-detail");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            webTestResult(s, r.user);
            if (r.user.mbti == null)
                return err(11190, "no test result yet");
            JSONArray list = new JSONArray();
            int majorCount = 0;
            for (JSONObject z : matchingCareers(s, r.user.mbti.getString("type"))) {
                JSONArray majors = new JSONArray();
                int bk = 0, zk = 0;
                for (JSONObject m : all(s, "majors"))
                    if (m.getJSONArray("zhineng").contains(z.getString("zhineng_id"))) {
                        JSONObject mm = majorModel(s, m);
                        mm.put("duikou_ratio", Math.round(100.0 / m.getJSONArray("zhineng").size()) / 100.0);
                        majors.add(mm);
                        if (m.getIntValue("diploma_id") == 5)
                            zk++;
                        else
                            bk++;
                    }
                majorCount += majors.size();
                list.add(o("zhineng_id", z.getString("zhineng_id"), "zhineng_name", z.getString("zhineng_name"), "bk_count", bk, "zk_count", zk,
                        "major_list", majors, "position_list", z.getJSONArray("positions")));
            }
            return ok(o("zhineng_count", list.size(), "major_count", majorCount, "zhineng_list", list,
                    "mbti", r.user.mbti, "holland", r.user.holland));
        }, "/character/testing-dest-major");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            webTestResult(s, r.user);
            if (r.user.mbti == null)
                return err(11190, "no test result yet");
            JSONArray list = new JSONArray();
            for (JSONObject z : matchingCareers(s, r.user.mbti.getString("type")))
                list.add(o("zhineng_id", z.getString("zhineng_id"), "zhineng_name", z.getString("zhineng_name"), "salary", z.getIntValue("salary5"),
                        "dest_position", z.getJSONArray("positions")));
            return ok(o("zhineng_count", list.size(), "zhineng_list", list, "mbti", r.user.mbti, "holland", r.user.holland));
        }, "/character/testing-dest-zhineng");
    }

    static JSONObject careerModel(ApiServer s, JSONObject z) {
        int matching = 0;
        for (JSONObject m : all(s, "majors"))
            if (m.getJSONArray("zhineng").contains(z.getString("zhineng_id")))
                matching++;
        return o("zhineng_id", z.getString("zhineng_id"), "zhineng_name", z.getString("zhineng_name"), "job_cate", z.getString("job_cate"),
                "zhineng_category", z.getString("job_cate"), "job_content", z.getString("job_content"), "salary5", z.getIntValue("salary5"),
                "salary_ratio", z.getDoubleValue("salary_ratio"), "master_ratio", z.getDoubleValue("master_ratio"),
                "female_ratio", z.getDoubleValue("female_ratio"), "bk_ratio", z.getDoubleValue("bk_ratio"), "match_major_cnt", matching);
    }

    static JSONArray careerYears(int salary5) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < GRAD_YEARS.length; i++)
            a.add(o("years", GRAD_YEARS[i], "salary", (int) (salary5 * GRAD_FACTORS[i])));
        return a;
    }

    /** The results the web test pages saved: "mbti" and "holland" on the user's entry of data.users (only a test sets them). */
    static void webTestResult(ApiServer s, ApiServer.User user) {
        for (Object u : s.arr("users"))
            if (user.account.equals(((JSONObject) u).getString("phone"))) {
                if (((JSONObject) u).containsKey("mbti"))
                    user.mbti = ((JSONObject) u).getJSONObject("mbti");
                if (((JSONObject) u).containsKey("holland"))
                    user.holland = ((JSONObject) u).getJSONObject("holland");
            }
    }

    /** Careers whose types include the MBTI result, else those sharing most letters with it. */
    static List<JSONObject> matchingCareers(ApiServer s, String mbti) {
        final String type = mbti == null ? "" : mbti.toUpperCase();
        List<JSONObject> list = all(s, "careers");
        final Map<String, Integer> score = new LinkedHashMap<String, Integer>();
        for (JSONObject z : list) {
            int best = 0;
            for (Object t : z.getJSONArray("mbti")) {
                int same = 0;
                for (int i = 0; i < 4 && i < type.length() && i < ((String) t).length(); i++)
                    if (type.charAt(i) == ((String) t).charAt(i))
                        same++;
                best = Math.max(best, same);
            }
            score.put(z.getString("zhineng_id"), best);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return score.get(b.getString("zhineng_id")) - score.get(a.getString("zhineng_id"));
            }
        });
        return list.subList(0, 3);
    }

    /** The v1 test's result → majors; with a valid token it also becomes the user's MBTI result. */
    static JSONObject cpResult2Major(ApiServer s, Req r) {
        String type = r.s("cp_result").toUpperCase();
        if (!type.matches("[EI][NS][FT][JP]"))
            return err(11003, "cp_result must be four MBTI letters");
        if (r.user != null) {
            // the job type under both spellings the app reads (AccountInfoManager: jobType, CepingResultModel: job_type)
            String jobType = matchingCareers(s, type).get(0).getString("job_cate");
            r.user.mbti = o("type", type, "date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                    "jobType", jobType, "job_type", jobType, "summary", "Your type is " + type + ".");
            if (r.user.holland == null)
                r.user.holland = o("type", type.charAt(0) == 'E' ? "ES" : "IR", "date", r.user.mbti.getString("date"),
                        "jobType", jobType, "job_type", jobType, "summary", "Holland code derived from " + type + ".");
        }
        JSONArray jobs = new JSONArray();
        for (JSONObject z : matchingCareers(s, type)) {
            JSONArray majors = new JSONArray();
            for (JSONObject m : all(s, "majors"))
                if (m.getJSONArray("zhineng").contains(z.getString("zhineng_id")))
                    majors.add(majorModel(s, m));
            jobs.add(o("zhineng_id", z.getString("zhineng_id"), "zhineng_name", z.getString("zhineng_name"), "major_list", majors));
        }
        return ok(o("cp_result", type, "job_list", jobs));
    }

    static JSONObject schEnroll(ApiServer s, Req r) {
        JSONObject sch = s.school(r.s("sch_id"));
        if (sch == null)
            return err(11003, "no such school");
        String prov = prov(r);
        int w = wenli(r);
        int year = lastYear(s);
        int score = userScore(s, r);
        int avg = avgScore(s, sch, prov, w, year);
        int batch = sch.getIntValue("batch");
        JSONArray scores = new JSONArray();
        List<Integer> ys = years(s);
        for (int i = ys.size() - 1; i >= 0; i--) {
            int a = avgScore(s, sch, prov, w, ys.get(i));
            scores.add(o("year", ys.get(i), "avg_score", a, "max_score", a + 18, "prov_toudang_score", a - 12, "min_score", a - 10,
                    "diff_score", a - 10 - line(s, prov, w, batch)));
        }
        JSONArray lines = new JSONArray();
        lines.add(o("batch", batch, "batch_view", batch >= 8 ? "Associate batch " + (batch - 7) : "Bachelor batch " + batch, "score_list", scores));
        JSONArray majors = new JSONArray();
        for (Object id : sch.getJSONArray("majors")) {
            JSONObject m = s.major((String) id);
            JSONArray ms = new JSONArray();
            for (int i = ys.size() - 1; i >= 0; i--) {
                int a = schmajScore(s, sch, m, prov, w, ys.get(i));
                ms.add(o("year", ys.get(i), "avg_score", a, "max_score", a + 10, "min_score", a - 8, "prov_toudang_score", avgScore(s, sch, prov, w, ys.get(i)) - 12,
                        "diff_score", a - 8 - line(s, prov, w, batch)));
            }
            majors.add(o("major_id", m.getString("major_id"), "major_name", m.getString("major_name"), "cnt", planCount(sch, m),
                    "diploma", m.getIntValue("diploma_id"), "diploma_id", m.getIntValue("diploma_id"), "is_standard", 1, "score_list", ms));
        }
        int enroll = 0;
        for (Object id : sch.getJSONArray("majors"))
            enroll += planCount(sch, s.major((String) id));
        return ok(o("sch_id", sch.getString("sch_id"), "enroll_count", enroll, "enroll_year", year + 1, "safe_ratio", safeRatio(score, avg),
                "major_ratio", 60, "min_score", avg - 10, "min_score_batch", batch, "min_year", year, "is_predict", 0, "select_level", "",
                "score", score, "batch", batch, "difficult_level", LEVELS.get(difficulty(score, avg)), "score_line_list", lines,
                "batch_major_list", o(String.valueOf(batch), majors), "merge_batch_list", new JSONArray(), "sch_merge_batch_list", new JSONArray()));
    }

    static boolean ratioMatches(String filter, double ratio) {
        if (filter.isEmpty() || "0".equals(filter) || "all".equals(filter))
            return true;
        double pct = ratio * 100;
        if (filter.startsWith("gt"))
            return pct > Double.parseDouble(filter.substring(2));
        if (filter.startsWith("lt"))
            return pct < Double.parseDouble(filter.substring(2));
        if (filter.startsWith("in")) {
            String[] b = filter.substring(2).split("-");
            return pct >= Double.parseDouble(b[0]) && pct <= Double.parseDouble(b[1]);
        }
        return true;
    }

    static boolean set(String v) {
        return v != null && !v.isEmpty() && !"0".equals(v) && !"-1".equals(v) && !"all".equals(v) && !"[]".equals(v);
    }

    static JSONObject schoolFilter(ApiServer s, Req r) {
        int score = userScore(s, r);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject sch : all(s, "schools")) {
            if (set(r.s("province_filter")) && !r.s("province_filter").contains(sch.getString("province_id")))
                continue;
            if (set(r.s("sch_type_filter")) && !contains(r.s("sch_type_filter"), sch.getString("sch_type")))
                continue;
            if (set(r.s("diploma_filter")) && r.i("diploma_filter", 0) != sch.getIntValue("diploma_id"))
                continue;
            if (set(r.s("batch_filter")) && r.i("batch_filter", 0) != sch.getIntValue("batch"))
                continue;
            String level = r.s("sch_level_filter");
            if (set(level) && (level.contains("985") && sch.getIntValue("is_985") != 1 || level.contains("211") && sch.getIntValue("is_211") != 1))
                continue;
            if (set(r.s("major"))) {
                boolean has = false;
                for (Object id : sch.getJSONArray("majors")) {
                    JSONObject m = s.major((String) id);
                    has |= contains(r.s("major"), m.getString("major_name")) || contains(r.s("major"), m.getString("major_second_category"))
                            || contains(r.s("major"), m.getString("major_category"));
                }
                if (!has)
                    continue;
            }
            if (!ratioMatches(r.s("female_ratio"), sch.getDoubleValue("female_ratio")) || !ratioMatches(r.s("master_ratio"), sch.getDoubleValue("master_ratio"))
                    || !ratioMatches(r.s("abroad_ratio"), sch.getDoubleValue("abroad_ratio")))
                continue;
            JSONObject model = schoolModel(s, sch, r);
            String touch = r.s("touch_level");
            if (set(touch)) {
                int want = "chong".equals(touch) ? 1 : "wen".equals(touch) ? 2 : "bao".equals(touch) ? 3 : r.i("touch_level", -1);
                if (score <= 0 || LEVELS.indexOf(model.getString("difficult_level")) != want)
                    continue;
            }
            found.add(model);
        }
        int len = r.i("page_len", 20);
        // "start" is the page sent back: the app keeps it as its current page
        int start = r.has("page") ? Math.max(1, r.i("page", 1)) : r.i("start", 0) / len + 1;
        return ok(o("total_count", found.size(), "start", start, "sch_list", page(found, r, 20)));
    }

    static JSONObject recommendSchools(ApiServer s, Req r) {
        if (!r.has("province_id") || r.i("wenli", 0) <= 0)
            return err(11003, "province and subject are required");
        int score = userScore(s, r);
        if (score <= 0)
            return err(11180, "score is required");
        JSONArray difficult = r.has("difficult_list") ? JSON.parseArray(r.s("difficult_list")) : new JSONArray();
        JSONArray types = r.has("sch_type") ? JSON.parseArray(r.s("sch_type")) : new JSONArray();
        JSONArray levels = r.has("sch_level") ? JSON.parseArray(r.s("sch_level")) : new JSONArray();
        JSONArray locs = r.has("loc_list") ? JSON.parseArray(r.s("loc_list")) : new JSONArray();
        JSONArray seconds = r.has("second_major_list") ? JSON.parseArray(r.s("second_major_list")) : new JSONArray();
        int batch = r.i("select_batch", 0);
        int diploma = r.i("diploma_id", 0);
        // without a diploma filter, a score within the bachelor lines is shown bachelor schools only
        int userBatch = batchOf(s, r.s("province_id"), wenli(r), score);
        if (diploma <= 0 && batch <= 0 && (userBatch == 1 || userBatch == 2))
            diploma = 7;
        int chong = 0, wen = 0, bao = 0, majorsTotal = 0;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject sch : all(s, "schools")) {
            if (diploma > 0 && sch.getIntValue("diploma_id") != diploma)
                continue;
            if (batch > 0 && sch.getIntValue("batch") != batch)
                continue;
            if (!types.isEmpty() && !types.contains(sch.getString("sch_type")))
                continue;
            if (!levels.isEmpty() && !(levels.contains("985") && sch.getIntValue("is_985") == 1 || levels.contains("211") && sch.getIntValue("is_211") == 1))
                continue;
            if (!locs.isEmpty() && !locs.contains(sch.getString("province_id")) && !locs.contains(sch.getString("city_id")))
                continue;
            if (!seconds.isEmpty()) {
                boolean has = false;
                for (Object id : sch.getJSONArray("majors"))
                    has |= seconds.contains(s.major((String) id).getString("major_second_category"));
                if (!has)
                    continue;
            }
            JSONObject model = schoolModel(s, sch, r);
            int level = LEVELS.indexOf(model.getString("difficult_level"));
            if (level < 1 || level > 3)
                continue;
            if (level == 1)
                chong++;
            else if (level == 2)
                wen++;
            else
                bao++;
            if (!difficult.isEmpty() && !difficult.contains(LEVELS.get(level)))
                continue;
            majorsTotal += sch.getJSONArray("majors").size();
            found.add(model);
        }
        final String order = r.s("order_type");
        final boolean asc = "asc".equals(r.s("order"));
        Collections.sort(found, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int c;
                if ("salary".equals(order) || "xinchou".equals(order))
                    c = b.getIntValue("salary5") - a.getIntValue("salary5");
                else if ("safe_ratio".equals(order))
                    c = b.getIntValue("safe_ratio") - a.getIntValue("safe_ratio");
                else
                    c = a.getIntValue("total_rank_index") - b.getIntValue("total_rank_index");
                return asc ? -c : c;
            }
        });
        int p = Math.max(1, r.i("page", 1));
        return ok(o("total_sch_count", found.size(), "total_major_count", majorsTotal, "start", (p - 1) * 20,
                "chong_count", chong, "wen_count", wen, "bao_count", bao,
                "tip", "Schools for a score of " + score + " in " + s.province(r.s("province_id")).getString("name"),
                "sch_list", page(found, r, 20)));
    }

    static JSONObject majorRecommendSch(ApiServer s, Req r) {
        JSONObject m = s.major(r.s("major_id"));
        if (m == null)
            return err(11003, "no such major");
        int score = userScore(s, r);
        List<JSONObject> plan = new ArrayList<JSONObject>();
        List<JSONObject> recommend = new ArrayList<JSONObject>();
        List<JSONObject> rank = new ArrayList<JSONObject>();
        for (JSONObject sch : schoolsOf(s, m)) {
            JSONObject row = o("sch_id", sch.getString("sch_id"), "sch_name", sch.getString("sch_name"), "year", lastYear(s),
                    "avg_score", avgScore(s, sch, prov(r), wenli(r), lastYear(s)), "avg_score_li", avgScore(s, sch, prov(r), 2, lastYear(s)),
                    "avg_score_wen", avgScore(s, sch, prov(r), 1, lastYear(s)));
            JSONArray majors = new JSONArray();
            JSONObject sm = schMajorModel(s, sch, m, r);
            majors.add(sm);
            row.put("major_list", majors);
            plan.add(row);
            rank.add(row);
            int level = LEVELS.indexOf(sm.getString("difficult_level"));
            if (score > 0 && level >= 1 && level <= 3)
                recommend.add(row);
        }
        Collections.sort(rank, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return s.school(a.getString("sch_id")).getIntValue("rank") - s.school(b.getString("sch_id")).getIntValue("rank");
            }
        });
        String type = r.has("data_type") ? r.s("data_type") : "all";
        JSONObject d = o("major_id", m.getString("major_id"), "major_name", m.getString("major_name"),
                "plan_total_cnt", plan.size(), "recommend_total_cnt", recommend.size(), "rank_total_cnt", rank.size(),
                "tip", "Schools offering " + m.getString("major_name"));
        if ("plan".equals(type)) {
            d.put("total_cnt", plan.size());
            d.put("sch_list", page(plan, r, 20));
        } else if ("recommend".equals(type)) {
            d.put("total_cnt", recommend.size());
            d.put("sch_list", page(recommend, r, 20));
        } else if ("rank".equals(type)) {
            d.put("total_cnt", rank.size());
            d.put("sch_list", page(rank, r, 20));
        } else {
            d.put("total_cnt", plan.size());
            d.put("plan_sch_list", plan.subList(0, Math.min(3, plan.size())));
            d.put("recommend_sch_list", recommend.subList(0, Math.min(3, recommend.size())));
            d.put("rank_sch_list", rank.subList(0, Math.min(3, rank.size())));
        }
        return ok(d);
    }

    static JSONObject admissionsDetail(ApiServer s, Req r) {
        JSONObject sch = s.school(r.s("sch_id"));
        if (sch == null)
            return err(11003, "no such school");
        int year = r.i("enroll_year", lastYear(s));
        String prov = prov(r);
        JSONArray majors = new JSONArray();
        int schTotal = 0;
        for (Object id : sch.getJSONArray("majors")) {
            JSONObject m = s.major((String) id);
            if (r.has("major_id") && !r.s("major_id").equals(m.getString("major_id")))
                continue;
            int avg = schmajScore(s, sch, m, prov, wenli(r), year);
            JSONArray ranks = new JSONArray();
            int total = 0;
            for (int i = 0; i < 3; i++) {
                int sc = avg + 10 - i * 10;
                int cnt = planCount(sch, m) / 3;
                total += cnt;
                ranks.add(o("major_id", m.getString("major_id"), "major_name", m.getString("major_name"), "alias_major_id", m.getString("major_id"),
                        "alias_major_name", m.getString("major_name"), "enroll_major_code", m.getString("major_code"), "diploma_id", m.getIntValue("diploma_id"),
                        "major_score", sc, "major_score_rank", rankOf(s, prov, sc), "major_count", cnt));
            }
            schTotal += total;
            majors.add(o("major_id", m.getString("major_id"), "major_name", m.getString("major_name"), "major_total_count", total, "rank", ranks));
        }
        return ok(o("sch_total_count", schTotal, "major_total_count", majors.size(),
                "major_list", o(BATCH_CODES[sch.getIntValue("batch")], majors)));
    }

    static JSONArray heatList(ApiServer s, Req r) {
        List<String> ids = new ArrayList<String>();
        if (r.has("sch_ids"))
            for (Object o : JSON.parseArray(r.s("sch_ids")))
                ids.add(String.valueOf(o));
        if (ids.isEmpty())
            for (JSONObject sch : all(s, "schools"))
                if (ids.size() < 3 && sch.getIntValue("diploma_id") == 7)
                    ids.add(sch.getString("sch_id"));
        JSONArray out = new JSONArray();
        int score = userScore(s, r);
        for (String id : ids) {
            JSONObject sch = s.school(id);
            if (sch == null)
                continue;
            int avg = avgScore(s, sch, prov(r), wenli(r), lastYear(s));
            int origin = safeRatio(score, avg);
            JSONArray adjust = new JSONArray(), hot = new JSONArray(), intent = new JSONArray();
            for (int day = 1; day <= 7; day++) {
                adjust.add(o("day", day, "adjust_ratio", (day % 3 - 1) * 0.02));
                hot.add(o("day", day, "score", avg + day % 4 - 2, "max_score", avg + 20, "min_score", avg - 15));
            }
            for (int i = 0; i < 5; i++)
                intent.add(o("min_score", avg - 20 + i * 10, "max_score", avg - 10 + i * 10, "people_ratio", new double[]{0.1, 0.2, 0.35, 0.25, 0.1}[i]));
            out.add(o("sch_id", id, "sch_name", sch.getString("sch_name"), "update_time", System.currentTimeMillis() / 1000,
                    "origin_safe_ratio", origin, "real_safe_ratio", origin < 0 ? origin : Math.max(1, origin - 3), "hot_adjust_ratio", -0.03,
                    "intent_people_count", 120 + sch.getIntValue("popularity_rank"), "enroll_people_count", 80,
                    "today_score", avg, "today_score_level", 2, "today_score_desc", "Average heat",
                    "hot_adjust_list", adjust, "hot_score_list", hot, "intent_score_list", intent));
        }
        return out;
    }
}
