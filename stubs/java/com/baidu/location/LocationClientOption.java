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

	/** setLocationMode */
	public void a(LocationMode mode) {
		this.mode = mode;
	}

	/** setCoorType */
	public void a(String coorType) {
		this.coorType = coorType;
	}

	/** setScanSpan (0 = one fix per start) */
	public void a(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** setIsNeedAddress */
	public void a(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void b(boolean on) {
	}

	public void c(boolean on) {
	}

	public void d(boolean on) {
	}

	public void e(boolean on) {
	}

	public void f(boolean on) {
	}

	public void g(boolean on) {
	}

	public void h(boolean on) {
	}
}
