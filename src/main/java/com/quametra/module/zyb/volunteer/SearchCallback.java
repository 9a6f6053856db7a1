package com.quametra.module.zyb.volunteer;

/**
 * Result callback for volunteer searches.
 */

public interface SearchCallback {
    /**
     * searchType says which search the result belongs to.
     */
    void onSearchSuccess(int searchType);
    void onSearchFailed(int searchType, String err);
}
