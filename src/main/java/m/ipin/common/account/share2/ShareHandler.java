/*
 * Implements ShareTarget by turning one title, URL and description into a request for each
 * platform. WeChat and QQ shares go through the account manager from AppClient, which is looked up
 * on every call; when it is null nothing is shared. Weibo instead starts WeiboShareActivity with
 * the values as intent extras.
 */
package m.ipin.common.account.share2;

import android.app.Activity;
import android.content.Intent;

import com.pelnenex.lib.utils.log.Logger;

import java.util.ArrayList;

import m.ipin.common.AppClient;
import m.ipin.common.R;
import m.ipin.common.account.WeiboShareActivity;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.account.share.ShareParams;
import m.ipin.common.account.wechat.WxAuthInfo;

public class ShareHandler implements ShareTarget {

    private Activity activity;
    private String title;
    private String url;
    private String description;

    public ShareHandler(String title, String url, String description, Activity activity) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.description = description;
        Logger.log("share", "title = " + title + "  url = " + url + "  decription = " + description);


    }


    @Override
    public void shareToWechat() {
        AccountApi dataUtility = AppClient.getInstance().getAccountInfoManager();
        if (dataUtility != null) {
            // The share values travel in WxAuthInfo fields: title as open id, description as
            // refresh token, URL as access token.
            WxAuthInfo authInfo = new WxAuthInfo();
            authInfo.setOpenId(title);
            authInfo.setRefreshToken(description);
            authInfo.setAccessToken(url);
            // The authorized flag is the only difference from shareToWechatCircle, which sets it
            // to true; both pass 1 as the first argument to share.
            authInfo.setAuthorized(false);
            dataUtility.share(1, activity, authInfo);
        }
    }

    @Override
    public void shareToWechatCircle() {
        AccountApi dataUtility = AppClient.getInstance().getAccountInfoManager();
        if (dataUtility != null) {
            WxAuthInfo authInfo = new WxAuthInfo();
            authInfo.setOpenId(title);
            authInfo.setRefreshToken(description);
            authInfo.setAccessToken(url);
            authInfo.setAuthorized(true);
            dataUtility.share(1, activity, authInfo);
        }

    }

    @Override
    public void shareToQq() {

        AccountApi dataUtility = AppClient.getInstance().getAccountInfoManager();
        if (dataUtility != null) {
            ShareParams shareParams = new ShareParams();
            shareParams.setTitle(title);
            // The app name is read from the resources of the activity given to the constructor.
            shareParams.setAppName(activity.getString(R.string.app_name));
            shareParams.setTargetUrl(url);
            shareParams.setSummary(description);
            shareParams.setShareType(1);
            // QQ uses 3 as the first share argument and QQ zone uses 4; both set share type 1.
            dataUtility.share(3, activity, shareParams);
        }
    }

    @Override
    public void shareToQqZone() {
        AccountApi dataUtility = AppClient.getInstance().getAccountInfoManager();
        if (dataUtility != null) {
            ShareParams shareParams = new ShareParams();
            shareParams.setTitle(title);
            shareParams.setAppName(activity.getString(R.string.app_name));
            shareParams.setTargetUrl(url);
            shareParams.setSummary(description);
            // QQ zone also gets a one-entry image list holding a fixed logo URL.
            ArrayList<String> images = new ArrayList<String>();
            images.add("http://m.app-mobile.example/images/icon_logo.png");
            shareParams.setImageUrls(images);
            shareParams.setShareType(1);
            dataUtility.share(4, activity, shareParams);
        }
    }

    @Override
    public void shareToWeibo() {
        Intent intent = new Intent(activity, WeiboShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The description is sent twice, under the keys decription and default_text;
        // WeiboShareActivity must read these exact keys.
        intent.putExtra("decription", description);
        intent.putExtra("default_text", description);
        activity.startActivity(intent);
        return;
    }


}
