// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): BaseResponse, the outcome of a share.
package com.sina.weibo.sdk.api.share;

public class c {
	public static final int ERR_OK = 0;
	public static final int ERR_CANCEL = 1;
	public static final int ERR_FAIL = 2;

	/** transaction */
	public String a;
	/** errCode */
	public int b;
	/** errMsg */
	public String c;
}
