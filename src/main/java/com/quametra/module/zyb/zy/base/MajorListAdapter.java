/*
 * Adapter contract the detail screen relies on: accept a selected major, take subject-selection
 * levels, and switch or report edit mode.
 */
package com.quametra.module.zyb.zy.base;

import android.widget.BaseAdapter;

import com.quametra.module.search.MajorModel;

public abstract class MajorListAdapter extends BaseAdapter {

    public abstract void addMajor(MajorModel major);

    public abstract void setLevels(String optSelectLevel, String reqSelectLevel);

    public abstract void setEditMode(boolean editing);

    public abstract boolean isEditMode();
}
