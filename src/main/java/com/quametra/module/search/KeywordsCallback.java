/*
 * Callback that receives a loaded list of keyword strings.
 */
package com.quametra.module.search;

import java.util.ArrayList;

public interface KeywordsCallback {
    public void onKeywordsLoaded(ArrayList<String> keywords);
}
