/*
 * Wraps one ZybDetailModel as its data member. It is created when the wrapper is constructed, so
 * getData returns non-null unless setData(null) is called.
 */
package com.quametra.module.zyb.model;

import m.ipin.common.parse.BaseModel;

public class ZybDetailResult extends BaseModel {

    private ZybDetailModel data = new ZybDetailModel();

    public ZybDetailModel getData() {
        return data;
    }

    public void setData(ZybDetailModel data) {
        this.data = data;
    }
}
