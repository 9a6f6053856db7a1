// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): SendMultiMessageToWeiboRequest.
package com.sina.weibo.sdk.api.share;

public class SendMultiMessageToWeiboRequest {
	public String transaction;
	public com.sina.weibo.sdk.api.WeiboMultiMessage multiMessage;
}
