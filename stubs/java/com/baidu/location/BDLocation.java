// Stand-in for the Baidu location SDK (not served): one location fix (type, address, province, city).
package com.baidu.location;

public class BDLocation {
	/** Fix from the network (the SDK's TypeNetWorkLocation). */
	public static final int TYPE_NETWORK = 161;
	/** No fix could be had (the SDK's TypeCriteriaException/TypeServerError family). */
	public static final int TYPE_NONE = 62;

	private final int locType;
	private final String province;
	private final String city;

	public BDLocation(int locType, String province, String city) {
		this.locType = locType;
		this.province = province;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		if (province == null) {
			return null;
		}
		return city == null ? province : province + city;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
