/*
 * Main screen that hosts the TabFragment. onCreate inflates the layout, finds the tab host,
 * handles the launch intent (open a web page or show an update) and registers for data refresh
 * callbacks. After creation, platform-registered accounts first see a bind-card guide, and the
 * update check is scheduled only once that guide is dismissed; other accounts get the check
 * scheduled at once. Update results arrive while the activity is registered between onStart and
 * onStop. A data refresh arms a one-shot province card check that runs on the next activity
 * result, which is then forwarded to each tab.
 */
package m.ipin.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;

import com.pelnenex.lib.utils.DaemonHandlers;

import app.ipin.common.update.UpdateManager;
import app.ipin.common.update.UpdateModel;
import m.ipin.common.AppClient;
import m.ipin.common.account.callback.RefreshCallback;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.helper.NavigationHelper;
import m.ipin.common.helper.SignUtils;
import m.ipin.common.pay.PayManager;
import com.quametra.widgets.MaterialDialog;
import com.quametra.widgets.dialogs.BindCardDialog;
import com.quametra.widgets.dialogs.ProvinceLimitDialog;
import m.ipin.main.module.TabFragment;
import m.ipin.main.module.usermessage.SelectGrade2Activity;
import m.ipin.main.module.usermessage.SelectGradeActivity;

public class CareerMainActivity extends CareerBasicActivity implements RefreshCallback, UpdateManager.UpdateListener {

    private TabFragment tabFragment;

    /**
     * Set by onRefresh and cleared on the next onActivityResult, so the province card check runs
     * at most once per refresh.
     */
    private boolean payCheckPending = false;
    /**
     * Shown 500 ms after creation for platform-registered accounts; its dismissal is what
     * schedules the update check.
     */
    private BindCardDialog guideDialog;

    /**
     * Only one update dialog is kept: showVersionDialog drops any earlier one before building a
     * new one.
     */
    MaterialDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the flag is already set when the base activity's
        // onCreate runs.
        setCheckDataFlag(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Looked up after setContentView, because the fragment only exists once the layout has
        // been inflated.
        tabFragment= (TabFragment) getSupportFragmentManager().findFragmentById(R.id.f_tab_fragment);


        // Only the launch intent is handled here; later intents arrive through onNewIntent.
        handleIntent(savedInstanceState, getIntent());
        // Registers for onRefresh and onMessage; the listener is removed in onDestroy.
        AppClient.getInstance().getDataManager().addListener(this);

    }

    /**
     * Runs on every onResume. A logged-in account with no grade goes to SelectGrade2Activity.
     * Otherwise, an empty grade, which can only mean a logged-out user, goes to
     * SelectGradeActivity. Once a grade is set, nothing happens. Because the check repeats on each
     * resume, the selection screen comes back until a grade is saved.
     */
    private void startLocation() {
        if( AppClient.getInstance().getAccountManager().isLoggedIn() && SignUtils.isEmpty( AppClient.getInstance().getAccountManager().getGrade() )){
            Intent it = new Intent(this, SelectGrade2Activity.class);
            startActivity(it);
        }else if(!isGradeSelected()) {
            Intent it = new Intent(this, SelectGradeActivity.class);
            startActivity(it);
        }
    }



