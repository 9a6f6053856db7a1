/*
 * Shares a web page link to WeChat through the WeChat open SDK, either to a chat or to Moments,
 * with a thumbnail loaded from an app resource.
 */
package m.ipin.common.account.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pelnenex.lib.utils.BitmapUtils;
import com.pelnenex.lib.utils.log.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareHelper {

    private Context context = null;

    public WxShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns false for an empty URL before any SDK work; otherwise the result is whatever sendReq
     * returns.
     */
    public boolean share(String webpageUrl, String title, String description, boolean toTimeline,
                         int thumbId) {
        if (TextUtils.isEmpty(webpageUrl)) {
            return false;
        }
        // A new API object is created and registered on every call, and the same app id string
        // must be used for both steps. The registration result is only logged, and sending goes on
        // even when it is false.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        boolean result = api.registerApp("YOUR_WECHAT_APP_ID");
        Logger.error("ipin", "regWX" + "    result is:" + result);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage();

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), thumbId);
        // The decoded resource is scaled to 150 by 150 pixels before it becomes the thumbnail.
        Bitmap thumbBmp = BitmapUtils.scaleBitmap(bmp, 150, 150);

        msg.setThumbImage(thumbBmp);
        msg.title = title;
        msg.description = description;
        msg.mediaObject = webpage;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneTimeline 代表发送到朋友圈，WXSceneSession 代表发送到会话（和朋友聊天）
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    public void reset() {

    }
}
