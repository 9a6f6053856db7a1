/*
 * Callback for picking an open major with its year, and for picking a batch.
 */
package com.quametra.module.school.callback;

import com.quametra.module.school.model.SchOpenMajorModel;

public interface MajorSelectListener {

    void onMajorSelected(int year, SchOpenMajorModel.MajorListEntity entity);

    void onBatchSelected(int batch);
}
