/*
 * Callback that receives an index and a Boolean selected flag.
 */
package com.quametra.module.home_v6.accecesch.listener;

public interface SelectionListener {
    void onSelectionChanged(int itemIndex, Boolean selected);
}
