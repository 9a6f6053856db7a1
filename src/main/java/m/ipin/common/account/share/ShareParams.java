/*
 * Holds the values that QqManager copies into SDK share Bundles: the share type, title, summary,
 * target URL, image URLs, local image path and app name.
 */
package m.ipin.common.account.share;

import java.util.ArrayList;

import m.ipin.common.account.share2.ShareBase;

public class ShareParams extends ShareBase {

	/**
	 * Sent as req_type. QqManager treats 5 as a local-image share that carries only imageLocalUrl,
	 * and it leaves out targetUrl for 6.
	 */
	private int shareType;

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(ArrayList<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	/**
	 * Passed as "imageUrl" only by the Qzone path in shareOnUiThread.
	 */
	private ArrayList<String> imageUrls;
	private String title = null;
	private String summary = null;
	private String targetUrl = null;

	private String imageLocalUrl = null;
	private String extraText = null;

	private String appName = null;
	private String extraInfo = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String mSummary) {
		this.summary = mSummary;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String mTargetUrl) {
		this.targetUrl = mTargetUrl;
	}

	public String getImageLocalUrl() {
		return imageLocalUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

}
