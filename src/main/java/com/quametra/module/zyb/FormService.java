/*
 * Adds nothing beyond Releasable; ApplicationFormManager implements its release().
 */
package com.quametra.module.zyb;

import m.ipin.common.parse.Releasable;

public interface FormService extends Releasable {

}
