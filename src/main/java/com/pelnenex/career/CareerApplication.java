/*
 * Sets up process-wide services when the application process starts: routing, debug-only
 * StrictMode checks, analytics, image loading and push registration, then restores the saved
 * distribution channel and reads the status bar height. onCreate runs these steps in a fixed
 * order, and initSdks runs before AppInfo's init call. Push tags are set in initSdks before
 * restoreAppChannel, so they carry whatever AppInfo.channel holds at that moment. releaseResources
 * undoes the shared AppStorage, AppInfo and AppContextHolder state only from onTerminate.
 */
package com.pelnenex.career;

import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.pelnenex.lib.utils.CommonUtils;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.app.AppInfo;
import com.pelnenex.lib.utils.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import m.ipin.common.AppClient;
import m.ipin.common.AppContextHolder;
import m.ipin.common.base.BaseApplication;
import ipin.common.network.NetworkImageFetcher;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.storage.AppStorage;

public class CareerApplication extends BaseApplication {

	protected static boolean startupFlag = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// ARouter 初始化
		if(DebugConfig.isLevel1()) {
			ARouter.openLog();
			ARouter.openDebug();
		}
		ARouter.init(this);
		// StrictMode runs only at debug level 1 and uses penaltyLog, so disk and network access on
		// the main thread and VM violations are logged rather than crashing the app.
		if(DebugConfig.isLevel1() && Build.VERSION.SDK_INT >= 9) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads()
					.detectDiskWrites()
					.detectNetwork()
					.penaltyLog()
					.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll()
					.penaltyLog()
					.build());
		}
		AppContextHolder.init(this);
		Logger.debug("appcore", "CareerApplication#onCreate.....");

		initSdks();
		loadStatusBarHeight();
		AppInfo.getInstance().init(this);
		AppInfo.linkTarget = "linkto";
	}

	private void initSdks() {
		if (CommonUtils.isMainProcess(appContext)) {

		}
		if(DebugConfig.isLevel1()) {
		}
		//友盟统计,日志收集功能。
		com.umeng.analytics.MobclickAgent.startWithConfigure(
				new com.umeng.analytics.MobclickAgent.UMAnalyticsConfig(appContext,
						AppInfo.umengKey, AppInfo.channel,
						com.umeng.analytics.MobclickAgent.EScenarioType.E_UM_NORMAL, !DebugConfig.isLevel1()));
		MobclickAgent.setDebugMode(DebugConfig.isLevel1());
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
		initImagePipeline();
		JPushInterface.setDebugMode(DebugConfig.isLevel1());
		JPushInterface.init(this);
		// This runs before restoreAppChannel below, so on a launch where a stored channel differs
		// from the packaged one, the tag still uses the packaged value.
		setJPushAliasAndTags();
		initNoop();
		restoreAppChannel();
	}

	/**
	 * 如果没有进行初始化,则优先使用apk附带的渠道号,否则会使用恢复以前的渠道号.
	 */
	private void restoreAppChannel() {
		// The first launch finds no stored value and saves the packaged channel. Later launches
		// overwrite AppInfo.channel with that first value, so an update shipped under channel "b"
		// still reports an original "a".
		String initChannel = GlobalPrefs.getInitChannel(appContext);
		if (TextUtils.isEmpty(initChannel)) {
			GlobalPrefs.setInitChannel(appContext, AppInfo.channel);
		} else {
			AppInfo.channel = initChannel;
		}
	}

	private void initNoop() {
	}

	/**
	 * The alias is the account uid as decimal text, and the tags are the channel plus the province
	 * id when it is non-empty. For example, channel "a" with an empty province gives the tag set
	 * {"a"}. Both calls pass sequence number 1.
	 */
	public static void setJPushAliasAndTags() {
		Set<String> sets = new HashSet<String>();
		sets.add(AppInfo.channel);
		String bindTag = AppClient.getInstance().getAccountManager().getProvinceId();
		if (!TextUtils.isEmpty(bindTag)) {
			sets.add(bindTag);
		}
		long thirdPartyPushKey = AppClient.getInstance().getAccountManager().getUid();
		JPushInterface.setAlias(getAppContext(), 1, String.valueOf(thirdPartyPushKey));
		JPushInterface.setTags(getAppContext(), 1, sets);
	}


	private void initImagePipeline() {
		// Fresco fetches network images through the app's own NetworkImageFetcher instead of its
		// default fetcher.
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(appContext)
				.setNetworkFetcher(new NetworkImageFetcher()).build();
		Fresco.initialize(appContext, config);
	}
	private void releaseResources() {
		AppStorage.getInstance().release();
		AppInfo.getInstance().release();
		AppContextHolder.clearContext();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		releaseResources();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	/**
	 * Only loadStatusBarHeight uses these, and only the static statusBarHeight is readable outside
	 * the class.
	 */
	Class<?> resourceClass = null;
	Object resourceInstance = null;
	Field statusBarHeightField = null;
	int statusBarHeightResId = 0;
	public static int statusBarHeight = 0;

	private void loadStatusBarHeight() {
		try {
			// The internal dimen class exposes the status bar height's resource id as a static
			// field. That id is then resolved to pixels through this app's Resources.
			resourceClass = Class.forName("com.android.internal.R$dimen");
			resourceInstance = resourceClass.newInstance();
			statusBarHeightField = resourceClass.getField("status_bar_height");
			statusBarHeightResId = Integer.parseInt(statusBarHeightField.get(resourceInstance).toString());
			statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightResId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
