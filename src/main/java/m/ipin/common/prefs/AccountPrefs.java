/*
 * Persists login and filter state in two private SharedPreferences files. Weibo and QQ credentials
 * go in "account"; a collection string and a volunteer flag go in "filter". Weibo auth makes a
 * round trip: saveWeiboAuth writes four keys, and loadWeiboAuth rebuilds an Oauth2AccessToken from
 * them through the single-key getters. Credential writes use commit, which writes to disk before
 * it returns. Filter writes use apply, which returns at once and writes in the background.
 */
package m.ipin.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import m.ipin.common.account.share.QqAuthInfo;

public class AccountPrefs {

    public static void saveWeiboAuth(Context context, Oauth2AccessToken auth) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Token, refresh token and uid may each be stored as null. Only the token later decides
        // whether loadWeiboAuth returns anything.
        editor.putString("weibo_token", auth.getToken());
        editor.putString("weibo_refresh_token", auth.getRefreshToken());
        editor.putString("weibo_uid", auth.getUid());
        editor.putLong("weibo_expires_time", auth.getExpiresTime()).commit();
    }

    public static Oauth2AccessToken loadWeiboAuth(Context context) {
        Oauth2AccessToken token = null;
        // Returns null for a null context, or for a missing or empty token. The other fields are
        // copied as stored, so the expiry is -1 if it was never saved.
        if (null != context && !TextUtils.isEmpty(getWeiboToken(context))) {
            token = new Oauth2AccessToken();
            token.setToken(getWeiboToken(context));
            token.setRefreshToken(getWeiboRefreshToken(context));
            token.setUid(getWeiboUid(context));
            token.setExpiresTime(getWeiboExpiresTime(context));
        }

        return token;
    }

    public static String getWeiboToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        return sharedPreferences.getString("weibo_token", null);
    }

    public static String getWeiboRefreshToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        return sharedPreferences.getString("weibo_refresh_token", null);
    }

    public static String getWeiboUid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        return sharedPreferences.getString("weibo_uid", null);
    }

    public static long getWeiboExpiresTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        // -1 marks an expiry that was never written.
        return sharedPreferences.getLong("weibo_expires_time", -1);
    }

    public static void saveQqAuth(Context context, QqAuthInfo auth) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("qq_token", auth.getValue());
        editor.putString("qq_uid", auth.getKey());
        // The QQ expiry is stored as a string, unlike the Weibo long, under its own qq_ keys. The
        // key field of the auth info goes in as the uid and the value field as the token.
        editor.putString("qq_expires_time", auth.getExpiresIn()).commit();
    }

    public static String getCollection(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("filter", Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved.
        return sharedPreferences.getString("collection", "");
    }

    public static void saveCollection(String collection, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("filter", Context.MODE_PRIVATE);
        // apply returns before the write reaches disk, so this method reports no success or
        // failure.
        sharedPreferences.edit().putString("collection", collection).apply();
    }

    public static boolean isVolunteerInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("filter", Context.MODE_PRIVATE);
        // Returns false until true has been stored under volunteer_info.
        return sharedPreferences.getBoolean("volunteer_info", false);
    }

    /**
     * Only writes true; this class has no call that stores false.
     */
    public static void setVolunteerInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("filter", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("volunteer_info", true).apply();
    }
}
