/*
 * Starts activities by path. A static table maps each path string to an activity class name, a
 * builder made by build() collects extras in one Bundle, and navigate() turns the path and extras
 * into an explicit Intent. The no-argument forms start from the application context in a new task,
 * and the Activity forms start for a result. navigation(), start(), startForResult() and
 * navigateForResult() only forward to those two. A path missing from the table logs a warning and
 * starts nothing.
 */
package m.ipin.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.pelnenex.lib.utils.log.Logger;

import java.io.Serializable;
import java.util.HashMap;

import m.ipin.common.base.BaseApplication;

/**
 * 页面路由: Router.build(path).withXxx(key, value)...navigate().
 * ARouter's @Route is kept only in class files and its tables come from scanning the dex, so the
 * paths are mapped here to the activity class names.
 */
public class Router {

    /**
     * Filled once when the class loads. A page is reachable only if its path is added here. Class
     * names are not checked until startActivity runs, which throws ActivityNotFoundException for a
     * name that does not resolve.
     */
    private static final HashMap<String, String> routes = new HashMap<>();

    static {
        routes.put("/app/splash", "app.ipin.main.module.splash.SplashActivity");
        routes.put("/activity/web", "com.quametra.module.web.WebActivity");
        routes.put("/account/login", "com.quametra.module.account.LoginActivity");
        routes.put("/account/sign", "com.quametra.module.account.SignupActivity");
        routes.put("/promo/home", "com.quametra.module.pay.promocode.PromoCodeActivity");
        routes.put("/info/location", "com.quametra.module.location.LocationActivity");
        routes.put("/info/score", "com.quametra.module.score.AddScoreActivity");
        routes.put("/search/func", "com.quametra.module.search.SearchActivity");
        routes.put("/select/sch/filter", "com.quametra.module.school.SchSelectActivity");
        routes.put("/select/major/filter", "com.quametra.module.major.QuaryMajorActivity");
        routes.put("/college/major", "com.quametra.module.major.detail.MajorDetailActivity");
        routes.put("/college/sch", "com.quametra.module.school.base.SchoolDetailActivity");
        routes.put("/college/schmaj", "com.quametra.module.schmaj.SchMajActivity");
        routes.put("/zhineng/detail", "com.quametra.module.zhineng.ZhiNengDetailActivity");
        routes.put("/rank/sch", "com.quametra.module.ranking.SchRankActivity");
        routes.put("/rank/major", "com.quametra.module.ranking.MajorRankActivity");
        routes.put("/employ/analyse/sch", "com.quametra.module.ranking.SchEmploymentAnalyseActivity");
        routes.put("/employ/analyse/major", "com.quametra.module.ranking.MajEmploymentAnalyseActivity");
        routes.put("/employ/situation/main", "com.quametra.module.home_v5.employsituation.EmploySituationActivity");
        routes.put("/employ/situation/intro", "com.quametra.module.home_v5.employsituation.EmploySituationIntroActivity");
        routes.put("/employ/ratio/home", "com.quametra.module.home_v5.employchange.EmployChangeActivity");
        routes.put("/zhineng/home", "com.quametra.module.zhineng.ZhiNengHomeActivity");
        routes.put("/ceping/home", "com.quametra.module.ceping.ceping2.CePingV2Activity");
        routes.put("/zyb/list", "com.quametra.module.zyb.zyblist.ApplicationFormListActivity");
        routes.put("/zyb/cm/home", "com.quametra.module.zyb.ApplicationFormDetailActivity");
        routes.put("/zyb/zj/home", "com.quametra.module.zyb.ZybDetailForZjActivity");
        routes.put("/access/info/list", "com.quametra.module.home_v6.accecesch.AccessSchCommonActivity");
        routes.put("/access/cwb", "com.quametra.module.home_v6.accecesch.base.AccessCWBSchActivity");
        routes.put("/misc/not/open", "com.quametra.module.home_v6.NotOpenActivity");
    }

    private final String path;
    /**
     * One bundle per builder. Putting the same key again overwrites the earlier value, whatever
     * its type.
     */
    private final Bundle extras = new Bundle();

    private Router(String path) {
        this.path = path;
    }

    /**
     * Each call makes a fresh builder, so extras never carry over from one navigation to the next.
     */
    public static Router build(String path) {
        return new Router(path);
    }

    public Router withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Router withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    /**
     * The value is put under its own type, so the target reads it with the matching getXxxExtra.
     */
    public Router withParam(String key, Object value) {
        if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            extras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            // The order of the tests matters. Bundle is tested before Parcelable because a Bundle
            // is also Parcelable, and String is kept out of the Serializable branch so it falls
            // through to putString. Example: withParam("id", 5) puts an int, "5" puts a string,
            // and null puts a null string.
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable && !(value instanceof String)) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            extras.putString(key, value == null ? null : value.toString());
        }
        return this;
    }

    /**
     * Kept as one nested extra, read back with getBundleExtra(key).
     */
    public Router withBundle(String key, Bundle bundle) {
        extras.putBundle(key, bundle);
        return this;
    }

    /**
     * Every entry becomes an extra of its own.
     */
    public Router withBundle(Bundle bundle) {
        if (bundle != null) {
            // Entries whose keys are already present replace the earlier values.
            extras.putAll(bundle);
        }
        return this;
    }

    /**
     * Same as withBundle(Bundle): it spreads the entries rather than nesting them.
     */
    public Router with(Bundle bundle) {
        return withBundle(bundle);
    }

    public void navigate() {
        Context context = BaseApplication.getAppContext();
        Intent intent = buildIntent(context);
        if (intent != null) {
            // Started from the application context, so the activity needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts from the given activity, so no new-task flag is added and the result goes back to
     * that activity's onActivityResult.
     */
    public void navigate(Activity activity, int requestCode) {
        Intent intent = buildIntent(activity);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void navigation() {
        navigate();
    }

    public void navigation(Activity activity, int requestCode) {
        navigate(activity, requestCode);
    }

    public void start() {
        navigate();
    }

    public void startForResult(Activity activity, int requestCode) {
        navigate(activity, requestCode);
    }

    public void navigateForResult(Activity activity, int requestCode) {
        navigate(activity, requestCode);
    }

    private Intent buildIntent(Context context) {
        // The path must match a key exactly. For example, "/rank/sch/" with a trailing slash is
        // not found.
        String className = routes.get(path);
        if (className == null) {
            Logger.warn("router", "no route matched the path " + path);
            return null;
        }
        Intent intent = new Intent();
        // setClassName with a Context names the class inside that context's own package.
        intent.setClassName(context, className);
        // putExtras copies the entries into the intent, so later changes to this builder do not
        // reach an intent that has already been built.
        intent.putExtras(extras);
        return intent;
    }
}
