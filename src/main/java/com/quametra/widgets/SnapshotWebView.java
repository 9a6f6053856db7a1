/*
 * WebView that keeps a reference to its drawing-cache bitmap after each draw.
 */
package com.quametra.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView 渲染快照
 */
public class SnapshotWebView extends WebView {

    private Bitmap drawingCache;

    public SnapshotWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapshotWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshed on every draw; getDrawingCache returns null while the view's drawing cache is
        // disabled.
        this.drawingCache = getDrawingCache();
    }
}
