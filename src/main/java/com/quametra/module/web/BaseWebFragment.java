/*
 * Hosts a WebView inside a tab fragment: it loads a URL with account query parameters and cookies,
 * and exposes a JavaScript bridge (NativeController) that pages use for login, logout, payment,
 * sharing, navigation and score saving. setUrl records the URL and its province_id, and show()
 * builds the final URL, clears and rewrites cookies through setupCookies, and only then calls
 * loadUrl. After each page finishes, injected scripts read share meta tags back through the bridge
 * into the share fields. The fragment registers five data-layer and module listeners in
 * onCreateView and onActivityCreated and removes them in onDestroy. On login, payment or card
 * activation it rewrites cookies for mCallbackUrl and reloads the page.
 */
package com.quametra.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.module.BaseTabFragment;
import com.quametra.module.account.LoginActivity;
import com.quametra.module.account.SignupActivity;
import com.quametra.module.ceping.ceping2.callback.MajorResultCallback;
import com.quametra.module.major.detail.MajorDetailActivity;
import com.quametra.module.pay.ActivationActivity;
import com.quametra.module.pay.VipCardShopActivity;
import com.quametra.module.schmaj.SchMajActivity;
import com.quametra.module.school.base.SchoolDetailActivity;
import com.quametra.module.zyb.ApplicationFormDetailActivity;
import com.quametra.utils.DialogUtils;
import com.quametra.utils.JsonUtils;
import com.quametra.utils.RegionDirectory;
import com.quametra.utils.ZybFormatUtils;
import com.quametra.widgets.IpinWebView;
import com.quametra.widgets.WebProgressBar;
import com.quametra.widgets.dialogs.BindCardDialog;
import com.pelnenex.lib.utils.DebugConfig;
import com.pelnenex.lib.utils.app.AppInfo;
import com.pelnenex.lib.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import m.ipin.common.AppClient;
import m.ipin.common.account.share2.ShareDialog;
import m.ipin.common.account.share2.ShareHandler;
import m.ipin.common.account.callback.CardInfoCallback;
import m.ipin.common.account.callback.LoginCallback;
import m.ipin.common.account.manager.AccountApi;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.prefs.GlobalPrefs;
import m.ipin.common.analytics.EventParamBuilder;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;
import m.ipin.common.global.ScoreType;
import m.ipin.common.pay.callback.CardActivateListener;
import m.ipin.common.pay.callback.CardActivationListener;
import m.ipin.common.widgets.FullWidthDialog;
import ipin.common.network.RequestUtils;

/**
 * 通用 Fragment 显示类
 */
