/*
 * Declares an empty abstract adapter type on top of BaseAdapter, adding no members.
 */
package com.quametra.module.home_v6.accecesch;

import android.widget.BaseAdapter;

public abstract class AbstractAccessAdapter extends BaseAdapter {
}
