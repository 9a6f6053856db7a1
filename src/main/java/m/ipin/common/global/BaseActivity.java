/*
 * Tracks how many activities are alive across the app, records page views and page timing for
 * analytics, and manages one shared dialog slot per page. A static counter rises in onCreate and
 * falls in onDestroy. The first creation calls onUIFirstInit, and the last destruction releases
 * the network helper, update manager and local store. Each onCreate pushes the activity onto
 * AppContextHolder and each onDestroy pops it, so the two calls stay paired. Every alert or
 * progress method first dismisses whatever dialog is in mMaterialDialog, so only the newest one is
 * tracked and dismissed on destroy.
 */
package m.ipin.common.global;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnenex.lib.utils.ProgressBarUtils;
import com.pelnenex.lib.utils.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.R;
import m.ipin.common.router.Router;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.helper.SignUtils;
import com.quametra.widgets.MaterialDialog;

public class BaseActivity extends AppCompatActivity {
    /**
     * When false, onResume and onPause skip the page start and end events, but the MobclickAgent
     * calls still run.
     */
    protected boolean isStatistics = true;
    /**
     * Set true in onStart and onResume and false in onStop, so it reports whether the page is at
     * least started.
     */
    protected boolean isRunning = false;
    /**
     * Set by finish() and onDestroy() and combined with isFinishing() in isFinished(), which keeps
     * dialogs from being shown on a page that is going away.
     */
    protected boolean isFinished = false;
    /**
     * Static, so it counts live instances of every subclass together. For example, opening A then
     * B gives 2, closing B gives 1, and closing A gives 0 and triggers releaseLastUI. It is
     * changed only in onCreate and onDestroy.
     */
    private static int mActiveCount = 0;
    /**
     * The single dialog this page holds; the alert, progress and hide methods replace or clear it,
     * and onDestroy dismisses it.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Last dot-separated part of getLocalClassName(), used as the page name for the start and end
     * analytics events.
     */
    private String className;
    private static Handler mHandler = new Handler();
    private static Runnable sCheckForegroundTask = new Runnable() {
        @Override
        public void run() {
            try {
                ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

                if (null != processes) {
                    String packageName = AppContextHolder.getContext().getPackageName();
                    for(ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            if (process.processName.equals(packageName)) {
                                return;
                            }
                        }
                    }
                }
            } catch (Exception onlyApiVersion5) {

            }
        }
    };
    private Runnable mCheckNeeadReleaseRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActiveCount == 0) {
                AppClient.getInstance().getNetworkHelper().release();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Incremented before super.onCreate so the count already includes this page when the
        // first-instance check below runs.
        mActiveCount++;
        super.onCreate(savedInstanceState);
        if (mActiveCount == 1) {
            // Runs only for the activity that takes the count from 0 to 1, such as the first page
            // after launch or after every page was destroyed.
            onUIFirstInit();
        }

        // 页面被系统回收后重建时，检查用户配置数据是否已加载
        if (null != savedInstanceState && isCheckDataLoaded) {
            // A saved state means the system is recreating this page. isCheckDataLoaded defaults
            // to true, so the check runs unless setCheckDataFlag(false) was called before this
            // point.
            checkUserConfigDataIsLoaded();
        }
        // Runs in onCreate, before onResume needs className for the page start event.
        initClassName();
        // Records a page view on each creation, including recreation from saved state.
        statPv();
        Logger.debug("activity", getClass().getSimpleName() + "#onCreate mActivityCount = " + mActiveCount);

        // Balanced by popContext in onDestroy, once per instance.
        AppContextHolder.pushContext(this);
    }

    /**
     * 获取页面的class name
     */
    private void initClassName() {
        //一旦名字里有.则截取.后面的为activity名
        if (getLocalClassName().contains(".")) {
            // split takes a regex, so the dot is escaped. For example, "ui.home.HomeActivity"
            // yields ["ui","home","HomeActivity"] and className becomes "HomeActivity".
            String[] partsStrs = getLocalClassName().split("\\.");
            // split returns an empty array for a name made only of dots; in that case className
            // stays unset.
            if (partsStrs.length > 0) {
                className = partsStrs[partsStrs.length - 1];
            }
        } else {
            // A name without dots, such as "MainActivity", is used as is.
            className = getLocalClassName();
        }
    }

    protected void onIpinCreate(){
    }

    /**
     * 开启统计pv
     */
    private void statPv() {
        // The map holds a single entry, "page", with the simple class name of the concrete
        // subclass.
        HashMap<String,String> statMap = new HashMap<String, String>();
        statMap.put("page", getClass().getSimpleName());

        EventTracker.logPageView(getApplicationContext(), statMap);
    }

    private void handleStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = getResources().getColor(R.color.primary_color);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
        }
    }

    /**
     * 获取statusBar高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Asks the platform's own "android" package for the status_bar_height dimension.
        // getIdentifier returns 0 when no such resource exists, and the result then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // The dimension is converted to whole pixels for the current display density.
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Hook for subclasses, called from onCreate only when this is the first live BaseActivity.
     */
    protected void onUIFirstInit() {

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("activity", getClass().getSimpleName() + "#onStart");
        isRunning = true;
        // Together with onUserLeaveHint, this flag turns true when the user leaves a page by
        // choice and back to false at the next onStart of any BaseActivity.
        if (AppContextHolder.logEnabled) {
            AppContextHolder.logEnabled = false; // 切前台事件
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("activity", getClass().getSimpleName() + "#onStop");
        isRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        Logger.debug("activity", getClass().getSimpleName() + "#onResume");

        // activity跳转的统计
       if (isStatistics && !SignUtils.isEmpty(className)) {
            // Paired with onPageEnd in onPause under the same condition and the same name, so each
            // visible span is reported as one start and one end.
            EventTracker.onPageStart(className);
        }
        // Runs even when isStatistics is false, so MobclickAgent session tracking does not depend
        // on the page events.
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("activity",  getClass().getSimpleName() + "#onPause");
        // activity跳转的统计
        if (isStatistics && !SignUtils.isEmpty(className)) {
            EventTracker.onPageEnd(className);
        }
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Android calls onUserLeaveHint when the page goes to the background because of a user
        // action such as pressing Home. The flag marks that exit until the next onStart.
        if (!AppContextHolder.logEnabled) {
            AppContextHolder.logEnabled = true; // 后台事件
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("activity",  getClass().getSimpleName() + "#onDestroy");

        // Dismissing here keeps the dialog window from outliving the activity, which Android
        // reports as a leaked window.
        if (null != mMaterialDialog) {
            if (mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
            }
            mMaterialDialog = null;
        }

        clearUp();
        isFinished = true;
        // When the count reaches 0, no BaseActivity remains alive, so the shared app resources are
        // released.
        mActiveCount--;
        if (mActiveCount == 0) {
            releaseLastUI();
        }

        // Balances the pushContext call from onCreate.
        AppContextHolder.popContext();
    }

    private void clearUp() {

    }

    private void releaseLastUI() {
        // Called only when the last live BaseActivity is destroyed. A page created later triggers
        // onUIFirstInit again, because the counter restarts from 0.
        AppClient.getInstance().getNetworkHelper().release();
        AppClient.getInstance().getUpdateManager().reset();

        AppClient.getInstance().getLocalStore().release();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is handled on key up, and whatever onBack returns becomes this
                // method's result.
                return onBack();
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Handles the back key; closes the page by default.
     *
     * @return false
     */
    protected boolean onBack() {
        // close() goes through finish(), which sets isFinished, so later dialog calls on this page
        // do nothing.
        close();
        return false;
    }

    /**
     * Public way to close the page; it goes through the overridden finish().
     */
    public void close() {
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        Logger.debug("activity", getClass().getSimpleName() + "#finish");
        // Set here as well as in onDestroy so that isFinished() turns true as soon as finishing
        // starts, before onDestroy arrives.
        isFinished = true;
        clearUp();
    }

    @Override
    public void onTrimMemory(int level) {
        switch (level) {
            default:
                super.onTrimMemory(level);
                break;
        }
    }

    protected boolean isRunning() {
        return isRunning;
    }

    public boolean isFinished() {
        // isFinishing() also reports true when finishing began by a route that did not set the
        // flag.
        return isFinished || isFinishing();
    }

    public void hideProgress() {
        // Does nothing once the page is finishing; onDestroy still dismisses any remaining dialog.
        if (isFinished()) {
            return;
        }
        if (null != mMaterialDialog) {
            if (mMaterialDialog.isShowing())
                mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }
    }

    /**
     * Two-button alert with a string title and message; the negative button uses the stock
     * R.string.no label. Each button dismisses the dialog before calling its listener, and either
     * listener may be null.
     */
    public void showCommonAlert(final String title, final String message, final int okRes, final View.OnClickListener onOkClick, final View.OnClickListener onCancelClick) {
        if (isFinished()) {
            return;
        }
        // Any earlier dialog is dismissed and dropped first, so this page tracks only the new one.
        if (mMaterialDialog != null) {
            if (mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
                mMaterialDialog = null;
            }
            mMaterialDialog = null;
        }

        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle(title);
        mMaterialDialog.setMessage(message);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setCancelable(true);
        mMaterialDialog.setPositiveButton(okRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (onOkClick != null) {
                    onOkClick.onClick(v);
                }
            }
        });
        mMaterialDialog.setNegativeButton(R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (null != onCancelClick) {
                    onCancelClick.onClick(v);
                }
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Resolves the message resource to text and delegates to the string overload, which shows a
     * single OK button.
     */
    public void showCommonAlert(int titleRes, int messageRes, final View.OnClickListener onOkClick) {
        if (isFinished()) {
            return;
        }
        showCommonAlert(titleRes, getString(messageRes), onOkClick);
    }

    /**
     * Single-button alert with the stock R.string.ok label; cancelability is left at the dialog's
     * default.
     */
    public void showCommonAlert(int titleRes, String message, final View.OnClickListener onOkClick) {
        if (isFinished()) {
            return;
        }

        if (null != mMaterialDialog) {
            if (mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
            }
            mMaterialDialog = null;
        }

        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitleRes(titleRes);
        mMaterialDialog.setMessage(message);
        mMaterialDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (null != onOkClick) {
                    onOkClick.onClick(v);
                }
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Resolves the message string and delegates; the target repeats the same finished check.
     */
    public void showCommonAlert(int titleRes, int messageRes, int okRes, final View.OnClickListener onOkClick) {
        if (isFinished()) {
            return;
        }
        showCommonAlert(titleRes, getString(messageRes), okRes, onOkClick);
    }

    /**
     * Single-button alert like the one above, but with a button label chosen by the caller.
     */
    public void showCommonAlert(int titleRes, String message, int okRes, final View.OnClickListener onOkClick) {
        if (isFinished()) {
            return;
        }

        if (null != mMaterialDialog) {
            if (mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
            }
            mMaterialDialog = null;
        }

        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitleRes(titleRes);
        mMaterialDialog.setMessage(message);
        mMaterialDialog.setPositiveButton(okRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (null != onOkClick) {
                    onOkClick.onClick(v);
                }
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Single-button alert where the caller decides whether the back key may cancel it; no negative
     * button is added.
     */
    public void showCommonAlert(int titleRes, int messageRes, int okRes, boolean cancelable, final View.OnClickListener onOkClick) {
        if (isFinished()) {
            return;
        }

        if (null != mMaterialDialog) {
            if (mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
            }
            mMaterialDialog = null;
        }

        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitleRes(titleRes);
        mMaterialDialog.setMessageRes(messageRes);
        mMaterialDialog.setCancelable(cancelable);
        mMaterialDialog.setPositiveButton(okRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (null != onOkClick) {
                    onOkClick.onClick(v);
                }
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Passes a null cancel listener, so the negative button only dismisses the dialog.
     */
    public void showCommonAlert(int titleRes, int messageRes, int okRes, int cancelRes, final View.OnClickListener onOkClick) {
        if (isFinished()) {
            return;
        }
        showCommonAlert(titleRes, messageRes, okRes, cancelRes, onOkClick, null);
    }

    /**
     * Most general two-button form. The negative button clears mMaterialDialog before running its
     * listener, so that listener finds the field null.
     */
    public void showCommonAlert(int titleRes, int messageRes, int okRes, int cancelRes, final View.OnClickListener onOkClick, final View.OnClickListener onCancelClick) {
        if (isFinished()) {
            return;
        }

        if (null != mMaterialDialog) {
            if (mMaterialDialog.isShowing())
                mMaterialDialog.dismiss();
            mMaterialDialog = null;
        }

        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitleRes(titleRes);
        mMaterialDialog.setMessageRes(messageRes);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.setCancelable(true);
        mMaterialDialog.setPositiveButton(okRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (onOkClick != null) {
                    onOkClick.onClick(v);
                }
            }
        });
        mMaterialDialog.setNegativeButton(cancelRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                mMaterialDialog = null;
                if (null != onCancelClick) {
                    onCancelClick.onClick(v);
                }
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Alert the user cannot dismiss with the back key or by touching outside; only the two buttons
     * close it, and the negative one just dismisses without a callback.
     */
    public void showCommonAlertForcely(int titleRes, int messageRes, int okRes, int cancelRes, final View.OnClickListener onOkClick) {
        if (isFinished()) {
            return;
        }

        if (null != mMaterialDialog) {
            if (mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
            }
            mMaterialDialog = null;
        }

        mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitleRes(titleRes);
        mMaterialDialog.setMessageRes(messageRes);
        mMaterialDialog.setCancelable(false);
        mMaterialDialog.setCanceledOnTouchOutside(false);
        mMaterialDialog.setPositiveButton(okRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                if (null != onOkClick) {
                    onOkClick.onClick(v);
                }
            }
        });
        mMaterialDialog.setNegativeButton(cancelRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
                mMaterialDialog = null;
            }
        });
        mMaterialDialog.show();
    }

    public void showNeedLoginAlert(int messageRes, final View.OnClickListener onOkClick){
        // -1 means no request code, so the login route is opened without a result.
        showNeedLoginAlert(messageRes,onOkClick,-1);
    }

    /**
     * Two-button login prompt. When onOkClick is null, the positive button opens "/account/login"
     * itself, passing this activity and resultCode to navigation when the code is not -1.
     */
    public void showNeedLoginAlert(int messageRes, final View.OnClickListener onOkClick,final int resultCode) {
        BaseActivity.this.showCommonAlert(R.string.dialog_title, messageRes, R.string.profile_login_now, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkClick != null) {
                    onOkClick.onClick(v);
                } else {
                    if(resultCode != -1){
                        Router.build("/account/login").navigation(BaseActivity.this, resultCode);
                    }else {
                        Router.build("/account/login").navigation();
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mMaterialDialog && mMaterialDialog.isShowing()) {
                    mMaterialDialog.dismiss();
                }
            }
        });
    }

    /**
     * Progress dialog built from layout_progressbar. The TextView with id content shows the
     * message, and the ProgressBar is tinted with progress_color.
     */
    public void showProgress(int messageRes, boolean cancelable) {
        if (isFinished()) {
            return;
        }
        if (null != mMaterialDialog) {
            if (mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
            }
            mMaterialDialog = null;
        }

        mMaterialDialog = new MaterialDialog(this);
        if (mMaterialDialog != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_progressbar, null);
            ((TextView) view.findViewById(R.id.content))
                    .setText(messageRes);
            ProgressBar progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
            ProgressBarUtils.tintProgressBar(progressBar,
                    getResources().getColor(R.color.progress_color));
            mMaterialDialog.setContentView(view);
        }

        // cancelable only controls closing by touching outside; back-key cancel stays at the
        // dialog's default.
        mMaterialDialog.setCanceledOnTouchOutside(cancelable);
        mMaterialDialog.setMessage(getText(messageRes));
        mMaterialDialog.show();
    }


    /**
     * Reads one colour attribute from the context's theme. Index 0 refers to the only attribute
     * requested, and def is returned when the theme does not define it.
     */
    public static int resolveColor(Context context, int attr, int def) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, def);
        } finally {
            // Recycled in finally so the TypedArray is returned even if getColor throws.
            a.recycle();
        }
    }

    /**
     * Same as hideProgress: both act on the single shared dialog slot, so either one closes
     * whatever dialog is showing.
     */
    public void hideCommonAlert() {
        if (isFinished()) {
            return;
        }
        if(null != mMaterialDialog){
            if (mMaterialDialog.isShowing()) {
                mMaterialDialog.dismiss();
            }
            mMaterialDialog = null;
        }
    }

    public void hideKeyboard(View view) {
        // Hides the keyboard for the window the view is attached to; a null view is ignored.
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void onIpinServiceBind(boolean started) {
    }

    /**
     * 用户配置数据未加载时，重新启动应用入口页面
     */
    private void checkUserConfigDataIsLoaded() {
        // A state of -1 triggers a restart from the app's launcher entry page; any other value
        // lets the recreated page continue.
        if (AppClient.getInstance().getAccountManager().getUserConfigState() == -1) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(AppContextHolder.getContext().getPackageName());
            // CLEAR_TOP removes the pages above the entry page if it is already in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Initialized when the instance is constructed, so it is true in onCreate unless
     * setCheckDataFlag(false) was called earlier.
     */
    private boolean isCheckDataLoaded = true;
    /**
     * Only affects the check if called before onCreate runs, for example from a subclass
     * constructor.
     */
    public void setCheckDataFlag(boolean isCheckDataLoaded) {
        this.isCheckDataLoaded = isCheckDataLoaded;
    }
}
