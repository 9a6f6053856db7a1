// Stand-in for the Alipay SDK (not served): the payment never goes through; every order is answered user-cancelled (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Answers in the SDK's result form: resultStatus 6001 = cancelled by the user. */
	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={Payment cancelled by user};result={}";
	}
}
