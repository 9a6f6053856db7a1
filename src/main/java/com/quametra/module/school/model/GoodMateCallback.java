/*
 * Receives a GoodMateResult through onResult, or an error code and message through onError.
 */
package com.quametra.module.school.model;

import m.ipin.common.model.globle.GoodMateResult;

public interface GoodMateCallback {
	public void onResult(GoodMateResult result);
	public void onError(int code, String msg);
}
