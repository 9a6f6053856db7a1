// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): an image share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
	protected byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		imageData = compress(bitmap);
	}
}
