/*
 * Asks the search module for keyword suggestions for one keyword and result type, then passes any
 * non-null reply to the listener along with that type. The setters must be called before run, and
 * setListener(null) makes a late reply be dropped.
 */
package com.quametra.module.search;

import com.quametra.data.ModuleClient;

import java.util.ArrayList;
import java.util.List;

public class AssociateTask implements Runnable {

    public interface AssociateListener {
        void onAssociateResult(String type, List<String> data);
    }

    private AssociateListener listener;
    private String keyword;
    private String type;

    public void setListener(AssociateListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void run() {
        // The type is copied now, so the reply carries the type it was requested for even if
        // setType is called again before the reply arrives.
        final String type = this.type;
        ModuleClient.getInstance().getSearchModule().requestAssociate(keyword, type, new KeywordsCallback() {
            @Override
            public void onKeywordsLoaded(ArrayList<String> data) {
                if(data != null && listener != null) {
                    listener.onAssociateResult(type, data);
                }
            }
        });
    }
}
