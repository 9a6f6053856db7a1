// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): SendMultiMessageToWeiboRequest.
package com.sina.weibo.sdk.api.share;

public class i {
	/** transaction */
	public String a;
	/** multiMessage */
	public com.sina.weibo.sdk.api.b c;
}
