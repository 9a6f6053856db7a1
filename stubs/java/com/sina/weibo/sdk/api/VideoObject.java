// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): a video share.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
	/** dataUrl */
	public String i;
	/** dataHdUrl */
	public String j;
	/** duration */
	public int k;
}
