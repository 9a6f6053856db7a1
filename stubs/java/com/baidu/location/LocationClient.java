// Stand-in for the Baidu location SDK (not served): no network; the fix comes from the system
// properties "baidu.location.province" and "baidu.location.city" (unset: a fix with no place).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String PROP_PROVINCE = "baidu.location.province";
	public static final String PROP_CITY = "baidu.location.city";

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public synchronized boolean isStarted() {
		return started;
	}

	/** Delivers one fix to the listeners on the main thread. */
	public synchronized void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
	}

	private void deliver() {
		String province = System.getProperty(PROP_PROVINCE);
		String city = System.getProperty(PROP_CITY);
		BDLocation location = TextUtils.isEmpty(province)
				? new BDLocation(BDLocation.TYPE_NONE, null, null)
				: new BDLocation(BDLocation.TYPE_NETWORK, province, city);
		List<BDLocationListener> copy;
		synchronized (this) {
			copy = new ArrayList<>(listeners);
			if (option.scanSpan < 1000) {
				started = false;
			}
		}
		for (BDLocationListener listener : copy) {
			listener.onReceiveLocation(location);
		}
	}
}
