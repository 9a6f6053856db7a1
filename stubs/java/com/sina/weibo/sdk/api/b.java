// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): WeiboMultiMessage, text plus one media object.
package com.sina.weibo.sdk.api;

public class b {
	/** textObject */
	public TextObject a;
	/** mediaObject */
	public BaseMediaObject c;
}
