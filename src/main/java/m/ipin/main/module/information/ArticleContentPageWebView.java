/*
 * A WebView subclass set up to show article content. It turns on JavaScript, turns off caching,
 * sends page alerts and console messages through a chrome client, and tracks whether the user is
 * scrolling. Each scroll change sets isScrolling and reposts a 500 ms runnable that clears it. It
 * also passes the offsets to the one optional OnScrollChangedListener given through
 * setmOnScrollChanged. Construction runs initWebView, then the initViews hook, then
 * setConfigCallback, which acts only on SDK 15 and below.
 */
package m.ipin.main.module.information;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class ArticleContentPageWebView extends WebView {
    /**
     * Package-visible flag that is true from the latest scroll change until 500 ms pass without
     * another one.
     */
    boolean isScrolling = false;
    private OnScrollChangedListener scrollListener;

    public ArticleContentPageWebView(Context context) {
        // Swaps in the application context, so getContext() in this view, which the alert dialog
        // builder uses, returns the application context rather than the caller's context.
        this(context.getApplicationContext(), null);
    }

    /**
     * 构造方法
     */
    public ArticleContentPageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
        initViews();
        // The window manager is always taken from the application context, whatever context the
        // view was given.
        setConfigCallback((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
    }

    // Sets the window manager on the WebView's internal config callback via reflection
    public void setConfigCallback(WindowManager windowManager) {
        int sdk = Build.VERSION.SDK_INT;
        // Any reflection failure, such as a field that does not exist on this platform build, is
        // caught and ignored, and the WebView stays as it was.
        try {
            // On API 15 and below it walks the private chain mWebViewCore, then mBrowserFrame,
            // then the static sConfigCallback. On newer SDKs the method does nothing.
            if (sdk <= 15) {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                // The field is static, so get(null) reads it without an instance. A null callback
                // means there is nothing to update.
                Object configCallback = field.get(null);

                if (null == configCallback) {
                    return;
                }

                field = field.getType().getDeclaredField("mWindowManager");
                field.setAccessible(true);
                field.set(configCallback, windowManager);
            }
        } catch (Exception e) {
        }

    }

    @Deprecated
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Requests a redraw after every measure pass.
        this.invalidate();
    }

    /**
     * 初始化 WebView 配置
     */
    private void initWebView() {
        // Enable background drawing
        setWillNotDraw(false);
        // Clearing the cache, including disk files, on each construction and using LOAD_NO_CACHE
        // below means content is never served from the WebView cache.
        clearCache(true);

        WebSettings webSettings = getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLightTouchEnabled(false);
        // Lets page script open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        setScrollbarFadingEnabled(true);

        setFocusable(true);
        setupChromeClient();
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    protected void setupChromeClient() {

        // Installed during construction. A subclass can override setupChromeClient to install a
        // different client.
        setWebChromeClient(new WebChromeClient() {
            //显示提示框
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                AlertDialog.Builder b2 = new AlertDialog.Builder(getContext())
                        .setMessage(message)
                        .setPositiveButton("ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming the JsResult lets the page's pending alert()
                                        // call return.
                                        result.confirm();
                                    }
                                });
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Sends page console output to logcat together with its line number and source id.
                Log.d("ArticleDetailActivity", "onConsoleMessage: " + message + ":" + lineNumber + ":" + sourceID);
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

        });
    }

    /**
     * Empty hook called from the two-argument constructor after initWebView. Because it runs
     * during the superclass constructor chain, a subclass override would see its own fields still
     * uninitialised.
     */
    public void initViews() {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        isScrolling = true;
        // Removing the pending runnable before reposting it debounces the reset, so only the last
        // change in a burst counts. For example, changes at 0, 200 and 400 ms clear the flag at
        // 900 ms.
        removeCallbacks(scrollEndRunnable);
        postDelayed(scrollEndRunnable, 500);

        if (scrollListener != null) {
            // The listener gets the new and old horizontal and vertical offsets before the
            // superclass handles the change.
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("computeScroll", "onTouchEvent");
        return super.onTouchEvent(event);
    }

    /**
     * Runs on the UI thread 500 ms after the last scroll change and marks scrolling as ended.
     */
    private Runnable scrollEndRunnable = new Runnable() {
        @Override
        public void run() {
            isScrolling = false;
            Log.e("computeScroll", "isScrolling：" + isScrolling);

        }
    };

    public OnScrollChangedListener getmOnScrollChanged() {
        return scrollListener;
    }

    /**
     * Holds one listener at a time. Setting a new one replaces the old one, and null stops
     * forwarding.
     */
    public void setmOnScrollChanged(OnScrollChangedListener mOnScrollChanged) {
        this.scrollListener = mOnScrollChanged;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

}
