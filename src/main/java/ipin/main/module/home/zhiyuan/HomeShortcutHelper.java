/*
 * Builds the home-screen shortcut entries from parallel static arrays and turns a tapped entry's
 * action code into a page, dialog or toast. getItems fills the shared static items list through
 * rebuildItems the first time, and reloadItems refills that same list object, so holders of the
 * reference see the new contents. dispatchAction checks login, score or rank, module-open and
 * account state in a fixed order before routing through Router and logging an EventTracker event.
 * saveVolunteerId and isVolunteerIdAbsent keep a JSON array of ids in GlobalPrefs.
 */
package ipin.main.module.home.zhiyuan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.router.Router;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.SignUtils;
import m.ipin.common.location.LocationManager;
import m.ipin.common.widgets.dialog.AddScoreDialog;
import m.ipin.common.widgets.dialog.FinishActivityDialog;
import ipin.common.network.RequestUtils;
import m.ipin.main.R;

/**
 * Every member is static, so the item list is shared by every caller in the process.
 */
public class HomeShortcutHelper {

    /**
     * The six arrays below are parallel: index i of each one describes the same entry, so they
     * must keep the same length and order. rebuildItems loops over actionCodes.length and uses
     * that index on the other four, so a shorter companion array throws
     * ArrayIndexOutOfBoundsException. A code listed here without a case in dispatchAction does
     * nothing when tapped.
     */
    private static int[] actionCodes = {
            28,
            42,
            43,
            22,
            29,
            21,
            31,
            32,
            30,
            17,
            33,
            34,
            35,
            44
    };
    /**
     * Drawable shown for the entry at the same index as actionCodes.
     */
    private static int[] iconResIds = {
            R.drawable.home_v6_main_sch,
            R.drawable.home_v6_main_major,
            R.drawable.home_v6_main_company,
            R.drawable.icon_home_v6_admission_ratio,
            R.drawable.icon_home_v6_character,
            R.drawable.icon_home_v6_score_report,
            R.drawable.icon_home_v6_employ_sch,
            R.drawable.icon_home_v6_employ_major,
            R.drawable.icon_home_v6_professional_selection,
            R.drawable.icon_home_v6_search_for_admission,
            R.drawable.icon_home_v6_zy_hand,
            R.drawable.icon_home_v6_batch_line,
            R.drawable.icon_home_v6_analyse,
            R.drawable.icon_home_v6_heat_monitor
    };
    /**
     * Title string resource per entry, same index order as actionCodes.
     */
    private static int[] titleResIds = {
            R.string.home_v6_main_sch,
            R.string.home_v6_main_major,
            R.string.home_v6_main_company,
            R.string.home_v6_admission_ratio,
            R.string.home_v6_character,
            R.string.home_v6_score_report,
            R.string.home_v6_employ_sch,
            R.string.home_v6_employ_major,
            R.string.home_v6_professional_selection,
            R.string.home_v6_search_for_admission,
            R.string.home_v6_zy_hand,
            R.string.home_v6_batch_line,
            R.string.home_v6_analyse,
            R.string.home_v6_heat_monitor
    };
    /**
     * Subtitle string resource per entry, same index order as actionCodes.
     */
    private static int[] subTitleResIds = {
            R.string.home_v6_sub_main_sch,
            R.string.home_v6_sub_main_major,
            R.string.home_v6_sub_main_company,
            R.string.home_v6_sub_admission_ratio,
            R.string.home_v6_sub_character,
            R.string.home_v6_sub_score_report,
            R.string.home_v6_sub_employ_sch,
            R.string.home_v6_sub_employ_major,
            R.string.home_v6_sub_professional_selection,
            R.string.home_v6_sub_search_for_admission,
            R.string.home_v6_sub_zy_hand,
            R.string.home_v6_sub_batch_line,
            R.string.home_v6_sub_analyse,
            R.string.home_v6_sub_heat_monitor
    };

    /**
     * True at indexes 3 and 13, which pair with action codes 22 and 44.
     */
    private static boolean[] badgeFlags = {
            false, false, false, true, false, false, false, false, false,
            false, false, false, false, true
    };
    /**
     * True only at index 2, which pairs with action code 43.
     */
    private static boolean[] dotFlags = {
            false, false, true, false, false, false, false, false, false, false,
            false, false, false, false
    };

    /**
     * Mutable list handed out directly by getItems; rebuildItems clears and refills it in place
     * rather than replacing it.
     */
    private static List<ShortcutItem> items = new ArrayList<>();

