/*
 * Builds the link stack for one context and turns the link on and off. Binder callers do this
 * through `setForeground`, and user background and foreground callbacks do it too. Link state
 * changes to 2 register the sleep detector and changes to 0 unregister it. Network availability
 * changes are passed to `LinkdManager` along with the current network type.
 */
package com.pelnenex.lib.client;

import android.content.Context;

import com.pelnenex.lib.linkd.ILinkd;
import com.pelnenex.lib.linkd.LinkdManager;
import com.pelnenex.lib.linkd.StateListener;
import com.pelnenex.lib.power.ScreenMonitor;
import com.pelnenex.lib.power.SleepDetector;
import com.pelnenex.lib.utils.NetworkManager;
import com.pelnenex.lib.utils.log.Logger;

public class LinkdClient extends IClient.Stub implements StateListener, SleepDetector.SleepListener, NetworkManager.NetworkStateListener {
	
	private Context context;
	private ScreenMonitor store;
	private SleepDetector connect;
	private LinkdManager linkd;
	private NetworkManager foregroundMonitor;
	
	@Override
	public ILinkd getLinkdBinder() {
		return getManager();
	}

	/**
	 * The order matters here: `ScreenMonitor` is created first because `LinkdManager` takes it,
	 * and `store.init` runs after `LinkdManager` exists because `init` receives it.
	 */
	public LinkdClient(Context context) {
		this.context = context;
		store = new ScreenMonitor();
		linkd = new LinkdManager(context, store);
		linkd.addStatusListener(this);
		store.init(context, linkd);
		
		connect = new SleepDetector(context, store, this);
		foregroundMonitor = new NetworkManager();
		foregroundMonitor.start(context);
		foregroundMonitor.addListener(this);
	}

	public LinkdManager getManager() {
		return linkd;
	}

	@Override
	public void setForeground(boolean foreground) {
		this.linkd.setEnabled(foreground);
	}
	
	public SleepDetector getConnect() {
		return connect;
	}

	@Override
	public void onStateChanged(int status) {
		// Status 2 registers the sleep detector and status 0 unregisters it; any other value
		// leaves its registration unchanged.
		if (status == 2) {
			connect.register();
		} else if (status == 0) {
			connect.unregister();
		}
	}

	@Override
	public void onNetworkStateChanged(boolean isAvailable) {
		// The network type is read from the monitor when the callback runs, not cached.
		this.linkd.onNetworkChange(isAvailable, this.foregroundMonitor.getNetworkType());
	}

	@Override
	public void onUserBackground() {
		Logger.log("linkd", "Client#onEnterBackground");
		this.linkd.setEnabled(false);
	}

	@Override
	public void onUserForeground() {
		Logger.log("linkd", "Client#onEnterForeground");
		this.linkd.setEnabled(true);
	}
}
