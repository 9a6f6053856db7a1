/*
 * Reports a new selection value and whether to reset the previous one.
 */
package com.quametra.module.school.callback;

public interface SelectionListener {

    void onSelectionChanged(String value, boolean resetPrevious);
}
