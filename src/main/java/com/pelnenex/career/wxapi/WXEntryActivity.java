/*
 * Receives callbacks from the WeChat SDK for requests and share responses. onCreate builds and
 * registers the API with the app id and passes the launching intent to handleIntent. The SDK then
 * calls onReq or onResp on this activity. onNewIntent re-dispatches later intents in the same way.
 * A response is shown as a long toast that maps the error code to a string, and the screen then
 * closes.
 */
package com.pelnenex.career.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelnenex.career.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import m.ipin.common.global.BaseActivity;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this new intent rather
		// than the one that launched the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq arg0) {
		switch (arg0.getType()) {
			// A get-message request closes the screen. All other request types are ignored, and
			// the activity stays open.
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				finishActivity();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResp(BaseResp arg0) {
		// Codes other than OK, user cancel and auth denied, including any future SDK codes, fall
		// to the generic exception message.
		int result = 0;
		switch (arg0.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.wechat_send_success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.wechat_send_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.wechat_send_deny;
				break;
			default:
				result = R.string.unknow_exception;
				break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}

	private void finishActivity() {
		finish();
	}

}
