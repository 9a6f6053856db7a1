package com.quametra.module.zhineng.models;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

/**
 * One point of a salary curve: the salary after a number of working years.
 */
public class SalaryListModel extends BaseModel {
    private int years;
    private int salary;

    public int getYears() {
        return years;
    }

    public int getSalary() {
        return salary;
    }

    @Override
    public void decode(JSONObject jsonObj) {
        if (jsonObj == null)
            return;
        years = jsonObj.getIntValue("years");
        salary = jsonObj.getIntValue("salary");
    }
}
