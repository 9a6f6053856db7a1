// Stand-in for the QQ SDK (com.tencent.tauth, not served): an error reported to IUiListener.
package com.tencent.tauth;

public class UiError {
	/** errorCode */
	public int a;
	/** errorMessage */
	public String b;
	/** errorDetail */
	public String c;

	public UiError(int code, String message, String detail) {
		this.a = code;
		this.b = message;
		this.c = detail;
	}
}
