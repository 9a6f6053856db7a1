// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): SendMessageToWeiboRequest.
package com.sina.weibo.sdk.api.share;

public class g {
	/** transaction */
	public String a;
	/** message */
	public com.sina.weibo.sdk.api.a c;
}
