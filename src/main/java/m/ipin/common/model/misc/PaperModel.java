/*
 * Holds one exam paper's id, update time, grade, subject, exam type, province, name, download link
 * and document type, all as strings. decode copies each value from its snake_case key and, unlike
 * BlogImageModel, does not call the base decode. BlogModel builds these from its top6_exam_list
 * array.
 */
package m.ipin.common.model.misc;

import com.alibaba.fastjson.JSONObject;

import m.ipin.common.parse.BaseModel;

public class PaperModel extends BaseModel {
    private String mExamBankId; //试卷id
    /**
     * Kept as the raw string from update_time; no date parsing happens here.
     */
    private String mUpdateTime; //更新时间
    private String mGrade; //年级
    private String mCourse; //学科名称
    private String mExamType; //试卷类型
    private String mProvince;//省份
    private String mExamName;//卷子名
    private String mDlUrl; //下载链接
    private String mDocType;//文档类型

    /**
     * Same string as the key decode reads mExamBankId from.
     */
    public static final String KEY_EXAM_BANK_ID = "exam_bank_id";


    /**
     * These accessors keep the field's m prefix, as in getmCourse and setmCourse.
     */
    public String getmCourse() {
        return mCourse;
    }

    public void setmCourse(String mCourse) {
        this.mCourse = mCourse;
    }

    public String getmDlUrl() {
        return mDlUrl;
    }

    public void setmDlUrl(String mDlUrl) {
        this.mDlUrl = mDlUrl;
    }

    public String getmDocType() {
        return mDocType;
    }

    public void setmDocType(String mDocType) {
        this.mDocType = mDocType;
    }

    public String getmExamBankId() {
        return mExamBankId;
    }

    public void setmExamBankId(String mExamBankId) {
        this.mExamBankId = mExamBankId;
    }

    public String getmExamName() {
        return mExamName;
    }

    public void setmExamName(String mExamName) {
        this.mExamName = mExamName;
    }

    public String getmExamType() {
        return mExamType;
    }

    public void setmExamType(String mExamType) {
        this.mExamType = mExamType;
    }

    public String getmGrade() {
        return mGrade;
    }

    public void setmGrade(String mGrade) {
        this.mGrade = mGrade;
    }

    public String getmProvince() {
        return mProvince;
    }

    public void setmProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public String getmUpdateTime() {
        return mUpdateTime;
    }

    public void setmUpdateTime(String mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }


    @Override
    public void decode(JSONObject objectResult) {
        // A null object leaves every field as it was. Each value is read with getString, so a
        // missing key sets its field to null, and a later decode with fewer keys clears those
        // fields.
        if (objectResult != null) {
            mExamBankId = objectResult.getString("exam_bank_id");
            mUpdateTime = objectResult.getString("update_time");
            mGrade = objectResult.getString("grade");
            mCourse = objectResult.getString("course");
            mExamType = objectResult.getString("exam_type");
            mProvince = objectResult.getString("province");
            mExamName = objectResult.getString("exam_name");
            mDlUrl = objectResult.getString("dl_url");
            mDocType = objectResult.getString("doc_type");

        }
    }


}
