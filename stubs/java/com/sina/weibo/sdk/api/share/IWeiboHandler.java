// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served): IWeiboHandler, with Response that receives a share's outcome.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
