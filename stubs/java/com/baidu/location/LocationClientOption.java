// Stand-in for the Baidu location SDK (not served): the client's options (kept, not acted on).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType = "gcj02";
	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 0 = one fix per start */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/**
	 * These setters ignore their argument here; the Baidu SDK applies each of these options when
	 * locating.
	 */
	public void setLocationNotify(boolean on) {
	}

	public void setNeedDeviceDirect(boolean on) {
	}

	public void setIsNeedLocationDescribe(boolean on) {
	}

	public void setIsNeedAltitude(boolean on) {
	}

	public void setIsNeedLocationPoiList(boolean on) {
	}

	public void SetIgnoreCacheException(boolean on) {
	}

	public void setIgnoreKillProcess(boolean on) {
	}
}
