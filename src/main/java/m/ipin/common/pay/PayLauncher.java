/*
 * Starts payments through the WeChat and Alipay SDKs. The WeChat path fills a pay request from the
 * fields in pre_info and sends it to the installed WeChat app, or shows a toast if that app's API
 * level is too low. The Alipay path runs the pay call on a background runner, then posts its
 * result string to a main-thread handler.
 */
package m.ipin.common.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import m.ipin.common.AppClient;
import m.ipin.common.R;
import m.ipin.common.global.TaskRunner;
import m.ipin.common.pay.callback.MessageListener;
import m.ipin.common.pay.model.PayResult;
import com.pelnenex.lib.utils.log.Logger;

public class PayLauncher {

	public static void launchWeChat(Context context, JSONObject pre_info) {
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				"WECHAT_APP_ID_PLACEHOLDER", true);
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
		// Payment is attempted only when the reported API level reaches this fixed minimum;
		// otherwise the else branch shows the toast.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (isPaySupported) {
			PayReq req = new PayReq();
			req.appId = "WECHAT_APP_ID_PLACEHOLDER";
			req.partnerId = pre_info.getString("partner_id");
			req.prepayId = pre_info.getString("prepay_id");
			req.nonceStr = pre_info.getString("nonceStr");
			req.timeStamp = pre_info.getString("timestamp");
			req.packageValue = pre_info.getString("packageStr");
			req.sign = pre_info.getString("sign");
			boolean result = api.sendReq(req);
			Log.d("weixin", "api.sendReq " + result);
			Logger.debug("ipin", "api.sendReq result " + result);
		} else {
			Toast.makeText(context,
					R.string.pay_wx_vesion_not_support,
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void launchAlipay(final Context context, final String info,
			final MessageListener listener) {
		if (context != null) {
			// Bound to the main looper so the toast, the data manager call and the listener run on
			// the UI thread.
			final Handler alipayHandler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(android.os.Message msg) {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// Only status "9000" is reported to the data manager as success; every other
					// status, including null, shows the failure toast, and the listener gets the
					// result text either way.
					if (TextUtils.equals(resultStatus, "9000")) {
						AppClient.getInstance().getDataManager()
								.onPayResult(true, "alipay");
					} else {
						Toast.makeText(context,
								R.string.pay_fail,
								Toast.LENGTH_SHORT).show();
					}
					if (listener != null) {
						listener.onMessage(resultInfo);
					}
				}
			};
			TaskRunner.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					// The cast requires context to be an Activity, and pay is called off the main
					// thread, on the runner.
					PayTask alipay = new PayTask((Activity) context);
					String result = alipay.pay(info, true);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					alipayHandler.sendMessage(msg);
				}
			});
		}
	}
}