public class BaseWebFragment extends BaseTabFragment implements View.OnClickListener, MajorResultCallback, CardInfoCallback,
        LoginCallback, CardActivateListener, CardActivationListener {
    /**
     * These are the two state strings the page reports through updateFavState; handleClickFavBtn
     * compares the stored state against them, and any other value, including null, makes a
     * favourite tap do nothing.
     */
    private static final String COLLECTED = "collected";
    private static final String UNCOLLECTED = "uncollected";

    /**
     * mDiploma is added as the "diploma" query parameter in show when it is non-empty. mLoadedUrl
     * is the last URL reported by onPageFinished and is the fallback share URL. mTitle is the last
     * page title and is the fallback share description.
     */
    protected String mUrl, mTitle, mDiploma, mLoadedUrl;
    protected IpinWebView wb;
    protected WebProgressBar mProgressBar = null;
    protected ImageView mIvFav, mIvShare;
    protected FrameLayout mRlRight;
    private RelativeLayout mRlRetry;
    private FrameLayout mFlWebView;
    protected RelativeLayout mRlLeftCustom;
    protected TextView mTvTitle;
    private TextView mTvRetry;
    private FullWidthDialog mPayDialog;
    /**
     * onPageStarted sets this to true and onReceivedError sets it to false. onPageFinished reveals
     * the WebView only while it is still true, so a load that failed stays behind the retry view.
     */
    private boolean isLoadWebSuccess;
    /**
     * show reads this flag and nothing else does. When it is true only
     * RequestUtils.addSignedParams is skipped; the visit-history, wenli and diploma parameters are
     * still added.
     */
    protected boolean isIgnoreUrl = false;//是否忽略添加url参数

    /**
     * onAttach assigns this and onCreateView assigns it again. setupCookies uses its application
     * context to create the CookieSyncManager, so setupCookies must not run before the fragment is
     * attached.
     */
    private Context mActivity;
    /**
     * doExit, doLoginIpin, doSignupIpin and many bridge methods also overwrite this with the
     * page's current URL. After login, logout, payment or card activation, the cookies for this
     * URL are rewritten and the page is reloaded or shown again.
     */
    private String mCallbackUrl;//用来记录跳往登录页面时的页面url
    /**
     * show replaces this map only when it is given a non-empty one, so an empty or null argument
     * keeps the earlier cookies. searchHeatSch adds sch_id here, and the entry takes effect the
     * next time setupCookies runs.
     */
    protected HashMap<String, String> cookiesMap = new HashMap<String, String>();//由外部设置,登录后重新写入 cookie
    /**
     * Only a non-empty province_id overwrites this, so a later URL without the parameter keeps the
     * value taken from an earlier one.
     */
    private String provinceId;//用来给跳转url补充省份参数

    /**
     * This only records the URL; nothing is loaded until show is called. A null or empty url
     * leaves mUrl, mCallbackUrl and provinceId unchanged.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // At debug level 1, String.replace rewrites every occurrence of "https" in the URL,
            // not only the scheme.
            if (DebugConfig.isLevel1()) {
                url = url.replace("https", "http");
            }
            Logger.log("setUrl url " + url);
            mUrl = url;
            mCallbackUrl = url;
            setupLocationParamFromUrl(url);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        // initView must run first because it assigns mRlLeftCustom and mRlRight, which the two
        // top-bar hooks receive next.
        initView(v);
        customTopBarLeft(mRlLeftCustom);
        customTopBarRight(mRlRight);
        mActivity = getActivity();
        // The login callback is registered only when an account info manager exists, while the
        // card info callback is always registered. onDestroy removes both either way.
        if (AppClient.getInstance().getAccountInfoManager() != null)
            AppClient.getInstance().getDataManager().addLoginCallback(this);
        AppClient.getInstance().getDataManager().addCardInfoCallback(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug("webview", "BaseWebFragment#onActivityCreated");
        // The remaining registrations happen here, once the activity exists; onDestroy removes
        // these as well.
        AppClient.getInstance().getDataManager().addListener(this);
        AppClient.getInstance().getDataManager().addCardActivateListener(this);
        ModuleClient.getInstance().getCepingModule().addMajorCallback(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the code doLoginIpin passes to startActivityForResult. A successful
        // result steps the page back through calledGobackJs, or closes the activity when there is
        // no history.
        if (resultCode == Activity.RESULT_OK && 1 == requestCode) {
            calledGobackJs();
        }
    }

    /**
     * mTvTitle is assigned in initView, so this works only after onCreateView has run.
     */
    protected void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * This hook is empty in the base class; onCreateView calls it with the custom left area of the
     * top bar.
     */
    protected void customTopBarLeft(RelativeLayout leftcustom){

    }

    /**
     * The favourite and share icons are inflated into the right-hand container and start GONE, and
     * onClick handles taps on both. When rl is null, mIvFav and mIvShare stay null.
     */
    protected void customTopBarRight(ViewGroup rl) {
        if (rl != null) {
            View v = View.inflate(rl.getContext(), R.layout.layout_web_right_action, rl);
            mIvFav = (ImageView) v.findViewById(R.id.iv_web_right_fav);
            mIvFav.setVisibility(View.GONE);
            mIvShare = (ImageView) v.findViewById(R.id.iv_web_right_share);
            mIvShare.setVisibility(View.GONE);
            mIvShare.setOnClickListener(this);
            mIvFav.setOnClickListener(this);
        }
    }

    /**
     * The WebView is built from the application context rather than the activity. The progress bar
     * is added to the same FrameLayout after it, so it draws on top, with its height taken from
     * the margin_2 dimension.
     */
    private void initView(View v) {
        mRlRetry = (RelativeLayout) v.findViewById(R.id.rl_web_retry);
        mTvRetry = (TextView) v.findViewById(R.id.btn_fail_retry);
        mTvRetry.setOnClickListener(this);
        v.findViewById(R.id.btn_fail_close).setOnClickListener(this);
        wb = new IpinWebView(getActivity().getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wb.setLayoutParams(layoutParams);
        mFlWebView = (FrameLayout) v.findViewById(R.id.fl_web_contain);
        mFlWebView.addView(wb);
        mProgressBar = new WebProgressBar(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.margin_2));
        mProgressBar.setLayoutParams(params);
        mFlWebView.addView(mProgressBar);
        mTvTitle = (TextView) v.findViewById(R.id.tv_topbar_title);
        mRlRight = (FrameLayout) v.findViewById(R.id.fl_topbar_right);
        mRlLeftCustom = (RelativeLayout) v.findViewById(R.id.rl_topbar_left_custom);
        WebSettings webSettings = wb.getSettings();
        // JavaScript must be on for the NativeController bridge and for the meta-tag scripts
        // injected in onPageFinished.
        webSettings.setJavaScriptEnabled(true);

        // 支持获取手机本地存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        Context applicationContext = getContext().getApplicationContext();
        // getDir with mode 0 (MODE_PRIVATE) creates an app-private directory whose name is
        // prefixed with "app_"; the app cache and the web databases are stored there.
        String cache = applicationContext.getDir("cache", 0).getPath();
        webSettings.setDatabasePath(getContext().getApplicationContext().getDir("database", 0).getPath());
        webSettings.setAppCachePath(cache);
        // The app cache limit is 15 * 1024 * 1024 = 15,728,640 bytes.
        webSettings.setAppCacheMaxSize(15 * 1024 * 1024);
        wb.setScrollBarStyle(0);

        // The bridge is exposed to pages as window.NativeController. The scripts in onPageFinished
        // call it by this exact name, so the two must stay in step.
        wb.addJavascriptInterface(new NativeController(), "NativeController");
        wb.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On an error the whole web container is hidden and the retry panel is shown. The
                // next onPageStarted reverses this, which includes a reload triggered by the retry
                // button.
                isLoadWebSuccess = false;
                mFlWebView.setVisibility(View.GONE);
                mRlRetry.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is hidden whether or not the load succeeded, but the WebView
                // becomes visible only if no error was received since the page started.
                if (isLoadWebSuccess)
                    wb.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mLoadedUrl = url;
                Logger.debug("webview", "onPageFinished  url = " + url);
                // Each script reads the content attribute of a meta tag with itemprop name,
                // description, image or url and passes it to the bridge, which stores it later on
                // the UI thread. If a tag is absent, that script fails inside the page and the
                // matching share field keeps its previous value.
                try {
                    view.loadUrl("javascript:window.NativeController.OnGetShareTitle(document.querySelector('meta[itemprop=\"name\"]').getAttribute('content'));");
                    view.loadUrl("javascript:window.NativeController.OnGetShareDescription(document.querySelector('meta[itemprop=\"description\"]').getAttribute('content'));");
                    view.loadUrl("javascript:window.NativeController.OnGetShareImg(document.querySelector('meta[itemprop=\"image\"]').getAttribute('content'));");
                    view.loadUrl("javascript:window.NativeController.OnGetShareUrl(document.querySelector('meta[itemprop=\"url\"]').getAttribute('content'));");
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mRlRetry.setVisibility(View.GONE);
                // The WebView is made INVISIBLE rather than GONE, so it keeps its layout while
                // loading; onPageFinished shows it again if the load succeeded.
                wb.setVisibility(View.INVISIBLE);
                mFlWebView.setVisibility(View.VISIBLE);
                isLoadWebSuccess = true;
                mProgressBar.setVisibility(View.VISIBLE);
                OpenUrlUmeng(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("webview", "shouldOverrideUrlLoading  url = " + wrapUrl(url));
                return super.shouldOverrideUrlLoading(view, wrapUrl(url));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            private String wrapUrl(String url) {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(provinceId) && !url.contains("province_id")) {
                    StringBuilder sb = new StringBuilder(url);
                    if (url.endsWith("&")) {
                        sb.append("province_id").append("=").append(provinceId);
                    } else {
                        sb.append("&").append("province_id").append("=").append(provinceId);
                    }
                    url = sb.toString();
                }
                return url;
            }
        });

        wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is always stored for use as the share fallback. It reaches the top bar
                // only if it contains neither ".com" nor ".cn", so a title like
                // "m.example.com/page" is stored but not displayed.
                mTitle = title;
                if (mTitle != null && !mTitle.contains(".com") && !mTitle.contains(".cn")) {
                    setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The WebView reports progress from 0 to 100, and each value is passed straight to
                // the progress bar.
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Logger.debug("webview", message + " -- From line " + lineNumber + " of " + sourceID);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The page's alert text is shown in an app dialog, and pressing OK confirms the
                // JsResult so that the page's script continues.
                DialogUtils.showDialog(getActivity(), getString(R.string.dialog_title),
                        message, R.string.ok, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                result.confirm();
                            }
                        }).show();
                return super.onJsAlert(view, url, message, result);
            }

        });
        wb.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to whatever app handles ACTION_VIEW for the URL. If no app
                // can handle it, the exception is caught and logged and nothing else happens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When there is history, pages from two specific hosts get the back press through their own
     * android_jump_back() script, and every other page uses native goBack. With no history the
     * host activity finishes.
     */
    protected void calledGobackJs() {
        if (this.wb.canGoBack()) {
            if (wb.getUrl().contains("ceping.vendor.example") || wb.getUrl().contains("192.168.1.42:3005")) {
                wb.loadUrl("javascript:android_jump_back()");
            } else {
                wb.goBack();
            }
        } else {
            closeActivity();
        }
    }

    /**
     * 提取 url 中的省编号
     *
     * @param url
     */
    private void setupLocationParamFromUrl(String url) {
        // A province_id found in the URL replaces the stored provinceId only when it is non-empty,
        // and a URL without the parameter changes nothing.
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, String> params = cutFieldToParamMap(url);
            if (params != null && !params.isEmpty()) {
                String provinceId = params.get("province_id");
                if (!TextUtils.isEmpty(provinceId)) {
                    this.provinceId = provinceId;
                }
            }
        }
    }

    /**
     * 将 ? 之后以 & 分隔、以 = 连接的 key 和 value 切出来,存进 hashmap 中
     */
    private HashMap<String, String> cutFieldToParamMap(String url) {
        int mIndex, nIndex;
        HashMap<String, String> params = new HashMap<>();
        try {
            StringBuilder sb = new StringBuilder(url);
            // With no "?" in the URL, indexOf returns -1 and substring(0) keeps the whole string,
            // so a URL made only of key=value pairs still parses.
            int m = sb.indexOf("?");
            String temp = sb.toString().substring(m + 1);
            while (true) {
                mIndex = temp.indexOf('=');
                nIndex = temp.indexOf('&');
                if (nIndex == -1 || temp.trim().length() <= 1) {
                    break;
                }
                String tm = temp.substring(0, mIndex);
                String tn = temp.substring(mIndex + 1, nIndex);
                params.put(tm, tn);
                temp = temp.substring(nIndex + 1);
            }
            // The last pair has no "&" after it, so the loop leaves it here. If any substring
            // throws, for example when a segment's "=" comes after its "&", the exception is
            // logged and whatever pairs were parsed so far are returned.
            if (mIndex != -1)
                params.put(temp.substring(0, mIndex), temp.substring(mIndex + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destruction waits getZoomControlsTimeout() milliseconds. The TimerTask runs on the
        // Timer's background thread, which is why destroyWebView posts the actual teardown to
        // mUIHandler.
        long delay = ViewConfiguration.getZoomControlsTimeout();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                destroyWebView(wb);
            }
        }, delay);


    }

    /**
     * The teardown stops loading, removes child views and drops the drawing cache, then calls
     * destroy last, because the WebView must not be used after destroy.
     */
    private void destroyWebView(final WebView webView) {
        if (webView != null) {
            try {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.stopLoading();
                        webView.removeAllViews();
                        webView.destroyDrawingCache();
                        webView.destroy();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void show(String url, String cookies) {
        HashMap<String, String> dataMap = new HashMap<>();
        // A blank cookie string produces an empty map, so show falls back to the cookiesMap stored
        // earlier.
        if (ZybFormatUtils.isBlank(cookies)) {
            show(url, dataMap);
        } else {
            show(url, decodeCookiesParam(cookies));
        }
    }

    /**
     * 将 cookie 字符串解析为键值对
     *
     * @param cookies
     */
    private HashMap<String, String> decodeCookiesParam(String cookies) {
        HashMap<String, String> dataMap = new HashMap<>();
        String[] datas = cookies.split(";");
        int len = datas.length;
        for (int i = 0; i < len; i++) {
            try {
                String data = datas[i];
                int index = data.indexOf("=");
                String key = data.substring(0, index);
                String value = data.substring(index + 1, data.length());
                dataMap.put(key, value);
            } catch (Exception e) {
            }
        }
        return dataMap;
    }

    protected void show(String url, HashMap<String, String> cookiesMap) {
        // A non-empty map replaces the stored cookies. Otherwise the stored map is used, which
        // keeps cookies set by an earlier show or by searchHeatSch.
        if (cookiesMap != null && !cookiesMap.isEmpty()) {
            this.cookiesMap = cookiesMap;
        } else {
            cookiesMap = this.cookiesMap;
        }
        Map<String, String> params = RequestUtils.visitHistoryParams();
        AccountManager account = AppClient.getInstance().getAccountManager();
        int wenli = account.getWenLi();
        // A negative wenli means no value, so the parameter is left out here; setupCookies writes
        // an empty "wenli=" cookie for the same case.
        if (wenli >= 0) {
            params.put("wenli", String.valueOf(wenli));
        }
        if (!TextUtils.isEmpty(mDiploma))
            params.put("diploma", mDiploma);
        String url2 = RequestUtils.buildUrl(url, params);
        if (!isIgnoreUrl) {
            url2 = RequestUtils.addSignedParams(url2);
        }
        Logger.debug("webview", "WebFragment#url " + url2);
        // The province is re-read from the final URL, so a province_id added by the parameter
        // builders is also picked up for wrapUrl.
        setupLocationParamFromUrl(url2);
        if (!TextUtils.isEmpty(url2)) {
            // The cookies are written before loadUrl so that the first request already carries the
            // session, token and score cookies.
            setupCookies(url2, cookiesMap);
            // Every "null" substring is removed from the URL, so "...&diploma=null" is loaded as
            // "...&diploma=".
            String callUrl = url2.replace("null", "");
            wb.loadUrl(callUrl);
        }
    }

    /**
     * 将账号信息及传入的字段写入该 url 的 cookie
     */

    private void setupCookies(String url, HashMap<String, String> paramsMap) {
        // Cookies are set on the URL returned by ZybFormatUtils.trimToPath rather than on the full
        // URL.
        String url2 = ZybFormatUtils.trimToPath(url);
        CookieSyncManager.createInstance(mActivity.getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);

        // Before Lollipop the old synchronous removal and CookieSyncManager are used; from
        // Lollipop on, the newer CookieManager methods and flush are used. Both branches clear all
        // session and persistent cookies first, so only the cookies written below remain.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//lollipop = 5.0
            cm.removeSessionCookie();
            cm.removeAllCookie();
        } else {
            // From Lollipop on, third-party cookies must be allowed per WebView; this enables them
            // for wb.
            cm.setAcceptThirdPartyCookies(wb, true);
            cm.removeSessionCookies(null);
            cm.removeAllCookies(null);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        final String sessionCookie = RequestUtils.sessionCookie(getActivity());
        cm.setCookie(url2, sessionCookie);
        cm.setCookie(url2, "_platform=android"); // 平台标识
        cm.setCookie(url2, "appid=" + AppInfo.appId);
        AccountManager account = AppClient.getInstance().getAccountManager();
        String token = account.getToken();
        // Account values that are missing are written as empty cookies rather than skipped, so a
        // stale value from an earlier session never survives. For example, a score of 0 gives
        // "score=".
        if (!ZybFormatUtils.isBlank(token))
            cm.setCookie(url2, "token=" + token);
        else
            cm.setCookie(url2, "token=");

        if (account.getScore() > 0)
            cm.setCookie(url2, "score=" + account.getScore());
        else
            cm.setCookie(url2, "score=");

        if (account.getRank() > 0)
            cm.setCookie(url2, "rank=" + account.getRank());
        else
            cm.setCookie(url2, "rank=");

        cm.setCookie(url2, "score_type=" + account.getScoreType());
        cm.setCookie(url2, "province_id=" + account.getProvinceId());
        if (account.getWenLi() >= 0)
            cm.setCookie(url2, "wenli=" + account.getWenLi());
        else
            cm.setCookie(url2, "wenli=");
        if (account.getBatch() > 0)
            cm.setCookie(url2, "score_batch=" + account.getBatch());
        else
            cm.setCookie(url2, "score_batch=");

        // select_course is written, as JSON, only for accounts where isZhejiangOrShanghai is true.
        if (account.isZhejiangOrShanghai()) {
            final String select_course = JsonUtils.toJsonString(account.getSelectCourse());
            if (!ZybFormatUtils.isBlank(select_course))
                cm.setCookie(url2, "select_course=" + select_course);
            else
                cm.setCookie(url2, "select_course=");
        }


        // The caller's entries are written after the account cookies. So a key that also appears
        // above, such as "token", ends up with the map's value, and a blank value is written as
        // "key=".
        if (paramsMap != null) {
            Iterator paramsiIterator = paramsMap.keySet().iterator();
            while (paramsiIterator.hasNext()) {
                String key = (String) paramsiIterator.next();
                String value = ZybFormatUtils.isBlank(paramsMap.get(key)) ? key + "=" : key + "=" + paramsMap.get(key);
                cm.setCookie(url2, value);
            }
        }

        // The final flush or sync persists every cookie written above before the page is loaded or
        // reloaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * The logout result comes back through onLogoutFinished, which hides the progress dialog and,
     * on success, shows mCallbackUrl again.
     */
    private void doExit(String url) {
        mCallbackUrl = url;
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgress(R.string.logouting, false);
            AccountApi accountApi = AppClient.getInstance().getAccountInfoManager();
            if (accountApi != null)
                accountApi.logout(false);
        }
    }

    /**
     * The login result refreshes the page through onLoginIpinFinished; request code 1 is the code
     * that onActivityResult checks.
     */
    private void doLoginIpin(String url) {
        mCallbackUrl = url;
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        getActivity().startActivityForResult(intent, 1);
    }

    private void doSignupIpin(String url) {
        mCallbackUrl = url;
        Intent intent = new Intent(getActivity(), SignupActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        getActivity().startActivity(intent);
    }

    @Override
    public void onLoginIpinFinished(boolean result) {
        Logger.debug("webview", "BaseWebFragment#onLoginIpinFinished result null?" + result);
        if (getActivity() != null) {
            // On failure a toast is shown and the page is left as it is. On success the cookies,
            // now holding the new token, are rewritten for mCallbackUrl and the current page
            // reloads.
            if (!result) {
                String errorMsg = getActivity().getString(R.string.login_fail, "");
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            } else {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupCookies(mCallbackUrl, cookiesMap);
                        wb.reload();
                    }
                });
            }

        }
    }

    private HashMap<String, String> getLoginSuccessParam(String token) {
        HashMap<String, String> loginParams = RequestUtils.commonParamMap();
        loginParams.put("token", token);
        return loginParams;
    }

    /**
     * The progress dialog shown in doExit is hidden whether or not logout succeeded; only a
     * successful logout rebuilds and reloads mCallbackUrl.
     */
    @Override
    public void onLogoutFinished(boolean result) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideProgress();
            if (result) {
                show(mCallbackUrl, cookiesMap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_web_right_fav) {
            handleClickFavBtn(v);
        } else if (id == R.id.iv_web_right_share) {
            openShareDialog();
        } else if (id == R.id.btn_fail_retry) {
            // The retry button reloads the current page; onPageStarted then hides the retry panel
            // again.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    wb.reload();
                }
            });
        } else if (id == R.id.btn_fail_close) {
            closeActivity();
        }
    }

    private void handleClickFavBtn(View view) {
        // The page's mobile_update_collect() is called only for a logged-in user whose stored
        // state is one of the two known strings, and only the uncollected case also sets
        // isClickFav.
        if (AppClient.getInstance().getAccountInfoManager().isLoggedIn()) {
            if (COLLECTED.equals(state)) {
                wb.loadUrl("javascript:mobile_update_collect()");
            } else if (UNCOLLECTED.equals(state)) {
                isClickFav = true;
                wb.loadUrl("javascript:mobile_update_collect()");
            }
        }
    }

    /**
     * The OnGetShare* bridge calls fill these after each page load. openShareDialog reads the
     * title, URL and description; it does not pass shareImg.
     */
    public String shareUrl;
    public String shareTitle;
    public String shareImg;
    public String shareDescription;

    private void openShareDialog() {
        // Each field falls back when it is empty: the title to the share_title string, the URL to
        // mLoadedUrl and the description to the page title mTitle.
        final String title = TextUtils.isEmpty(shareTitle) ? getString(R.string.share_title) : shareTitle;
        final String url = TextUtils.isEmpty(shareUrl) ? mLoadedUrl : shareUrl;
        final String description = TextUtils.isEmpty(shareDescription) ? mTitle : shareDescription;
        ShareDialog dialog = new ShareDialog(getActivity());
        ShareHandler handler = new ShareHandler(title, url, description, getActivity());
        dialog.setListener(handler);
        dialog.show();
    }

    private void openShareAppDialog() {
        // Shares a fixed app download link, with title and description taken from string resources
        // instead of from the page.
        ShareDialog dialog = new ShareDialog(getActivity());
        ShareHandler handler = new ShareHandler(getString(R.string.share_title),
                "http://m.vendor.example/download",
                getString(R.string.share_decription),
                getActivity());
        dialog.setListener(handler);
        dialog.show();
    }

    class NativeController {
        @JavascriptInterface
        public void logoutIpin(final String url) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("webview", "NativeController -> logoutIpin callbackUrl = " + url);
                    // doExit records the URL, shows a progress dialog and starts logout.
                    doExit(url);
                }
            });
        }

        @JavascriptInterface
        public void loginIpin(final String url) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    doLoginIpin(url);
                    Logger.debug("webview", "NativeController#loginIpin callback url = " + url);
                }
            });
        }

        @JavascriptInterface
        public void signupIpin(final String callback) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("webview", "NativeController#signupIpin = " + callback);
                    doSignupIpin(callback);
                }
            });
        }

        @JavascriptInterface
        public void closeWeb() {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("webview", "NativeController#closeWeb");
                    closeActivity();
                }
            });
        }

        @JavascriptInterface
        public void updateFavState(final String state) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("webview", "NativeController#updateFavState = " + state);
                    updateCollectState(state);
                }
            });
        }

        @JavascriptInterface
        public void switchToFilterTab(final String json) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("webview", "switchToFilterTab..........." + json);
                    switchToFilterTabImpl(json);
                }
            });
        }

        @JavascriptInterface
        public void openPayShop() {
            if (getActivity() != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("webview", "openPayShop...........");
                        mCallbackUrl = wb.getUrl();
                        // The current URL is recorded so that onPaySuccess can rewrite cookies and
                        // reload it; the shop is opened with an empty source and level 0.
                        openPayShopActivity("", 0);
                    }
                });
            }
        }

        @JavascriptInterface
        public void openAskPage(final String data) {
            if (getActivity() != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("webview", "openAskPage...........");
                    }
                });
            }
        }

        @JavascriptInterface
        public void showOpenVipBar(final String data) {
            if (getActivity() != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("webview", "showOpenVipBar...........");
                        // The data argument is not used; the same lazily created dialog is shown
                        // each time.
                        showOpenVipBarLayout();
                    }
                });
            }
        }

        @JavascriptInterface
        public void backToZybDetail(final String data) {
            if (getActivity() != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("webview", "backToZybDetail...........");
                        // Starts the application-form detail screen on top of the current one
                        // without finishing it.
                        backToAppFormActivity();
                    }
                });
            }
        }


        @JavascriptInterface
        public void backToZyDetail(final String data) {
            if (getActivity() != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("webview", "backToZyDetail...........");
                        // Unlike backToZybDetail, this finishes the host activity before it starts
                        // the application-form detail screen.
                        backToAppDetailActivity();
                    }
                });
            }
        }

        /**
         * The scripts injected in onPageFinished call these four OnGetShare* methods; the values
         * are stored on the UI thread.
         */
        @JavascriptInterface
        public void OnGetShareTitle(final String shareData) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareTitle = shareData;
                }
            });
        }

        @JavascriptInterface
        public void OnGetShareDescription(final String shareData) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareDescription = shareData;
                }
            });
        }

        @JavascriptInterface
        public void OnGetShareImg(final String shareData) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareImg = shareData;
                }
            });
        }

        @JavascriptInterface
        public void OnGetShareUrl(final String shareData) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareUrl = shareData;
                }
            });
        }

        @JavascriptInterface
        public void share(final String title, final String content, final String url) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The page supplies the title, content and URL directly, and shareHadnleUm
                    // then checks the activity_id cookie to decide whether to log a tracking
                    // event.
                    ShareDialog dialog = new ShareDialog(getActivity());
                    ShareHandler handler = new ShareHandler(title, url, content, getActivity());
                    dialog.setListener(handler);
                    dialog.show();
                    shareHadnleUm();
                }
            });
        }

        @JavascriptInterface
        public void upgradeVIP() {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbackUrl = wb.getUrl();
                    // Without a type argument, the VIP level is looked up with an empty string.
                    openPayShopActivity("", EventParamBuilder.getVipLevel(""));
                }
            });
        }

        @JavascriptInterface
        public void showDestMajor() {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A flag is set on the ceping module and the web screen is closed.
                    ModuleClient.getInstance().getCepingModule().setShowDestMajor(true);
                    closeActivity();
                }
            });
        }

        @JavascriptInterface
        public void showDestZhineng() {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    ModuleClient.getInstance().getCepingModule().setShowDestZhineng(true);
                    closeActivity();
                }
            });
        }

        /**
         * The module argument is not read. The login screen is started without a request code, so
         * the page refreshes through onLoginIpinFinished rather than onActivityResult.
         */
        @JavascriptInterface
        public void login(String module) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbackUrl = wb.getUrl();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void login() {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbackUrl = wb.getUrl();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void openActivationCard(String src) {
            if (getActivity() != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AccountApi userInfoManager = AppClient.getInstance().getAccountInfoManager();
                        // There are three outcomes. A logged-in, platform-registered user gets the
                        // bind-card dialog; a logged-in user who is not registered goes to
                        // ActivationActivity and this activity finishes; anyone else gets an alert
                        // offering login or cancel.
                        if (userInfoManager.isLoggedIn()) {
                            AccountManager account = AppClient.getInstance().getAccountManager();
                            if (account.isPlatformRegistered()) {
                                new BindCardDialog(getActivity(), false).show();
                            } else {
                                Intent intent = new Intent(getActivity(), ActivationActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else {
                            ((BaseActivity) getActivity()).showCommonAlert(R.string.dialog_title,
                                    R.string.vip_card_dialog_tip_activation,
                                    R.string.go_login, R.string.cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ((BaseActivity) getActivity()).hideCommonAlert();
                                        }
                                    });
                        }
                    }
                });
            }

        }

        private void backToAppFormActivity() {
            Intent intent = new Intent(getActivity(), ApplicationFormDetailActivity.class);
            startActivity(intent);
        }

        private void backToAppDetailActivity() {
            getActivity().finish();
            Intent intent = new Intent(getActivity(), ApplicationFormDetailActivity.class);// 我的志愿表
            startActivity(intent);
        }


        @JavascriptInterface
        public void openPayShop(final String data) {
            if (getActivity() != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("webview", "openPayShop...........");
                        mCallbackUrl = wb.getUrl();
                        // The event source comes from the umPage cookie when one exists, and
                        // otherwise from the page's data string. Either way
                        // EventParamBuilder.buildFrom combines it with the current URL, and the
                        // VIP level always comes from data.
                        String umPageValue = getUmPage();
                        String vipCardFrom = "";
                        if (!ZybFormatUtils.isBlank(umPageValue)) {
                            vipCardFrom = EventParamBuilder.buildFrom(umPageValue, mCallbackUrl);
                        } else {
                            vipCardFrom = EventParamBuilder.buildFrom(data, mCallbackUrl);
                        }
                        openPayShopActivity(vipCardFrom, EventParamBuilder.getVipLevel(data));
                    }
                });
            }
        }

        @JavascriptInterface
        public void upgradeVIP(final String type) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbackUrl = wb.getUrl();
                    // The page-supplied type selects the target VIP level; the source string is
                    // left empty.
                    openPayShopActivity("", EventParamBuilder.getVipLevel(type));
                }
            });
        }

        @JavascriptInterface
        public void jumpToSchDetail(final String json, final String params) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbackUrl = wb.getUrl();
                    // The activity extras come from JsAppModel decoding the params string; the
                    // json argument is not read.
                    JsAppModel jsAppModel = new JsAppModel();
                    jsAppModel.decode(params);
                    Bundle bundle = jsAppModel.getParamBundle();
                    Intent intent = new Intent(getActivity(), SchoolDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void jumpToMajorDetail(final String json, final String params) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbackUrl = wb.getUrl();
                    JsAppModel jsAppModel = new JsAppModel();
                    jsAppModel.decode(params);
                    Bundle bundle = jsAppModel.getParamBundle();
                    Intent intent = new Intent(getActivity(), MajorDetailActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void jumpToSchMajDetail(final String json, final String params) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbackUrl = wb.getUrl();
                    JsAppModel jsAppModel = new JsAppModel();
                    jsAppModel.decode(params);
                    AccountManager account = AppClient.getInstance().getAccountManager();
                    Bundle bundle = jsAppModel.getParamBundle();
                    Intent intent = new Intent(getActivity(), SchMajActivity.class);
                    // The account's score, rank and score type are added to the extras decoded
                    // from params.
                    bundle.putInt("score", account.getScore());
                    bundle.putInt("score_rank", account.getRank());
                    bundle.putString("score_type", account.getScoreType());
                    // For a Zhejiang or Shanghai account, or when batch is blank, the batch is
                    // reset from the diploma: "zk" gives "zk1", and anything else, including null,
                    // gives "bk1". For example, diploma "zk" with a blank batch gives "zk1", and a
                    // Zhejiang account with diploma "bk" and batch "bk2" gets "bk1".
                    if (account.isZhejiangOrShanghai() || ZybFormatUtils.isBlank(bundle.getString("batch"))) {
                        // 按学历取默认批次
                        String diploma = bundle.getString("diploma");
                        if (diploma != null && diploma.equals("zk")) {
                            bundle.putString("batch", "zk1");
                        } else {
                            bundle.putString("batch", "bk1");
                        }
                    } else {
                        bundle.putString("batch", bundle.getString("batch"));
                    }
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            });
        }

        /**
         * This is the only bridge method that returns a value to the page. It reads preferences
         * directly on the bridge thread and returns true while the report has not been recorded
         * yet.
         */
        @JavascriptInterface
        public boolean checkAndShowInfoReport() {
            return !GlobalPrefs.isZjReported(getActivity());
        }

        @JavascriptInterface
        public void saveScore(final String scoreJsonObj) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The score is saved first, then the pay manager refreshes.
                    saveScoreInfo(scoreJsonObj);
                    AppClient.getInstance().getPayManager().refresh();
                }
            });
        }

        @JavascriptInterface
        public void searchHeatSch(final String schId) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!ZybFormatUtils.isBlank(schId)) {
                        // The ID goes into cookiesMap only; it reaches the page as a sch_id cookie
                        // the next time setupCookies runs, on show, login or payment.
                        cookiesMap.put("sch_id", schId);
                    }
                }
            });
        }
    }

    private String getUmPage() {
        // Returns the value of the first cookie on the current URL whose text contains "umPage",
        // with the name and all spaces removed, so " umPage=home" gives "home". Returns null when
        // there are no cookies or none match.
        String url = wb.getUrl();
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            String[] cks = cookies.split(";");
            for (String ck : cks) {
                if (ck.contains("umPage")) {
                    return ck.replace("umPage=", "").replace(" ", "");
                }
            }
        }
        return null;
    }

    /**
     * This is set to true when the favourite is tapped while the page reports the uncollected
     * state.
     */
    private boolean isClickFav = false;

    private void updateCollectState(String state) {
        // The state is stored only for a logged-in user, while the favourite icon stays hidden in
        // both cases.
        boolean hasLogin = AppClient.getInstance().getAccountInfoManager().isLoggedIn();
        if (hasLogin) {
            this.state = state;
            mIvFav.setVisibility(View.GONE);
        }
    }

    String state = null;

    private void shareHadnleUm() {
        String url = wb.getUrl();
        String cookies = CookieManager.getInstance().getCookie(url);
        if (ZybFormatUtils.isBlank(cookies)) {
            return;
        }
        // decodeCookiesParam leaves the leading space from the "; " separator on every key after
        // the first, so this lookup uses " activity_id". The event is logged only for one fixed
        // activity ID value.
        HashMap<String, String> cookiesMap = decodeCookiesParam(cookies);
        if (cookiesMap.containsKey(" activity_id")) {
            String activity_id = cookiesMap.get(" activity_id");
            if (!ZybFormatUtils.isBlank(activity_id) && activity_id.equals("5808c246cea09904e1000004")) {
                EventTracker.onEvent(getActivity(), "invite_friend_share");
            }
        }
    }

    private void closeActivity() {
        // getActivity() is null once the fragment is detached, so finishing is skipped then.
        if (getActivity() != null)
            getActivity().finish();
    }

    private void saveScoreInfo(String scoreJson) {
        // Expects a JSON object with a "data" object inside it, and returns early without changes
        // otherwise. fastjson's getIntValue and getLongValue give 0 for missing fields and
        // getString gives null, so missing values are stored as 0 or null.
        if (!ZybFormatUtils.isBlank(scoreJson)) {
            JSONObject scoreObj = JSONObject.parseObject(scoreJson);
            if (scoreObj == null || scoreObj.getJSONObject("data") == null) {
                return;
            }
            JSONObject saveScoreObj = scoreObj.getJSONObject("data");
            AccountManager accountManager = AppClient.getInstance().getAccountManager();
            // 更新修改分数的倒计时
            accountManager.setModifyScoreCountdown(saveScoreObj.getIntValue("modify_score_countdown"), false);
            // 顺便存储user_id
            accountManager.setUserId(saveScoreObj.getLongValue("user_id"), false);
            int score = saveScoreObj.getIntValue("score");
            accountManager.setScore(score, false);
            int rank = saveScoreObj.getIntValue("score_rank");
            accountManager.setRank(rank, false);
            String province_id = saveScoreObj.getString("province_id");
            accountManager.setProvinceId(province_id, false);
            int wenli = saveScoreObj.getIntValue("wenli");;
            accountManager.setWenLi(wenli, false);
            accountManager.setDiplomaId(saveScoreObj.getIntValue("diploma_id"), false);
            int batch_id = saveScoreObj.getIntValue("batch");
            // The batch is stored in both the account and the cached recommend parameters, and
            // only when it is positive, so a missing or 0 batch keeps the earlier value.
            if (batch_id > 0) {
                AppClient.getInstance().getCacheManager().getRecommendParam().setBatch(batch_id);
                AppClient.getInstance().getCacheManager().saveRecommendParam();
                accountManager.setBatch(batch_id, false);
            }
            String req_level = saveScoreObj.getString("req_level");
            accountManager.setNecessaryLevel(req_level, false);
            String opt_level = saveScoreObj.getString("opt_level");
            accountManager.setUnnecessaryLevel(opt_level, false);
            String opt_course = saveScoreObj.getString("opt_course");
            accountManager.setUnnecessarySubject(opt_course, false);
            // Each element is cast to Integer, so the array must hold integer values.
            JSONArray zj_opt_course = saveScoreObj.getJSONArray("zj_opt_course");
            final List<Integer> list = new ArrayList<Integer>();
            if (zj_opt_course != null) {
                for (int i = 0; i < zj_opt_course.size(); i++) {
                    list.add((Integer) zj_opt_course.get(i));
                }
            }

            accountManager.setSelectCourse(list, false);

            String score_type = saveScoreObj.getString("score_type");
            // Every Zhejiang province stores the rank score type whatever the server sends.
            // Otherwise a blank score_type falls back to the score type, and any other value is
            // stored as given.
            if (RegionDirectory.encodeCode(province_id).equals(getString(R.string.prov_zhejiang))) { //浙江的分数类型存为排名
                accountManager.setScoreType(ScoreType.RANK.getValue(), false);
            } else if (ZybFormatUtils.isBlank(score_type)) {
                accountManager.setScoreType(ScoreType.SCORE.getValue(), false);
            } else {
                accountManager.setScoreType(score_type, false);
            }
            // Every setter above is called with false, and this single save() ends the sequence.
            accountManager.save();
        }
    }

    private void switchToFilterTabImpl(String json) {
        // The activity is finished before the broadcast is sent. finish() does not detach the
        // fragment at once, so getActivity() is still available for sendBroadcast.
        closeActivity();
        Intent intent = new Intent("com.quametra.action.switch2filter_tab");
        intent.putExtra("switch_filter_tab_msg", json);
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes each of the five registrations made in onCreateView and onActivityCreated.
        ModuleClient.getInstance().getCepingModule().removeMajorCallback(this);
        AppClient.getInstance().getDataManager().removeLoginCallback(this);
        AppClient.getInstance().getDataManager().removeCardActivateListener(this);
        AppClient.getInstance().getDataManager().removeListener(this);
        AppClient.getInstance().getDataManager().removeCardInfoCallback(this);
    }

    @Override
    public void onCardActivate() {
        // Card activation rebuilds the URL from scratch through show, with fresh signed parameters
        // and cookies. Payment success, below, only rewrites cookies and reloads the current page.
        if (getActivity() != null && wb != null) {
            show(mCallbackUrl, cookiesMap);
        }
    }

    @Override
    public void onPaySuccess(int diploma) {
        if (getActivity() != null && wb != null) {
            setupCookies(mCallbackUrl, cookiesMap);
            wb.reload();
        }
    }

    @Override
    public void onPayFail(int i, String s) {
    }

    @Override
    public void onGetCardInfoSuccess() {
        if (getActivity() != null) {
            // This assumes the host is a WebActivity. On its intro page the activity finishes once
            // the pay manager reports card type -1.
            if (((WebActivity) getActivity()).isIntroPage) {
                if (AppClient.getInstance().getPayManager().hasCardType(-1)) {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onGetCardInfoFail(int code, String msg) {
    }

    @Override
    public void onCpMajorResult(boolean isSucc) {
        // The major list is requested again whether or not isSucc is true.
        ModuleClient.getInstance().getCepingModule().requestMajor();
    }

    private void refreshFragment() {
        ((WebActivity) getActivity()).refreshWebFragment();
    }

    private void showOpenVipBarLayout() {
        AppClient.getInstance().getPayManager();
        // The dialog is created on first use and the same instance is shown on each later call.
        if (mPayDialog == null) {
            mPayDialog = new FullWidthDialog(getActivity(), "", -1, 0);
        }
        mPayDialog.show();
    }

    /**
     * The string argument is sent as "intent_from" and is also the event ID for tracking. The int
     * argument, named vipCardFrom, is stored as "target_vip_level".
     */
    private void openPayShopActivity(String data, int vipCardFrom) {
        Intent intent = new Intent(getActivity(), VipCardShopActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("target_vip_level", vipCardFrom);
        intent.putExtras(bundle);
        intent.putExtra("intent_from", data);
        startActivity(intent);
        EventTracker.onEvent(getActivity(), data);
    }

    private void OpenUrlUmeng(String loadedUrl) {
    }

}
