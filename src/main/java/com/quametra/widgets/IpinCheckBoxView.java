/*
 * CheckBox subclass whose three constructors pass straight to CheckBox, so it behaves exactly like
 * a platform check box.
 */
package com.quametra.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class IpinCheckBoxView extends CheckBox {

    public IpinCheckBoxView(Context context) {
        super(context);
    }

    public IpinCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IpinCheckBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
