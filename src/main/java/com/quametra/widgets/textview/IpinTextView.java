/*
 * TextView subclass that adds no fields or behaviour of its own. Each of its three constructors
 * passes its arguments straight to TextView.
 */
package com.quametra.widgets.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IpinTextView extends TextView {

    public IpinTextView(Context context) {
        super(context);
    }

    public IpinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IpinTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
