/*
 * Callback contract with a no-argument success signal and an error carrying a numeric code and
 * message.
 */
package com.quametra.module.ranking;

public interface LoadCallback {
	public void onSuccess();

	public void onError(int errCode, String msg);
}
