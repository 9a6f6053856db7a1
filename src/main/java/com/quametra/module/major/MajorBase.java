/*
 * Empty fragment subclass of BaseFragment, adding no members of its own.
 */
package com.quametra.module.major;

import m.ipin.common.global.BaseFragment;

public class MajorBase extends BaseFragment {
}