    /**
     * Clearing first keeps repeated calls from appending a second copy of every entry.
     */
    private static void rebuildItems() {
        items.clear();
        for (int i = 0; i < actionCodes.length; i++) {

            // When isNotZhejiang() returns false, code 21 is skipped, leaving 13 of the 14
            // entries; the account is queried once per index.
            if (!AppClient.getInstance().getAccountManager().isNotZhejiang() && actionCodes[i] == 21) {
                continue;
            }

            ShortcutItem item = new ShortcutItem();
            item.setId(actionCodes[i]);
            item.setIconRes(iconResIds[i]);
            item.setTitleRes(titleResIds[i]);
            item.setSubTitleRes(subTitleResIds[i]);
            item.setBadge(badgeFlags[i]);
            item.setDot(dotFlags[i]);
            items.add(item);
        }
    }

    /**
     * Builds only while the list is empty, so the code 21 check runs on the first call; after an
     * account change reloadItems is needed for that entry to appear or vanish.
     */
    public static List<ShortcutItem> getItems() {
        if (items.isEmpty()) {
            rebuildItems();
        }
        return items;
    }

    /**
     * Rebuilds unconditionally; an adapter holding this list sees the new contents but only
     * redraws after it is notified of the change.
     */
    public static void reloadItems() {
        rebuildItems();
    }

    /**
     * Passes an empty extra, so a code 22 tap logs the default event name in openEmployRatio.
     */
    public static void onItemClick(int actionCode, Context fromContext) {
        dispatchAction(actionCode, fromContext, "");
    }


