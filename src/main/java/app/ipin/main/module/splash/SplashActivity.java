/*
 * Startup screen that waits for account data, shows a short count-down, then decides where the
 * user goes next. onCreate queues the waitCheck runnable, which re-runs every 300 ms until the
 * account manager reports ready or three checks have failed. Once data is ready it refreshes card
 * info, requests an ad, fetches LBS config and adds SplashCountDownFragment. When that count-down
 * ends, routeNext picks the ad fragment, the guide screen or the main screen. Web and update
 * actions arriving from push notifications are passed on, with their extras, to whichever screen
 * comes next.
 */
package app.ipin.main.module.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.app.AppInfo;
import com.pelnenex.lib.utils.log.Logger;

import m.ipin.common.AppClient;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.TaskCallback;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.helper.SignUtils;
import m.ipin.common.pay.PayManager;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.main.R;
import m.ipin.main.CareerMainActivity;
import m.ipin.main.manager.ModuleManager;
import m.ipin.main.module.guide.GuideActivity;

/**
 * SplashActivity：程序启动的第一页，按需显示广告页，并根据结果跳转到相应页面
 */
@Route(path = "/app/splash")
public class SplashActivity extends BaseActivity implements CardInfoCallback, TaskCallback, SplashCallback {

	private AccountManager accountManager  ;
	/**
	 * Counts the checks that found data not ready; once it reaches 3, the next run finishes the
	 * activity.
	 */
	private int tryCount = 0;

	private Runnable waitCheck = new Runnable() {
		@Override
		public void run() {
			// Trace: if data is not ready on runs one to three, tryCount becomes 3, so the fourth
			// run finishes the activity without routing anywhere.
			if (tryCount >= 3) {
				SplashActivity.this.finish();
			} else {
				// When isDataReady returns false it re-posts this runnable itself, so the startup
				// steps below run only once data is ready.
				if(isDataReady()) {
					loadServerCardInfo();
					loadAd();
					syncAdState();
					// Added after the calls above have returned, so the count-down starts last.
					showSplashFragment();
				}
			}
		}
	};

	private void syncAdState() {
		// Config is fetched only when the LBS manager asks for it and a user is logged in; if
		// either is false, nothing is fetched.
		if(AppClient.getInstance().getLbsManager().shouldFetchLbConfig() && AppClient.getInstance().getAccountManager().isLoggedIn(false)){
			AppClient.getInstance().getLbsManager().fetchLbConfig();
		}
	}

	private boolean isDataReady() {
		AccountManager am = AppClient.getInstance().getAccountManager();
		boolean ret = true;
		// When not ready, markReady is called and this check is re-posted 300 ms later on the main
		// handler, where isReady is read again.
		if (!AppClient.getInstance().getAccountManager().isReady()) {
			am.markReady();
			ret = false;
			DaemonHandlers.getMainHandler().postDelayed(waitCheck, 300);
			tryCount++;
			Logger.debug("app", "SplashActivity#check load mTryIndex :" + tryCount);
		}
		return ret;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees these values during its own
        // onCreate.
        isStatistics = false;
        setCheckDataFlag(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        accountManager = AppClient.getInstance().getAccountManager();
        startCheck();

        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        AppClient.getInstance().getDataManager().register(this);
	}

	private void startCheck() {
		// Handler.post queues waitCheck to run after onCreate returns instead of calling it
		// inline.
		Handler h = new Handler();
		h.post(waitCheck);
	}

	private void loadServerCardInfo() {
		PayManager payManager = AppClient.getInstance().getPayManager();
		// Card info is refreshed only for a logged-in user.
		if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
			Logger.info("app", "load server card info");
			payManager.refresh();
		}
	}

	private void loadAd() {
		// The ad is requested only when the splash module allows a server request, with this
		// activity passed as the callback.
		if (ModuleManager.getInstance().getSplashModule().canRequestServer()) {
			ModuleManager.getInstance().getSplashModule().requestSplash(this);
		}
	}

	/**
	 * 显示启动页的逻辑部分
	 */
	private void showSplashFragment() {
		// Stops a fragment from being added to a finished or destroyed activity; isDestroyed
		// exists only from API 17, so older devices check isFinished alone.
		if (isFinished() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())) {
			return;
		}

