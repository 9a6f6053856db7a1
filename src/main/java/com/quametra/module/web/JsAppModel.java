/*
 * Holds the school, major, diploma and batch parameters that a web page passes in as a JSON
 * string, and turns them into the argument Bundle for the H5 fragment. decode must run first: it
 * parses the JSON, derives the diploma code from diploma_id, and resolves batch into both a number
 * and a code through EnrollmentCodes. getParamBundle then copies out the string fields that are
 * set, plus the rank index.
 */
package com.quametra.module.web;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quametra.utils.EnrollmentCodes;

//
// h5跳转页面，js传入AppModel
//
public class JsAppModel {

    /**
     * These keys are shared by the incoming JSON and the outgoing Bundle. BATCH may hold a number
     * or a code in the JSON, but in the Bundle it always carries the code string.
     */
    public static final String DIPLOMA = "diploma";
    public static final String DIPLOMA_ID = "diploma_id";
    public static final String BATCH = "batch";
    public static final String BATCH_TEMP = "batchTemp";
    public static final String SCH_ID = "sch_id";
    public static final String SCH_NAME = "sch_name";
    public static final String SCH_CODE = "sch_code";
    public static final String SCH_TYPE = "sch_type";
    public static final String SCH_FLAG = "sch_flag";
    public static final String SCH_LOGO = "sch_logo";
    public static final String SCH_RANK_INDEX = "sch_rank_index";
    public static final String MAJOR_ID = "major_id";
    public static final String MAJOR_NAME = "major_name";
    public static final String MAJOR_CODE = "major_code";

    private String diploma;
    private int diplomaId;
    private int batch;
    private String batchTemp;
    private String schId;
    private String schName;
    private String schCode;
    private String schType;
    private String schFlag;
    private String schLogo;
    private int schRankIndex;
    private String majorId;
    private String majorName;
    private String majorCode;

    /**
     * Null, empty or unparseable input returns before any field is touched, so earlier values
     * stay. Missing keys give null strings and 0 ints under fastjson, so diplomaId falls back to
     * 0.
     */
    public void decode(String data) {

        if (data == null || data.isEmpty()) {
            return;
        }

        JSONObject object;
        try {
            object = JSON.parseObject(data);
        } catch (Exception e) {
            return;
        }
        if (object == null) {
            return;
        }

        diplomaId = object.getIntValue(DIPLOMA_ID);
        diploma = EnrollmentCodes.levelCodeOf(diplomaId);
        // If either step throws, the raw value is taken as the batch code and the number is
        // derived from it. Either way both forms end up set, whichever form the page sent.
        try {
            batch = object.getIntValue(BATCH);
            batchTemp = EnrollmentCodes.batchToCode(batch);
        } catch (Exception e) {
            // batch 不是数字时按批次代码解析
            batchTemp = object.getString(BATCH);
            batch = EnrollmentCodes.batchCodeToId(batchTemp);

        }

        schId = object.getString(SCH_ID);
        schName = object.getString(SCH_NAME);
        schCode = object.getString(SCH_CODE);
        schType = object.getString(SCH_TYPE);
        schFlag = object.getString(SCH_FLAG);
        schLogo = object.getString(SCH_LOGO);
        schRankIndex = object.getIntValue(SCH_RANK_INDEX);
        majorId = object.getString(MAJOR_ID);
        majorName = object.getString(MAJOR_NAME);
        majorCode = object.getString(MAJOR_CODE);

    }

    /**
     * 取得启动H5的Fragment的参数
     *
     * @return Fragment 参数
     */
    public Bundle getParamBundle() {

        // Null strings are skipped rather than stored, so the receiver sees absent keys. Only the
        // codes for diploma and batch are passed, not diplomaId or the numeric batch. schRankIndex
        // is always put, as 0 when missing.
        Bundle bundle = new Bundle();

        if (diploma != null) bundle.putString(DIPLOMA, diploma);
        if (batchTemp != null) bundle.putString(BATCH, batchTemp);

        if (schId != null) bundle.putString(SCH_ID, schId);
        if (schName != null) bundle.putString(SCH_NAME, schName);
        if (schCode != null) bundle.putString(SCH_CODE, schCode);
        if (schType != null) bundle.putString(SCH_TYPE, schType);
        if (schFlag != null) bundle.putString(SCH_FLAG, schFlag);
        if (schLogo != null) bundle.putString(SCH_LOGO, schLogo);

        if (majorId != null) bundle.putString(MAJOR_ID, majorId);
        if (majorName != null) bundle.putString(MAJOR_NAME, majorName);
        if (majorCode != null) bundle.putString(MAJOR_CODE, majorCode);

        bundle.putInt(SCH_RANK_INDEX, schRankIndex);

        return bundle;
    }
}
