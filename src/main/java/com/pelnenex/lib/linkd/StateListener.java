/*
 * Callback for a change in link status; `LinkdClient` acts only on the values 2 and 0.
 */
package com.pelnenex.lib.linkd;

public interface StateListener {

	/**
	 * 状态改变
	 */
	void onStateChanged(int status);
}
