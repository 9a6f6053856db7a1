/*
 * Callbacks that report whether a search page load succeeded or failed.
 */
package com.quametra.module.search;

public interface SearchResultView {
    void onLoadSucceeded(boolean needLoadEnd);
    void onLoadFailed();
}
