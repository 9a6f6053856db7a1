/*
 * A lazily created process-wide holder whose getProxyInfo builds a new ProxyInfo from its current
 * ip and port on every call.
 */
package com.pelnenex.lib.network.proxy;

import android.util.Log;

public class ProxyManager {
	private static final String TAG = ProxyManager.class.getSimpleName();
	private static ProxyManager instance;

	private int ip;
	private short port;
	private boolean proxyEnabled = false;
	private boolean proxyActive = false;

	public static synchronized ProxyManager getInstance() {
		if (instance == null) {
			instance = new ProxyManager();
		}
		return instance;
	}

	public synchronized ProxyInfo getProxyInfo() {
		Log.i(TAG, "ProxyManager.getProxyInfo");
		return new ProxyInfo(ip, port, getUsername(), getPassword());
	}

	/**
	 * Returns null, so each ProxyInfo built here carries no username or password.
	 */
	private String getUsername() {
		return null;
	}

	private String getPassword() {
		return null;
	}

}
