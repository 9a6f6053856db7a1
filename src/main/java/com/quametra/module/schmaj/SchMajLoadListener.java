/*
 * Completion and failure callbacks for the admission request; SchMajActivity implements them.
 */
package com.quametra.module.schmaj;

public interface SchMajLoadListener {

    void onDataLoaded();

    void onLoadFailed(int ecode, String erroString);
}
