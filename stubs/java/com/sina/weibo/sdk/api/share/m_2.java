// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): WeiboShareSDK, the factory of the share API.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class m_2 {
	/** createWeiboAPI */
	public static f a(Context context, String appKey) {
		return new f(context, appKey);
	}
}
