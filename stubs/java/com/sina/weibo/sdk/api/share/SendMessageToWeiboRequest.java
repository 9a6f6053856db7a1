// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): SendMessageToWeiboRequest.
package com.sina.weibo.sdk.api.share;

public class SendMessageToWeiboRequest {
	public String transaction;
	public com.sina.weibo.sdk.api.WeiboMessage message;
}
