package com.quametra.module.home_v5;

/**
 * Receives page numbers from dispatchSelected. The introduce guide sends 1 to 7, where 7 means it
 * has ended.
 */
public interface OnBatchSelectedListener{
    void onSelected(int position);
}
