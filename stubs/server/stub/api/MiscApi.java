// Stand-in endpoints of the API server for start-up (splash, config, update, banners), accounts, favourites, VIP/pay and news.
package stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiServer.Req;
import stub.api.ApiServer.Route;
import stub.api.ApiServer.User;

import static stub.api.ApiServer.err;
import static stub.api.ApiServer.needLogin;
import static stub.api.ApiServer.o;
import static stub.api.ApiServer.ok;

class MiscApi {

    static void register(final ApiServer s) {
        // ------------------------------------------------------------ start-up
        s.route(r -> ok(o("ad", s.data.getJSONObject("splash_ad"))), "/misc/splash-ad");
        s.route(r -> ok(s.data.getJSONObject("app_conf")), "/misc/app-conf");
        s.route(r -> {
            JSONObject app = s.data.getJSONObject("app");
            if (r.i("_vcode", 0) >= app.getIntValue("version_code"))
                return err(11500, "already the newest version");
            JSONObject d = o("type", app.getString("type"), "title", app.getString("title"), "feature", app.getString("feature"),
                    "url", "{base}/download/career-" + app.getString("version") + ".apk", "version", app.getString("version"),
                    "is_force_update", app.getBooleanValue("is_force_update"));
            return ok(d);
        }, "/misc/app-update-info");
        s.route(r -> {
            JSONArray list = new JSONArray();
            for (Object b : s.arr("banners")) {
                JSONArray provs = ((JSONObject) b).getJSONArray("provinces");
                if (provs.isEmpty() || provs.contains(r.s("province_id")))
                    list.add(b);
            }
            return ok(o("banner_list", list));
        }, "/misc/home-banner");
        s.route(r -> ok(o("activity_list", s.arr("activities"), "tips", o("me", o("tip_type", "point", "show_info", "1")))), "/misc/activity-conf", "/misc/query-activity");
        s.route(r -> ok(o("hot_list", CollegeApi.heatList(s, r))), "/misc/heat-monitor");
        s.route(r -> scoreRankConvert(s, r), "/user/score-rank-convert");

        // ------------------------------------------------------------ accounts
        s.route(r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}"))
                return err(11201, "invalid phone number");
            String type = r.s("req_type");
            User user = s.userByAccount(phone);
            if ("register".equals(type) && user != null)
                return err(11008, "account already exists");
            if (("login".equals(type) || "reset_pwd".equals(type)) && user == null)
                return err(11004, "fail");
            int code = s.sendSms(phone);
            if (code != 0)
                return err(code, "code requested too often, wait a minute");
            return ok(o("expire", 600));
        }, "/account/get-account-authcode");
        s.route(r -> {
            String phone = r.s("account");
            if (!phone.matches("1\\d{10}"))
                return err(11201, "invalid phone number");
            if (s.userByAccount(phone) != null)
                return err(11008, "account already exists");
            if (r.s("password").length() < 6)
                return err(11005, "password too short");
            if (!s.checkSms(phone, r.s("auth_code")))
                return err(11202, "wrong verification code");
            User user = s.newUser(phone, r.s("password"), "phone");
            user.platform = r.i("register_channel", 4);
            user.info.put("nickname", phone);
            // Signing up from the session of an account that holds a card (a test's "vip_info") binds the card to the new account.
            for (Object u : s.arr("users").toArray())
                if (r.user != null && r.user.account.equals(((JSONObject) u).getString("phone")) && ((JSONObject) u).containsKey("vip_info"))
                    s.arr("users").add(o("phone", phone, "vip_info", ((JSONObject) u).remove("vip_info")));
            return loginReply(s, user, true);
        }, "/account/register-phone");
        s.route(r -> {
            User user = s.userByAccount(r.s("account"));
            if (user == null)
                return err(11009, "account does not exist");
            String loginType = r.s("login_type");
            if (loginType.isEmpty() || "login_pwd".equals(loginType)) {
                if (!r.s("password").equals(user.password))
                    return err(11005, "wrong account or password");
            } else if (!s.checkSms(user.account, r.s("auth_code"))) {
                return err(11202, "wrong verification code");
            }
            return loginReply(s, user, false);
        }, "/account/login-phone");
        s.route(r -> {
            // No VIP card of this stand-in is valid.
            return err(11101, "wrong card number or password");
        }, "/account/login-card");
        s.route(r -> {
            if (!r.has("access_token") || !r.has("open_id"))
                return err(11003, "missing third-party token");
            String account = r.s("type") + ":" + r.s("open_id");
            User user = s.userByAccount(account);
            boolean isNew = user == null;
            if (isNew) {
                user = s.newUser(account, null, r.s("type"));
                user.platform = r.i("register_channel", 4);
                user.info.put("nickname", r.s("type") + " user");
            }
            return loginReply(s, user, isNew);
        }, "/account/login-third-party");
        s.route(r -> {
            User user = s.userByAccount(r.s("account"));
            if (user == null)
                return err(11006, "account does not exist");
            if (r.s("password").length() < 6)
                return err(11005, "password too short");
            if (!s.checkSms(user.account, r.s("auth_code")))
                return err(11202, "wrong verification code");
            user.password = r.s("password");
            return loginReply(s, user, false);
        }, "/account/reset-account-pwd");
        s.route(r -> {
            User user = r.user;
            if (user == null)
                return needLogin();
            if (user.score == null)
                return s_reply(11180, "no score saved yet", o("estimate_score_info", o("update_count", user.modifyCount)));
            return ok(scoreInfo(user));
        }, "/user/get-score-info");
        s.route(r -> {
            User user = r.user;
            if (user == null)
                return needLogin();
            if (!r.has("province_id") || r.i("wenli", 0) <= 0)
                return err(11003, "province and subject are required");
            JSONObject prov = s.province(r.s("province_id"));
            String type = "rank".equals(prov.getString("score_type")) ? "rank" : (r.has("score_type") ? r.s("score_type") : "score");
            int score = r.i("score", 0);
            int rank = r.i("score_rank", 0);
            if (score > prov.getIntValue("max_score"))
                return err(11003, "score out of range");
            if (score <= 0 && rank <= 0)
                return err(11003, "score or rank is required");
            if (score <= 0)
                score = CollegeApi.scoreOf(s, r.s("province_id"), rank);
            if (rank <= 0)
                rank = CollegeApi.rankOf(s, r.s("province_id"), score);
            JSONObject old = user.score;
            boolean changed = old == null || old.getIntValue("score") != score || !r.s("province_id").equals(old.getString("province_id"))
                    || old.getIntValue("wenli") != r.i("wenli", 0);
            if (old != null && changed) {
                if (user.modifyCount <= 0)
                    return err(11181, "no score changes left");
                user.modifyCount--;
            }
            JSONObject sc = o("user_id", Long.parseLong(user.uid), "province_id", r.s("province_id"), "wenli", r.i("wenli", 0), "score", score,
                    "score_rank", rank, "score_type", type, "batch", CollegeApi.batchOf(s, r.s("province_id"), r.i("wenli", 2), score),
                    "diploma_id", r.i("score_diploma_id", 0), "req_course", r.s("req_course"), "opt_course", r.s("opt_course"),
                    "req_level", r.s("req_level"), "opt_level", r.s("opt_level"),
                    "zj_opt_course", r.has("zj_opt_course") ? JSON.parseArray(r.s("zj_opt_course")) : new JSONArray());
            user.score = sc;
            return ok(scoreInfo(user));
        }, "/user/save-score-info");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            String[] keys = {"gender", "age", "school", "grade", "loc_id", "city_id", "nickname"};
            String[] infoKeys = {"gender", "age", "school_name", "grade_name", "province_id", "city_id", "nickname"};
            for (int i = 0; i < keys.length; i++)
                if (r.p.containsKey(keys[i]))
                    r.user.info.put(infoKeys[i], i < 2 ? (Object) r.i(keys[i], 0) : r.s(keys[i]));
            return ok(o("user_info", r.user.info));
        }, "/user/update-users-info");
        s.route(r -> {
            if (!r.has("content"))
                return err(11003, "content is required");
            s.addFeedback(o("contact_info", r.s("contact_info"), "content", r.s("content"),
                    "uid", r.user == null ? "" : r.user.uid, "time", System.currentTimeMillis()));
            return ok(null);
        }, "/user/feedback");

        // ------------------------------------------------------------ favourites
        s.route(r -> collect(s, r, true), "/user/add-collect");
        s.route(r -> collect(s, r, false), "/user/remove-collect");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            return ok(collectLists(s, r, r.s("type")));
        }, "/user/collect-list");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            return ok(o("sch", r.user.collect("sch").size(), "major", r.user.collect("major").size(),
                    "schmaj", r.user.collect("schmaj").size(), "zhineng", r.user.collect("zhineng").size(),
                    "volunteer", r.user.forms.size()));
        }, "/user/collect-count");

        // ------------------------------------------------------------ VIP and pay (paid only where a test says so)
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            JSONObject vip = o("card_type", "", "card_type_int", 0, "vip_level", "", "vip_level_int", 0, "package_name", "",
                    "death_time", "", "active_time", "", "is_valid", false, "is_experience", false, "province_limit", 0,
                    "function_list", new JSONArray(), "use_countdown", 0, "max_use_countdown", 0,
                    "modify_score_countdown", r.user.modifyCount);
            // Only a test sets a card: a "vip_info" object on the user's entry of data.users.
            for (Object u : s.arr("users"))
                if (r.user.account.equals(((JSONObject) u).getString("phone")) && ((JSONObject) u).containsKey("vip_info"))
                    vip.putAll(((JSONObject) u).getJSONObject("vip_info"));
            return ok(o("vip_info", vip));
        }, "/pay/user-vip-status");
        s.route(r -> {
            // The promo code the user bound takes its price off every card (the app shows activity_price and coupon_price).
            JSONObject coupon = r.user == null || r.user.coupon == null ? null : s.find("coupons", "coupon_code", r.user.coupon);
            int off = coupon == null ? 0 : coupon.getIntValue("coupon_price");
            JSONArray list = new JSONArray();
            for (Object o : s.arr("goods")) {
                JSONObject g = (JSONObject) o;
                JSONObject item = new JSONObject();
                item.putAll(g);
                item.remove("permissions");
                item.remove("functions");
                item.put("activity_price", g.getIntValue("activity_price") - off);
                item.put("coupon_price", off);
                item.put("is_upgrade", false);
                item.put("can_buy", true);
                item.put("desc_detail", o("banners", JSON.parseArray("[{\"title\":\"" + g.getString("goods_name") + "\",\"pic\":\"{base}/img/goods_"
                                + g.getString("goods_id") + ".png\",\"url\":\"{base}/api/vip/introduce\",\"action\":\"h5\"}]"),
                        "permissions", g.getJSONArray("permissions"), "functions", g.getJSONArray("functions"),
                        "instructions", o("suitable", g.getString("suitable"), "authority", g.getString("goods_name"),
                                "valid_date", g.getString("valid_date"), "set_intro", g.getString("goods_name") + " for " + s.province(r.s("province_id")).getString("name"))));
                list.add(item);
            }
            return ok(o("goods_list", list));
        }, "/pay/get-goods-list");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            JSONObject goods = s.find("goods", "goods_id", r.s("goods_id"));
            if (goods == null)
                return err(11003, "no such goods");
            return order(s, r, goods.getString("goods_id"));
        }, "/pay/get-order");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            return order(s, r, s.data.getJSONObject("upgrade_package").getString("goods_id"));
        }, "/pay/get-update-order");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            // Only a test pays: "orders_paid": true on the user's entry of data.users (11133: paid, as the app reads it).
            boolean paid = false;
            for (Object u : s.arr("users"))
                if (r.user.account.equals(((JSONObject) u).getString("phone")))
                    paid = ((JSONObject) u).getBooleanValue("orders_paid");
            for (JSONObject order : r.user.orders)
                if (order.getString("order_id").equals(r.s("order_id")) && order.getString("pay_type").equals(r.s("order_type")))
                    return ok(o("order_id", order.getString("order_id"), "pay_status", paid ? 11133 : 0, "is_paid", paid,
                            "package_name", goodsName(s, order.getString("goods_id")), "valid_date", paid ? "2099-12-31" : ""));
            return err(11003, "no such order");
        }, "/pay/query-order-pay-status");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            // Card activation always refuses: no card number of the stand-in exists.
            return err(11101, "wrong card number or password");
        }, "/pay/bind-card");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            JSONObject coupon = s.find("coupons", "coupon_code", r.s("coupon_code").trim().toUpperCase());
            if (coupon == null)
                return err(11160, "no such promo code");
            if (coupon.getBooleanValue("expired"))
                return err(11161, "promo code expired");
            r.user.coupon = coupon.getString("coupon_code");
            return ok(o("coupon_info", couponInfo(coupon)));
        }, "/pay/bind-coupon");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            if (r.user.coupon == null)
                return err(11162, "no promo code bound");
            return ok(o("coupon_info", couponInfo(s.find("coupons", "coupon_code", r.user.coupon))));
        }, "/pay/binded-coupon-info");
        s.route(r -> {
            if (r.user == null)
                return needLogin();
            JSONObject up = s.data.getJSONObject("upgrade_package");
            JSONObject info = new JSONObject();
            info.putAll(up);
            info.remove("suitable_user");
            info.remove("suitable_batch");
            info.remove("valid_date");
            // status 0: the user holds no card that could be upgraded
            info.put("status", 0);
            info.put("desc_detail", o("instructions", o("suitable_user", up.getString("suitable_user"), "suitable_batch", up.getString("suitable_batch"),
                    "valid_date", up.getString("valid_date")), "banners", new JSONArray(),
                    "permissions", JSON.parseArray("[{\"logo\":\"{base}/img/perm_all.png\",\"desc\":\"Everything in diamond\"}]")));
            return ok(o("package_info", info));
        }, "/get-update-package-info");
        s.route(r -> {
            JSONArray list = new JSONArray();
            for (Object o : s.arr("goods")) {
                JSONObject g = (JSONObject) o;
                list.add(o("goods_id", g.getString("goods_id"), "goods_name", g.getString("goods_name"), "level", g.getIntValue("level"),
                        "permissions", g.getJSONArray("permissions")));
            }
            return ok(o("card_list", list));
        }, "/pay/card-compare-privilege");

        // ------------------------------------------------------------ news
        s.route(r -> ok(o("categoryList", s.arr("article_categories"))), "/news/article-category-list", "/newsflow/article/category");
        s.route(r -> {
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (Object o : s.arr("articles")) {
                JSONObject a = (JSONObject) o;
                if (r.has("article_category") && r.i("article_category", 0) != a.getIntValue("category"))
                    continue;
                JSONArray locs = a.getJSONArray("locations");
                if (!locs.isEmpty() && !locs.contains(r.s("province_id")))
                    continue;
                all.add(article(s, a, false));
            }
            Collections.sort(all, new Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return b.getString("date_time").compareTo(a.getString("date_time"));
                }
            });
            return ok(o("article_list", ApiServer.page(all, r, 20), "total_count", all.size()));
        }, "/news/article-list");
        s.route(r -> {
            JSONObject a = s.find("articles", "article_id", r.s("article_id"));
            if (a == null)
                return err(11003, "no such article");
            return ok(article(s, a, true));
        }, "/news/article-detail");
        s.route(r -> {
            List<JSONObject> list = new ArrayList<JSONObject>(s.commentList(r.s("article_id")));
            Collections.reverse(list);
            // "offset" is the page (1, 2, ...) of 10 comments after the 5 newest that the article detail shows.
            int offset = 5 + (Math.max(1, r.i("offset", 1)) - 1) * 10;
            int len = 10;
            List<Object> page = new ArrayList<Object>();
            for (int i = offset; i < list.size() && i < offset + len; i++)
                page.add(list.get(i));
            return ok(o("comments", page, "offset", offset + page.size(), "has_more", offset + len < list.size(),
                    "access_token", "", "reply_to", ""));
        }, "/newsflow/article/comment/more");
        s.route(r -> {
            // The app sends the user id as "token" here.
            User user = r.user != null ? r.user : s.userByUid(r.s("token"));
            if (user == null)
                return needLogin();
            if (s.find("articles", "article_id", r.s("article_id")) == null)
                return err(11003, "no such article");
            if (!r.has("content"))
                return err(11003, "empty comment");
            JSONObject c = o("comment_id", s.newId("c"), "article_id", r.s("article_id"), "user_id", user.uid,
                    "username", user.info.getString("nickname"), "icon_url", "{base}/img/user_" + user.uid + ".png",
                    "is_vip", false, "is_read", false, "content", r.s("content"), "datetime", System.currentTimeMillis() / 1000,
                    "reply_to", r.s("reply_to"));
            s.commentList(r.s("article_id")).add(c);
            return ok(c);
        }, "/newsflow/comment");
        s.route(r -> {
            User user = r.user != null ? r.user : s.userByUid(r.s("token"));
            if (user == null)
                return needLogin();
            long since = r.i("lasttimestamp", 0);
            boolean onlyNew = "false".equals(r.s("comments"));
            List<JSONObject> replies = new ArrayList<JSONObject>();
            long newest = since;
            for (List<JSONObject> list : s.comments.values()) {
                synchronized (list) {
                    for (JSONObject c : list) {
                        if (!user.uid.equals(c.getString("reply_to")))
                            continue;
                        long t = c.getLongValue("datetime");
                        newest = Math.max(newest, t);
                        if (!onlyNew || t > since)
                            replies.add(c);
                    }
                }
            }
            int offset = Math.max(1, r.i("offset", 1));
            List<Object> page = new ArrayList<Object>();
            for (int i = (offset - 1) * 20; i < replies.size() && i < offset * 20; i++)
                page.add(replies.get(i));
            return ok(o("comments", page, "count", replies.size(), "timestamp", newest, "has_more", offset * 20 < replies.size()));
        }, "/newsflow/notify");
        s.route(r -> CollegeApi.cpResult2Major(s, r), "/api/native_get_cp_result2major");
    }

    private static JSONObject s_reply(int code, String msg, Object data) {
        return ApiServer.reply(code, msg, data);
    }

    static JSONObject loginReply(ApiServer s, User user, boolean isNew) {
        String token = s.issueToken(user);
        JSONObject info = new JSONObject();
        info.putAll(user.info);
        // A test marks an account as registered elsewhere (6: the partner platform): "register_platform" on its entry of data.users.
        int platform = user.platform;
        for (Object u : s.arr("users"))
            if (user.account.equals(((JSONObject) u).getString("phone")) && ((JSONObject) u).containsKey("register_platform"))
                platform = ((JSONObject) u).getIntValue("register_platform");
        return ok(o("token", token, "uid", Long.parseLong(user.uid), "account", user.account, "account_type", user.accountType,
                "register_platform", platform, "is_new", isNew, "user_info", info));
    }

    static JSONObject scoreInfo(User user) {
        JSONObject d = o("score", user.score, "modify_score_countdown", user.modifyCount);
        if (user.mbti != null)
            d.put("mbti", user.mbti);
        if (user.holland != null)
            d.put("holland", user.holland);
        return d;
    }

    static JSONObject scoreRankConvert(ApiServer s, Req r) {
        String prov = r.s("province_id");
        if (prov.isEmpty())
            return err(11003, "province is required");
        int score = r.i("score", 0);
        int rank = r.i("score_rank", 0);
        if ("to_score".equals(r.s("convert_type")) || score <= 0) {
            if (rank <= 0)
                return err(11003, "score or rank is required");
            score = CollegeApi.scoreOf(s, prov, rank);
        } else {
            rank = CollegeApi.rankOf(s, prov, score);
        }
        return ok(o("score", score, "score_rank", rank, "diploma_id", r.i("score_diploma_id", 0),
                "batch", CollegeApi.batchOf(s, prov, r.i("wenli", 2), score)));
    }

    static JSONObject collect(ApiServer s, Req r, boolean add) {
        if (r.user == null)
            return needLogin();
        String type = r.s("type");
        String key;
        if ("sch".equals(type))
            key = s.school(r.s("sch_id")) == null ? null : r.s("sch_id");
        else if ("major".equals(type))
            key = s.major(r.s("major_id")) == null ? null : r.s("major_id");
        else if ("schmaj".equals(type))
            key = s.school(r.s("sch_id")) == null || s.major(r.s("major_id")) == null ? null : r.s("sch_id") + ":" + r.s("major_id");
        else if ("zhineng".equals(type))
            key = s.career(r.s("zhineng_id")) == null ? null : r.s("zhineng_id");
        else if ("exam".equals(type))
            key = r.has("exam_bank_id") ? r.s("exam_bank_id") : null;
        else
            return err(11003, "unknown type " + type);
        if (key == null)
            return err(11003, "no such " + type);
        if (add)
            r.user.collect(type).add(key);
        else
            r.user.collect(type).remove(key);
        return ok(o("type", type, "count", r.user.collect(type).size()));
    }

    static JSONObject collectLists(ApiServer s, Req r, String type) {
        JSONObject d = new JSONObject();
        if (type.isEmpty() || "sch".equals(type)) {
            JSONArray list = new JSONArray();
            for (String id : r.user.collect("sch"))
                list.add(CollegeApi.schoolModel(s, s.school(id), r));
            d.put("sch_list", list);
        }
        if (type.isEmpty() || "major".equals(type)) {
            JSONArray list = new JSONArray();
            for (String id : r.user.collect("major"))
                list.add(CollegeApi.majorWithSchool(s, s.major(id), r));
            d.put("major_list", list);
        }
        if (type.isEmpty() || "schmaj".equals(type)) {
            JSONArray list = new JSONArray();
            for (String id : r.user.collect("schmaj")) {
                String[] ids = id.split(":");
                JSONObject sch = s.school(ids[0]);
                JSONObject m = s.major(ids[1]);
                int year = CollegeApi.lastYear(s);
                list.add(o("sch_id", ids[0], "sch_name", sch.getString("sch_name"), "major_id", ids[1], "major_name", m.getString("major_name"),
                        "diploma_id", m.getIntValue("diploma_id"), "admit_score", CollegeApi.schmajScore(s, sch, m, r.s("province_id"), r.i("wenli", 2), year),
                        "admit_year", year, "enroll_count", CollegeApi.planCount(sch, m), "enroll_year", year + 1));
            }
            d.put("schmaj_list", list);
        }
        if (type.isEmpty() || "zhineng".equals(type)) {
            JSONArray list = new JSONArray();
            for (String id : r.user.collect("zhineng")) {
                JSONObject z = s.career(id);
                list.add(o("zhineng_id", id, "zhineng_name", z.getString("zhineng_name"), "zhineng_category", z.getString("job_cate")));
            }
            d.put("zhineng_list", list);
        }
        return d;
    }

    static JSONObject order(ApiServer s, Req r, String goodsId) {
        String payType = r.has("pay_type") ? r.s("pay_type") : "wechat";
        String orderId = s.newId("order");
        JSONObject order = o("order_id", orderId, "goods_id", goodsId, "pay_type", payType, "paid", false);
        r.user.orders.add(order);
        boolean alipay = payType.contains("ali");
        // The prepay fields are fixed values or are built from the new order id. The signature is
        // the literal "UNSIGNED" and the partner id is all zeros. The WeChat Pay SDK checks a
        // signature that the merchant server computes, so it cannot complete a payment from this
        // reply.
        JSONObject pre = o("order_id", orderId, "partner_id", "0000000000", "prepay_id", "prepay_" + orderId, "nonceStr", orderId,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packageStr", "Sign=WXPay", "sign", "UNSIGNED");
        // The Alipay order string carries the same literal "UNSIGNED" signature and zero partner
        // id, so Alipay cannot complete a payment from it either.
        return ok(o("order_type", alipay ? "alipay" : "wechat", "pre_info", pre,
                "order_info", alipay ? "partner=\"0000000000\"&out_trade_no=\"" + orderId + "\"&subject=\"" + goodsId + "\"&sign=\"UNSIGNED\"" : ""));
    }

    /** The name of a card (or of the upgrade package) by its goods id. */
    static String goodsName(ApiServer s, String goodsId) {
        JSONObject g = s.find("goods", "goods_id", goodsId);
        return g != null ? g.getString("goods_name") : s.data.getJSONObject("upgrade_package").getString("goods_name");
    }

    static JSONObject couponInfo(JSONObject c) {
        return o("coupon_code", c.getString("coupon_code"), "coupon_price", c.getIntValue("coupon_price"), "agent_logo", c.getString("agent_logo"),
                "agent_name", c.getString("agent_name"), "valid_time", c.getLongValue("valid_time"), "is_used", false, "is_valid", !c.getBooleanValue("expired"));
    }

    static JSONObject article(ApiServer s, JSONObject a, boolean full) {
        List<JSONObject> comments = s.commentList(a.getString("article_id"));
        JSONObject d = o("article_id", a.getString("article_id"), "title", a.getString("title"), "background_image", a.getString("background_image"),
                "date_time", a.getString("date_time"), "share_url", "{base}/tools/article/article-detail?id=" + a.getString("article_id"),
                "count", comments.size(), "locations", a.getJSONArray("locations"), "article_category", a.getIntValue("category"),
                "content", a.getString("content"));
        if (full) {
            List<JSONObject> latest = new ArrayList<JSONObject>(comments);
            Collections.reverse(latest);
            d.put("comments", latest.subList(0, Math.min(5, latest.size())));
        }
        return d;
    }
}
