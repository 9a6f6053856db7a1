package com.quametra.module.zyb.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One school slot of a Zhejiang/Shanghai form as it is saved: the school id and its major ids.
 */
public class SaveZyModelZj {

    private String sch_id;
    private List<String> major_list = new ArrayList<String>();

    public String getSch_id() {
        return sch_id;
    }

    public void setSch_id(String sch_id) {
        this.sch_id = sch_id;
    }

    public List<String> getMajor_list() {
        return major_list;
    }

    public void setMajor_list(List<String> major_list) {
        this.major_list = major_list;
    }
}
