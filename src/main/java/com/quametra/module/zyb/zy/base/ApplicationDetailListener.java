/*
 * Lets a subclass react to loaded entry data and to edit-mode toggles.
 */
package com.quametra.module.zyb.zy.base;

import com.quametra.module.zyb.model.ApplicationModel;

public interface ApplicationDetailListener {
    void onDataLoaded(ApplicationModel model);

    void onEditModeChanged(boolean editing);
}
