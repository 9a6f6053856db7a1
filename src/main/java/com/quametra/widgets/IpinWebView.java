/*
 * WebView subclass whose constructors pass straight through; it adds only a static constant taken
 * from ViewConfiguration.getZoomControlsTimeout() when the class loads.
 */
package com.quametra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class IpinWebView extends WebView {

    public IpinWebView(Context context) {
        super(context);
    }

    public IpinWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IpinWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static final long ZOOM_CONTROLS_TIMEOUT = ViewConfiguration
            .getZoomControlsTimeout();
}
