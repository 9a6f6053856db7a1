package com.pelnenex.lib.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.pelnenex.lib.utils.NetworkUtils;

import m.ipin.common.helper.DeviceIdHelper;

/**
 * The app's and the device's facts that requests, statistics and screens read. The build's
 * channel and keys are known before init(); the rest is filled by init() at start.
 */
public class AppInfo {

	/** The channel this build was made for. */
	public static final String CHANNEL = "official";
	/** The "where" of the guide page's shown flag. */
	public static final String KEY_SHOW_GUIDE = "home";

	public static String channel = CHANNEL;
	public static String appId = "career";
	public static String umengKey = "5a0c0d3af43e4810a1000001";
	public static String appKey = umengKey;
	public static String platform = "android";
	public static String interfaceVersion = "2";
	public static String linkTarget;

	public static String appVersion;
	public static String versionName;
	public static int versionCode;
	public static String deviceUid;
	public static String netType;
	public static String brand = Build.BRAND;
	public static String model = Build.MODEL;
	public static String systemVersion = Build.VERSION.RELEASE;
	public static int screenWidth;
	public static int screenHeight;

	private static AppInfo instance;
	private Context context;

	public static synchronized AppInfo getInstance() {
		if (instance == null) {
			instance = new AppInfo();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
			appVersion = "";
		}
		deviceUid = DeviceIdHelper.getDeviceId(this.context);
		refreshDeviceInfo();
	}

	/** Reads the screen size and the network type again. */
	public void refreshDeviceInfo() {
		if (context == null) {
			return;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		netType = NetworkUtils.getActiveNetworkTypeName(context);
	}

	public void release() {
		context = null;
	}
}
