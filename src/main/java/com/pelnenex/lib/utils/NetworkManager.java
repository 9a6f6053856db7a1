/*
 * Tracks connectivity for the app. start keeps the application context, registers a receiver for
 * connectivity broadcasts and records the first state. Each broadcast checks availability through
 * NetworkUtils, notifies the registered listeners, then sorts the network into a code held in
 * networkType. When the code changes to a classified type, the matching TimeoutConfig profile is
 * applied, so the shared timeouts follow the current network. start must run first, since the
 * receiver exists only after it and the classification reads appContext.
 */
package com.pelnenex.lib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.pelnenex.lib.utils.log.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class NetworkManager {
    private static final String tag = NetworkManager.class.getSimpleName();
    /**
     * The application context is kept instead of the caller's, so the registered receiver is not
     * tied to one activity's lifetime.
     */
    private Context appContext;
    private NetworkChangeReceiver receiver;
    // Network type codes: 0 = 2G, 1 = 3G, 2 = 4G, 3 = wifi, 4 = unavailable, -1 = unknown
    private int networkType = -1;
    public interface NetworkStateListener{
        public void onNetworkStateChanged(boolean available);
    }
    /**
     * A set, so adding the same listener twice keeps one entry; reads and writes synchronize on
     * the set itself.
     */
    private HashSet<NetworkStateListener> listeners = new HashSet<NetworkStateListener>();

	/**
	 * Records the first state without notifying listeners; only later broadcasts reach them.
	 */
	public void start(Context context) {
        this.appContext = context.getApplicationContext();
        registerReceiver();
        updateNetworkState(NetworkUtils.isNetworkAvailable(context));
	}

    public int getNetworkType() {
        return networkType;
    }

    /**
     * When the network is unavailable, code 4 is stored directly and the timeouts are left alone.
     * Otherwise the current type is classified, and the timeouts change only when the code differs
     * from the stored one. For example, moving from wifi to LTE (3 to 2) switches to the 4G
     * profile, while a repeated broadcast on the same network changes nothing.
     */
    private void updateNetworkState(boolean isAvailable) {
        Map<String, Object> values = new HashMap<String, Object>();
        if (!isAvailable) {
            networkType = 4;
            values.put("type", "unavailable");
        } else {
            int newType = getCurrentNetworkType();
            String name = typeToString(newType);
            values.put("type", name);
            if (newType != networkType) {
                networkType = newType;
                applyTimeouts(newType);
            }
        }
	}

	/**
	 * Codes outside 0–3, including -1 and 4, fall back to "unknow".
	 */
	private String typeToString(int type) {
        String name = "unknow";
        switch (type) {
            case 1:
                name = "3G";
                break;
            case 3:
                name = "wifi";
                break;
            case 0:
                name = "2G";
                break;
            case 2:
                name = "4G";
                break;           
        }
        return name;
	}

	/**
	 * Code -1 matches no branch, so an unclassified network leaves the current timeouts in place.
	 */
	private void applyTimeouts(int type) {
        if (type == 4) {
            TimeoutConfig.useDefaultTimeouts();
        } else if (type == 0) {
            TimeoutConfig.use2GTimeouts();
        } else if (type == 1) {
            TimeoutConfig.use3GTimeouts();
        } else if (type == 2) {
            TimeoutConfig.use4GTimeouts();
        } else if (type == 3) {
            TimeoutConfig.useWifiTimeouts();
        }
	}

	/**
	 * Wifi wins whenever it is connected; otherwise the active mobile subtype decides. Any subtype
	 * not listed gives -1, including the -1 returned when the active network is not mobile.
	 */
	private int getCurrentNetworkType() {
        int type = -1;
        if (NetworkUtils.isWifiConnected(appContext)) {
            type = 3;
        } else {
            int subType = NetworkUtils.getMobileSubtype(appContext);
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    type = 1;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    type = 0;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = 2;
                    break;    
               default:
                    break;
            }
        }
        return type;
	}
	
	  /**
	   * The receiver is created once and reused for every registration.
	   */
	  private void registerReceiver() {
	        if (this.receiver == null) {
	            this.receiver = new NetworkChangeReceiver();
	        }
	        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	        this.appContext.registerReceiver(this.receiver, filter);
	    }
	
	 /**
	  * Listeners are told before networkType is updated, so a listener that calls getNetworkType
	  * inside its callback sees the previous code.
	  */
	 private class NetworkChangeReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            boolean isAvailable = NetworkUtils.isNetworkAvailable(context);
	            Logger.debug("network", "NetworkManager#onReceive isAvailable:" + isAvailable);
                notifyListeners(isAvailable);
                updateNetworkState(isAvailable);
	        }
	    }
	
    public void addListener(NetworkStateListener listener) {
		if (listener != null) {
			synchronized (this.listeners) {
				this.listeners.add(listener);
			}
		}
	}

	 /**
	  * Callbacks run on the broadcast thread while holding the set's lock. A callback must not
	  * change the set, since changing a HashSet while iterating it throws
	  * ConcurrentModificationException.
	  */
	 private void notifyListeners(boolean isAvailable) {
		synchronized (this.listeners) {
			for (NetworkStateListener listener : this.listeners) {
				listener.onNetworkStateChanged(isAvailable);
			}
		}
    }

}
