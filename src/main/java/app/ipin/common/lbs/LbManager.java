/*
 * Fetches the LB configuration from the server, keeps its values in GlobalPrefs and answers
 * questions about them. The constructor reads the stored level, and shouldFetchLbConfig limits
 * fetchLbConfig to one fetch per five minutes except at debug level 1. A successful reply updates
 * the level, the request time and the limit bitmasks, then notifies the listener.
 * isProvinceLimited and isScoreLimited each test one bit of a stored bitmask, chosen by province
 * index. showLbDialog starts LbDialogActivity at most once until resetDialogShown, which the
 * dialog calls from onDestroy.
 */
package app.ipin.common.lbs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.log.Logger;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls.MiscUrls;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.helper.SubjectMapper;
import m.ipin.common.helper.SignUtils;
import m.ipin.common.location.LocationManager;
import ipin.common.network.HttpRequestManager;
import ipin.common.network.ResponseCallback;

/**
 * Lb 管理器
 */
public class LbManager {
    /**
     * Set true after a reply that carries data or after an error; a reply with a nonzero code or
     * no data leaves it unchanged.
     */
    private boolean loaded = false;  // 是否加载完成
    /**
     * Replaced by the stored value in the constructor and by each successful fetch; isLevelZero
     * and getLbLevel read it.
     */
    private int lbLevel = 0;
    private Context context;
    private LbListener listener;

    /**
     * Guards showLbDialog against starting a second dialog while one is open.
     */
    private AtomicBoolean dialogShown = new AtomicBoolean(false);

    public LbManager(Context context) {
        this.context = context;
        lbLevel = GlobalPrefs.getIntByKey(this.context, "lb_level");
    }

    public void setListener(LbListener listener) {
        this.listener = listener;
    }

    /**
     * A fresh false flag lets the next showLbDialog start the dialog again.
     */
    public void resetDialogShown() {
        dialogShown = new AtomicBoolean(false);
    }

    public boolean isLevelZero() {
        return lbLevel == 0;
    }

    public int getLbLevel() { return lbLevel;}

    /**
     * 是否应该从服务器获取Lb配置
     *
     * @return 是否需要同步
     */
    public boolean shouldFetchLbConfig() {
        // Stays true at debug level 1, so every call fetches there.
        boolean result = true;
        // 本地调试, fetch!!
        if (!DebugConfig.isLevel1()) {
            long lastFetchTime = GlobalPrefs.getLongByKey(this.context, "lb_request_time");
            long currentTime = System.currentTimeMillis();
            // A stored time of zero or less counts as no earlier fetch.
            if (lastFetchTime <= 0 ) { // first access
                Logger.debug("ipin", "first fetch LB confi");
            } else if ((currentTime - lastFetchTime) < 5 * 60 * 1000) {  // fetched within the last 5 min
                result = false;
            }
        }
        return result;
    }

