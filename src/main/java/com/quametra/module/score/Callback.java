package com.quametra.module.score;

/**
 *回调接口.
 */
public interface Callback {

	/** 回调方法 */
	void invoke();
}
