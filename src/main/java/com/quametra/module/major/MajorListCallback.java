/*
 * Callback for a major list request: decoded result or error code.
 */
package com.quametra.module.major;

import com.quametra.module.major.model.MajorListResult;

public interface MajorListCallback {

    void onSuccess(MajorListResult majorListResult);

    void onError(int code, String msg);

}
