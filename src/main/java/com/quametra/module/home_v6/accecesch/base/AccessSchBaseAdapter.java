/*
 * Base list adapter that subclasses extend to react to position changes.
 */
package com.quametra.module.home_v6.accecesch.base;

import android.widget.BaseAdapter;

public abstract class AccessSchBaseAdapter extends BaseAdapter {
    public abstract void onPositionChanged(int position);
}
