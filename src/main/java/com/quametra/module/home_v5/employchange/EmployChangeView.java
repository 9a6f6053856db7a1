/*
 * Callbacks for a school search: results updated, or failed with a code and message.
 */
package com.quametra.module.home_v5.employchange;

public interface EmployChangeView {

    void onSchoolsUpdated();

    void onSchoolsFailed(int e, String msg);
}
