/*
 * Shares a link to Weibo as soon as it is created, building the content from the intent extras,
 * and then serves as the Weibo SDK response handler. When the SDK answers through onNewIntent, the
 * intent goes to AccountApi with this activity as the handler, and the activity finishes.
 * onResponse turns the result code into a toast.
 */
package com.quametra.module.account;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.quametra.R;
import com.pelnenex.lib.utils.log.Logger;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.account.share.weibo.ShareContent;
import m.ipin.common.global.BaseActivity;

public class WeiboShareActivity extends BaseActivity implements IWeiboHandler.Response{

    private String title;
    private String defaultText;
    private String url;
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Logger.log("ipin","WeiboShareActivity#onCreate.....");
        Intent intent = getIntent();
        // Extras are read under the keys exactly as spelled, including "decription"; a missing
        // extra leaves its field null.
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        description = intent.getStringExtra("decription");
        defaultText = intent.getStringExtra("default_text");

        shareToWeibo();
    }

    private void shareToWeibo() {

        AccountApi accountApi = AppClient.getInstance().getAccountInfoManager();

        if(accountApi != null){
            // The description fills both the text and the link text, the title and URL go in as
            // read, and the launcher icon is decoded as the thumbnail.
            ShareContent shareContent = new ShareContent();
            shareContent.setTitle(title);
            shareContent.setUrl(url);
            shareContent.setText(description);
            shareContent.setLinkText(description);
            shareContent.setThumb(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            // When no AccountApi is available, nothing is shared and the activity stays open.
            accountApi.share(5,WeiboShareActivity.this,shareContent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, null);
    }

    /**
     * The activity finishes whether or not an AccountApi handled the intent.
     */
    private void handleIntent(Intent intent, Bundle savedInstanceState) {
        AccountApi accountApi = AppClient.getInstance().getAccountInfoManager();
        if(accountApi != null){
            accountApi.onNewIntent(intent,this);
        }
        finish();
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        Logger.log("ipin","WeiBoManager,onResponse.........." +baseResponse.errMsg);
        Logger.log("ipin","onResponse.........." + baseResponse.errCode);

        // Codes other than 0, 1 and 2 show no toast.
        switch (baseResponse.errCode) {
            case 0:
                //发送成功
                Toast.makeText(this,R.string.wechat_send_success,Toast.LENGTH_LONG).show();
                break;
            case 1:
                //取消操作
                Toast.makeText(this,R.string.wechat_send_cancel,Toast.LENGTH_LONG).show();
                break;
            case 2:
                //分享失败
                Toast.makeText(this,R.string.wechat_send_deny,Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }
}
