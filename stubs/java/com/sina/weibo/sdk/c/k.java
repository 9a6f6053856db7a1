// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): Utility.
package com.sina.weibo.sdk.c;

import java.util.UUID;

public class k {
	/** generateGUID */
	public static String a() {
		return UUID.randomUUID().toString();
	}
}
