/*
 * Wraps the Weibo SDK for signing in and posting shares. The constructor loads any saved token and
 * builds the auth info. login starts an SSO authorization whose result arrives through
 * onActivityResult, which the calling activity must forward; onAuthComplete then stores the new
 * token and reports it. share picks a media object by type and sends it through one of three
 * request paths, chosen by the installed client. The share API object is created on the first
 * share and reused, so handleWeiboResponse only works after a share has been sent.
 */
package m.ipin.common.account.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelnenex.lib.utils.log.Logger;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.sina.weibo.sdk.exception.WeiboException;

import m.ipin.common.account.manager.AccountInfoManager;
import m.ipin.common.prefs.AccountPrefs;

public class WeiboShareHelper {

    /**
     * Application context, kept so the helper does not hold on to the activity; used to create the
     * share API and to save tokens.
     */
    private Context context;

    private com.sina.weibo.sdk.auth.AuthInfo authInfo;
    private SsoHandler ssoHandler;
    /**
     * Last token loaded from preferences or parsed from an auth result; null when none was saved.
     */
    private com.sina.weibo.sdk.auth.Oauth2AccessToken tokenInfo;
    private com.sina.weibo.sdk.openapi.UsersAPI weiboApi;

    public WeiboShareHelper(Context context) {
        this.authInfo = null;
        this.ssoHandler = null;
        this.weiboApi = null;
        this.context = context.getApplicationContext();
        this.authInfo = new com.sina.weibo.sdk.auth.AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.app-home.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        tokenInfo = AccountPrefs.loadWeiboAuth(context);
    }