    private boolean isGradeSelected() {
        return !SignUtils.isEmpty(AppClient.getInstance().getAccountManager().getGrade());
    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The update check is held back until the guide is dismissed (see dismissListener), so the
        // guide and the update dialog are not scheduled together.
        if (AppClient.getInstance().getAccountManager().isPlatformRegistered()) {
            // Posted to the main handler 500 ms later, after onPostCreate has returned.
            DaemonHandlers.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideDialog = new BindCardDialog(CareerMainActivity.this, true);
                    guideDialog.setOnDismissListener(dismissListener);
                    guideDialog.show();

                }
            }, 500);
        } else {
            scheduleUpdateCheck();
        }
    }

    /**
     * The listener unhooks itself from the guide before scheduling, so a later dismissal of the
     * same dialog cannot schedule a second check.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (guideDialog != null) {
                guideDialog.setOnDismissListener(null);
            }

            scheduleUpdateCheck();
        }
    };

    /**
     * Waits 3000 ms, then asks the update manager to check. This activity receives results through
     * onUpdateAvailable only while it is registered, between onStart and onStop.
     */
    private void scheduleUpdateCheck() {
        DaemonHandlers.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppClient.getInstance().getUpdateManager().checkNewVersion();
            }
        }, 3000);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppClient.getInstance().getUpdateManager().removeListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so update callbacks arrive only while the activity
        // is started.
        AppClient.getInstance().getUpdateManager().addListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grade is checked again each time the screen returns, for example after leaving a
        // grade selection screen.
        startLocation();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayManager payManager = AppClient.getInstance().getPayManager();
        String provinceId = AppClient.getInstance().getAccountManager().getProvinceId();
        // a new account has no province until its score is saved: there is no province to check the card for
        if (payCheckPending && !TextUtils.isEmpty(provinceId) && !payManager.isCardValid( provinceId)) {
            ProvinceLimitDialog dialog = new ProvinceLimitDialog(CareerMainActivity.this, "", null);
            dialog.show();

        }
        // Cleared whether or not the dialog was shown, so one refresh leads to at most one check.
        payCheckPending = false;
        // 2 is the volunteering tab's login request (HomeFragment), whose result goes on to the tabs
        dispatchActivityResult(requestCode, resultCode, data);

        // A still-showing guide is closed only when the account is no longer platform-registered.
        // Its dismiss listener then schedules the update check.
        dismissGuideDialog();
    }

    private void dismissGuideDialog() {
        if (!AppClient.getInstance().getAccountManager().isPlatformRegistered()) {
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
        }
    }

    /**
     * Forwards every result to the tab host and to each of the planning, zhiyuan and me fragments
     * the fragment manager currently holds. Tabs that have not been added yet are skipped by the
     * null checks.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if( tabFragment != null ){
            tabFragment.onActivityResult( requestCode , resultCode , data );
        }


        Fragment f;


        f = getSupportFragmentManager().findFragmentByTag(TabFragment.planningTag);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }

        f = getSupportFragmentManager().findFragmentByTag(TabFragment.zhiyuanTag);

        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        f = getSupportFragmentManager().findFragmentByTag(TabFragment.meTag);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(null, intent);
    }

    /**
     * savedInstanceState is not read. A web action opens key_url titled key_title. An update
     * action shows the dialog for the serialized UpdateModel, and when none is attached it returns
     * early, which also skips the vip_shop_success check below.
     */
    private void handleIntent(Bundle savedInstanceState, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.pelnenex.career.action.web".equals(action)) {
                NavigationHelper.openWebPageWithCookies(this, intent.getStringExtra("key_title"), intent.getStringExtra("key_url"), false, null);
            } else if ("com.pelnenex.career.action.update".equals(action)) {
                UpdateModel model = (UpdateModel) intent.getSerializableExtra("update_model");
                if (model == null) {
                    return;
                }
                onUpdateAvailable( model );
            }

            // Any non-null value selects the planning tab, even an empty string.
            if (intent.getStringExtra("vip_shop_success") != null) {
                tabFragment.selectPlanningTab();
            }
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterListener();
    }

    private void unregisterListener() {
        AppClient.getInstance().getDataManager().removeListener(this);
    }



    @Override
    public void onMessage(String s) {

    }

    /**
     * Nothing happens when the model is null, the activity is finishing, or the update manager
     * reports the model's version as current. Type "market" opens the app center; any other type
     * starts downloading the model. Showing the dialog, accepting and cancelling are each tracked
     * as a version_update event whose key is show, update or cancel and whose value is the
     * version.
     */
    @Override
    public void onUpdateAvailable(final UpdateModel updateModel) {

        if (updateModel != null && !isFinishing())
        {
            final boolean isMarket = TextUtils.equals("market", updateModel.getType());
            if (!AppClient.getInstance().getUpdateManager().isCurrentVersion(updateModel)) {
                final String version = updateModel.getVersion();

                HashMap<String, String> attributes = new HashMap<String, String>();
                attributes.put("show", version);
                EventTracker.onEvent(this, "version_update", attributes);


                showVersionDialog(updateModel.isForceUpdate(), updateModel.getTitle(), updateModel.getFeature(),
                        isMarket ? R.string.update_third_parter_market : R.string.update_now, new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if (isMarket) {
                                    AppClient.getInstance().getUpdateManager().openAppCenter();
                                } else {
                                    AppClient.getInstance().getUpdateManager().startDownload(updateModel);
                                }

                                HashMap<String, String> attributes = new HashMap<String, String>();
                                attributes.put("update", version);
                                EventTracker.onEvent(getApplicationContext(), "version_update", attributes);

                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                HashMap<String, String> attributes = new HashMap<String, String>();
                                attributes.put("cancel", version);
                                EventTracker.onEvent(getApplicationContext(), "version_update", attributes);

                            }
                        });
            }
        }

    }

    /**
     * Returns without showing anything when the activity is finished. A forced update can't be
     * cancelled by back or an outside touch and has no negative button, so its only exit is the
     * positive one. Each button dismisses the dialog before calling the caller's listener, and a
     * null listener is skipped.
     */
    public void showVersionDialog(boolean isForce, String title, String logs,
                                  int yesText, final View.OnClickListener yesListener, final View.OnClickListener laterListener) {
        if (isFinished()) {
            return;
        }
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
                updateDialog = null;
            }
            updateDialog = null;
        }
        updateDialog = new MaterialDialog(this);

        updateDialog.setTitle(title);
        updateDialog.setMessage(logs);
        updateDialog.setCancelable(!isForce);
        updateDialog.setCanceledOnTouchOutside(!isForce);
        updateDialog.setPositiveButton(yesText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                if (yesListener != null) {
                    yesListener.onClick(v);
                }
            }
        });
        if (!isForce) {
            updateDialog.setNegativeButton(R.string.no, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    if (laterListener != null) {
                        laterListener.onClick(v);
                    }

                }
            });
        }
        updateDialog.show();
    }

    /**
     * Refresh callback from the data manager registration made in onCreate; it arms the card check
     * for the next activity result.
     */
    @Override
    public void onRefresh() {
        payCheckPending = true;
    }

}
