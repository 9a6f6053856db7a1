// Stand-in endpoints of the API server for application forms (/zyb/...): config, save and read back, analysis, school and major choosers.
package stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stub.api.ApiServer.Req;
import stub.api.ApiServer.Route;
import stub.api.ApiServer.User;

import static stub.api.ApiServer.err;
import static stub.api.ApiServer.needLogin;
import static stub.api.ApiServer.o;
import static stub.api.ApiServer.ok;
import static stub.api.ApiServer.page;

/**
 * Registers the /zyb routes on the server and keeps each user's forms as JSON objects in
 * user.forms. Every read, through formModel and application, rebuilds the reply from the saved
 * form and the server's school and major data. Routes taking zyb_id go through onForm, which asks
 * for a login first and answers 11003 when the user has no form with that id. A save removes the
 * stored analysis_result, and /zyb/analysis-result computes it again and stores it on the form.
 */
class ZybApi {

    interface FormRoute {
        JSONObject handle(Req r, JSONObject form);
    }

    /** A route on one of the user's forms (zyb_id): login first, 11003 when the user has no such form. */
    static Route onForm(final FormRoute route) {
        return r -> {
            if (r.user == null)
                return needLogin();
            JSONObject form = form(r.user, r.s("zyb_id"));
            return form == null ? err(11003, "no such application form") : route.handle(r, form);
        };
    }

