// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): what a share carries.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
	public String actionUrl;
	public String identify;
	public String title;
	public String description;
	protected byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		thumbData = compress(bitmap);
	}

	static byte[] compress(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return out.toByteArray();
	}
}
