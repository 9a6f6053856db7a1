/*
 * Starts in-app navigation. Each web page is opened through Router at "/activity/web", passing
 * key_url and key_title as strings plus a Bundle of options under "bundle". Cookies are turned
 * into one string by RequestUtils.buildCookie and passed as "key_cookies". Separate helpers open
 * the app market listing and check whether a named activity is on top of the running task.
 */
package m.ipin.common.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import m.ipin.common.ApiUrls;
import m.ipin.common.AppClient;
import m.ipin.common.R;
import m.ipin.common.analytics.EventTracker;
import ipin.common.network.RequestUtils;
import m.ipin.common.router.Router;

/**
 * Description: 应用内部页面跳转
 */
public class NavigationHelper {

    static public void openWebPage(Context context, String title, String url, boolean shareBtn) {
        openWebPageWithCookies(context, title, url, shareBtn, null);
    }

    /**
     * This overload shows the share button and sends no cookies.
     */
    static public void openWebPage(Context context, String title, String url) {
        openWebPageWithCookies(context, title, url, true, null);
    }

    /**
     * 打开应用内页面
     *
     * @param context
     * @param title    标题栏显示标题
     * @param showShare  是否显示分享按钮
     * @param cookies  网页需要Cookies
     */
    public static void openWebPageWithCookies(Context context, String title, String url, boolean showShare, HashMap<String, String> cookies) {
        Bundle params = new Bundle();
        // The caller's flag is inverted here: showShare true stores hidden_share_btn false.
        params.putBoolean("hidden_share_btn", !showShare);
        if (cookies != null) {
            String cookie = RequestUtils.buildCookie(cookies);
            params.putString("key_cookies", cookie);
        }
        Router.build("/activity/web").withString("key_url", url).withString("key_title", title).withBundle("bundle", params).navigation();
    }

    /**
     * 打开下载页面
     *
     * @param activity
     */
    public static void openMarketDetail(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("market://details?id=com.pelnenex.career");
        intent.setData(content_url);
        try{
            // If no app handles the market: scheme, startActivity throws, and a toast is shown in
            // place of a crash.
            activity.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(activity, R.string.not_found_app_center, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 判断界面是否正在显示
     *
     * @param context
     * @param activityName
     *
     * @return
     */
    public static boolean isTopActivity(Context context, String activityName) {
        boolean isTop = false;
        if (context == null || SignUtils.isEmpty(activityName)) {
            return isTop;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested, and only its top activity is examined.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0) {
            ActivityManager.RunningTaskInfo info = tasks.get(0);
            // The match is by substring, so a short activityName such as "Main" matches any top
            // class whose name contains it.
            isTop = (info.topActivity.getClassName().contains(activityName));
        }
        return isTop;
    }

    /**
     * 打开志愿分析页
     */
    public static void openReasonAnalysis(Context context, String zybId, String title, boolean isFirstUse,boolean isZhejiang) {
        // A null context or an empty zybId makes this return without navigating.
        if (context == null || TextUtils.isEmpty(zybId)) {
            return;
        }

        // It stays "" when isPaid(5) is true, so key_cookies is still put into the bundle, just
        // empty.
        String cookies = "";
        // 未开通时附带统计页面的 cookie
        if (!AppClient.getInstance().getPayManager().isPaid(5)) {
            HashMap<String, String> cookiesMap = new HashMap<>();
            // isFirstUse picks both the umPage cookie value and the analytics event name, so the
            // two always agree.
            if (isFirstUse) {
                cookiesMap.put("umPage", "rationalityAnalysisFirst");
                EventTracker.onEvent(context, "rationality_analysis_first");
            } else {
                cookiesMap.put("umPage", "rationalityAnalysisChange");
                EventTracker.onEvent(context, "rationality_analysis_change");
            }
            cookies = RequestUtils.buildCookie(cookiesMap);
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("zyb_id",zybId);
        params.put("zyb_name", title);
        if (isZhejiang) {
            // The zhejiang query parameter is only present when true; it is never sent as false.
            params.put("zhejiang",String.valueOf(true));
        }
        params.put("app","android");
        String url = RequestUtils.buildUrlEncoded(ApiUrls.PageUrls.autoRecommendZhiyuanPageUrl, params, false);
        Bundle bundle = new Bundle();
        bundle.putString("zyb_id",zybId);
        bundle.putBoolean("hidden_tool_bar", true);
        bundle.putString("web_title_bar_type", "zyb_analysis");
        bundle.putString("key_cookies", cookies);
        // The page title always comes from a string resource; the caller's title only reaches the
        // page as the zyb_name URL parameter.
        Router.build("/activity/web").withString("key_url", url).withString("key_title", context.getString(R.string.application_reason_analyzing_title)).withBundle("bundle", bundle).navigation();
    }
}
