/*
 * Callback interface that receives a list of selected strings.
 */
package com.quametra.module.home_v6.accecesch.listener;

import java.util.List;

public interface ItemsListener {
    void onItemsSelected(List<String> selected);
}