    /**
     * 从服务器获取Lb相关的配置
     */
    public void fetchLbConfig() {
        Logger.info("ipin", "load server lb conf info: start");

        final HashMap<String, String> params = new HashMap<String, String>();
        AccountManager am = AppClient.getInstance().getAccountManager();

        // Province and wenli are sent together, and only when a province id is set.
        if (!TextUtils.isEmpty(am.getProvinceId())) {
            params.put("province_id", am.getProvinceId());
            params.put("wenli", String.valueOf(SubjectMapper.getCategoryName(am.getWenLi())));
        }

        boolean logined = AppClient.getInstance().getAccountInfoManager().isLoggedIn();
        if (logined) {
            params.put("token", am.getToken());
        }


        //每次取配置，都设置热门隐藏
        hideHotVisible();

        HttpRequestManager hr = ((HttpRequestManager)AppClient.getInstance().getParser("httpRequest"));
        hr.get(MiscUrls.appConfUrl, params, false, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {

                Logger.info("ipin", "load server lb conf info :done");
                if (data != null && data.getIntValue("code") == 0) {
                    JSONObject jsonData = data.getJSONObject("data");
                    if (jsonData != null) {

                        // The stored province id is the one sent in the request, so it is null
                        // when none was sent.
                        String provId = params.get("province_id");
                        GlobalPrefs.setLbProvinceId(context, provId);

                        int lbLevel = jsonData.getIntValue("lb_level");
                        // The local variable shadows the field, so the outer instance is named to
                        // update the field.
                        LbManager.this.lbLevel = lbLevel;
                        long time = System.currentTimeMillis();
                        // shouldFetchLbConfig compares against this time, so only successful
                        // replies start the five-minute wait.
                        GlobalPrefs.setLongByKey(context, "lb_request_time", time);

                        GlobalPrefs.setIntByKey(context, "lb_level", lbLevel);
                        GlobalPrefs.setLongByKey(context, "gk_score_limit", jsonData.getLongValue("score_limit")); // 分数限制
                        GlobalPrefs.setLongByKey(context, "gk_prov_limit", jsonData.getLongValue("province_limit")); // 省份限制
                        GlobalPrefs.setIntByKey(context, "is_show_avg_score", jsonData.getIntValue("major_score_visibility"));

                        GlobalPrefs.setIntByKey(context, "hot_visible", jsonData.getIntValue("hot_visible"));

                        // A reply with a nonzero code or without data skips this, so the listener
                        // is not told.
                        loaded = true;
                        if (listener != null)
                            listener.onLbConfigLoaded();
                    }
                }
            }

            @Override
            public void onError(int i) {
                // Errors still mark loading done and notify the listener, so isLoaded turns true
                // even with no new config.
                loaded = true;
                if (listener != null)
                    listener.onLbConfigLoaded();
            }

            @Override
            public void onSuccess(String data) {

            }
        });
    }

    /**
     * 显示Lb登录窗口
     */
    public void showLbDialog() {
        // getAndSet sets the flag and returns its old value in one step, so a second call before
        // resetDialogShown returns here.
        if (context == null || dialogShown.getAndSet(true))
            return;
        Intent intent = new Intent(context, LbDialogActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // Android needs NEW_TASK to start an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 省是否受到限制
     */
    public boolean isProvinceLimited(String provinceId) {
        boolean result = false;
        if (!SignUtils.isEmpty(provinceId)) {
            // An unknown province is not limited.
            Integer index = LocationManager.getInstance().getProvinceIndex(provinceId);
            if (index == null) {
                // An unknown province is not limited.
                return false;
            }
            // Index i selects bit i-1 of the mask; example: index 3 and mask 4 (binary 100) give
            // (4 >> 2) & 1 = 1, so the province is limited.
            long flag = (GlobalPrefs.getLongByKey(context, "gk_prov_limit") >> (index - 1)) & 1;
            if (flag == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 分数是否受到限制
     */
    public boolean isScoreLimited(String provinceId) {
        boolean result = false;
        if (!SignUtils.isEmpty(provinceId)) {
            Integer index = LocationManager.getInstance().getProvinceIndex(provinceId);
            if (index == null) {
                // Index 0 gives a shift count of -1, which Java masks to 63 for a long, so bit 63
                // of the mask is tested.
                index = 0;
            }
            long flag = (GlobalPrefs.getLongByKey(context, "gk_score_limit") >> (index - 1)) & 1;
            if (flag == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 专业平均分是否可见
     *
     * @return true / false
     */
    public boolean isAvgScoreVisible() {
        int flag = GlobalPrefs.getIntByKey(context, "is_show_avg_score");
        // True when the server flag is 1, or whenever isZhejiangOrShanghai returns true, whatever
        // the flag.
        return (flag == 1) || AppClient.getInstance().getAccountManager().isZhejiangOrShanghai();
    }

    /**
     * 获取热门是否可见
     */
    public boolean isHotVisible() {
        int flag = GlobalPrefs.getIntByKey(context, "hot_visible");
        // Any other value, including the 0 written by hideHotVisible, means hidden.
        return flag == 1;
    }

    /**
     * 获取是否加载完成
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 隐藏热门
     */
    public void hideHotVisible() {
        GlobalPrefs.setIntByKey(context, "hot_visible", 0);
    }
}
