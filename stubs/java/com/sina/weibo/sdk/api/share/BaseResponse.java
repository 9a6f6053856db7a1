// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): BaseResponse, the outcome of a share.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public static final int ERR_OK = 0;
	public static final int ERR_CANCEL = 1;
	public static final int ERR_FAIL = 2;

	public String transaction;
	public int errCode;
	public String errMsg;
}
