/*
 * Receives WeChat payment results and reports them to the app's data manager. The pay_result
 * layout is shown while the SDK delivers the launching intent, or a later one through onNewIntent,
 * to onResp. Each error code reports true only for ERR_OK, and false with the "wechat" label
 * otherwise. Cancel and communication errors also show a short toast, and every branch finishes
 * the activity. Requests sent to onReq are ignored.
 */
package com.pelnenex.career.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.pelnenex.career.R;
import com.pelnenex.lib.utils.log.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import m.ipin.common.AppClient;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
		Log.d("weixin", "WXPayEntryActivity");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.debug("appcore", "onResp type " + resp.getType() + " code " + resp.errCode + " errStr " + resp.errStr + " openId" + resp.openId);

		// Every branch reports exactly once and then finishes, so the data manager gets one result
		// per response delivered here.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				AppClient.getInstance().getDataManager().onPayResult(true, "wechat");
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				AppClient.getInstance().getDataManager().onPayResult(false, "wechat");
				Toast.makeText(this, R.string.pay_user_cancal, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case BaseResp.ErrCode.ERR_COMM:
				AppClient.getInstance().getDataManager().onPayResult(false, "wechat");
				Toast.makeText(this, R.string.pay_fail, Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				AppClient.getInstance().getDataManager().onPayResult(false, "wechat");
				finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}
}
