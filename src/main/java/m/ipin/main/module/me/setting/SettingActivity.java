/*
 * Settings screen with rows for update check, about page, user agreement, feedback and logout,
 * plus an environment screen row at debug level 1; onClick dispatches the row taps. Update checks
 * and logout show a progress dialog and call into the app client. Their results come back through
 * the UpdateListener and LoginCallback methods, which hide the progress and then show a toast,
 * show a dialog or close the screen. The activity is registered with the data manager between
 * onStart and onStop, and with the update manager from the first update check until onDestroy.
 * Prompts go through showCommonAlert, which keeps one dialog in alertDialog.
 */
package m.ipin.main.module.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.app.AppInfo;

import m.ipin.common.AppClient;
import m.ipin.common.ApiUrls;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.router.Router;
import app.ipin.common.update.UpdateManager.UpdateListener;
import app.ipin.common.update.UpdateModel;
import com.quametra.widgets.MaterialDialog;
import m.ipin.main.R;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements OnClickListener, LoginCallback, UpdateListener {

    private TextView titleView;
    private ImageView backButton;

    private RelativeLayout checkUpdateLayout;
    private RelativeLayout aboutUsLayout;
    private RelativeLayout userAgreementLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout testInterfaceLayout;

    private TextView versionView;

    /**
     * The current prompt, if any. showCommonAlert replaces it on each call, and its button
     * handlers read this field to dismiss it.
     */
    MaterialDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews();

        showVersion();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the screen is visible; onStop removes it, so nothing is delivered
        // here while the activity is stopped.
        AppClient.getInstance().getDataManager().addListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        AppClient.getInstance().getDataManager().removeListener(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_topbar_title);
        backButton = (ImageView) findViewById(R.id.iv_back);

        titleView.setText(R.string.setting_title);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        checkUpdateLayout = (RelativeLayout) findViewById(R.id.rl_setting_check_update);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_setting_about_us);
        userAgreementLayout = (RelativeLayout) findViewById(R.id.rl_setting_user_agreement);
        logoutLayout = (RelativeLayout) findViewById(R.id.rl_setting_logout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_setting_feelback);
        versionView = (TextView) findViewById(R.id.tv_setting_current_version);

        // The test interface row stays hidden unless debug level 1 is active. Only then are the
        // field and its click listener set, so testInterfaceLayout is null otherwise.
        if (DebugConfig.isLevel1()) {
            testInterfaceLayout = (RelativeLayout) findViewById(R.id.rl_setting_test_interface);
            testInterfaceLayout.setVisibility(View.VISIBLE);

            testInterfaceLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingActivity.this, EasterEggActivity.class);
                    startActivity(intent);
                }
            });
        }

        checkUpdateLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);

        // Logged-out users see neither the logout row nor the divider above it. This is decided
        // once at creation, so logging in while this screen exists does not bring the row back.
        if (!AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            findViewById(R.id.v_setting_logout_top_line).setVisibility(View.GONE);
            findViewById(R.id.rl_setting_logout).setVisibility(View.GONE);
        }
    }

    private void showVersion() {
        // The version name fills the placeholder in setting_current_version.
        String versionName = AppInfo.versionName;
        versionView.setText(getString(R.string.setting_current_version, versionName));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The update listener is added in checkUpdate, not in onStart, so this is the only place
        // it is removed.
        AppClient.getInstance().getUpdateManager().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The back button and the five rows route here. The test interface row has its own
        // listener.
        int id = v.getId();
        if (id == R.id.iv_back) {
            close();
        } else if (id == R.id.rl_setting_check_update) {
            checkUpdate();
            // Analytics events are sent only for the update and agreement taps.
            EventTracker.onEvent(this, "setting_update");
        } else if (id == R.id.rl_setting_about_us) {
            openAboutUs();

        } else if (id == R.id.rl_setting_user_agreement) {
            openUserAgreement();
            EventTracker.onEvent(this, "setting_protocol");

        } else if (id == R.id.rl_setting_logout) {
            confirmLogout();

        } else if (id == R.id.rl_setting_feelback) {
            openFeedback();

        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The progress stays up until onUpdateAvailable or onMessage hides it. The listener is
        // added before the check starts, so the result has somewhere to go.
        showProgress(R.string.update_progress_msg, true);
        AppClient.getInstance().getUpdateManager().addListener(this);
        AppClient.getInstance().getUpdateManager().checkNewVersion();
    }

    /**
     * 打开关于我们
     */
    private void openAboutUs() {
        // Both web pages use the same route and differ only in the title and URL extras.
        Router.build("/activity/web")
                .withString("key_title", getString(R.string.setting_about_us))
                .withString("key_url", ApiUrls.PageUrls.aboutUsUrl).navigate();
    }

    /**
     * 打开用户协议
     */
    private void openUserAgreement() {
        Router.build("/activity/web")
                .withString("key_title", getString(R.string.setting_user_agreement))
                .withString("key_url", ApiUrls.PageUrls.userProtocolUrl).navigate();
    }

    /**
     * 果断退出
     */
    private void confirmLogout() {
        showLogoutConfirm();
    }

    /**
     * 意见反馈
     */
    private void openFeedback() {
        Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
        // The "value_feed" extra makes FeedbackActivity show the feedback title instead of the
        // volunteer question texts.
        intent.putExtra("key_form", "value_feed");
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /**
     * 显示注销二次提示
     */
    private void showLogoutConfirm() {
        // The negative listener is empty because showCommonAlert already dismisses the dialog
        // before calling it.
        showCommonAlert(getString(R.string.setting_logout_alert_title),
                getString(R.string.setting_logout_alert_msg),
                R.string.setting_logout_positive, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doLogout();
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                });
    }

    /**
     * 执行注销操作
     */
    private void doLogout() {
        // onLogoutFinished hides this progress, then either closes the screen or shows a toast.
        showProgress(R.string.logouting, false);

        AccountApi accountApi = AppClient.getInstance().getAccountInfoManager();
        if (accountApi != null) {
            accountApi.logout(false);
        }
    }

    @Override
    public void onUpdateAvailable(final UpdateModel model) {
        // Results can arrive after the screen has started closing; in that case nothing is shown.
        if (isFinished() || isFinishing()) {
            return;
        }
        hideProgress();

        // A null model and a model matching the current version both mean there is no update, and
        // both show the same toast. Otherwise the type picks the button: "market" opens the app
        // center, and any other type starts downloading this model.
        if (model != null) {
            final boolean isMarket = "market".equals(model.getType());
            if (AppClient.getInstance().getUpdateManager().isCurrentVersion(model)) {
                Toast.makeText(this, R.string.update_newest_version, Toast.LENGTH_LONG).show();
            } else {
                showCommonAlert(model.getTitle(), model.getFeature(),
                        isMarket ? R.string.update_third_parter_market : R.string.update_now,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isMarket) {
                                    AppClient.getInstance().getUpdateManager().openAppCenter();
                                } else {
                                    AppClient.getInstance().getUpdateManager().startDownload(model);
                                }
                            }
                        }, new OnClickListener() {

                            @Override
                            public void onClick(View view) {

                            }
                        });
            }
        } else {
            Toast.makeText(this, R.string.update_newest_version, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onMessage(String message) {
        // Hides the progress from checkUpdate and shows the message text as given.
        if (isFinished()) {
            return;
        }
        hideProgress();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoginIpinFinished(boolean success) {

    }

    @Override
    public void onLogoutFinished(boolean success) {
        hideProgress();
        // Success closes settings. Failure keeps the screen open and shows a toast built with the
        // application context.
        if (success) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), R.string.logout_fail, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showCommonAlert(String title, String content, @StringRes int buttonText, final OnClickListener positiveListener, final OnClickListener negativeListener) {

        // An existing dialog is dismissed if it is showing and then dropped, so only the newest
        // alert is tracked. Nothing is shown once the activity has finished.
        if (!isFinished()) {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                alertDialog  = null;
            }
            alertDialog = new MaterialDialog(this);

            alertDialog.setTitle(title);
            alertDialog.setMessage(content);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);

            // Both buttons dismiss first and then run the caller's listener, which may be null.
            // The negative button text is always R.string.no, whatever the caller passes.
            alertDialog.setPositiveButton(buttonText, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }
            });
            alertDialog.setNegativeButton(R.string.no, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });
            alertDialog.show();
        }
    }
}
