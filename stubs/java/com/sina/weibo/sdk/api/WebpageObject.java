// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): a web page share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
	public String defaultText;
}
