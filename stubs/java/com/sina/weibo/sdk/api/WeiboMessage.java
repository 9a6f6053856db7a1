// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): WeiboMessage, a message of one media object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
