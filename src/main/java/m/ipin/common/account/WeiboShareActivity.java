/*
 * Shares a link to Weibo using the title, url and description extras of the launching intent.
 * onCreate copies the extras into fields, then calls shareToWeibo, which packs them into a
 * ShareContent with the launcher icon as thumbnail and passes it to the account manager as share
 * type 5. When a new intent reaches this activity, handleIntent forwards it to the account manager
 * with this activity as the IWeiboHandler.Response listener and then closes the activity.
 * onResponse turns the result code into a toast.
 */
package m.ipin.common.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import m.ipin.common.AppClient;
import m.ipin.common.R;
import m.ipin.common.account.share.weibo.ShareContent;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.global.BaseActivity;
import com.pelnenex.lib.utils.log.Logger;

/**
 * Starts the Weibo share as soon as it is created. Share results come back through onNewIntent and
 * the onResponse callback.
 */
public class WeiboShareActivity extends BaseActivity implements IWeiboHandler.Response {
	private String title;
	private String url;
	private String description;
	private String defaultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		Logger.log("ipin", "WeiboShareActivity#onCreate.....");
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		// Extras are read by these exact key strings; an absent extra leaves its field null.
		description = intent.getStringExtra("decription");
		defaultText = intent.getStringExtra("default_text");
		shareToWeibo();
	}

	private void shareToWeibo() {
		AccountApi accountManager = AppClient.getInstance()
				.getAccountInfoManager();
		// With no account manager, nothing is shared.
		if (accountManager != null) {
			ShareContent shareContent = new ShareContent();
			shareContent.setTitle(title);
			shareContent.setUrl(url);
			shareContent.setText(description);
			// The description serves as both the body text and the link text.
			shareContent.setLinkText(description);
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
			shareContent.setThumb(thumb);
			// 5：微博分享
			accountManager.share(5, this, shareContent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent, null);
	}

	private void handleIntent(Intent intent, Bundle savedInstanceState) {
		AccountApi accountManager = AppClient.getInstance()
				.getAccountInfoManager();
		if (accountManager != null) {
			accountManager.onNewIntent(intent, this);
		}
		// finish runs whether or not a manager exists, so every new intent closes this activity
		// once it has been handed on.
		finish();
	}

	@Override
	public void onResponse(BaseResponse response) {
		Logger.log("ipin", "WeiBoManager,onResponse.........." + response.errMsg);
		Logger.log("ipin", "onResponse.........." + response.errCode);
		// Codes other than 0, 1 and 2 are logged above but show no toast.
		switch (response.errCode) {
		case 0:// 成功
			Toast.makeText(WeiboShareActivity.this,
					R.string.wechat_send_success,
					Toast.LENGTH_LONG).show();
			break;
		case 1: // 取消
			Toast.makeText(WeiboShareActivity.this,
					R.string.wechat_send_cancel,
					Toast.LENGTH_LONG).show();
			break;
		case 2: // 拒绝
			Toast.makeText(WeiboShareActivity.this,
					R.string.wechat_send_deny,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

}
