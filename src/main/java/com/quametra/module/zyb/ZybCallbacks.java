/*
 * Groups the zyb module's callback interfaces, each pairing a success or result method with a
 * failure method that takes a code and message, apart from DoneCallback. Implementers also provide
 * positional access through getItem and getCount.
 */
package com.quametra.module.zyb;

import com.quametra.module.zyb.model.ZybAnalyseResp;

public interface ZybCallbacks {

    interface ResultCallback {
        void onSuccess2(); void onFailure2(int code, String msg);
    }

    interface DoneCallback {
        void onDone();
    }

    interface ActionCallback {
        void onSuccess3(); void onFailure3(int code, String msg);
    }

    interface AnalyseCallback {
        void onAnalysisResult(ZybAnalyseResp.ZybAnalysisResult result); void onAnalysisError(int code, String msg);
    }

    interface StatusCallback {
        void onSuccess(); void onFailure(int code, String msg);
    }

    Object getItem(int position);

    int getCount();
}