		Logger.debug("app", "intentToSplash");

		SplashCountDownFragment startFommet = SplashCountDownFragment.newInstance(null);
		startFommet.setListener(new SplashCountDownFragment.CountDownListener() {
			@Override
			public void onCountDownFinished() {
				routeNext();
			}
		});

		// commitAllowingStateLoss lets the add go through even after the activity state was saved,
		// at the cost of losing it on restore.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_container, startFommet, SplashCountDownFragment.class.getSimpleName()).commitAllowingStateLoss();
	}

	private void showAdFragment() {
		Logger.info("app", "intentTo splash AD");

		Bundle bundle = new Bundle();
		String action = getIntent().getAction();
		// Only the web and update actions carry extras to forward; any other action, null
		// included, passes only the action itself.
		if("com.pelnenex.career.action.web".equals(action)){
			bundle.putString("key_title", getIntent().getStringExtra("key_title"));
			bundle.putString("key_url", getIntent().getStringExtra("key_url"));
		}else if("com.pelnenex.career.action.update".equals(action)){
			bundle.putSerializable("update_model", getIntent().getSerializableExtra("update_model"));
		}
		bundle.putString("action", action);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_container, SplashAdFragment.newInstance(bundle), SplashAdFragment.class.getSimpleName()).commitAllowingStateLoss();
	}

	private void goToMain() {
		Logger.info("app", "intentToMainActivity");

		// Opens the main screen with the same action and extras, then finishes so the splash does
		// not stay in the task.
		Intent targetActivity = new Intent(this, CareerMainActivity.class);
		String action = getIntent().getAction();
		if("com.pelnenex.career.action.web".equals(action)){
			targetActivity.putExtra("key_title", getIntent().getStringExtra("key_title"));
			targetActivity.putExtra("key_url", getIntent().getStringExtra("key_url"));
		} else if("com.pelnenex.career.action.update".equals(action)){
			targetActivity.putExtra("update_model", getIntent().getSerializableExtra("update_model"));
		}
		targetActivity.setAction(action);
		startActivity(targetActivity);
		finish();
	}

	private void goToMainWithLogin() {
		AccountApi accountApi = AppClient.getInstance().getAccountInfoManager();
		// autoLogin runs only for a user who is already logged in; the main screen opens either
		// way.
		if(accountApi.isLoggedIn()){
			accountApi.autoLogin(this, false);
		}
		goToMain();
	}

	private void showGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		// Request code 17 is the one matched in onActivityResult.
		startActivityForResult(intent, 17);
		// Records that the guide was shown, keyed by the build channel.
		GlobalPrefs.setShowedHomeGuide(getApplicationContext(), AppInfo.CHANNEL);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from request 17 leads to the main screen; any other result does
		// nothing.
		if (requestCode == 17 && resultCode == RESULT_OK) {
			goToMain();
		}
	}

	public void routeNext() {
		// Order matters: a pending ad takes precedence over the guide, and the guide over going
		// straight to main.
		if (ModuleManager.getInstance().getSplashModule().shouldShowSplash()) {
			showAdFragment();
		} else if (SignUtils.isChannelMismatch(getApplicationContext())) {
			showGuide();
		} else {
			goToMainWithLogin();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the user cannot leave mid-splash; all other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            /*点击退回键不做任何处理*/
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push SDK session tracking, paired with the onPause call below.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppClient.getInstance().getDataManager().unregister(this);
	}

	@Override
	public void onGetCardInfoSuccess() {
	}

	@Override
	public void onGetCardInfoFail(int code, String msg) {
		// A card-info failure with code 11004 clears the logged-in flag; other codes are ignored.
		if (code == 11004) {
			AppClient.getInstance().getAccountInfoManager().setLogin(false);
		}
	}

	@Override
	public void onSplashShown() {

	}

	@Override
	public void onSplashError(int code, String msg) {

	}

	@Override
	public void onTaskComplete() {

	}

	@Override
	public void onTaskError(int code, String msg) {

	}

}