    static void register(final ApiServer s) {
        s.route(r -> {
            JSONObject cfg = s.data.getJSONObject("zyb_config");
            JSONArray list = cfg.getJSONArray(r.s("province_id"));
            return ok(o("province_id", r.s("province_id"), "cfg_list", list != null ? list : cfg.getJSONArray("default")));
        }, "/zyb/zyb-config");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (int i = r.user.forms.size() - 1; i >= 0; i--)
                all.add(formModel(s, r.user.forms.get(i), r, false));
            List<Object> p = page(all, r, 20);
            return ok(o("total_count", all.size(), "count", p.size(), "page", r.i("page", 1), "zyb_list", p));
        }, "/zyb/zyb-list");
        s.route(onForm((r, form) -> {
            r.user.forms.remove(form);
            return ok(null);
        }), "/zyb/delete-zyb");
        s.route(onForm((r, form) -> {
            return ok(formModel(s, form, r, true));
        }), "/zyb/zyb-info");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            if (!r.has("province_id"))
                return err(11003, "province is required");
            JSONObject form = r.has("zyb_id") ? form(r.user, r.s("zyb_id")) : null;
            if (r.has("zyb_id") && form == null)
                return err(11003, "no such application form");
            if (form == null) {
                form = o("zyb_id", s.newId("zyb"), "zyb_type", r.i("zyb_type", 1));
                r.user.forms.add(form);
            }
            String[] keys = {"province_id", "wenli", "score", "score_rank", "score_type", "remarks", "req_select_level", "opt_select_level"};
            for (String k : keys)
                if (r.p.containsKey(k))
                    form.put(k, r.s(k));
            form.put("diploma_id", r.i("score_diploma_id", 0));
            int score = CollegeApi.userScore(s, r);
            if (score > 0) {
                form.put("score", score);
                form.put("score_rank", r.i("score_rank", 0) > 0 ? r.i("score_rank", 0) : CollegeApi.rankOf(s, r.s("province_id"), score));
            }
            if (!r.has("score_type"))
                form.put("score_type", "rank".equals(s.province(r.s("province_id")).getString("score_type")) ? "rank" : "score");
            if (r.has("zyb_name"))
                form.put("title", r.s("zyb_name"));
            else if (!form.containsKey("title"))
                form.put("title", "Application form " + r.user.forms.size());
            if (r.has("content"))
                form.put("content", JSON.parseObject(r.s("content")));
            if (r.has("xz_content")) {
                form.put("xz_content", JSON.parseArray(r.s("xz_content")));
                form.put("show_type", 1);
            }
            if (r.has("select_course"))
                form.put("select_course", JSON.parseArray(r.s("select_course")));
            form.put("m_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            form.remove("analysis_result");
            return ok(o("zyb_id", form.getString("zyb_id")));
        }, "/zyb/save-zyb-info");
        s.route(onForm((r, form) -> {
            JSONObject result = analyse(s, form, r);
            form.put("analysis_result", result);
            return ok(result);
        }), "/zyb/analysis-result");
        s.route(r -> {
            JSONObject sch = s.school(r.s("sch_id"));
            if (sch == null)
                return err(11003, "no such school");
            JSONArray ids = r.has("major_ids") ? JSON.parseArray(r.s("major_ids")) : new JSONArray();
            JSONObject choice = o("sch_id", sch.getString("sch_id"), "adjust", 1, "major_list", ids);
            return ok(application(s, choice, r, 0, 1));
        }, "/zyb/zy-info");
        s.route(r -> {
            Req q = withProvince(s, r);
            int zyBatch = r.i("zy_batch", -1);
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject sch : CollegeApi.all(s, "schools")) {
                if (zyBatch > 0 && (zyBatch >= 8) != (sch.getIntValue("diploma_id") == 5))
                    continue;
                JSONObject m = CollegeApi.schoolModel(s, sch, q);
                int level = CollegeApi.LEVELS.indexOf(m.getString("difficult_level"));
                m.put("is_recommend", level >= 1 && level <= 3 ? 1 : 0);
                found.add(m);
            }
            List<Object> p = page(found, q, 10);
            int len = q.i("page_len", 10);
            return ok(o("total", found.size(), "start", (Math.max(1, q.i("page", 1)) - 1) * len, "sch_list", p));
        }, "/zyb/recommend-sch");
        s.route(r -> {
            JSONObject sch = s.school(r.s("sch_id"));
            if (sch == null)
                return err(11003, "no such school");
            JSONArray majors = schMajors(s, sch, withProvince(s, r));
            return ok(o("sch_id", sch.getString("sch_id"), "total", majors.size(), "start", 0, "major_list", majors));
        }, "/zyb/recommend-major");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            JSONArray list = new JSONArray();
            for (String id : r.user.collect("sch"))
                list.add(CollegeApi.schoolModel(s, s.school(id), r));
            return ok(o("sch_list", list));
        }, "/zyb/collected-sch");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            JSONObject sch = s.school(r.s("sch_id"));
            JSONArray list = new JSONArray();
            for (String id : r.user.collect("major")) {
                JSONObject m = s.major(id);
                if (sch == null)
                    list.add(CollegeApi.majorModel(s, m));
                else if (sch.getJSONArray("majors").contains(id))
                    list.add(CollegeApi.schMajorModel(s, sch, m, r));
            }
            return ok(o("major_list", list));
        }, "/zyb/collected-major");
        s.route(r -> {
            JSONObject sch = s.school(r.s("sch_id"));
            if (sch == null)
                return err(11003, "no such school");
            return ok(o("sch_id", sch.getString("sch_id"), "sch_name", sch.getString("sch_name"), "major_list", schMajors(s, sch, withProvince(s, r))));
        }, "/zyb/sch-majors");
    }

    static JSONArray schMajors(ApiServer s, JSONObject sch, Req r) {
        JSONArray list = new JSONArray();
        for (Object id : sch.getJSONArray("majors")) {
            JSONObject m = CollegeApi.schMajorModel(s, sch, s.major((String) id), r);
            m.put("is_collected", r.user != null && r.user.collect("major").contains(id) ? 1 : 0);
            list.add(m);
        }
        return list;
    }

    /** Some choosers send the province by name: the request with its id instead. */
    static Req withProvince(ApiServer s, Req r) {
        String p = r.s("province_id");
        if (p.isEmpty() || p.matches("\\d+"))
            return r;
        for (Object o : s.arr("provinces"))
            if (((JSONObject) o).getString("name").equalsIgnoreCase(p))
                r.p.put("province_id", ((JSONObject) o).getString("province_id"));
        return r;
    }

    static JSONObject form(User user, String id) {
        for (JSONObject f : user.forms)
            if (f.getString("zyb_id").equals(id))
                return f;
        return null;
    }

    /** A request whose score fields are those saved with the form. */
    static Req formReq(JSONObject form, Req r) {
        Req q = new Req();
        q.user = r.user;
        q.base = r.base;
        for (String k : new String[]{"province_id", "wenli", "score", "score_rank", "score_type"})
            q.p.put(k, form.getString(k) == null ? "" : form.getString(k));
        return q;
    }

    /** One choice of a form: the school with its scores and the chosen majors. */
    static JSONObject application(ApiServer s, JSONObject choice, Req r, int index, int indexType) {
        JSONObject sch = s.school(choice.getString("sch_id"));
        if (sch == null)
            return o("index", index, "index_type", indexType, "major_list", new JSONArray());
        JSONObject d = CollegeApi.schoolModel(s, sch, r);
        JSONArray majors = new JSONArray();
        JSONArray ids = choice.getJSONArray("major_list");
        if (ids != null)
            for (Object id : ids) {
                JSONObject m = s.major(String.valueOf(id instanceof JSONObject ? ((JSONObject) id).getString("major_id") : id));
                if (m != null)
                    majors.add(CollegeApi.schMajorModel(s, sch, m, r));
            }
        // the slot letter (A, B, ...) that the blank form gives its slots (ZybFormatUtils.indexLabel)
        d.putAll(o("adjust", choice.getIntValue("adjust"), "select_level", "", "index", String.valueOf((char) ('A' + index)), "index_type", indexType, "major_list", majors));
        return d;
    }

    static JSONObject formModel(ApiServer s, JSONObject form, Req r, boolean full) {
        Req q = formReq(form, r);
        JSONObject d = o("zyb_id", form.getString("zyb_id"), "title", form.getString("title"), "name", form.getString("title"),
                "m_time", form.getString("m_time"), "remarks", form.getString("remarks") == null ? "" : form.getString("remarks"),
                "zyb_type", form.getIntValue("zyb_type"), "show_type", form.getIntValue("show_type"), "filter_view", "",
                "province_id", form.getString("province_id"), "province_view", s.province(form.getString("province_id")).getString("name"),
                "wenli", form.getIntValue("wenli"), "score", form.getIntValue("score"), "score_rank", form.getIntValue("score_rank"),
                "score_type", form.getString("score_type"), "diploma_id", form.getIntValue("diploma_id"),
                "select_course", form.getJSONArray("select_course") == null ? new JSONArray() : form.getJSONArray("select_course"),
                "req_course", "", "req_level", form.getString("req_select_level") == null ? "" : form.getString("req_select_level"), "opt_course", "",
                "opt_level", form.getString("opt_select_level") == null ? "" : form.getString("opt_select_level"),
                "select_level", "", "zx_score", 0, "zh_score", 0, "js_score", 0, "ysy_score", 0,
                "is_support_analyse", 1);
        JSONObject result = form.getJSONObject("analysis_result");
        // The list reads the analysis from analysis_eva(_view); the opened form builds it from analysis_result only without them.
        if (result != null && !full) {
            d.put("analysis_eva", result.getIntValue("analysis_eva"));
            d.put("analysis_eva_view", result.getString("analysis_eva_view"));
        }
        if (result != null)
            d.put("analysis_result", result);
        JSONArray schList = new JSONArray();
        JSONArray batchList = new JSONArray();
        JSONObject content = form.getJSONObject("content");
        if (content != null && content.getJSONArray("batch_list") != null) {
            for (Object b : content.getJSONArray("batch_list")) {
                JSONObject batch = (JSONObject) b;
                JSONArray groups = new JSONArray();
                JSONArray groupList = batch.getJSONArray("group_list");
                for (int g = 0; groupList != null && g < groupList.size(); g++) {
                    JSONObject group = groupList.getJSONObject(g);
                    JSONArray zyList = new JSONArray();
                    JSONArray choices = group.getJSONArray("zy_list");
                    for (int i = 0; choices != null && i < choices.size(); i++) {
                        JSONObject a = application(s, choices.getJSONObject(i), q, i, 1);
                        zyList.add(a);
                        if (a.containsKey("sch_id"))
                            schList.add(a.getString("sch_name"));
                    }
                    groups.add(o("group_index", g, "zy_no", group.getIntValue("zy_no"), "major_no", group.getIntValue("major_no"),
                            "index_type", 1, "zy_list", zyList));
                }
                batchList.add(o("batch", batch.getIntValue("batch"), "batch_ex", batch.getString("batch_ex") == null ? "" : batch.getString("batch_ex"),
                        "group_list", groups));
            }
        }
        JSONArray xz = new JSONArray();
        JSONArray xzContent = form.getJSONArray("xz_content");
        for (int i = 0; xzContent != null && i < xzContent.size(); i++) {
            JSONObject a = application(s, xzContent.getJSONObject(i), q, i, 2);
            xz.add(a);
            if (a.containsKey("sch_id"))
                schList.add(a.getString("sch_name"));
        }
        d.put("sch_list", schList);
        d.put("batch_list", batchList);
        if (full)
            d.put("xz_batch_list", xz);
        return d;
    }

    /** Counts choices out of reach (unreasonable) and the reach/match/safe balance (advice). */
    static JSONObject analyse(ApiServer s, JSONObject form, Req r) {
        JSONObject full = formModel(s, form, r, true);
        List<JSONObject> choices = new ArrayList<JSONObject>();
        for (Object b : full.getJSONArray("batch_list"))
            for (Object g : ((JSONObject) b).getJSONArray("group_list"))
                for (Object a : ((JSONObject) g).getJSONArray("zy_list"))
                    if (((JSONObject) a).containsKey("sch_id"))
                        choices.add((JSONObject) a);
        for (Object a : full.getJSONArray("xz_batch_list"))
            if (((JSONObject) a).containsKey("sch_id"))
                choices.add((JSONObject) a);
        int unreasonable = 0, reach = 0, safe = 0, unknown = 0;
        for (JSONObject a : choices) {
            int level = CollegeApi.LEVELS.indexOf(a.getString("difficult_level"));
            if (level == 0)
                unreasonable++;
            else if (level == 1)
                reach++;
            else if (level == 3)
                safe++;
            else if (level == 4)
                unknown++;
        }
        int advise = (safe == 0 ? 1 : 0) + (choices.size() < 3 ? 1 : 0) + (reach > choices.size() / 2 ? 1 : 0);
        int eva = choices.isEmpty() || unknown == choices.size() ? 0 : unreasonable > 0 ? 3 : advise > 0 ? 2 : 1;
        String[] views = {"Not analysed", "Well balanced", "Reasonable, with advice", "Unreasonable choices"};
        String zhineng = "";
        if (!choices.isEmpty() && choices.get(0).getJSONArray("major_list") != null && !choices.get(0).getJSONArray("major_list").isEmpty()) {
            JSONArray dest = choices.get(0).getJSONArray("major_list").getJSONObject(0).getJSONArray("dest_zhineng_list");
            if (dest != null && !dest.isEmpty())
                zhineng = s.career(dest.getString(0)).getString("zhineng_name");
        }
        // "zhineng": the form was checked against the user's career test
        return o("unreasonable_count", unreasonable, "advise_count", advise, "analysis_eva", eva, "analysis_eva_view", views[eva],
                "zhineng", r.user != null && r.user.mbti != null, "zhineng_name", zhineng, "timestamp", System.currentTimeMillis() / 1000);
    }
}