    /**
     * Codes with no case here reach default and do nothing; extra is read only by case 22.
     */
    public static void dispatchAction(int actionCode, Context context, String extra) {
        switch (actionCode) {
            case 28:
                openAdmissionSchools(context);
                break;
            case 42:
                openMajorEvaluation(context);
                break;
            case 43:
                openCompanyPage(context);
                break;
            case 22:
                // isActivityFinished is checked first, so the VIP dialog wins over the province
                // and module checks that follow.
                if (AppClient.getInstance().getAccountManager().isActivityFinished()) {
                    showVipDialog(context);
                } else if (!AppClient.getInstance().getAccountManager().isNotZhejiang()) {
                    // The shortcut's own title string is passed as the message for the not-open
                    // page.
                    Router.build("/misc/not/open").withParam("msg", context.getString(R.string.home_v6_admission_ratio)).navigate();
                } else {
                    // Module open with score or rank opens the ratio page, module open without one
                    // shows the type 0 dialog, and a closed module shows an intro web page.
                    if (AppClient.getInstance().getPayManager().isModuleOpen(22)) {
                        if (AppClient.getInstance().getAccountManager().hasScoreOrRank()) {
                            openEmployRatio(context, extra);
                        } else {
                            showUpgradeDialog(context);
                        }
                    } else {
                        HashMap<String, String> datas = new HashMap<>();
                        datas.put("umPage", "employSafeRatioHome");
                        // The umPage value is turned into a cookie string and handed to the web
                        // page under key_cookies.
                        String cookie = RequestUtils.buildCookie(datas);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("hidden_share_btn", true);
                        bundle.putBoolean("is_intro_h5", true);
                        bundle.putString("key_cookies", cookie);
                        Router.build("/activity/web")
                                .withParam("key_url", ApiUrls.PageUrls.enrollSampleUrl)
                                .withParam("bundle", bundle)
                                .navigateForResult((Activity) context, 1001);
                        EventTracker.trackEvent(context, "home_sch_employ_change_vip_dialog");
                    }
                }
                break;
            case 29:
                // The user's token and a fixed source value are added as query parameters to the
                // test page URL.
                Map<String, String> datas = new HashMap<>();
                String token = AppClient.getInstance().getAccountManager().getToken();
                datas.put("token", token);
                datas.put("source", "test");
                String characterTestUrl = RequestUtils.buildUrl("https://ceping.example?", datas);

                Bundle bundle = new Bundle();
                bundle.putBoolean("hidden_share_btn", true);
                Router.build("/activity/web")
                        .withParam("key_url", characterTestUrl)
                        .withParam("key_title", context.getString(R.string.home_v6_character))
                        .withParam("bundle", bundle)
                        .navigate();
                EventTracker.trackClick(context, "home_major_character");
                break;
            case 30:
                Router.build("/zhineng/home").navigate();
                EventTracker.trackClick(context, "home_maj_advice_profession");
                break;
            case 17:
                // Province gate first, then module 17 chooses between the main page and its intro
                // page, each logged under its own event.
                if (!AppClient.getInstance().getAccountManager().isNotZhejiang()) {
                    Router.build("/misc/not/open").withParam("msg", context.getString(R.string.home_v6_search_for_admission)).navigate();
                } else {
                    if (AppClient.getInstance().getPayManager().isModuleOpen(17)) {
                        Router.build("/employ/situation/main").navigate();
                        EventTracker.trackEvent(context, "home_employ_situation");
                    } else {
                        Router.build("/employ/situation/intro").navigate();
                        EventTracker.trackEvent(context, "employ_situation_introduce");
                    }
                }
                break;
            case 31:
                Router.build("/employ/analyse/sch").navigate();
                EventTracker.trackEvent(context, "home_sch_analyse");
                break;
            case 32:
                Router.build("/employ/analyse/major").navigate();
                EventTracker.trackClick(context, "home_maj_analyse");
                break;
            case 33:
                // Login is checked before anything else; a logged-out user gets the login alert
                // with request code 1000.
                if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
                    showLoginAlert(1000, context);
                } else {
                    // Without score or rank the type 3 dialog is shown; with one, a finished
                    // activity still diverts to the VIP dialog instead of the form.
                    if (AppClient.getInstance().getAccountManager().hasScoreOrRank()) {

                        if (AppClient.getInstance().getAccountManager().isActivityFinished()) {
                            showVipDialog(context);
                        } else {
                            openApplicationForm(context);
                        }

                    } else {
                        showAccessDialog(3, context);
                    }
                }
                break;
            case 34:
                // The province id is mapped to a city name and sent as loc_name on the score line
                // page URL; case 35 follows the same pattern for the policy page.
                Map<String, String> batchLineDatas = new HashMap<>();
                String batchLoc = AppClient.getInstance().getAccountManager().getProvinceId();
                batchLineDatas.put("loc_name", LocationManager.getInstance().findCityName(batchLoc));
                String batchLineUrl = RequestUtils.buildUrl(ApiUrls.PageUrls.scoreLineUrl, batchLineDatas);
                Router.build("/activity/web")
                        .withParam("key_url", batchLineUrl)
                        .withParam("key_title", context.getString(R.string.home_v5_batch_line))
                        .navigate();
                EventTracker.trackEvent(context, "home_zy_batch_line");
                break;
            case 35:
                Map<String, String> teachDatas = new HashMap<>();
                String teachLoc = AppClient.getInstance().getAccountManager().getProvinceId();
                teachDatas.put("loc_name", LocationManager.getInstance().findCityName(teachLoc));
                String teachAdvUrl = RequestUtils.buildUrl(ApiUrls.PageUrls.zyPolicyUrl, teachDatas);
                Router.build("/activity/web")
                        .withParam("key_url", teachAdvUrl)
                        .withParam("key_title", context.getString(R.string.home_v5_teach_you))
                        .navigate();
                EventTracker.trackEvent(context, "home_zy_teach_you");
                break;
            case 21:

                // Compares the province id with one fixed id and only shows a toast; this branch
                // can run through a direct dispatchAction call even when rebuildItems hid the
                // entry.
                if (TextUtils.equals(AppClient.getInstance().getAccountManager().getProvinceId(), "330000000000")) {
                    Toast.makeText(context, R.string.home_v4_same_score_zj, Toast.LENGTH_SHORT).show();
                } else if (AppClient.getInstance().getPayManager().isModuleOpen(21)) {
                    if (AppClient.getInstance().getAccountManager().hasScoreOrRank()) {
                        openStudentDirection(context);
                    } else {
                        showUpgradeDialog(context);
                    }
                } else {
                    openScoreReport(context);
                    EventTracker.trackEvent(context, "home_stu_go_vip_dialog");
                }
                break;
            case 44:
                // Score or rank opens the heat page; otherwise the type 4 dialog explains what is
                // needed.
                if (AppClient.getInstance().getAccountManager().hasScoreOrRank()) {
                    openHeatMonitor(context);
                }else {
                    showAccessDialog(4, context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The bundle flag hides the web page's toolbar, and the title is left empty.
     */
    public static void openHeatMonitor(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_tool_bar", true);
        Router.build("/activity/web")
                .withParam("key_url", ApiUrls.PageUrls.schoolCrazeSearchUrl)
                .withParam("key_title", "")
                .withParam("bundle", bundle)
                .navigate();
        EventTracker.trackEvent(context, "home_heat_monitor");
    }


    /**
     * Navigates first, then logs extra as the event name, or the default name when extra is empty;
     * onItemClick passes "", so a grid tap logs "home_sch_employ_change".
     */
    public static void openEmployRatio(Context context, String extra) {
        Router.build("/employ/ratio/home").navigate();
        if (SignUtils.isEmpty(extra)) {
            EventTracker.trackClick(context, "home_sch_employ_change");
        } else {
            EventTracker.trackClick(context, extra);
        }
    }

    /**
     * Opens the score report intro for result with request code 1002; like case 22 it requires an
     * Activity context for the cast.
     */
    private static void openScoreReport(Context context){
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_share_btn", true);
        bundle.putBoolean("is_intro_h5", true);
        Router.build("/activity/web")
                .withParam("key_url", ApiUrls.PageUrls.scoreSampleUrl)
                .withParam("key_title", context.getString(R.string.home_v6_score_report))
                .withParam("bundle", bundle)
                .navigateForResult((Activity) context, 1002);
    }

    /**
     * Returns without action if the context is null or its Activity is finishing; otherwise the
     * type 1 dialog is shown when there is no score or rank.
     */
    private static void openAdmissionSchools(Context context) {
        if (!isContextAlive(context)) {
            return;
        }
        if (AppClient.getInstance().getAccountManager().hasScoreOrRank()) {
            if (AppClient.getInstance().getAccountManager().isActivityFinished()) {
                showVipDialog(context);
            } else {
                //判断是否有存数据
                if (AppClient.getInstance().getAccountManager().hasScoreOrRank()) {
                    Router.build("/access/info/list").navigate();
                } else {
                    Router.build("/access/cwb").navigate();
                }
                EventTracker.trackClick(context, "home_main_can_sch");
            }
        } else {
            showAccessDialog(1, context);
        }
    }

    /**
     * The same event name is sent as a page parameter and logged here, and intent_to 0 selects the
     * page's starting tab value.
     */
    private static void openMajorEvaluation(Context context) {
        Router.build("/ceping/home")
                .withParam("intent_umeng", "home_main_can_maj")
                .withParam("intent_to", 0)
                .navigate();
        EventTracker.trackClick(context, "home_main_can_maj");
    }

    /**
     * The token is added as a query parameter, and the bundle flag hides the toolbar.
     */
    private static void openCompanyPage(Context context) {
        Map<String, String> datas = new HashMap<>();
        String token = AppClient.getInstance().getAccountManager().getToken();
        datas.put("token", token);
        String url = RequestUtils.buildUrl(ApiUrls.PageUrls.recommendByCompanyUrl, datas);

        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_tool_bar", true);
        Router.build("/activity/web")
                .withParam("key_url", url)
                .withParam("key_title", context.getString(R.string.home_v6_company))
                .withParam("bundle", bundle)
                .navigate();
        EventTracker.trackClick(context, "home_company");
    }

    /**
     * Sends province id, wenli, city name and score as query parameters; the numeric values are
     * turned into strings with String.valueOf.
     */
    public static void openStudentDirection(Context context) {
        Map<String, String> datas = new HashMap<>();
        String loc = AppClient.getInstance().getAccountManager().getProvinceId();
        datas.put("province_id", loc);
        datas.put("wenli", String.valueOf(AppClient.getInstance().getAccountManager().getWenLi()));
        datas.put("loc_name", LocationManager.getInstance().findCityName(loc));
        datas.put("score", String.valueOf(AppClient.getInstance().getAccountManager().getScore()));
        String analysisReportUrl = RequestUtils.buildUrl(ApiUrls.PageUrls.analysisReportUrl, datas);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden_share_btn", true);
        bundle.putBoolean("is_intro_h5", true);
        Router.build("/activity/web")
                .withParam("key_url", analysisReportUrl)
                .withParam("key_title", context.getString(R.string.tools_semiscore_direction))
                .withParam("bundle", bundle)
                .navigate();
        EventTracker.trackEvent(context, "home_stu_go");
    }

    /**
     * The action code doubles as the request code, so the caller's onActivityResult can tell which
     * action led to login; a null context does nothing.
     */
    private static void openLoginPage(final int actionCode, final Context context) {
        if (context != null) {
            Router.build("/account/login").navigateForResult((Activity) context, actionCode);
        }
    }

    /**
     * The route is chosen by isNotZhejiang; when it is false, the form name is formatted with the
     * stored form count plus one, so a count of 2 yields 3. Only the other branch logs a click.
     */
    public static void openApplicationForm(Context context) {
        if (!AppClient.getInstance().getAccountManager().isNotZhejiang()) {
            String loc = AppClient.getInstance().getAccountManager().getProvinceId();
            Router.build("/zyb/zj/home")
                    .withParam("zyb_name", context.getString(R.string.application_my_form, GlobalPrefs.getZybTotalCount(context) + 1))
                    .withParam("loc_name", LocationManager.getInstance().findCityName(loc))
                    .withParam("wl", AppClient.getInstance().getAccountManager().getWenLi())
                    .withParam("application_form_type", 0)
                    .withParam("isDisplay", false)
                    .navigate();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("application_form_type", 0);
            Router.build("/zyb/cm/home").withBundle(bundle).navigate();
            EventTracker.trackClick(context, "home_zy_hand");
        }
    }


    public static void openFavoriteVolunteer(Context context) {
        Router.build("/zyb/list").navigate();
        EventTracker.trackEvent(context, "home_fav_volunteer");
    }


    /**
     * The prompt appears only for a live BaseActivity; any other context gets no alert and no
     * login page.
     */
    private static void showLoginAlert(final int actionCode, final Context context) {
        if (isContextAlive(context)) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showNeedLoginAlert(R.string.dialog_use_tip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLoginPage(actionCode, context);
                    }
                });
            }
        }
    }

    private static void showVipDialog(Context context) {
        // Skipped for a finishing Activity, since showing a dialog on a window that is going away
        // can fail.
        if (isContextAlive(context)) {
            FinishActivityDialog dialog = new FinishActivityDialog(context);
            dialog.show();
        }
    }

    private static void showUpgradeDialog(Context context) {
        // Type 0 is the dialog variant used when a module is open but no score or rank is stored.
        showAccessDialog(0, context);
    }

    /**
     * Type values passed in this class are 0, 1, 3 and 4; nothing is shown when the context is not
     * alive.
     */
    private static void showAccessDialog(int type, Context context) {
        if (isContextAlive(context)) {
            AddScoreDialog dialog = new AddScoreDialog(context, type);
            dialog.show();
        }
    }

    private static boolean isContextAlive(Context context) {
        // True for any non-null context that is not an Activity; an Activity counts only until
        // isFinishing returns true.
        return context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing());
    }

    /**
     * Reads the stored JSON, starts a new array when it is empty, appends id and writes the whole
     * array back; an id already present is appended again, so stored "[5]" plus 7 becomes "[5,7]".
     */
    public static void saveVolunteerId(Context context, int id) {
        String json = GlobalPrefs.getVolunteerIds(context);
        JSONArray array;
        if (SignUtils.isEmpty(json)) {
            array = new JSONArray();
            array.add(id);
        } else {
            array = JSONArray.parseArray(json);
            array.add(id);
        }
        GlobalPrefs.setVolunteerIds(context, array.toString());
    }

    public static boolean isVolunteerIdAbsent(Context context, int id) {
        String json = GlobalPrefs.getVolunteerIds(context);
        // An empty stored string means nothing has been saved, so every id is absent.
        if (SignUtils.isEmpty(json)) {
            return true;
        }
        // Linear scan of the parsed array, casting each element to int and returning false on the
        // first match.
        JSONArray array = JSONArray.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            int obj = (int) array.get(i);
            if (obj == id) {
                return false;
            }
        }
        return true;
    }

    /**
     * Plain holder filled by rebuildItems; id carries the action code that the adapter passes back
     * to onItemClick on tap.
     */
    public static class ShortcutItem {
        private int id;
        private int iconRes;
        private int titleRes;
        private int subTitleRes;
        private boolean badge;
        private boolean dot;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
        }

        public int getSubTitleRes() {
            return subTitleRes;
        }

        public void setSubTitleRes(int subTitleRes) {
            this.subTitleRes = subTitleRes;
        }

        public boolean getDot() {
            return dot;
        }

        public void setDot(boolean showDot) {
            this.dot = showDot;
        }

        public boolean getBadge() {
            return badge;
        }

        public void setBadge(boolean showBadge) {
            this.badge = showBadge;
        }
    }

}
