/*
 * Builds system notifications for push messages about app updates and web pages. notifyUpdate
 * picks a store-page notification or an in-app update notification by the model's type. notifyWeb
 * may append the login token to the URL, then either routes through SplashActivity with a web
 * action or opens the system browser. Notifications that route through SplashActivity use the
 * action strings and extra keys that SplashActivity and SplashAdFragment read, so the two sides
 * must stay in step.
 */
package m.ipin.main.module.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelnenex.lib.utils.NotificationUtils;

import java.util.HashMap;

import m.ipin.common.AppClient;
import ipin.common.network.RequestUtils;
import app.ipin.common.update.UpdateModel;
import m.ipin.main.R;
import app.ipin.main.module.splash.SplashActivity;

/**
 * 创建通知的帮助类
 */
public class NotificationHelper {
    public static void notifyUpdate(Context ctx, UpdateModel model){
        // A null context or model produces no notification.
        if (ctx == null || model == null) {
            return;
        }

        String type = model.getType();
        String title = model.getTitle();
        String feature = model.getFeature();
        model.getVersion();
        model.getUrl();

        // Only the market and app types notify; any other type is dropped.
        if("market".equals(type)) {
            notifyMarket(ctx, title, feature);
        } else if("app".equals(type)) {
            notifyAppUpdate(ctx, model);
        }
    }


    public static void notifyWeb(Context ctx,WebModel model){
    	 if (ctx == null || model == null) {
             return;
         }
        String type = model.getType();
        String url = model.getUrl();
        boolean isNeedLogin = model.isNeedLogin();
        String title = model.getTitle();
        String msg = model.getMsg();

    	 // An empty URL produces no notification.
    	 if(!TextUtils.isEmpty(url)){
    		 if(isNeedLogin){
	    		 HashMap<String,String> paramsMap = new HashMap<String,String>();
	    		 // For pages that need login, the current token is added to the URL under the key
	    		 // token.
	    		 paramsMap.put("token", AppClient.getInstance().getAccountManager().getToken());
	    		 url = RequestUtils.buildUrlParams(url,paramsMap);
    		 }
    		 // Types other than the two WebModel constants are dropped.
    		 if(TextUtils.equals(WebModel.TYPE_INTERNAL_WEB, type)){
    			 notifyInternalWeb(ctx,url,title,msg); 
    		 }else if(TextUtils.equals(WebModel.TYPE_SYS_WEB, type)){
    			 Intent intent = new Intent(Intent.ACTION_VIEW);
    			 intent.setData(Uri.parse(url));
    			 // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent that
    			 // already exists; FLAG_IMMUTABLE keeps this one from being altered by whoever
    			 // fires it.
    			 PendingIntent  pendingIntent = PendingIntent.getActivity(ctx,0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    			 //消息推送  呼出系统浏览器
                 NotificationUtils.showNotification(ctx, R.drawable.icon_notification,msg,title, msg, pendingIntent);
    		 }
    		
    	 }
    	
    	
    }

    private static void notifyMarket(Context ctx,String title, String content) {
        // Opens the app's store listing through its market URI.
        Uri uri = Uri.parse("market://details?id=com.pelnenex.career");
        NotificationUtils.showNotificationWithUri(ctx, R.drawable.icon_notification, content, title, content, uri);
    }

    private static void notifyAppUpdate(Context ctx, UpdateModel model){
        //intent
        Intent intent = new Intent("com.pelnenex.career.action.update");
        // Routing through SplashActivity with the update action makes the splash pass the model on
        // to the main screen.
        intent.setClass(ctx, SplashActivity.class);
        intent.putExtra("update_model",model);
        // NEW_TASK is required because the activity is started from outside any existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //notification
        PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationUtils.showNotification(ctx, R.drawable.icon_notification, model.getFeature(), model.getTitle(), model.getFeature(), pIntent);
    }

    private static void notifyInternalWeb(Context ctx,String url,String title, String msg){
    	 // The web action and the key_url and key_title extras match the names SplashActivity
    	 // checks and forwards.
    	 Intent intent = new Intent("com.pelnenex.career.action.web");
    	 intent.setClass(ctx, SplashActivity.class);
    	 intent.putExtra("key_url", url);
    	 intent.putExtra("key_title", title);
    	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	 PendingIntent  pIntent = PendingIntent.getActivity(ctx,0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    	 NotificationUtils.showNotification(ctx, R.drawable.icon_notification,msg,title, msg, pIntent);
    	
    }
 
    
}