    public void login(Activity activity, final AccountInfoManager.LoginCallback callback){
        // Kept in a field so onActivityResult can pass the authorization screen's result back to
        // this handler; a new one is made for each login.
        this.ssoHandler = new SsoHandler(activity, authInfo);

        ssoHandler.authorize(new com.sina.weibo.sdk.auth.WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                onAuthComplete(bundle, callback);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                onAuthError(e);
            }

            @Override
            public void onCancel() {
                onAuthCancel();
            }
        });
    }

    public void onLoginCancel(){

    }

    public void share(Activity activity, ShareContent shareContent, String shareType){
        shareContent(activity, shareContent, shareType);
    }

    /**
     * Created lazily on the first share and registered once; null until then.
     */
    private IWeiboShareAPI shareApi;

    private void shareContent(Activity activity, ShareContent shareContent, String shareType) {

        // A missing activity or content, or an empty type, ends the call before the share API is
        // even created.
        if(activity == null || shareContent == null  || TextUtils.isEmpty(shareType)){
            return;
        }

        if(shareApi == null){
            shareApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
            shareApi.registerApp();
        }

        // Stays null for any shareType other than image, txt, web or video, so such calls send
        // nothing.
        BaseMediaObject mediaObject = null;
        if(shareType.equals("image")){
            mediaObject = createImageObject(shareContent.getTitle(), shareContent.getText(), shareContent.getUrl(), shareContent.getThumb());
        }else if(shareType.equals("txt")){
            mediaObject = createTextObject(shareContent.getText());
        }else if(shareType.equals("web")){
            mediaObject = createWebpageObject(shareContent.getTitle(), shareContent.getText(), shareContent.getThumb(), shareContent.getUrl(), shareContent.getLinkText());
        }else if(shareType.equals("video")){
            mediaObject = createVideoObject(shareContent.getTitle(), shareContent.getText(), shareContent.getThumb(), shareContent.getUrl(), shareContent.getLinkText());
        }

        if (mediaObject != null) {
            // Request type depends on whether the client is installed and on the version it reports
            if (shareApi.isWeiboAppInstalled()) {
                // Example: a client reporting 10351 or higher gets a multi message with the text
                // object plus the media. A lower value gets only the media object, so the text is
                // dropped.
                if (shareApi.getWeiboAppSupportAPI() >= 10351) {
                    sendMultiMessage(activity, createTextObject(shareContent.getText()), mediaObject);
                } else {
                    sendSingleMessage(activity, mediaObject);
                }
            } else {
                // Without the client installed, the request goes through the SDK with the auth
                // info and the stored token, and its auth listener feeds any new token into
                // onAuthComplete.
                sendWithSso(activity, createTextObject(shareContent.getText()), mediaObject);
            }
        }
    }

    private void sendMultiMessage(Activity activity, TextObject textObject, BaseMediaObject mediaObject) {
        com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
        weiboMessage.mediaObject = mediaObject;
        weiboMessage.textObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        shareApi.sendRequest(activity, request);
    }

    private void sendSingleMessage(Activity activity, BaseMediaObject mediaObject) {
        com.sina.weibo.sdk.api.WeiboMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMessage();
        weiboMessage.mediaObject = mediaObject;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        shareApi.sendRequest(activity, request);
    }

    private void sendWithSso(Activity activity, TextObject textObject, BaseMediaObject mediaObject) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        com.sina.weibo.sdk.api.WeiboMultiMessage weiboMessageInfo = new com.sina.weibo.sdk.api.WeiboMultiMessage();
        weiboMessageInfo.mediaObject = mediaObject;
        weiboMessageInfo.textObject = textObject;
        request.multiMessage = weiboMessageInfo;

        request.transaction = String.valueOf(System.currentTimeMillis());

        // Falls back to an empty token when nothing was saved or parsed yet.
        String token = "";
        if(tokenInfo != null){
            token = tokenInfo.getToken();
        }

        shareApi.sendRequest(activity, request, authInfo, token , new com.sina.weibo.sdk.auth.WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
            }

            @Override
            public void onComplete(Bundle bundle) {
                // A null callback means a token obtained during the send is stored (if valid)
                // without calling any login callback.
                onAuthComplete(bundle, null);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    private ImageObject createImageObject(String title, String text, String url, Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.title = title;
        imageObject.description = text;
        imageObject.actionUrl = url;
        // Each media object gets a fresh GUID from the SDK as its identify value.
        imageObject.identify = Utility.generateGUID();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private WebpageObject createWebpageObject(String title, String text, Bitmap bitmap, String url, String desc) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = text;
        // The thumbnail is optional here: a null bitmap is skipped, whereas image and video
        // objects pass it on unchecked.
        if (bitmap != null) {
            mediaObject.setThumbImage(bitmap);
        }
        mediaObject.actionUrl = url;
        // desc carries ShareContent's link text, which becomes the default text of the post.
        mediaObject.defaultText = desc;
        return mediaObject;
    }

    private VideoObject createVideoObject(String title, String text, Bitmap bitmap, String url, String desc) {
        VideoObject videoObject = new VideoObject();
        videoObject.identify = Utility.generateGUID();
        videoObject.title = title;
        videoObject.description = text;
        videoObject.setThumbImage(bitmap);
        videoObject.actionUrl = url;
        // The same link text fills both the normal and HD data URLs; duration is fixed at 10.
        videoObject.dataUrl = desc;
        videoObject.dataHdUrl = desc;
        videoObject.duration = 10;

        return videoObject;
    }

    public void handleWeiboResponse(Intent intent, IWeiboHandler.Response response){
        Logger.log("app","handleWeiboResponse" + intent.toString());
        // Relies on shareApi having been created by shareContent; a response handled before any
        // share would find it null.
        shareApi.handleWeiboResponse(intent, response);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // ssoHandler exists only after login has run; before that the result is ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * tokenInfo is replaced before anything else. The callback runs before tokenInfo.isSessionValid() is
     * checked, so it can receive a token that is then not saved. Only tokens passing isSessionValid() reach
     * AccountPrefs; the others stay in memory until replaced.
     */
    private void onAuthComplete(Bundle bundle, AccountInfoManager.LoginCallback callback){
        tokenInfo = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(bundle);
        if(callback != null){
            // Field mapping for the caller: refresh token into token, expiry time into expiresAt,
            // access token as the value and the Weibo uid as the key.
            WeiboAuthResult result = new WeiboAuthResult();
            result.setToken(tokenInfo.getRefreshToken());
            result.setExpiresAt(tokenInfo.getExpiresTime());
            result.setValue(tokenInfo.getToken());
            result.setKey(tokenInfo.getUid());
            callback.onLoginResult(result);
        }

        Logger.log("share", "uid = " + tokenInfo.getUid() + "  exprires time : " + tokenInfo.getExpiresTime());

        if (tokenInfo.isSessionValid()) {
            AccountPrefs.saveWeiboAuth(context, tokenInfo);
        }else{
            String code = bundle.getString("code");
        }
    }

    private void onAuthError(WeiboException e) {
    }

    private void onAuthCancel() {
    }

    public void release(){
    }
}
