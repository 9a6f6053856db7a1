/*
 * Stateless connectivity queries over ConnectivityManager's NetworkInfo API, which NetworkManager
 * uses for availability, wifi status and the mobile subtype. Each method returns a negative result
 * (false, -1 or an empty string) when the ConnectivityManager is missing, and most also catch a
 * NullPointerException from the lookup itself.
 */
package com.pelnenex.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnenex.lib.utils.log.Logger;

public class NetworkUtils {

	/**
	 * Requires wifi to be fully CONNECTED; wifi that is still connecting counts as false, unlike
	 * in isNetworkAvailable.
	 */
	public static boolean isWifiConnected(Context context) {
		boolean isValid = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = null;
			try {
				networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * 
	 * Check for any network connection (including, but not limited to, wifi);
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Checks mobile, then wifi, then the active network of any other type, and stops at the
		// first one that is connected or connecting. A null context or a missing manager returns
		// false.
		boolean connected = false;
		if (context == null) {
			return connected;
		}

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return connected;
		}

		NetworkInfo networkinfo = null;
		try {
			networkinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
			connected = true;
		} else {
			try {
				networkinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			} catch (NullPointerException e) {
				e.printStackTrace();
				networkinfo = null;
			}
			if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
				connected = true;
			} else {
				// this will cover all other interface types except for TYPE_MOBILE and TYPE_WIFI
				try {
					networkinfo = cm.getActiveNetworkInfo();
				} catch (NullPointerException e) {
					Logger.info("network", "Exception thrown when getActiveNetworkInfo. " + e.getMessage());
					networkinfo = null;
				}
				connected = networkinfo != null && networkinfo.isConnectedOrConnecting();
			}
		}

		return connected;
	}

	/**
	 * 
	 * 获取移动网络的子类型。 如果当前不是移动网络，返回-1。 如果是移动网络，则返回移动网络类型。
	 * 
	 * @return 移动网络类型
	 */
	public static int getMobileSubtype(Context context) {
		// The subtype is a TelephonyManager NETWORK_TYPE_* code, which NetworkManager maps to 2G,
		// 3G or 4G. Wifi or no active network gives -1.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return -1;
		}
		NetworkInfo networkInfo = null;
		try {
			networkInfo = cm.getActiveNetworkInfo();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return networkInfo.getSubtype();
		}
		return -1;
	}

	/**
	 * 
	 * 获取当前的网络类型，如果联网的话。否则返回空字符串。
	 * 
	 * @return 当前的网络类型名称
	 */
	public static String getActiveNetworkTypeName(Context context) {
		// Only a fully connected active network gives a name such as "WIFI" or "MOBILE"; a network
		// that is still connecting returns an empty string here.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return "";
		}
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return networkInfo.getTypeName();
		}
		return "";
	}

}
