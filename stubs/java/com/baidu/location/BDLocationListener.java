// Stand-in for the Baidu location SDK (not served): receives location fixes.
package com.baidu.location;

public interface BDLocationListener {
	/** onReceiveLocation */
	void a(BDLocation location);
}
