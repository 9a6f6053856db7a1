/*
 * Reports success with a diploma id, or failure with code and message.
 */
package com.quametra.module.major;

import m.ipin.common.parse.Releasable;

public interface MajorRequestCallback extends Releasable {
    void onSuccess(int diplomaId);

    void onFailure(int errorType, String msg);
}
