/*
 * Wraps the response for a single application form and decodes the data sub-object into a reused
 * ApplicationFormModel. It can also write itself to a fixed cache file and read itself back, and
 * its comments describe that cached copy as the blank form.
 */
package com.quametra.module.zyb.model;

import com.alibaba.fastjson.JSONObject;
import com.pelnenex.lib.utils.FileUtils;

import m.ipin.common.parse.BaseModel;
import m.ipin.common.storage.AppStorage;

public class ApplicationFormResult extends BaseModel {

    /**
     * Kept fixed because changing it would make previously serialized instances of this class fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A single file name under the cache path, so each save overwrites the previous one.
     */
    private static final String FILE_PATH = "empty_application_form_result.dat";

    // 志愿表
    private ApplicationFormModel applicationFormModel;

    @Override
    public void decode(JSONObject json) {

        if (json != null) {

            super.decode(json);

            if (applicationFormModel == null) {
                applicationFormModel = new ApplicationFormModel();
            }
            applicationFormModel.decode(json.getJSONObject("data"));
        }
    }

    @Override
    public void release() {

        // The base class is released first, then the nested form, whose release empties its lists
        // and several fields.
        super.release();

        if (applicationFormModel != null) {
            applicationFormModel.release();
        }
    }

    public ApplicationFormModel getApplicationFormModel() {
        return applicationFormModel;
    }

    public void setApplicationFormModel(ApplicationFormModel applicationFormModel) {
        this.applicationFormModel = applicationFormModel;
    }

    /************************* 数据存储 ************************/
    /**
     * 存储当前空白志愿表
     */
    public void save() {
        FileUtils.writeObjectToFile(this, AppStorage.getCachePath() + FILE_PATH);
    }

    /**
     * 读取上次空白志愿表
     */
    public static ApplicationFormResult recover() {
        String path = AppStorage.getCachePath() + FILE_PATH;
        // The cast assumes the file holds an ApplicationFormResult; a non-null object of another
        // type would raise a ClassCastException.
        ApplicationFormResult ret = (ApplicationFormResult) FileUtils.readObjectFromFile(path);
        return ret;
    }
}
